/*
 * Supplies the global functions that report scripts call in the viewer: message and choice
 * dialogs, trace and log output, date and number formatting and parsing, unit conversion, locale
 * queries, HTTP text retrieval, a per-viewer name/value store and access to the loaded report
 * templates. Methods that act on a page find the active Marker from ApiContext; when there is
 * none, they fall back to the first page of the viewer's active page. Callbacks passed in from
 * script are wrapped and called through that marker. The viewer frame set by the one-argument
 * constructor is the only instance state, and in API mode the dialog functions return at once.
 */
package oz.application.script.scriptobj;

import common.io.http.HttpClientFactory;
import common.io.http.HttpRequest;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import core.error.DataSetIndexException;

import oz.ApiContext;
import oz.BoolHolder;
import oz.DateHolder;
import oz.OZ;
import oz.ObjectList;
import oz.TraceLog;
import oz.api.OZReportAPI;
import oz.format.NumberFormatter;
import oz.format.UrlCodec;
import oz.client.doc.DocInfo;
import oz.client.shape.Marker;
import oz.client.shape.cmd.OZCmd;
import oz.client.util.DateFormatter;
import oz.client.util.FontSettings;
import oz.client.util.FormatRegistry;
import oz.cframework.cp.io.Environment;
import oz.locale.SystemLocale;
import oz.viewer.lang.LangUtil;
import oz.viewer.document.DocumentLoader;
import oz.viewer.events.EventMessages;
import oz.viewer.report.ReportViewer;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class ZSORVGlobal extends OZCmd
{
	public ZSORVGlobal()
	{
	}
	
	public ZSORVGlobal(Object frame) {
		m_pFrame = (ReportViewer) frame;
	}
	
	/**
	 * Shows a modal plain message dialog titled with szTitle, or with an empty title when it is
	 * missing. After the dialog closes, calls rcFn with no arguments if it is a script function;
	 * span is not read.
	 */
	public void jsFunction__MessageBox(String szMsg, Object szTitle, Object rcFn, Object span)
	{
		if (OZReportAPI.isAPI()) {
			return;
		}
		
		if (m_pFrame == null || m_pFrame.getActivePage() == null) {
			return;
		}
		
		String sz_1 = OZ.asString(null, szTitle, "");
		JOptionPane newP = new JOptionPane(szMsg, JOptionPane.PLAIN_MESSAGE);
		JDialog newD = newP.createDialog(m_pFrame.frame, sz_1);
		newD.setVisible(true);
		newD.dispose();
		
		Function callback = null;
		if (rcFn instanceof Function)
			callback = (Function)rcFn;
		if (callback != null) {
			// Callbacks run through the active marker; without one, the first page of the active
			// page is used.
			Marker activeEngine = (Marker)ApiContext.current().activeMarker;
			if (activeEngine == null) {
				activeEngine = (Marker)m_pFrame.getActivePage().getActivePage().pages.elementAt(0);
			}
			if (activeEngine == null) {
				return;
			}
			activeEngine.call(activeEngine.wrap(callback), new Object[]{});
		}
	}

	/**
	 * Asks an OK/cancel or yes/no question in a modal confirm dialog and passes the answer to fn
	 * as a boolean. It runs only outside API mode, in the form environment, and with an active
	 * page.
	 */
	public void jsFunction__ChoiceButtonBox(Object szMsg, Object szTitle, Object __xmlbtn, Object __xmlicon, Object fn, Object span)
	{
		if (OZReportAPI.isAPI()) {
			return;
		}
		
		if(!Environment.s_beForm)
			return;

		if (m_pFrame == null || m_pFrame.getActivePage() == null) {
			return;
		}
		Marker activeEngine = (Marker)ApiContext.current().activeMarker;
		if (activeEngine == null) {
			activeEngine = (Marker)m_pFrame.getActivePage().getActivePage().pages.elementAt(0);
		}
		if (activeEngine == null) {
			return;
		}
		activeEngine.checkModifiable(33131648);
		
		String sz_1 = OZ.asString(null, szMsg, "");
		String sz_2 = OZ.asString(null, szTitle, "");

		String szTemp = OZ.asString(null, __xmlbtn ,"");
		
		// Any button name other than "YesNo" leaves OK and Cancel.
		int options_ip = javax.swing.JOptionPane.OK_CANCEL_OPTION;
		if (OZ.compare(szTemp, "YesNo") == 0)
			options_ip = javax.swing.JOptionPane.YES_NO_OPTION;

		// -1 is Swing's plain message type, so an unknown icon name shows no icon.
		int message_ip = -1;
		szTemp = OZ.asString(null, __xmlicon ,"");

		if (OZ.compare(szTemp, "IconInformation") == 0)
			message_ip = javax.swing.JOptionPane.INFORMATION_MESSAGE;
		else if (OZ.compare(szTemp, "IconQuestion") == 0)
			message_ip = javax.swing.JOptionPane.QUESTION_MESSAGE;
		else if (OZ.compare(szTemp, "IconStop") == 0)
			message_ip = javax.swing.JOptionPane.ERROR_MESSAGE;
		else if (OZ.compare(szTemp, "IconWarning") == 0)
			message_ip = javax.swing.JOptionPane.WARNING_MESSAGE;

		int option_List = javax.swing.JOptionPane.showConfirmDialog(
			m_pFrame.frame, sz_1, sz_2, options_ip, message_ip);
		
		Function callback = null;
		if (fn instanceof Function)
			callback = (Function)fn;
		if (callback != null) {
			// Swing's YES_OPTION and OK_OPTION share the value 0. The callback therefore gets true
			// for Yes or OK, and false for No, Cancel or a closed dialog.
			activeEngine.call(activeEngine.wrap(callback),
					new Object[]{option_List == JOptionPane.YES_OPTION || option_List == javax.swing.JOptionPane.OK_OPTION});
		}
	}

	/*
	 * Debug Trace Log
	 */
	public void jsFunction__TraceLn(final String messages)
	{
		OZ.SEND_DEBUG(messages);
	}

	public String jsFunction__URLEncode(final String values, final Object charset)
	{
		// A missing charset argument defaults to UTF-8.
		String enc = OZ.asString(null, charset, "UTF-8");
		return UrlCodec.encode( values, enc);
	}

	/**
	 * Formats value through the date formatter with the default format settings and locale. When
	 * the formatter flags the value as a double through is_double, the result is an empty string
	 * instead of the formatted text.
	 */
	public String jsFunction__Format(String value, String szFormat)
	{
		
		
		szFormat = OZ.normalize(szFormat);
		value = OZ.normalize(value);
		
		FontSettings font = FormatRegistry.getSettings("", false);
		Locale locale = FormatRegistry.getSettings("", false).getLocale();
		
		BoolHolder is_double			= new BoolHolder(false);
		DateHolder date					= new DateHolder(null);

		String formatted = DateFormatter.formatText(szFormat, value, value, font, locale, false, is_double, date);
		
		
		if(!is_double.value) {
			return formatted;

		}
		else {
			return "";
		}
	}
	
	public void jsFunction__Trace(final String messages)
	{
		TraceLog.trace(messages);
	}

	/**
	 * The pixel conversions hand off to the matching point conversions, so one pixel is treated as
	 * one point at 72 per inch.
	 */
	public double jsFunction__ConvertCentimeterToPixel(double ic)
	{
		return jsFunction__ConvertCentimeterToPoint(ic);
	}
	
	public double jsFunction__ConvertPixelToCentimeter(double ip)
	{
		return jsFunction__ConvertPointToCentimeter(ip);
	}
	
	public double jsFunction__ConvertPixelToInch(double ip)
	{
		return jsFunction__ConvertPointToInch(ip);
	}
	
	public double jsFunction__ConvertInchToPixel(double ii)
	{
		return jsFunction__ConvertInchToPoint(ii);
	}

	public double jsFunction__ConvertCentimeterToPoint(double ic)
	{
		// The factor is inches per centimeter: 2.54 cm gives 1 inch, times 72, which is 72.0. Each
		// result is narrowed to float before being returned as a double.
		return (float)(ic * 0.39370078740157477 * DotPerInch);
	}
	
	public double jsFunction__ConvertInchToPoint(double ii)
	{
		return (float)(ii * DotPerInch);
	}

	public double jsFunction__ConvertPointToCentimeter(double ip)
	{
		// Inverse of the centimeter conversion: 72 points give 1 inch, times 2.54, which is 2.54.
		return (float)(ip * (1.0 / DotPerInch) * CentiPerInch);
	}
	
	public double jsFunction__ConvertPointToInch(double ip)
	{
		return (float)(ip * (1.0 / DotPerInch));
	}
	
	/**
	 * value is the date as a number handed to the formatter. An empty or "STRING" format returns
	 * the plain number text instead, and any throwable gives an empty string.
	 */
	public String jsFunction__FormatDate(double value, String szFormat)
	{
		try
		{
			szFormat = OZ.normalize(szFormat);
	
			if (szFormat.equals("") || szFormat.equals("STRING"))
			{
				return OZ.formatNumber( Double.valueOf(value));
			}
			else
			{
				FontSettings rcFont = FormatRegistry.getSettings("", false);
				Locale rcLocale = FormatRegistry.getSettings("", false).getLocale();
		
				// The format is requested with a "date_" prefix, so szFormat "x" is looked up as
				// "date_x".
				return DateFormatter.formatDate("date_"+szFormat, value, rcFont, rcLocale);
			}
		}
		catch (Throwable t)
		{
			return "";
		}
	}
	
	/**
	 * Returns a Double, or null when the format is empty or "STRING", when the parser yields NaN,
	 * or when parsing throws.
	 */
	public Object jsFunction__ParseDate(String value, String szFormat)
	{
		Double rValue = null;
		try
		{
			szFormat = OZ.normalize(szFormat);
			
			if (szFormat.equals("") || szFormat.equals("STRING"))
			{
				return rValue;
			}
			else
			{
				FontSettings rcFont = FormatRegistry.getSettings("", false);
				Locale rcLocale = FormatRegistry.getSettings("", false).getLocale();
		
				double value_1 = DateFormatter.parseDate("date_"+szFormat, value, rcFont, rcLocale);
				if (Double.isNaN(value_1))
					rValue = null;
				else
					rValue = new Double(value_1);
			}
		}
		catch(Throwable t)
		{
		}
		return rValue;
	}
	
	/**
	 * Formats with a NumberFormatter built from the pattern. An empty or "STRING" pattern gives
	 * the default number text, and any throwable gives "".
	 */
	public String jsFunction__FormatNumber(double value, String format)
	{
		try
		{
			format = OZ.normalize(format);
			if (format.equals("") || format.equals("STRING"))
			{
				return OZ.formatNumber( Double.valueOf(value));
			}
			else
			{
				NumberFormatter rcFormat = new NumberFormatter();
				rcFormat.setPattern(format);
				return rcFormat.format(value);
			}
		}
		catch (Throwable t)
		{
			return "";
		}
	}
	
	public Object jsFunction__ParseNumber(String value, String format)
	{
		Object objRv = null;
		try {
			format = OZ.normalize(format);
			
			if (format.equals("") || format.equals("STRING")) {
				return objRv;
			} else {
				NumberFormatter rcFormat = new NumberFormatter();
				rcFormat.setPattern(format);
				// The holder starts true and the parser clears it on failure, which turns the
				// result into null.
				BoolHolder ret = new BoolHolder(true);
				double value_1 = rcFormat.parse(value, ret);
				if (!ret.value)	// parse error
					objRv = null;
				else
					objRv = new Double(value_1);
			}
		} catch (Throwable t) {
		}
		return objRv;
	}

	/**
	 * Follows the viewer, active marker, document loader and repository agent to the server
	 * parameter named szName. Error 1003 is reported at each link found missing.
	 */
	public String jsFunction__GetUSLServerParam(String szName)
	{
		if (m_pFrame == null || m_pFrame.getActivePage() == null) {
			OZ.reportError(1003,
					"OZRepositoryAgentClient is null in GetUSLServerParam");
		}
		Marker activeEngine = (Marker)ApiContext.current().activeMarker;
		if (activeEngine == null) {
			activeEngine = (Marker)m_pFrame.getActivePage().getActivePage().pages.elementAt(0);
		}
		if (activeEngine == null) {
			OZ.reportError(1003,
					"OZRepositoryAgentClient is null in GetUSLServerParam");
		}
		DocumentLoader rcDoc = activeEngine.getDocumentLoader();
		if (rcDoc == null) {
			OZ.reportError(1003,
					"OZRepositoryAgentClient is null in GetUSLServerParam");
		}
		DocInfo rcDI = rcDoc.getRepositoryAgent();
		if (rcDI == null) {
			OZ.reportError(1003,
					"OZRepositoryAgentClient is null in GetUSLServerParam");
		}
		return rcDI.getParameters().get(szName);
	}
	
	
	
	public String jsFunction__GetVersionNumber()
	{
		return m_pFrame.versionInfo.getVersion();
	}
	
	public Object jsFunction__GetWebBrowser()
	{
		OZ.unsupported();
		return null;
	}
	
	public Object jsFunction__GetWebBrowserWindow()
	{
		OZ.unsupported();
		return null;
	}

	public void jsFunction__DEBUG(String msg)
	{
		OZ.SEND_DEBUG(msg);
	}

	public void jsFunction__ERROR(String msg)
	{
		if (m_pFrame != null)
		{
			// The script error is recorded on the active page, and the page marked failed, only
			// when the pending job's error mode is "all"; the error is sent to the log in every
			// case.
			if (OZ.compare(m_pFrame.getActivePage().peekPendingJob().getViewerOptions().getErrorMode(),"all") == 0) 
			{
				m_pFrame.getActivePage().setScriptError(msg);
				m_pFrame.getActivePage().setScriptFailed(true);
			}
		}	
		OZ.SEND_ERROR(msg);
	}
	
	public void jsFunction__INFO(String msg)
	{
		OZ.SEND_INFO(msg);
	}

	// locale support
	public String jsFunction__GetSystemLanguage()
	{
		return SystemLocale.getLanguage();
	}
	
	public String jsFunction__GetSystemCountry()
	{
		return SystemLocale.getCountry();
	}
	
	public String jsFunction__GetViewerLanguage()
	{
		// Takes the first two characters of the language tag, so "en_US" yields "en"; a tag of two
		// or fewer characters yields "".
		String tag = LangUtil.locale;

		if (OZReportAPI.isAPI()) { // in API mode the tag comes from the report's options
			tag = m_pFrame.getActivePage().peekPendingJob().getLanguageOptions().getTag();
		}		
		
		if (tag.length() > 2)
			return tag.substring(0, 2);
		
		return "";
	}
	
	public String jsFunction__GetViewerCountry()
	{
		// Takes the last two characters of the tag, so "en_US" yields "US"; a tag of two or fewer
		// characters yields "".
		String tag = LangUtil.locale;
		
		if (OZReportAPI.isAPI()) { // in API mode the tag comes from the report's options
			tag = m_pFrame.getActivePage().peekPendingJob().getLanguageOptions().getTag();
		}	
		if (tag.length() > 2)
			return tag.substring(tag.length()-2, tag.length());
		
		return "";
	}
	
	/**
	 * Raises a user event carrying the three arguments as text plus the loader's selected index,
	 * and returns "" in every case.
	 */
	public String jsFunction__TriggerOCXUserEvent(Object szgrd, Object szid, Object tag)
	{
		Marker activeEngine = (Marker)ApiContext.current().activeMarker;
		if (activeEngine == null) {
			activeEngine = (Marker)m_pFrame.getActivePage().getActivePage().pages.elementAt(0);
		}
		if (activeEngine == null) {
			return "";
		}
		
		int iFlag = activeEngine.getModeFlags();
		
		// The event fires in the form environment, when the mode flags are zero, or when any bit
		// of the mask is set.
		if( Environment.s_beForm || 
				iFlag == 0 || (iFlag & 0x200101a) != 0 )
		{
			String szgrd_1 = OZ.asString(null, szgrd, "");
			String szid_1 = OZ.asString(null, szid, "");
			String tag_1 = OZ.asString(null, tag, "");

			String szEvent = "OZUserEvent";
	
			ObjectList rcList = new ObjectList(String.class);
	
			rcList.add(szgrd_1);
			rcList.add(szid_1);
			rcList.add(tag_1);
			rcList.add(OZ.numberText(Integer.valueOf(activeEngine.getDocumentLoader().getSelectedIndex())));
			
			// Outside application mode 2, the event is posted to the viewer as message 1127; in
			// mode 2 it goes out through EventMessages.
			if(m_pFrame.app.mode != 2 ) {
				m_pFrame.postMessage(1127, (Object) szEvent, (Object) rcList);
			}
			else {
				EventMessages.sendUserEvent(rcList);
			}
		}

		return "";
	}

	/**
	 * Posts body as form-encoded data to the URL and returns the response text. It returns ""
	 * after reporting error 1003 when the URL cannot be opened or anything throws, and the request
	 * is closed in every case.
	 */
	public String jsFunction__GetURLTextContents_POST(String rszURL, String body) {
		rszURL = OZ.normalize(rszURL);
		body = OZ.normalize(body);

		HttpRequest request = null;
		try {

			request = HttpClientFactory.create();
			if(request.open(rszURL, "POST")) {

				request.setHeader("Content-Type", "application/x-www-form-urlencoded");
				request.setBody(body);

				// read the response body
				InputStream stream = request.getStream();
				String charset = request.getCharset();
				InputStreamReader suIs;
				// An empty response charset falls back to the platform default decoding.
				if(charset.length() < 1) {
					suIs = new InputStreamReader(stream);
				}
				else {
					suIs = new InputStreamReader(stream, charset);
				}
				char[] buf = new char[1024 ];

				int nSize = 0;
				StringBuffer buffer = new StringBuffer();
				// Reads 1024 characters at a time until read returns 0 or -1 at end of stream.
				while( (nSize = suIs.read(buf)) > 0) {
					buffer.append(buf, 0, nSize);
				}

				return buffer.toString();
			}
			else {
				OZ.reportError(1003, "Error: Failed to http : invalid request url" + rszURL);
			}
		} catch(DataSetIndexException e) {
			OZ.reportError(1003, "Error: Failed to http : invalid request url " + e.getMessage());
		} 
		catch (Exception e) {
			OZ.reportError(1003, "Error: Failed to http : error " + e.getMessage());
		}
		finally {
			if(request != null)
				request.close();

		}
		return "";
	}

	/**
	 * Same as the POST variant, but sends a GET with no body.
	 */
	public String jsFunction__GetURLTextContents_GET(String rszURL)
	{
		rszURL = OZ.normalize(rszURL);

		HttpRequest request = null;
		try {

			request = HttpClientFactory.create();
			if(request.open(rszURL, "GET")) {
				request.send();

				// read the response body
				InputStream stream = request.getStream();
				String charset = request.getCharset();
				InputStreamReader suIs;
				if(charset.length() < 1) {
					suIs = new InputStreamReader(stream);
				}
				else {
					suIs = new InputStreamReader(stream, charset);
				}
				char[] buf = new char[1024 ];

				int nSize = 0;
				StringBuffer buffer = new StringBuffer();
				while( (nSize = suIs.read(buf)) > 0) {
					buffer.append(buf, 0, nSize);
				}

				return buffer.toString();
			}
			else {
				OZ.reportError(1003, "Error: Failed to http : invalid request url" + rszURL);
			}
		} catch(DataSetIndexException e) {
			OZ.reportError(1003, "Error: Failed to http : error " + e.getMessage());
		} catch (Exception e) {
			OZ.reportError(1003, "Error: Failed to http : error " + e.getMessage());
		} finally {

			if(request != null)
				request.close();
		}


		return "";
	}

	/**
	 * Stores name/value pairs in the viewer's page cache under lock2, so the values outlive the
	 * script call and are shared with GetUserValue. A repeated name replaces the old value.
	 */
	public void jsFunction__SetUserValue(String szName, String szValue) {
		synchronized (m_pFrame.lock2) {
			m_pFrame.pageCache.put(szName, szValue);
		}

	}

	public String jsFunction__GetUserValue(String szName) {
		synchronized (m_pFrame.lock2) {
			// An unknown name gives "" rather than null.
			if (m_pFrame.pageCache.containsKey(szName)) {
				return (String) m_pFrame.pageCache.get(szName);
			}
			return "";
		}
	}

	public void jsFunction__StartUpdateLocation(Object call1, Object call2)
	{
	}

	public void jsFunction__StopUpdateLocation()
	{
	}

	/**
	 * True only in API mode.
	 */
	public boolean jsFunction__IsBackEnd()
	{
		if( OZReportAPI.isAPI() )
			return true;

		return false;
	}

	public String jsFunction__GetReusableSignData(String szUserID)
		{
			return "";
		}

		public void jsFunction__SetReusableSignData(String szUserID, String szData)
		{
		}
	
	/**
	 * Number of report templates loaded in the viewer, returned after the modifiable check on the
	 * active marker; it is 0 with no frame or no marker.
	 */
	public int jsFunction__GetReportTemplateCount()
	{
		if (m_pFrame == null)
			return 0;
		Marker activeEngine = (Marker)ApiContext.current().activeMarker;
		if (activeEngine == null) {
			activeEngine = (Marker)m_pFrame.getActivePage().getActivePage().pages.elementAt(0);
		}
		if (activeEngine == null) {
			return 0;
		}
		
		activeEngine.checkModifiable(33156224);
		
		return m_pFrame.getReportCount();
	}
	
	public Scriptable jsFunction__GetReportTemplateByIndex(int idx)
	{
		if (m_pFrame == null)
			return null;
		Marker activeEngine = (Marker)ApiContext.current().activeMarker;
		if (activeEngine == null) {
			activeEngine = (Marker)m_pFrame.getActivePage().getActivePage().pages.elementAt(0);
		}
		if (activeEngine == null) {
			return null;
		}
		
		activeEngine.checkModifiable(33156224);
		
		// Valid indices run from 0 to count-1; an index outside that range, or one with no loader,
		// gives null.
		if (idx < 0 || idx >= m_pFrame.getReportCount())
			return null;
		DocumentLoader rcDoc = m_pFrame.findReportById(idx);
		if (rcDoc == null)
			return null;
		Marker rcMarker = (Marker)rcDoc.getActivePage().pages.elementAt(0);

		// The template's script object comes from the first page marker of its active page.
		return rcMarker.getScriptObject(true);		
	}
	
	/**
	 * Viewer frame set only by the one-argument constructor; the no-argument constructor leaves it
	 * null.
	 */
	private ReportViewer m_pFrame;
	
	/**
	 * Points per inch; also the pixel density assumed by the pixel conversions.
	 */
	private static final double DotPerInch = 72.0;
	private static final double CentiPerInch = 2.54;
	private static final long serialVersionUID = -5403517742557244268L;
}
