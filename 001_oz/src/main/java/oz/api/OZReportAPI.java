/*
 * Runs the report viewer without a window for scheduler, server and API callers, and reads or
 * rewrites the input values, revision history and settings stored in an opened OZD object. The run
 * methods open and close an ApiContext and set its mode flags. They pass a parameter string to
 * initInstance, which creates, attaches, opens and disposes a viewer. Results come back through
 * per-thread holders. The OZD helpers rebuild a page's AttributeIndex from report.input,
 * report1.input and later reportN.input entries. They then walk the type-coded input2 metadata
 * stream to produce JSON or value tables, or rewrite it and store it back.
 */
package oz.api;

import core.error.DataSetIndexException;
import common.io.memory.MemoryOutput;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import javax.imageio.ImageIO;
import javax.swing.JApplet;
import javax.swing.JFrame;

import oz.ApiContext;
import oz.BindFileHelper;
import oz.OZ;
import oz.ObjectList;
import oz.cframework.action.CommitRequest;
import oz.cframework.action.DataActionRequest;
import oz.cframework.cp.client.OZFrameDMAPI;
import oz.cframework.cp.client.OZFrameworkDACAPI;
import oz.cframework.cp.io.Environment;
import oz.engine.AttributeValue;
import oz.engine.ParamInfo;
import oz.engine.data.DataColumn;
import oz.exchange.value.DataElement;
import oz.engine.data.DataModule;
import oz.engine.data.DataRow;
import oz.exchange.value.ValueEncoder;
import oz.license.LicenseReader;
import oz.main.OZReportApplet;
import oz.main.ViewerFactory;
import oz.viewer.report.ReportViewer;
import oz.viewer.error.ErrorReporter;
import oz.viewer.events.EventMessages;
import oz.viewer.lang.LangUtil;
import oz.viewer.output.OutputHolder;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.IoRuntimeException;
import document.ozd.model.ReportItem;
import document.ozd.model.ReportReader;
import document.ozd.model.ReportValidator;
import java.awt.Color;
import java.awt.FontFormatException;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import javax.imageio.IIOImage;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import org.xml.sax.SAXException;
import report.document.model.history.ReportDecoder;

import oz.Accessor;
import oz.Buffer;
import oz.DataSink;
import oz.DateHolder;
import oz.FloatHolder;
import oz.IntHolder;
import oz.LongKeyTable;
import oz.OZByteArray;
import oz.ParseOptions;
import oz.TableEntry;
import oz.TypedVector;
import oz.ValueTable;
import oz.base.Base64Encoder;
import oz.util.ByteConverter;
import oz.base.Calendar;
import oz.base.DateValue;
import oz.util.StringSplitter;
import oz.util.TextBuilder;
import oz.base.json.JsonArray;
import oz.base.json.JsonNumber;
import oz.base.json.JsonObject;
import oz.base.json.JsonParser;
import oz.base.json.JsonString;
import oz.base.json.JsonValue;
import oz.base.storage.ReportStorage;
import oz.base.vector.ShapeResult;
import oz.client.FontFactory;
import oz.client.graphics.Context;
import oz.client.data.BinaryDataHolder;
import oz.client.shape.ComboShape;
import oz.client.shape.DateShape;
import oz.client.shape.ImageShape2;
import oz.client.shape.VectorPainter;
import oz.client.util.AttributeIndex;
import oz.client.util.CJOZAttributeList;
import oz.client.util.CJOZRowStorage;
import oz.client.util.ControlValue;
import oz.client.util.DateFormatter;
import oz.client.util.DateTimeValue;
import oz.client.util.FontSettings;
import oz.client.util.FormatRegistry;
import oz.base.vector.VectorPlayer;
import oz.base.vector.VectorImage;
import oz.base.vector.RenderTarget;
import oz.viewer.cache.PageData;
import oz.viewer.error.ReportException;
import oz.viewer.param.ParameterHashtable;
import oz.viewer.param.eval.OZPEvaluatorNew;

/**
 * Entry points that run the viewer without a window to export documents, plus static helpers that
 * load OZD bytes and turn collected values into JSON.
 * <p>
 * These static helpers read one page's per-subreport entries from an open report's storage. They
 * return JSON, or a success flag for the conversion.
 * <p>
 * OZ 전자문서의 JSON API
 * <p>
 * OZレポート操作APIクラス
 * <p>
 * 레포트 형태의 OZD를 다루기 위한 메서드들의 모임
 * 
 */
public class OZReportAPI {
	
	
	/**
	 * True when the current thread's ApiContext is in API, server or scheduler mode. Any one of
	 * the three flags is enough here, unlike isSchedulerAPI and isServerAPI, which also need
	 * apiMode to be set.
	 */
	public static boolean isAPI() {
		ApiContext context = ApiContext.current();
		return context.apiMode || context.serverMode || context.schedulerMode;
	}
	
	/**
	 * Needs both apiMode and schedulerMode, the pair setScheduler sets, so a run started through
	 * setScheduler answers true while its context is the current one.
	 */
	public static boolean isSchedulerAPI() {
		return ApiContext.current().apiMode && ApiContext.current().schedulerMode;
	}
	
	/**
	 * Needs both apiMode and serverMode, the pair setServer sets; setScheduler clears serverMode,
	 * so scheduler runs answer false here.
	 */
	public static boolean isServerAPI() {
		return ApiContext.current().apiMode && ApiContext.current().serverMode;
	}
	
	/**
	 * Reads memFileMode. setServer turns it on and setScheduler turns it off; runToAPIByMemory and
	 * runToSchedulerByMemory turn it back on after calling setScheduler.
	 */
	public static boolean isMemFileAPI() {
		return ApiContext.current().memFileMode;
	}
	
	/**
	 * Reflects allowSplitPage, which in this class only setsetver_config sets, and only when the
	 * parameter allow_split_page equals true ignoring case.
	 */
	public static boolean isServerExportAllowSpiltPage() {
		return ApiContext.current().allowSplitPage;
	}
	
	/**
	 * The flag is passed in as true by runToAPI, runToAPIByMemory, the preview runs, the
	 * data-action helpers and the eform methods, and as false by runToScheduler,
	 * runToSchedulerWithParam, runToSchedulerByMemory and runToServer.
	 */
	public static boolean isOtherAPICall() {
		return ApiContext.current().otherAPICall;
	}
 
	/**
	 * Puts the current thread's context in scheduler mode: API on, server off, memory-file output
	 * off. Callers that want memory output must set memFileMode again after this call, since this
	 * assignment would otherwise undo it.
	 */
	private static void setScheduler(boolean otherAPICall) {
		ApiContext context = ApiContext.current();
		context.apiMode = true;
		context.schedulerMode = true;
		context.serverMode = false;
		context.otherAPICall = otherAPICall;
		context.memFileMode = false;
	}
	
	/**
	 * Puts the context in server mode with memory-file output on and scheduler mode off, so
	 * afterwards isServerAPI answers true and isSchedulerAPI false.
	 */
	private static void setServer(boolean otherAPICall) {
		ApiContext context = ApiContext.current();
		context.apiMode = true;
		context.schedulerMode = false;
		context.serverMode = true;
		context.otherAPICall = otherAPICall;
		context.memFileMode = true;
	}
	
  
	static {
        // Runs once when the class loads and registers any ImageIO plugins found on the class
        // path, so later ImageIO lookups can see writers from plugin jars. Any failure, even an
        // Error, is swallowed so that loading the class cannot fail here.
        try {
          ImageIO.scanForPlugins();
        } catch (Throwable th) {
        	
        }
	
	}
	
	/**
	 * Servlet value that runToServer writes into connection.servlet and
	 * repository_agent.ozserver.servlet for the main report and for every child prefix.
	 */
	public static final String OZSERVERURL = "ozserver" ;
	/**
	 * Shared by all threads and set only after a successful check; applyLicenseCheck is
	 * synchronized, so two threads cannot validate at the same time, and after the first success
	 * every later call returns at once.
	 */
	public static boolean _gIsCheckedLicense;
	/**
	 * Validates the license file once per class loader. Backslashes in the path become slashes
	 * first. A blank path, or a non-empty message from LicenseReader.validate, raises an exception
	 * that rethrow turns into an unchecked one, and the flag stays false so the next call tries
	 * again. A null path fails at the replace call and reaches the caller as that
	 * NullPointerException.
	 */
	public static synchronized void applyLicenseCheck (String liscencePath) {
		   if (_gIsCheckedLicense) return;
		   try {
			 String lFile = liscencePath;
			 lFile = lFile.replace("\\", "/");
			 if (! OZ.isBlank (lFile)) {
				String lMessage = (new LicenseReader (lFile)).validate();
				if (OZ.isEmpty (lMessage)) {
				    _gIsCheckedLicense = true;
				} 
				else {
					throw new Exception (lMessage);
     			  }
			}
			else {
				throw new Exception ("license path is empty." );
			}
		} catch (Throwable e) {
		     throw rethrow (e);
		}
	}

	/**
	 * e as an unchecked exception for applyLicenseCheck, which declares none: a RuntimeException
	 * as it is, an Error thrown at once, anything else wrapped.
	 */
	private static RuntimeException rethrow(Throwable e) {
		if (e instanceof RuntimeException)
			return (RuntimeException) e;
		if (e instanceof Error)
			throw (Error) e;
		return new RuntimeException(e.getMessage(), e);
	}
	
	/**
	 * Viewer language shared by all instances and threads. It is filled lazily from
	 * LangUtil.getLanguage the first time a run finds it empty and reused by every later run.
	 */
	private static String s_lang = "";
	/**
	 * Forwards a message from outside the viewer to ErrorReporter under two fixed codes.
	 */
	public static void externalErrorCallback(String msg) {
		ErrorReporter.report(1020360000, 1020360001, msg);
	}
	
	/**
	 * Reads the whole parameter file into memory, decodes it and hands the text to the
	 * four-argument initInstance with no frame. A file starting with the three UTF-8 byte order
	 * mark bytes is decoded as UTF-8 without them; any other file, including one of three bytes or
	 * fewer, is decoded with the platform default charset. A read failure is reported through
	 * OZ.SEND_ERROR and the run still goes ahead with the text decoded so far, which is empty
	 * because decoding comes last.
	 */
	public void initInstance (String oebFilePath, String separator, String locale) {
	    byte[] bufr = new byte[1024];
		ByteArrayOutputStream bo = new ByteArrayOutputStream ();
		java.io.InputStream read = null;
		int size;
		String aB2Param = "";
		try {
		   read = new FileInputStream (oebFilePath);
		   // Reads in 1 KB chunks; the loop ends on the first read that returns zero or less, not
		   // only on -1.
		   while ((size = read.read (bufr)) > 0 )
		   {
			   bo.write (bufr, 0, size);
		   }
		   byte []b = bo.toByteArray();
		   // The mark test needs more than three bytes, so a file holding only the three mark
		   // bytes is decoded with the default charset.
		   if (bo.size() > 3) {
			// Java bytes are signed, so 0xEF widens to 0xffffffef; the comparisons below use these
			// sign-extended forms.
			int B1 = (int) b[0];
			int B2 = (int) b[1];
			int B3 = (int) b[2];
			// skip a UTF-8 byte order mark
			if (B1 == 0xffffffef && B2 == 0xffffffbb && B3 == 0xffffffbf) {
			   aB2Param = new String (bo.toByteArray(), 3, bo.size() - 3, "UTF-8");
			}
			else {
				aB2Param = new String (bo.toByteArray());
			}
		   }
		   else 
		   {
			 aB2Param = new String(bo.toByteArray());
		   }
		} catch (Exception e) {
			OZ.SEND_ERROR(e.getMessage(), e);
		}
		finally {
			// Both streams are closed quietly, so a failing close does not stop the run.
			try {
				if (read != null) read.close ();
				bo.close();
			} catch (Exception e) {
			}
		}
		// The viewer is opened even when the file could not be read, then with an empty parameter
		// string.
		this.initInstance(aB2Param, separator, null, locale);
	}

	/**
	 * Wraps an applet-backed OZReportApplet built from the parameter table in an OZReportViewer;
	 * nothing is opened or run here.
	 */
	public static OZReportViewer getOZReport (JApplet a, Hashtable param) {
		OZReportApplet app = new OZReportApplet (a, param, null, null);
		return new OZReportViewer (app);
	}
	
	/**
	 * Same as the applet form, with no applet behind the viewer.
	 */
	public static OZReportViewer getOZReport (Hashtable param) {
		OZReportApplet app = new OZReportApplet (null, param, null, null);
		return new OZReportViewer (app);
	}
	
	/**
	 * Runs one viewer over a parameter string. A blank separator becomes ^OZSEP^ and the shared
	 * language is filled if still empty. ViewerFactory then creates the factory, attaches it with
	 * no applet, opens the viewer and disposes of it straight away. The open call does the work
	 * the parameters ask for, so by the time dispose runs the output is already in the thread's
	 * holders. Failures in create or open are not caught here and reach the run method's caller.
	 */
	public void initInstance (String parameters, String separator, JFrame frame, String locale) {
		if (OZ.isBlank (separator)) separator = "^OZSEP^";
	    ReportViewer oz = null;
		ViewerFactory aB19 = null;
    	// A failing language lookup is ignored and leaves s_lang unchanged, so the viewer may then
    	// be created with an empty language.
    	try {
    		if (OZ.isEmpty (s_lang)) {
    			s_lang = LangUtil.getLanguage ("");
    		}
    	} catch (Throwable ignore) {
    		
    	}
    	 aB19 = ViewerFactory.create (null, s_lang, true, parameters, frame, false, separator, locale);  	
    	ViewerFactory.attach ((JApplet) null, aB19);
    	boolean aB5 = true;
        // The viewer is opened with true and no third argument and disposed of at once, because
        // the run's output has already been produced during open.
        oz = ViewerFactory.open (aB19, aB5, null);
        oz.dispose ();
        aB19 = null;
    }
	
	
	/**
	 * Runs a parameter file in scheduler mode and returns the text gathered in
	 * OutputHolder.MESSAGE, or an empty string when no buffer was set. Backslashes in the path
	 * become slashes before the file is read. The context is begun first and ended in the finally
	 * block, so a failure inside still ends it.
	 */
	public String runToScheduler (String oebFilePath, String separator, Object logCategory, String locale) {
		ApiContext.begin();
		try {
			setScheduler(false);
			String filePath = "";
			filePath = oebFilePath.replace("\\", "/");	
			OZLogger.setCategory(logCategory); 
			this.initInstance (filePath, separator, locale);
			// This method never installs the buffer it reads: it comes from the run itself, or
			// from a caller such as runToSchedulerFromSwitches that set it before calling.
			StringBuffer buffer = OutputHolder.MESSAGE.get();	
			return buffer == null ? "" : buffer.toString();
		} finally {
			ApiContext.end();
		}
	
	}
  
	/**
	 A support method for raw paramString String
	 */
	public String runToSchedulerWithParam(String parameters, String separator, Object logCategory, String locale) {
		ApiContext.begin();
		try {
			setScheduler (false);
			OZLogger.setCategory(logCategory); 
			this.initInstance (parameters, separator, null, locale);
			StringBuffer buffer = OutputHolder.MESSAGE.get();	
			return buffer == null ? "" : buffer.toString();
		} finally {
			ApiContext.end();
		}
	
	}
	
  
	/**
	 * Runs a parameter string in scheduler mode flagged as another API call, with an empty locale,
	 * and returns the message buffer text or an empty string when no buffer exists.
	 */
	public String runToAPI (String parameters, String separator, Object logCategory) {
		ApiContext.begin();
		try {
    		setScheduler (true);
			OZLogger.setCategory(logCategory); 
			this.initInstance (parameters, separator, null, "");
			StringBuffer buffer = OutputHolder.MESSAGE.get();	
			return buffer == null ? "" : buffer.toString();
		} finally {
			ApiContext.end();
		}
	
	}
	
	
	/**
	 * Runs like runToAPI but with memory-file output. A fresh table is registered in
	 * MemoryOutput.RESULT before the run and returned after it, holding whatever the run placed
	 * there. If API_ERROR_MSG holds a buffer afterwards its text is added under errorMsg;
	 * otherwise the table has no errorMsg key, unlike runToSchedulerByMemory, which always sets
	 * one.
	 */
	public Hashtable runToAPIByMemory (String parameters, String separator, Object logCategory) {
		ApiContext.begin();
		try {
			setScheduler (true);
			// Set after setScheduler, which clears this flag.
			ApiContext.current().memFileMode = true;
			OZLogger.setCategory (logCategory);
			Hashtable hs = new Hashtable();
			// The table must be registered before initInstance, because the run fills it while the
			// viewer is open.
			MemoryOutput.RESULT.set(hs);
			this.initInstance (parameters, separator, null, "");
			StringBuffer buffer = (StringBuffer) OZReportAPI.API_ERROR_MSG.get();
			if (buffer != null) {
				hs.put("errorMsg", buffer.toString());
			}
			return hs;
		} finally {
			ApiContext.end();
		}
	}
	
	/**
	 * Per-thread server object for runToServer's viewer; it is set before the run and removed in
	 * the finally block, so it is not left behind for the next task on the same thread.
	 */
	public static final ThreadLocal API_SERVER = new ThreadLocal<>();
	
	/**
	 * Per-thread extra server arguments that go with API_SERVER and have the same set-and-remove
	 * lifetime in runToServer.
	 */
	public static final ThreadLocal API_SERVER_ARG1 = new ThreadLocal<>();
	public static final ThreadLocal API_SERVER_ARG2 = new ThreadLocal<>();
	
	/**
	 * Per-thread error buffer. runToAPIByMemory and runToServer read it after a run, and main and
	 * runToSchedulerFromSwitches test it for the exit status; this class only reads it.
	 */
	public static final ThreadLocal API_ERROR_MSG = new ThreadLocal<>();
	
	/**
	 * Copies browser-related parameters into the thread's context before a server run. msieBrowser
	 * is reset to false and set only when client_browser contains MSIE. ieNewVersion starts true
	 * and turns false only for ie_old_version equal to true ignoring case. ieImageUrl starts empty
	 * and takes ie_image_url when present. allowSplitPage is only turned on here and is not reset
	 * by this method.
	 */
	private void setsetver_config(Hashtable aB2Param) {
		ApiContext.current().msieBrowser = false;
		String client_broswer_ = (String) aB2Param.get("client_browser");
		if (client_broswer_ != null && client_broswer_.indexOf("MSIE") != -1) {
			ApiContext.current().msieBrowser = true;
		}
        
		ApiContext.current().ieNewVersion = true;
		String ie_old_version = (String) aB2Param.get("ie_old_version");
		if (ie_old_version != null && ie_old_version.equalsIgnoreCase("true")) {
			ApiContext.current().ieNewVersion = false;
		}
		
		ApiContext.current().ieImageUrl = "";
		String ie_image_url = (String) aB2Param.get("ie_image_url");
		if (ie_image_url != null) {
			ApiContext.current().ieImageUrl = ie_image_url;
		}
		String allow_split_page = (String) aB2Param.get("allow_split_page");
		if ("true".equalsIgnoreCase(allow_split_page)) {
			ApiContext.current().allowSplitPage = true;
		}
	}
	

   /**
    * Runs a silent export with the given parameters for the given server objects
    * and returns the table the exported results are collected in.
    */
	public Hashtable runToServer (Object serverParam1, Object serverParam2, Object serverParam3, Hashtable aB2Param, Object logCategory) {
		ApiContext.begin();
		try {
			setServer(false);
			int prefix_count = 0;
			try {
				prefix_count = Integer.parseInt(String.valueOf(aB2Param.get("viewer.childcount"))); 
			} catch (Exception ex) {
				
			}
			String prev = "";
			// i = -1 stands for the unprefixed main report, and i = 0 to prefix_count-1 give the
			// prefixes child1. to child<prefix_count>., so viewer.childcount 2 rewrites three key
			// sets. A missing or non-numeric count stays 0 and only the unprefixed keys are
			// changed.
			for (int i = -1; i < prefix_count; i ++) {
				if (i != -1) prev = "child" + (i + 1) + ".";
				else prev = "";
				aB2Param.remove(prev + "repository_agent.ozserver.server"); 
				aB2Param.remove(prev + "repository_agent.ozserver.port");
				aB2Param.remove(prev + "connection.port");
				aB2Param.remove(prev + "connection.server");
				aB2Param.remove(prev + "viewer.mode");
				aB2Param.remove(prev + "applet.mode");
				aB2Param.remove(prev + "viewer.totalparam");
				aB2Param.remove(prev + "viewer.totalparamseparator");
				aB2Param.remove(prev + "applet.isframe");
				aB2Param.remove(prev + "print.useprintstop");
				aB2Param.remove(prev + "viewer.previewstop");
				
				aB2Param.put(prev + "connection.servlet", OZReportAPI.OZSERVERURL);
				aB2Param.put(prev + "repository_agent.ozserver.servlet", OZReportAPI.OZSERVERURL); //ozserver
				aB2Param.put(prev + "repository_agent.type", "FROM_OZSERVER");
				aB2Param.put(prev + "viewer.mode", "export");
				aB2Param.put(prev + "export.mode", "silent");
				aB2Param.put(prev + "viewer.isframe", "false");
				aB2Param.put(prev + "viewer.useprogressbar", "false");
				aB2Param.put(prev + "viewer.showerrormessage", "false");
				aB2Param.put(prev + "export.useprogressbar", "false");
				aB2Param.put(prev + "print.useprogressbar", "false");
				aB2Param.put(prev + "mail.showbodyeditor", "false");
				aB2Param.put(prev + "viewer.allowmultiframe", "false");
				aB2Param.put(prev + "export.confirmsave", "false");
			}  
			// Runs after the rewrite above, which leaves the browser keys untouched, so the
			// caller's values still apply.
			setsetver_config(aB2Param);
			OZLogger.setCategory(logCategory); 
			Hashtable hs = new Hashtable();
			MemoryOutput.RESULT.set(hs);
			// The three server objects are published per thread before the viewer is created, so
			// code running inside the viewer on this thread can find them; the finally block
			// removes them again.
			OZReportAPI.API_SERVER.set(serverParam1);
			OZReportAPI.API_SERVER_ARG1.set(serverParam2);
			OZReportAPI.API_SERVER_ARG2.set(serverParam3);
			// Rejoins the table as key=value pairs, each followed by ^OZSEP^, the separator handed
			// to initInstance. Values must be Strings or the cast fails. Hashtable order is not
			// defined, so the order of the pairs varies from run to run.
			StringBuffer sb = new StringBuffer();
			Enumeration keys = aB2Param.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				sb.append(key);
				sb.append("=");
				sb.append((String) aB2Param.get(key));
				sb.append("^OZSEP^");
			}
			this.initInstance (sb.toString(), "^OZSEP^", null, "");
			// An error buffer left by the run becomes an exception, so a server caller gets either
			// a complete result or an error, never a silently partial table.
			StringBuffer buffer = (StringBuffer) OZReportAPI.API_ERROR_MSG.get();
			if (buffer != null) {
				throw new DataSetIndexException(buffer.toString());
			}
			return hs;
		} finally { 
			ApiContext.end();
			OZReportAPI.API_SERVER.remove();
			OZReportAPI.API_SERVER_ARG1.remove();
			OZReportAPI.API_SERVER_ARG2.remove();
		}
	}
	
	/**
	 * Reads a parameter file like runToScheduler, but with memory-file output, and returns the
	 * table the run filled. The key errorMsg is always present: it holds the message buffer's
	 * text, or an empty string when no buffer exists, so callers can read it without a null check.
	 */
	public Hashtable runToSchedulerByMemory (String oebFilePath, String separator, Object logCategory, String locale) {
		ApiContext.begin();
		try {
			setScheduler (false);
			ApiContext.current().memFileMode = true;
			String filePath = "";
			filePath = oebFilePath.replace("\\", "/");	
			OZLogger.setCategory(logCategory); 
			Hashtable hs = new Hashtable();
			MemoryOutput.RESULT.set(hs);
			this.initInstance (filePath, separator, locale);
			StringBuffer buffer = OutputHolder.MESSAGE.get();	
			if (buffer == null) {
				hs.put("errorMsg", "");
			}
			else {
				hs.put("errorMsg", buffer.toString());
			}
			return hs;
		} finally  {
			ApiContext.end();
		}
	
	}


  
	/**
	 * Preview-style server run with no repository table.
	 */
	public Hashtable previewRunToServer (Hashtable aB2Param, Object logCategory) {
		return _previewRunToServer(aB2Param, logCategory, null);
	}
	
	/**
	 * Same run, with a repository table that is stored in the thread's context for the duration of
	 * the run.
	 */
	public Hashtable previewRunToServerWithRepository (Hashtable aB2Param, Object logCategory, Hashtable repository) {
		return _previewRunToServer(aB2Param, logCategory, repository);
	}
	
	/**
	 * Like runToServer, but in server mode flagged as another API call. It keeps the caller's
	 * connection and repository keys and only replaces mode, frame and UI keys for the main report
	 * and each child. It publishes no server objects and does not check API_ERROR_MSG, so a failed
	 * run still returns the table rather than throwing. The repository is stored in the context
	 * before anything else.
	 */
	private Hashtable _previewRunToServer (Hashtable aB2Param, Object logCategory, Hashtable repository) {
		ApiContext.begin();
		try {
			setServer(true);
			ApiContext.current().repository = repository;
			int index = 0;
			try {
				index = Integer.parseInt(String.valueOf(aB2Param.get("viewer.childcount"))); 
			} catch (Exception ex) {
				index = 0;
			}
			String prev = "";
			for (int i = -1; i < index; i ++) {
				if (i != -1) prev = "child" + (i + 1) + ".";
				else prev = "";
				aB2Param.remove (prev + "viewer.mode");
				aB2Param.remove (prev + "applet.mode");
				aB2Param.remove (prev + "viewer.totalparam");
				aB2Param.remove (prev + "viewer.totalparamseparator");
				aB2Param.remove(prev + "applet.isframe");
				aB2Param.remove(prev + "print.useprintstop");
				aB2Param.remove(prev + "viewer.previewstop");
				
				aB2Param.put(prev + "viewer.mode", "export");
				aB2Param.put(prev + "export.mode", "silent");
				aB2Param.put(prev + "viewer.isframe", "false");
				aB2Param.put(prev + "viewer.useprogressbar", "false");
				aB2Param.put(prev + "viewer.showerrormessage", "false");
				aB2Param.put(prev + "export.useprogressbar", "false");
				aB2Param.put(prev + "print.useprogressbar", "false");
				aB2Param.put(prev + "mail.showbodyeditor", "false");
				aB2Param.put(prev + "viewer.allowmultiframe", "false");
				aB2Param.put(prev + "export.confirmsave", "false");
			}  
			setsetver_config(aB2Param);
			OZLogger.setCategory(logCategory); 
			Hashtable hs = new Hashtable();
			MemoryOutput.RESULT.set(hs);
			StringBuffer sb = new StringBuffer();
			Enumeration keys = aB2Param.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				sb.append(key);
				sb.append("=");
				sb.append((String) aB2Param.get(key));
				sb.append("^OZSEP^");
			}
			this.initInstance (sb.toString(), "^OZSEP^", null, "");
			return hs;
		} finally {
			ApiContext.end();
		}
	}
	
/**
 * Fetches data from a server through OZFrameDMAPI and returns the values of the first data set
 * that has rows. A port above zero is passed on, and zero or less uses the overload without a
 * port. Data sets are tried in name order, skipping OZParam. The first one with a column, a first
 * row and a non-empty element list returns all fetched values, row by row, as one flat array. Null
 * comes back when the module is null, when no set qualifies, or when anything throws; a thrown
 * error is logged first.
 */
public static String [] call_data (String serverName, int port, String ozp, String data, String[] param) {
	ApiContext.begin();
	try { 
		setServer (true);
		AttributeValue attr = new AttributeValue ();
		// param holds name/value pairs in alternating slots: param[i++] is the name and param[i]
		// the value, so the loop moves two places per pass. The array needs an even length; with
		// an odd length the last value read runs past the end and the catch turns that into a null
		// result.
		for (int i = 0; i < param.length; i ++) {
			attr.put (param [i ++], param [i]);
		}
		OZFrameDMAPI df = new OZFrameDMAPI ();
		if (port > 0) {
		    df.setConnectionInfo (serverName, port, "guest", "guest", false);
		}
		else df.setConnectionInfo (serverName, "guest", "guest", false);
		df.loginToServer ();
        DataModule module = df.getDataModule (0, data, ozp, attr, false, true, 1, 17, new ObjectList (String.class), new ObjectList (ParamInfo.class), 32, 0, "", "", false);
        if (module == null) return null;
        ObjectList key = new ObjectList (String.class);
        module.getDataSetNames (key);
        String primary = null;
        for (int i = 0; i < key.size(); i ++) {
        	primary = (String) key.get(i);
        	if (primary.equals("OZParam")) continue;
        	DataColumn column = module.getColumn (primary);
        	if (column == null) continue;
        	DataRow row = column.getRow (0);
        	if (row == null) continue;
        	ObjectList dataElementList = row.getElements();
        	if (dataElementList == null || dataElementList.size() <= 0) {
        		continue;
        	}
        	int rowIndex = 0;
        	ObjectList dataValueList = new ObjectList (String.class);
        	// fetch is called with 1, 2, 3 and so on until it returns false, and after each
        	// success the values of all elements in the list are appended. Two rows of three
        	// elements therefore give six strings in row order.
        	while (row.fetch (rowIndex + 1, dataElementList)) {
        	   rowIndex ++;
        	   for (int j = 0; j < dataElementList.size(); j ++) {
        		   dataValueList.add(((DataElement) dataElementList.get(j)).getValue());
        	   }
        	}
        	// Returns from inside the loop, so later data sets are never read even when they also
        	// have rows.
        	return (String[]) dataValueList.toArray();
        }
        return null;
	} catch (Throwable e) {
		OZ.logError ("", e);
		return null;
	}
	finally {
		ApiContext.end();
	}
}


/**
 * Builds, without sending, a data action request of type 0 for the target. a alternates column
 * names and values, and each value goes through ValueEncoder.encode. The request is returned for
 * commit_data's batch; any failure is logged and gives null.
 */
public static Object insert_data (String target, String [] a) {
	ApiContext.begin();
	try {
		setServer(true);
		DataActionRequest req = new DataActionRequest ();
		req.actionType = 0;
		req.target = target;
		for (int i = 0; i < a.length; i ++) {
			req.columnNames.add (a [i ++]);
			req.columnValues.add (ValueEncoder.encode (a [i]));
		}
		return req;
	} catch (Throwable e) {
		OZ.logError ("", e);
		return null;
	}
	finally {
		ApiContext.end();
	}
}

/**
 * Builds a type 3 request. values alternates column names and new values, and keys alternates key
 * column names and key values; both kinds of value are encoded the same way. Nothing is sent here,
 * and the result is meant for commit_data's batch.
 */
public static Object update_data (String target, String [] values, String [] keys) {
	ApiContext.begin();
	try {
		setServer(true);
		DataActionRequest req = new DataActionRequest ();
		req.actionType = 3;
		req.target = target;
		for (int i = 0; i < values.length; i ++) {
			req.columnNames.add (values [i ++]);
			req.columnValues.add (ValueEncoder.encode (values [i]));
		}
		for (int i = 0; i < keys.length; i ++) {
			req.keyNames.add (keys [i ++]);
			req.keyValues.add (ValueEncoder.encode (keys [i]));
		}
		return req;
	} catch (Throwable e) {
		OZ.logError ("", e);
		return null;
	}
	finally {
		ApiContext.end();
	}
}

/**
 * Builds a type 1 request whose only pairs are the key names and encoded key values from where; no
 * column values are added.
 */
public static Object delete_data (String target, String [] where) {
	ApiContext.begin();
	try {
		setServer(true);
		DataActionRequest req = new DataActionRequest ();
		req.actionType = 1;
		req.target = target;
		for (int i = 0; i < where.length; i ++) {
			req.keyNames.add(where [i ++]);
			req.keyValues.add(ValueEncoder.encode (where [i]));
		}
		return req;
	} catch (Throwable e) {
		OZ.logError ("", e);
		return null;
	}
	finally {
		ApiContext.end();
	}
}

/**
 * Sends a batch of requests built by insert_data, update_data and delete_data in one commit and
 * returns the error strings the call placed in the list. user and password go into the request,
 * while the connection itself logs in with the literal guest user and password. param alternates
 * names and values for the request parameters. Each batch element must be a DataActionRequest or
 * the cast fails; that failure, like any other, is logged and gives null.
 */
public static String [] commit_data (String serverName, int port, String user, String password, String [] param, Object [] batch) {
	ApiContext.begin();
	try {
		setServer(true);
		CommitRequest req= new CommitRequest();
		req.password = password;
		req.user = user;
        for (int i = 0; i < param.length; i ++) {
        	req.params.put (param [i ++], param [i]);
        }
        for (int i = 0; i < batch.length; i ++) {
        	req.actions.add ((DataActionRequest)batch [i]);
        }
        OZFrameworkDACAPI dac = new OZFrameworkDACAPI ();
        if (port > 0) {
          dac.setConnectionInfo (serverName, port, "guest", "guest", false);
        }
        else dac.setConnectionInfo (serverName, "guest", "guest", false);
        dac.loginToServer ();
        ObjectList errorList = new ObjectList (String.class);
        dac.doDataAction (true, req, errorList, "", true);
        // An empty array means the call reported no errors.
        return (String [])errorList.toArray();
	} catch (Throwable e) {
		OZ.logError ("", e);
		return null;
	}
	finally {
		ApiContext.end();
	}
}

	/**
	 * Command-line entry. If any argument is /file, the switch form runs and its status ends the
	 * process. Otherwise the first argument is the parameter file path and the second the
	 * separator, defaulting to an empty path and CR LF. The run goes through runToScheduler, and
	 * the process exits with status 1 only when API_ERROR_MSG holds a buffer afterwards; otherwise
	 * main simply returns.
	 */
	public static void main(String [] p) {
        if (Arrays.asList(p).contains("/file")) {
            System.exit(runToSchedulerFromSwitches(p));
        }
        OZReportAPI api = new OZReportAPI();
        String par1 = (p.length > 0) ? p [0] : null;
        String par2 = (p.length > 1) ? p [1] : null;
        if (par1 == null) par1 = "";
        if (par2 == null) par2 = "\r\n";
        api.runToScheduler(par1, par2, null, "");
        // a run that reported an error ends with a non-zero status
        if (API_ERROR_MSG.get() != null)
            System.exit(1);
	}

	/**
	 * The scheduler launchers' form of main: /file "<parameter file>" /token "<separator>"
	 * /runToScheduler (the launchers pass the quotes on; they are stripped). Runs the file as
	 * runToScheduler does and prints the run's result blocks on standard output for the launcher;
	 * a run that fails is reported there as an error block. Returns the exit status: 0 when the
	 * run ended, 1 when it failed or reported an error.
	 */
	static int runToSchedulerFromSwitches(String[] p) {
		String file = "";
		String separator = "^OZSEP^";
		// Scans the arguments in pairs. i + 1 < length makes sure a value follows a switch, and
		// ++i steps over that value. Switch names compare ignoring case, and unknown arguments
		// such as /runToScheduler are passed over one at a time. For /file "a.oeb" /token "^X^"
		// the file becomes a.oeb and the separator ^X^; without /token the separator stays
		// ^OZSEP^.
		for (int i = 0; i + 1 < p.length; i++) {
			if (p[i].equalsIgnoreCase("/file"))
				file = unquote(p[++i]);
			else if (p[i].equalsIgnoreCase("/token"))
				separator = unquote(p[++i]);
		}
		// A fresh buffer is installed before the run, so runToScheduler's read of
		// OutputHolder.MESSAGE returns the blocks this run produced; it is removed in the finally
		// block so the thread is left without one.
		StringBuffer blocks = new StringBuffer();
		OutputHolder.MESSAGE.set(blocks);
		try {
			new OZReportAPI().runToScheduler(file, separator, null, "");
		} catch (Throwable e) {
			e.printStackTrace();
			EventMessages.sendAppErrorEvent("", "", e.toString(), "");
		} finally {
			OutputHolder.MESSAGE.remove();
		}
		System.out.print(blocks);
		System.out.flush();
		// Status 0 needs both conditions: no <oz app error> marker in the printed text and no
		// buffer in API_ERROR_MSG.
		return blocks.indexOf("<oz app error>") < 0 && API_ERROR_MSG.get() == null ? 0 : 1;
	}

	/**
	 * Strips one pair of surrounding double quotes. A lone quote character, or text that does not
	 * both start and end with a quote, comes back unchanged; "" becomes the empty string.
	 */
	private static String unquote(String s) {
		return s.length() > 1 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
	}
	
	
	
	/*eform_bot*/
	public String bind_eformbot(String rootPath, String docName, String oebPath, String seperate, IBindFileManager bindFileManager) {
		// The static eForm flag in Environment is set before anything else and is not reset by
		// this method, so later work in the same process also sees it.
		Environment.s_beForm = true;
		// The working folder is rootPath/docName. Without a bind file manager the root folder is
		// made on disk, the document folder is cleaned by BindFileHelper and then made again; with
		// a manager nothing is touched on disk here.
		String fullPath = rootPath + "/" + docName; //docName folder
		if (bindFileManager == null) {
		    new File(rootPath).mkdir();
		    BindFileHelper.clean(fullPath, null);
		    new File(fullPath).mkdir();
		}
		// Runs the bind as a scheduler run flagged as another API call. The manager, export
		// command, document name, work path and an empty result go into the context before open,
		// and the result string the run leaves in the context is returned. Any Exception is
		// rethrown unchecked, and the context is ended either way.
		String rtn = "";
		ApiContext.begin();
		try {
			setScheduler (true);
			ApiContext.current().bindFileManager = bindFileManager;
        	ViewerFactory aB19 = null;
	    	try {
	    		if (OZ.isEmpty (s_lang)) {
	    			s_lang = LangUtil.getLanguage ("");
	    		}
	    	} catch (Throwable ignore) {
	    		
	    	}

	    	aB19 = ViewerFactory.create (null, s_lang, true, oebPath, null, false, seperate, "");  	
        	ViewerFactory.attach ((JApplet) null, aB19);
        	// Must be in the context before open, which is where the run takes place.
        	ApiContext.current().exportCommand = 12561;
        	ApiContext.current().docName = docName;
        	// the bound document is kept in the document's folder, where the next steps reopen it
        	ApiContext.current().workPath = fullPath;
        	ApiContext.current().result = "";
        	ReportViewer reportViewer = ViewerFactory.open (aB19, true, null);
        	rtn = ApiContext.current().result;
        	reportViewer.dispose();
        	
		} catch (Exception ex) {
			throw rethrow(ex);
			
		} finally {
			ApiContext.end();
		}
		return rtn;
	}

	/**
	 * Sets one component's value in a bound document. It builds a getpage command string whose
	 * root and export paths are rootPath/docName, creates and attaches a viewer, executes a
	 * command on its command handler, then places componentId and componentData in the context as
	 * bindKey and bindValue and opens the viewer, returning the context's result. No exception is
	 * caught here; the finally block only ends the context.
	 */
	public String setComponent_eformbot(String rootPath, String docName, String componentId, String componentData, IBindFileManager bindFileManager) {
		String fullPath = rootPath + "/" + docName; //data path
		// Entries are key=value joined by ^OZSEP^, the same separator handed to create below;
		// document index 0 and a silent export without dialogs or save confirmation are fixed.
		StringBuilder sb = new StringBuilder();
		// html5svgviewer.command=getpage^OZSEP^
		sb.append("html5svgviewer.command=getpage^OZSEP^");
		sb.append("html5svgviewer.rootpath=").append(fullPath).append("^OZSEP^");
		//html5svgviewer.docindex=0
		sb.append("html5svgviewer.docindex=0^OZSEP^");
		sb.append("html5svgviewer.exportpath=").append(fullPath).append("^OZSEP^");
		//viewer.mode=export
		sb.append("viewer.mode=export^OZSEP^");
		//applet.mode=export
		sb.append("applet.mode=export^OZSEP^");
		//viewer.useprogressbar=false
		sb.append("viewer.useprogressbar=false^OZSEP^");
		//applet.useprogressbar=false
		sb.append("applet.useprogressbar=false^OZSEP^");
		//applet.showerrormessage=false
		sb.append("applet.showerrormessage=false^OZSEP^");
		//viewer.showerrormessage=false
		sb.append("viewer.showerrormessage=false^OZSEP^");
		//export.mode=silent
		sb.append("export.mode=silent^OZSEP^");
		//export.confirmsave=false
		sb.append("export.confirmsave=false^OZSEP^");
		String separate = "^OZSEP^";
		String oebPath = sb.toString();
		String rtn = "";
		ApiContext.begin();
		try {
			setScheduler (true);
			ApiContext.current().bindFileManager = bindFileManager;
        	ViewerFactory aB19 = null;
	    	try {
	    		if (OZ.isEmpty (s_lang)) {
	    			s_lang = LangUtil.getLanguage ("");
	    		}
	    	} catch (Throwable ignore) {
	    		
	    	}

			aB19 = ViewerFactory.create (null, s_lang, true, oebPath, null, false, separate, "");
			ViewerFactory.attach ((JApplet) null, aB19);
			aB19.context.viewer.getCommandHandler().execute(4198672);

	    	// The key and value are placed after the handler command has run and before open, so
	    	// they are in the context when the open takes place.
	    	ApiContext.current().bindKey = componentId;
	    	ApiContext.current().bindValue = componentData;
        	
        	ApiContext.current().exportCommand = 12561;
        	ApiContext.current().docName = docName;
        	ApiContext.current().result = "";
        	ReportViewer reportViewer = ViewerFactory.open (aB19, true, null);
        	rtn = ApiContext.current().result;
                reportViewer.dispose();
    
		} finally {
			ApiContext.end();
		}
		return rtn;
	}

    /**
     * Runs an export over args with memory output and returns a JSON object whose members are the
     * produced files whose names contain .ozd, each Base64 encoded. Slashes and backslashes are
     * removed from names, so docs/save.ozd becomes docssave.ozd. With no such file the result is
     * {}. The session path service/path is released through BindFileHelper and the context ended
     * in the finally block, even when the run fails.
     */
    public String export_eformbot(String service, String path, String args, String separator, IBindFileManager bindFileManager)
    {
        String sessionPath = service + "/" + path;
        if (args == null)
            args = "";

        // begin is paired with end in the finally block, so the context is left even when the
        // open throws.
        ApiContext.begin();

        try {

            setScheduler(true);

            ApiContext.current().inApi = true;
            ApiContext.current().bindFileManager = bindFileManager;

            // This map is read only after open, so it is registered in MemoryOutput.RESULT before
            // the viewer is created. Anything collected while the viewer runs can then find it
            // there.
            Hashtable hFiles = new Hashtable();
            MemoryOutput.RESULT.set(hFiles);

            Object oMemThreshold = null;

            try {
                if (OZ.isEmpty(s_lang))
                    s_lang = LangUtil.getLanguage("");
            } catch (Throwable t) {
            }
            ViewerFactory factory = ViewerFactory.create(null, s_lang, true, args, null, false, separator, "");
            ViewerFactory.attach((JApplet) null, factory);
            factory.context.engine.getAccess().setMode(4203536);
            ApiContext.current().exportCommand = 12561;

            ReportViewer view = ViewerFactory.open(factory, true, null);

            StringBuffer sb = OutputHolder.MESSAGE.get();

            String json = "";

            for (Enumeration keys = hFiles.keys(); keys.hasMoreElements();) {
                String fileName = (String)keys.nextElement();
                byte buf[] = (byte[])hFiles.get(fileName);

                // replaceAll takes a regular expression, so the four backslashes in the source
                // form a pattern matching one backslash.
                fileName = fileName.replaceAll("\\\\", "").replaceAll("/", "");

                if (fileName.indexOf(".ozd") > -1) {
                    // The JSON is built by hand: each name and its Base64 text are put between
                    // quotes as they are, and members are joined by a comma and a space. Files
                    // a.ozd and b.ozd give {"a.ozd":"...", "b.ozd":"..."} in Hashtable order.
                    json = ((json.length() == 0) ? "{" : (json + ", ")) + "\"" + fileName + "\"" + ":" + "\"" + Base64Encoder.encode(buf) + "\"";
                }
            }

            json = (json.length() == 0 ? "{" : json) + "}";

            view.dispose();
            view = null;

            return json;

        } finally {
            BindFileHelper.release(sessionPath, null);
            ApiContext.end();
        }
    }

    /**
     * Re-saves the session's document through a silent export whose parameters set
     * export.format=ozd, export.filename and ozd.filename to save.ozd, saveonefile to true and the
     * ozd include and save keys to true. The output goes to a memory table registered in
     * MemoryOutput.RESULT that this method does not return. The session is released and the
     * context ended in the finally block.
     */
    public void export_file(String service, String path, IBindFileManager bindFileManager)
    {
        String sessionPath = service + "/" + path;
        String formatName = "ozd";

        String args =
                "html5svgviewer.command=requestexport^OZSEP^"
                + "html5svgviewer.rootpath=" + sessionPath + "^OZSEP^"
                + "html5svgviewer.docindex=0^OZSEP^"
                + "html5svgviewer.exportpath=^OZSEP^"
                + "export.format=" + formatName + "^OZSEP^"
                + "export.filename=save.ozd^OZSEP^"
                + "export.saveonefile=true^OZSEP^"
                + "information.debug=false^OZSEP^"
                + "ozd.filename=save.ozd^OZSEP^"
                + "ozd.includeinputmeta=true^OZSEP^"
                + "ozd.saveall=true^OZSEP^"
                + "ozd.ignoreencrypt=true^OZSEP^"
                + "ozd.includeedithistory=true^OZSEP^"
                + "ozd.includeedits=true^OZSEP^"
                + "viewer.mode=export^OZSEP^"
                + "applet.mode=export^OZSEP^"
                + "viewer.useprogressbar=false^OZSEP^"
                + "applet.useprogressbar=false^OZSEP^"
                + "applet.showerrormessage=false^OZSEP^"
                + "viewer.showerrormessage=false^OZSEP^"
                + "export.mode=silent^OZSEP^"
                + "export.confirmsave=false^OZSEP^";
        String separator = "^OZSEP^";

        if (args == null)
            args = "";

        ApiContext.begin();

        try {

            setScheduler(true);

            ApiContext.current().bindFileManager = bindFileManager;

            Hashtable hFiles = new Hashtable();
            MemoryOutput.RESULT.set(hFiles);

            Object oMemThreshold = null;

            try {
                if (OZ.isEmpty(s_lang))
                    s_lang = LangUtil.getLanguage("");
            } catch (Throwable t) {
            }
            ViewerFactory factory = ViewerFactory.create(null, s_lang, true, args, null, false, separator, "");
            ViewerFactory.attach((JApplet) null, factory);
            factory.context.engine.getAccess().setMode(4203536);
            ApiContext.current().exportCommand = 12561;

            ReportViewer view = ViewerFactory.open(factory, true, null);

            view.dispose();
            view = null;
        } finally {
            BindFileHelper.release(sessionPath, null);
            ApiContext.end();
        }
    }

    /**
     * Loads OZD bytes into a ReportItem and returns it, or null. The bytes are copied into an
     * OZByteArray, read and parsed into an item, and its storage layout is read. Then the license
     * check runs, an encrypted document must be unlocked with password, and finally the item loads
     * its content. An unlicensed validator, a failed unlock or any ReportException gives null; an
     * IOException passes to the caller.
     */
    public static Object GetOZDObject(byte[] data, String password) throws IOException
    {
        try
        {
            OZByteArray in = new OZByteArray();
            in.writeBytes(data, 0, data.length);

            // Each step consumes the buffer, so the position is rewound to 0 before read, before
            // the encryption test and before load.
            in.setPosition(0);
            ReportReader fr = new ReportReader("");
            in.setPosition(0);
            fr.read(in);

            ReportItem item = fr.parse();

            ReportStorage storeLine = new ReportStorage();
            item.readInto(storeLine);

            if(ReportValidator.isLicensed() == false)
                return null;

            in.setPosition(0);

            if(storeLine.isEncrypted(in))
            {
                int pos = in.position();
                if(!item.unlock(password, in))
                    return null;
            }

            in.setPosition(0);
            item.load(in);

            return item;
        }
        catch (ReportException e)
        {
            return null;
        }
    }

    /**
     * Counts the reports in the object's report list; null or any object that is not a ReportItem
     * gives 0.
     */
    public static int GetDocumentCountFromOZDObject(Object oObj)
    {
        if(oObj == null)
            return 0;

        if(!(oObj instanceof ReportItem))
            return 0;

        return ((ReportItem)oObj).getReportList().getCount();
    }

    /**
     * Turns input values into a nested JSON string. aValIndex and aAvdlValue are parallel lists:
     * entry i is an AttributeIndex of current values and the input2 metadata bytes naming each
     * field, its type and its key into that index. Every metadata entry is read in order and, by
     * type and flag, its value is looked up, formatted and stored under its name in one attribute
     * list shared by all entries, so a later name overwrites an earlier one. a.b.c with value x
     * gives {"a":{"b":{"c":"x"}}}.
     */
    private static String _MakeJSON(ObjectList aValIndex, ObjectList aAvdlValue, Hashtable aOption) throws IOException {
        boolean transitTPISignedData = false;

        // visible_only starts true, so by default only entries whose flag (l_etlflag) is set
        // contribute; visible_and_sendable_only=false opens the output to all entries.
        boolean visible_only = true;
        int picture_transit_mode = 0;
        int signature_transit_mode = 0;
        String base64_alternative = null;

        if(aOption != null){

            // Each boolean option counts only when present and equal to true ignoring case;
            // base64_alternative counts when non-empty, and visible_and_sendable_only only
            // switches off for false.
            if(aOption.containsKey("imagepicker_use_pickvalue")){
                Object oVal = aOption.get("imagepicker_use_pickvalue");
                if((oVal != null) && oVal.toString().equalsIgnoreCase("true")){
                    picture_transit_mode = 1;
                }
            }

            if(aOption.containsKey("signpad_use_signedvalue")){
                Object oVal = aOption.get("signpad_use_signedvalue");
                if((oVal != null) && oVal.toString().equalsIgnoreCase("true")){
                    signature_transit_mode = 1;
                }
            }

            if(aOption.containsKey("signpad_keep_ratio")){
                Object oVal = aOption.get("signpad_keep_ratio");
                if((oVal != null) && oVal.toString().equalsIgnoreCase("true")){
                    transitTPISignedData = true;
                }
            }

            if(aOption.containsKey("base64_alternative")){
                Object oVal = aOption.get("base64_alternative");
                if ((oVal != null) && (oVal.toString().length() > 0))
                    base64_alternative = oVal.toString();
            }

            if (aOption.containsKey("visible_and_sendable_only")){
                Object oVal = aOption.get("visible_and_sendable_only");
                if ((oVal != null) && (oVal.toString().equalsIgnoreCase("false")))
                    visible_only = false;
            }

        }

        CJOZAttributeList lAttributes = new CJOZAttributeList();

        for (int vIter = 0; vIter < aValIndex.size(); vIter++)
        {
            // A pair with a null index or null metadata is skipped whole, so the two lists must
            // stay aligned by position.
            if ((aValIndex.get(vIter) != null) && (aAvdlValue.get(vIter) != null))
            {
                CJDataInputStream istream;
                byte[] l_buf = (byte[]) aAvdlValue.get(vIter);
                istream = new CJDataInputStream(new ByteArrayInputStream(l_buf, 0, ((byte[]) aAvdlValue.get(vIter)).length));

                // The version decides which extra fields the per-type blocks below carry; it is
                // read once per metadata stream.
                int l_version = istream.readInt();
                // Per-tag state for type 52 groups within one metadata stream: the default value,
                // the tagged flag that decides joining, and the list of picked values.
                Accessor miTaggedValues = new Accessor();
                Accessor miTagged = new Accessor();
                Accessor miPickOne = new Accessor();

                int cCount = istream.readInt();

                for (int cIter = 0; cIter < cCount; cIter++)
                {
                    int l_type = 0;
                    String l_key = "";
                    boolean l_etlflag = false;

                    // Every entry starts with type, name and flag; the switch must then read
                    // exactly the fields that type carries at this version, or every later entry
                    // is misread. Unknown types read nothing more.
                    l_type = istream.readInt();
                    l_key = istream.readString();
                    l_etlflag = istream.readBoolean();

                    switch (l_type)
                    {
                        // Type 44 carries only a key into the index. The value is looked up, a
                        // missing key giving an empty string, and the key is always read even when
                        // the value is then not kept.
                        case 44: {
                            String l_cellkey = istream.readString();

                            DateHolder l_subvalue = new DateHolder("");
                            String l_value;
                            if (((AttributeIndex) aValIndex.get(vIter)).lookup(l_cellkey, l_subvalue))
                                l_value = (String) l_subvalue.value;
                            else
                                l_value = "";

                            if (l_etlflag || !visible_only) {
                                lAttributes.put(l_key, l_value);
                            }
                            break;
                        }

                        // Type 52 has two layouts. With the flag off and all entries wanted, the
                        // value comes from the index and joins its tag's list. Otherwise the
                        // definition fields are skipped and, for a flagged entry, a stored checked
                        // state and text are read.
                        case 52: {
                            if (!l_etlflag && !visible_only) {
                                if (l_version >= 1002) {
                                    String l_cellkey = istream.readString();
                                    String l_cbox_tag = istream.readString();
                                    String l_cbox_ven_group = istream.readString();
                                    String l_cbox_caption = istream.readString();
                                    String l_cbox_default = istream.readString();

                                    if (l_version >= 1003) {
                                        boolean l_cbox_tagged = istream.readBoolean();

                                        ObjectList lSubAttributes = null;

                                        // checkboxes sharing a tag are collected into one list
                                        if (miPickOne.containsKey(l_cbox_tag)) {
                                            lSubAttributes = (ObjectList) miPickOne.get(l_cbox_tag);
                                        } else {
                                            // The first entry of a tag fixes the group's default
                                            // and tagged flag; later entries of the same tag only
                                            // add to its list.
                                            miTaggedValues.put(l_cbox_tag, l_cbox_default);
                                            miTagged.put(l_cbox_tag, l_cbox_tagged);
                                            lSubAttributes = new ObjectList(String.class);
                                            miPickOne.put(l_cbox_tag, lSubAttributes);
                                        }

                                        DateHolder l_subvalue = new DateHolder("");
                                        String l_value;
                                        if (((AttributeIndex) aValIndex.get(vIter)).lookup(l_cellkey, l_subvalue))
                                            l_value = (String) l_subvalue.value;
                                        else
                                            l_value = "";

                                        // Only a value of y counts as picked; l_cbox_ven_group
                                        // when non-empty, else l_cbox_caption, is what gets
                                        // collected.
                                        if (l_value.equals("y")) {
                                            String l_vcredit = "";
                                            if (l_cbox_ven_group.length() != 0)
                                                l_vcredit = l_cbox_ven_group;
                                            else
                                                l_vcredit = l_cbox_caption;

                                            lSubAttributes.add(l_vcredit);
                                        }

                                        // An empty placeholder is stored under the tag so the
                                        // joining pass after the loop finds the tag with find and
                                        // fills in the real value there.
                                        lAttributes.put(l_cbox_tag, "");
                                    }
                                }
                            }
                            else {
                                // These reads only keep the stream aligned: five strings from
                                // version 1002 and one boolean from 1003, matching the other
                                // branch.
                                if (l_version >= 1002) {
                                    istream.readString();
                                    istream.readString();
                                    istream.readString();
                                    istream.readString();
                                    istream.readString();
                                    if(l_version >= 1003) {
                                        istream.readBoolean();
                                    }
                                }

                                if (l_etlflag) {
                                    boolean l_checked = istream.readBoolean();
                                    String l_checkvalue = istream.readString();

                                    // A checked entry always stores its text; an unchecked one
                                    // stores only when the name has no value yet. So for the same
                                    // name a checked text wins whatever the order of the entries.
                                    if (l_checked)
                                        lAttributes.put(l_key, l_checkvalue);
                                    else if (lAttributes.find(l_key, new DateHolder("")) < 0)
                                        lAttributes.put(l_key, l_checkvalue);
                                }
                            }
                            break;
                        }

                        // Type 53 maps a y value to the true text and any other value to the false
                        // text. A text of ::true or ::false gets the group string in front: group
                        // g with true text ::true and value y gives g::true, while a true text of
                        // Yes gives Yes.
                        case 53: {
                            if (!l_etlflag && !visible_only) {
                                if (l_version >= 1002) {
                                    String l_cellkey = istream.readString();
                                    String l_truevalue = istream.readString();
                                    String l_falsevalue = istream.readString();
                                    String l_group = istream.readString();

                                    DateHolder l_subvalue = new DateHolder("");
                                    String l_value;
                                    if (((AttributeIndex) aValIndex.get(vIter)).lookup(l_cellkey, l_subvalue))
                                        l_value = (String) l_subvalue.value;
                                    else
                                        l_value = "";

                                    String l_result;
                                    if (l_value.equals("y")) {
                                        if (l_truevalue.equals("::true"))
                                            l_result = l_group + l_truevalue;
                                        else
                                            l_result = l_truevalue;
                                    } else if (l_falsevalue.equals("::false")) {
                                        l_result = l_group + l_falsevalue;
                                    } else {
                                        l_result = l_falsevalue;
                                    }
                                    lAttributes.put(l_key, l_result);
                                }
                            }
                            else {
                                // Skips the four definition strings from version 1002; a flagged
                                // entry then reads its stored text and uses it as is.
                                if (l_version >= 1002) {
                                    istream.readString();
                                    istream.readString();
                                    istream.readString();
                                    istream.readString();
                                }

                                if (l_etlflag) {
                                    lAttributes.put(l_key, istream.readString());
                                }
                            }
                            break;
                        }

                        case 54: {
                            String l_cellkey = istream.readString();

                            DateHolder l_subvalue = new DateHolder("");
                            String l_value;
                            if (((AttributeIndex) aValIndex.get(vIter)).lookup(l_cellkey, l_subvalue))
                                l_value = (String) l_subvalue.value;
                            else
                                l_value = "";

                            if (l_etlflag || !visible_only) {
                                lAttributes.put(l_key, l_value);
                            }
                            break;
                        }

                        // Type 55 formats the indexed value with the entry's format. When the
                        // tagged flag, read only from version 1005, is set the value is formatted
                        // with ComboShape.formatText; otherwise it is normalized first and
                        // formatted with formatRaw.
                        case 55: {
                            if (!l_etlflag && !visible_only) {
                                if (l_version >= 1002) {
                                    String l_cellkey = istream.readString();
                                    String l_cbox_format = istream.readString();
                                    boolean l_cbox_tagged = false;
                                    if(l_version >= 1005) {
                                        l_cbox_tagged = istream.readBoolean();
                                    }

                                    DateHolder l_subvalue = new DateHolder("");
                                    String l_value;
                                    if (((AttributeIndex) aValIndex.get(vIter)).lookup(l_cellkey, l_subvalue))
                                        l_value = (String) l_subvalue.value;
                                    else
                                        l_value = "";

                                    String l_formattedvalue;
                                    if (l_cbox_tagged)
                                        l_formattedvalue = ComboShape.formatText(l_value, l_cbox_format);
                                    else
                                    {
                                        l_value = OZ.normalize(l_value);
                                        l_formattedvalue = ComboShape.formatRaw(l_value, l_cbox_format);
                                    }

                                    lAttributes.put(l_key, l_formattedvalue);
                                }
                            }
                            else {
                                // Skips the key and format, plus the boolean from version 1005,
                                // then reads the stored text when the flag is set.
                                if (l_version >= 1002) {
                                    istream.readString();
                                    istream.readString();
                                    if (l_version >= 1005) {
                                        istream.readBoolean();
                                    }
                                }

                                if (l_etlflag) {
                                    lAttributes.put(l_key, istream.readString());
                                }
                            }
                            break;
                        }

                        // Type 57 values may be image data URLs. From version 1004 the entry also
                        // carries an alternative value and an empty value. With the flag set, a
                        // stored value may follow and replace the indexed one; with the flag off
                        // and visible_only on, nothing is kept. Before version 1004 only flagged
                        // entries are kept.
                        case 57: {
                            String l_cellkey = istream.readString();

                            DateHolder l_subvalue = new DateHolder("");
                            String l_value;
                            if (((AttributeIndex) aValIndex.get(vIter)).lookup(l_cellkey, l_subvalue))
                                l_value = (String) l_subvalue.value;
                            else
                                l_value = "";

                            if (l_version >= 1004) {
                                String l_altvalue = istream.readString();
                                String l_emptyvalue = istream.readString();

                                // Reached when the flag is set or visible_only is on; an unflagged
                                // entry under visible_only stops here, so only flagged entries
                                // read the stored value.
                                if (l_etlflag || visible_only) {
                                    if (!l_etlflag)
                                        break;

                                    boolean exists = istream.readBoolean();
                                    if (exists) {
                                        // An indexed value starting with data:image/ozdpi is kept
                                        // as it is; the stored string must still be read to keep
                                        // alignment, and no other change is applied.
                                        if ((l_value.length() > 16) && (l_value.substring(0, 16)
                                                .compareTo("data:image/ozdpi") == 0)) {
                                            // skip a dummy read
                                            istream.readString();
                                            lAttributes.put(l_key, l_value);
                                            break;
                                        }

                                        l_value = istream.readString();
                                    }
                                }

                                // With signpad_use_signedvalue, a non-empty value becomes the
                                // alternative value when that is set, and an empty value becomes
                                // the empty value; a drawn signature whose alternative is signed
                                // is reported as signed.
                                if (signature_transit_mode != 0) {
                                    if (! OZ.isEmpty(l_value)) {
                                        if (! OZ.isEmpty(l_altvalue))
                                            l_value = l_altvalue;
                                    }
                                    else
                                        l_value = l_emptyvalue;
                                }

                                // re-encode a vector image so that it keeps its ratio
                                if (transitTPISignedData && l_value.length() > 16 && l_value.substring(0, 16).equals("data:image/ozvp;"))
                                {
                                    // Runs only when signpad_keep_ratio is on and the value starts
                                    // with data:image/ozvp;. A parsed shape with no attributes or
                                    // a zero aspect ratio, and a positive width from the parse, is
                                    // encoded again with that width while keeping its frame info
                                    // and pen thickness. Values that miss this branch go to the
                                    // base64 replacement unless they start with data:image/ozdpi.
                                    DateHolder dhFormat = new DateHolder("");
                                    FloatHolder fhPWidth = new FloatHolder(0.0f);
                                    ShapeResult shape = ImageShape2.parseVectorImageWith(l_value, dhFormat, fhPWidth);
                                    if (shape != null && (shape.getAttributes() == null || shape.getAttributes().getAspectRatio() == 0.0f)) {
                                        if (!(fhPWidth.value <= 0.0f))
                                        {
                                            String orgEncoding = "";
                                            float orgTransparency = 0.0f;

                                            if (shape.getAttributes() == null)
                                                shape.ensureAttributes();

                                            if (shape.getAttributes() != null) {
                                                orgEncoding = shape.getAttributes().getFrameInfo();
                                                orgTransparency = shape.getAttributes().getPenThickness();
                                            }
                                            l_value = ImageShape2.encodeVectorImage(shape, fhPWidth.value, true, orgEncoding, orgTransparency);
                                        }
                                    }
                                }
                                // replace embedded base64 data with the alternative text
                                else if (!(l_value.length() > 16 && l_value.substring(0, 16).compareTo("data:image/ozdpi") == 0)) {
                                    if (base64_alternative != null) {
                                        // A data: URL, tested ignoring case, with ;base64, after
                                        // position 0 is replaced whole by the base64_alternative
                                        // text. The marker is searched as written first and then
                                        // in a lower-cased copy, so ;BASE64, also matches.
                                        if (l_value.length() > 5 && OZ.substring(l_value, 0, 5).toLowerCase().equals("data:")) {
                                            int l_baseIndex = l_value.indexOf(";base64,");
                                            if (l_baseIndex < 0) {
                                                l_baseIndex = l_value.toLowerCase().indexOf(";base64,");
                                            }
                                            if (l_baseIndex > 0) {
                                                l_value = base64_alternative;
                                            }
                                        }
                                    }
                                }
                                lAttributes.put(l_key, l_value);
                                break;
                            }

                            // Versions before 1004 keep only flagged entries, using the stored
                            // value when one follows.
                            if (l_etlflag) {
                                boolean exists = istream.readBoolean();
                                if (exists) {
                                    l_value = istream.readString();
                                }
                                lAttributes.put(l_key, l_value);
                            }
                            break;
                        }

                        // Type 58 takes the indexed value, replaced by a stored one when the flag
                        // is set and one follows; unflagged entries count only when visible_only
                        // is off. A base64 data URL is then swapped for base64_alternative.
                        case 58: {
                            String l_cellkey = istream.readString();

                            DateHolder l_subvalue = new DateHolder("");
                            String l_value;
                            if (((AttributeIndex) aValIndex.get(vIter)).lookup(l_cellkey, l_subvalue))
                                l_value = (String) l_subvalue.value;
                            else
                                l_value = "";

                            if (l_etlflag || visible_only) {
                                if (!l_etlflag)
                                    break;

                                boolean exists = istream.readBoolean();
                                if (exists) {
                                    l_value = istream.readString();
                                }
                            }

                            if (base64_alternative != null) {
                                if ((l_value.length() > 5) && OZ.substring(l_value, 0, 5).toLowerCase().equals("data:")) {
                                    int l_baseIndex = l_value.indexOf(";base64,");
                                    if (l_baseIndex < 0) {
                                        l_baseIndex = l_value.toLowerCase().indexOf(";base64,");
                                    }
                                    if (l_baseIndex > 0) {
                                        l_value = base64_alternative;
                                    }
                                }
                            }
                            lAttributes.put(l_key, l_value);
                            break;
                        }

                        // Type 59 formats a date: the indexed text is parsed as a date-time,
                        // wrapped in a Calendar and formatted with the entry's pattern, the
                        // settings named by the third string and FormatRegistry's default time
                        // zone value. Flagged entries instead use the stored date text and skip
                        // the long that follows it.
                        case 59: {
                            if (!l_etlflag && !visible_only) {
                                if (l_version >= 1002) {
                                    String l_cellkey = istream.readString();
                                    String l_cbox_format = istream.readString();
                                    FontSettings font = FormatRegistry.getSettings(istream.readString(), false);
                                    int formatIndex = FormatRegistry.getDefaultTimeZone();

                                    DateHolder l_subvalue = new DateHolder("");
                                    String l_value;
                                    if (((AttributeIndex) aValIndex.get(vIter)).lookup(l_cellkey, l_subvalue))
                                        l_value = (String) l_subvalue.value;
                                    else
                                        l_value = "";

                                    if (! OZ.isEmpty(l_value))
                                    {
                                        // The cell value is parsed as a time to build the
                                        // calendar. Empty values skip formatting and are stored as
                                        // empty.
                                        Calendar cal = new Calendar(OZ.parseDateTime(l_value));
                                        l_value = DateShape.format(cal, l_cbox_format, font, formatIndex);
                                    }
                                    lAttributes.put(l_key, l_value);
                                }
                            }
                            else {
                                if (l_version >= 1002) {
                                    istream.readString();
                                    istream.readString();
                                    istream.readString();
                                }

                                if (l_etlflag) {
                                    String l_datevalue = istream.readString();
                                    istream.readLong();
                                    // Both branches store the stored text unchanged, so an empty
                                    // text stays empty.
                                    if (OZ.isEmpty(l_datevalue)) {
                                        lAttributes.put(l_key, l_datevalue);
                                        break;
                                    }
                                    lAttributes.put(l_key, l_datevalue);
                                }
                            }
                            break;
                        }

                        // Type 60 stores the indexed value without formatting, or the stored text
                        // for flagged entries; before version 1002 an unflagged entry carries no
                        // key and adds nothing.
                        case 60: {
                            if (!l_etlflag && !visible_only) {
                                if (l_version >= 1002) {
                                    String l_cellkey = istream.readString();

                                    DateHolder l_subvalue = new DateHolder("");
                                    String l_value;
                                    if (((AttributeIndex) aValIndex.get(vIter)).lookup(l_cellkey, l_subvalue))
                                        l_value = (String) l_subvalue.value;
                                    else
                                        l_value = "";

                                    lAttributes.put(l_key, l_value);
                                }
                            }
                            else {
                                if (l_version >= 1002) {
                                    istream.readString();
                                }

                                if (l_etlflag) {
                                    lAttributes.put(l_key, istream.readString());
                                }
                            }
                            break;
                        }

                        // Type 82 follows the type 57 rules without the ozdpi and vector handling:
                        // from 1004 an alternative and an empty value are read,
                        // imagepicker_use_pickvalue swaps a non-empty value for the alternative
                        // and an empty one for the empty value, and base64 data URLs give way to
                        // base64_alternative.
                        case 82: {
                            String l_cellkey = istream.readString();

                            DateHolder l_subvalue = new DateHolder("");
                            String l_value;
                            if (((AttributeIndex) aValIndex.get(vIter)).lookup(l_cellkey, l_subvalue))
                                l_value = (String) l_subvalue.value;
                            else
                                l_value = "";

                            if (l_version >= 1004) {
                                String l_altvalue = istream.readString();
                                String l_emptyvalue = istream.readString();

                                if (l_etlflag || visible_only) {
                                    if (!l_etlflag)
                                        break;

                                    boolean exists = istream.readBoolean();
                                    if (exists) {
                                        l_value = istream.readString();
                                    }
                                }

                                if (picture_transit_mode != 0) {
                                    if (! OZ.isEmpty(l_value)) {
                                        if (! OZ.isEmpty(l_altvalue))
                                            l_value = l_altvalue;
                                    }
                                    else
                                        l_value = l_emptyvalue;
                                }

                                if (base64_alternative != null) {
                                    if ((l_value.length() > 5) && OZ.substring(l_value, 0, 5).toLowerCase().equals("data:")) {
                                        int l_baseIndex = l_value.indexOf(";base64,");
                                        if (l_baseIndex < 0) {
                                            l_baseIndex = l_value.toLowerCase().indexOf(";base64,");
                                        }
                                        if (l_baseIndex > 0) {
                                            l_value = base64_alternative;
                                        }
                                    }
                                }
                                lAttributes.put(l_key, l_value);
                                break;
                            }

                            if (l_etlflag) {
                                boolean exists = istream.readBoolean();
                                if (exists) {
                                    l_value = istream.readString();
                                }
                                lAttributes.put(l_key, l_value);
                            }
                            break;
                        }

                        // Type 87 formats the normalized indexed value with formatRaw and the
                        // entry's format; flagged entries use the stored text instead.
                        case 87: {
                            if (!l_etlflag && !visible_only) {
                                if (l_version >= 1002) {
                                    String l_cellkey = istream.readString();
                                    String l_cbox_format = istream.readString();

                                    DateHolder l_subvalue = new DateHolder("");
                                    String l_value;
                                    if (((AttributeIndex) aValIndex.get(vIter)).lookup(l_cellkey, l_subvalue))
                                        l_value = (String) l_subvalue.value;
                                    else
                                        l_value = "";

                                    lAttributes.put(l_key, ComboShape.formatRaw(OZ.normalize(l_value), l_cbox_format));
                                }
                            }
                            else {
                                if (l_version >= 1002) {
                                    istream.readString();
                                    istream.readString();
                                }

                                if (l_etlflag) {
                                    lAttributes.put(l_key, istream.readString());
                                }
                            }
                            break;
                        }

                        // Type 89 replaces any non-empty value with base64_alternative when that
                        // option is set, without testing for a data: prefix; an empty value stays
                        // empty.
                        case 89: {
                            String l_cellkey = istream.readString();

                            DateHolder l_subvalue = new DateHolder("");
                            String l_value;
                            if (((AttributeIndex) aValIndex.get(vIter)).lookup(l_cellkey, l_subvalue))
                                l_value = (String) l_subvalue.value;
                            else
                                l_value = "";

                            if (l_etlflag || visible_only) {
                                if (!l_etlflag)
                                    break;

                                boolean exists = istream.readBoolean();
                                if (exists) {
                                    l_value = istream.readString();
                                }
                            }

                            if (base64_alternative != null) {
                                if (l_value.length() > 0) {
                                    l_value = base64_alternative;
                                }
                            }
                            lAttributes.put(l_key, l_value);
                            break;
                        }

                        default:
                            break;
                    }
                }

                // join the collected checkbox values of each tag
                for (String mi : (Set<String>) miPickOne.keySet()) {
                    ObjectList l_subvalue = (ObjectList) miPickOne.get(mi);
                    String l_cboxdefault = (String) miTaggedValues.get(mi);
                    boolean l_cboxtagged = (Boolean) miTagged.get(mi);
                    // Only tags whose placeholder was stored get a value. No picks gives the
                    // default. A tagged group becomes CSV: items containing a comma, quote or
                    // newline are quoted, quotes doubled and CR removed, so picks a and b,c give
                    // a,"b,c". An untagged group uses its first pick.
                    if (lAttributes.find(mi, new DateHolder("")) > -1) {
                        String l_val;
                        if (l_subvalue.size() < 1) {
                            l_val = l_cboxdefault;
                        } else {
                            if (l_cboxtagged) {
                                TextBuilder sb = new TextBuilder();
                                for (int iter = 0; iter < l_subvalue.size(); iter++) {
                                    boolean qflag = false;
                                    String v = (String) l_subvalue.get(iter);

                                    if (v.indexOf(',') != -1)
                                        qflag = true;

                                    if (v.indexOf('\"') != -1) {
                                        v = OZ.replace(v, "\"", "\"\"");
                                        qflag = true;
                                    }

                                    if (v.indexOf('\n') != -1) {
                                        v = OZ.replace(v, "\r", "");
                                        qflag = true;
                                    }

                                    if (qflag)
                                        v = "\"" + v + "\"";

                                    if (sb.length() > 0)
                                        sb.append(',');

                                    sb.append(v);
                                }
                                l_val = sb.toString();
                            } else {
                                l_val = (String) l_subvalue.get(0);
                            }
                        }
                        lAttributes.put(mi, l_val);
                    }
                }
            }
        }
        // Values are written in list order; putPath builds nested objects from the dot-split name,
        // so x.y and x.z share one x object.
        int valCount = lAttributes.getLength();
        JsonObject l_root = new JsonObject();

        for (int iter = 0; iter < valCount; iter++)
        {
            String l_key = lAttributes.getName(iter);
            if (! OZ.isEmpty(l_key))
            {
                String[] keys = StringSplitter.split(".", l_key);
                if (keys.length >= 1)
                    l_root.putPath(keys, 0,new JsonString(lAttributes.getValue(iter)));
            }
        }
        String retVal = l_root.toJson();
        // Callers get an empty string instead of {} when nothing was collected.
        if (retVal.equals("{}"))
            retVal = "";

        return retVal;
   }



    /**
     * OZDファイルの文字列タイミング情報取得 JSON形式にして出力する
     *
     * @param viewer 開いている帳票オブジェクト
     * @param nPageNo OZDファイルの参照を行うページ
     * @return 取得したOZDファイルの文字列タイミング情報
     * @throws IOException
     * @hide
     */
    public static String MakeJSONFromOZDObject(Object viewer, int nPageNo) throws IOException {
        // Same as the three-argument form with no options.
        return MakeJSONFromOZDObject(viewer, nPageNo, null);
    }

    /**
     * OZDファイルの文字列タイミング情報取得 JSON形式にして出力する
     *
     * @param viewer 開いている帳票オブジェクト
     * @param nPageNo OZDファイルの参照を行うページ
     * @param option オプション (null可)
     * @return 取得したOZDファイルの文字列タイミング情報
     * @throws IOException
     * @hide
     */
    public static String MakeJSONFromOZDObject(Object viewer, int nPageNo, Hashtable option) throws IOException {

        if (viewer == null) {
            return ""; // 設定ができていない
        }

        if (!(viewer instanceof ReportItem)) {
            return ""; // 変換できないものだった
        }

        String sPageName;

        // 開いていたレポートを取得
        ReportItem currentReport = ((ReportItem) viewer);

        try {
            // ページ名を取得
            if (currentReport.getReportList().getCount() == 0) {
                return ""; // まだ帳票が開けてないならなにもしない
            }

            // A page number at or beyond the report count falls back to report 0 instead of
            // failing.
            if (nPageNo < currentReport.getReportList().getCount()) {
                sPageName = currentReport.getReportList().getName(nPageNo);
            } else {
                sPageName = currentReport.getReportList().getName(0);
            }

            // 帳票インスタンス
            ReportStorage report = currentReport.getStorage();

            // サブブックの数(帳票数+1)を取得 タグで入力値が格納されているので帳票数+1が合計となる
            int reportCnt = s_GetSubCount(report, sPageName) + 1;

            ObjectList attributeIndexList = new ObjectList(AttributeIndex.class);
            ObjectList paramvalueList = new ObjectList(byte[].class);
            // The main entries have no suffix and sub-report n uses _n, so a page with two
            // sub-reports is read in three passes with suffixes "", _1 and _2.
            for (int nSubcount = 0; nSubcount < reportCnt; nSubcount++) {
                String sSubIndex = "";
                if (nSubcount > 0) {
                    sSubIndex = "_" + nSubcount;
                }

                // 入力値保管バイト配列
                byte[] bInput = report.read(sPageName, "report.input" + sSubIndex);
                // 入力値保管2
                byte[] bInput2 = report.read(sPageName, "report.input2" + sSubIndex);

                // 入力値の取得
                if (bInput == null || bInput.length <= 0 || bInput2 == null || bInput2.length <= 0) {
                    // A pass without both input entries is skipped, so attributeIndexList and
                    // paramvalueList stay the same length and pair up by position for _MakeJSON.
                    continue;
                }

                ObjectList history = new ObjectList(PageData.class);
                byte[] bHistory = report.read(sPageName, "report.history" + sSubIndex);
                boolean bHistoryOpenSuccessFlg = false;

                if (bHistory != null && bHistory.length > 0) {
                    bHistoryOpenSuccessFlg = ReportDecoder.decode(bHistory, bHistory.length, history, 0, 0);
                }

                // 入力値の取得
                CJDataInputStream streamInput = new CJDataInputStream(new ByteArrayInputStream(bInput, 0, bInput.length));

                AttributeIndex index = new AttributeIndex();

                int pageCount = history.size();
                // With two or more history steps the index is built from the base, report.input
                // with report1.input, and then reportN.input for N = 2 up to the step count, in
                // order; otherwise report.input alone is read. Three steps read report1.input,
                // report2.input and report3.input.
                if (!bHistoryOpenSuccessFlg || pageCount <= 1) {
                    // 履歴なし
                    index.read(streamInput, false);
                } else {
                    // 履歴あり
                    byte[] inputByte = report.read(sPageName, "report1.input" + sSubIndex);
                    CJDataInputStream inputStream1 = new CJDataInputStream(new ByteArrayInputStream(inputByte, 0, inputByte.length));
                    index.readBase(streamInput, inputStream1, null, null);

                    for (int i = 1; i < pageCount; i++) {
                        inputByte = report.read(sPageName, "report" + (i + 1) + ".input" + sSubIndex);
                        inputStream1 = new CJDataInputStream(new ByteArrayInputStream(inputByte, 0, inputByte.length));
                        index.readRevision(inputStream1, null, i);
                    }
                }

                attributeIndexList.add(index);
                paramvalueList.add(bInput2);
            }

            if (attributeIndexList.size() <= 0) {//有効な実行結果が無い場合
                return "";
            }

            // jsonの作成
            return _MakeJSON(attributeIndexList, paramvalueList, option);
        } catch (ReportException ex) {
            return ""; // エラーが発生した
        }
    }

    /**
     * 最新OZDファイルをリビジョン管理モードにメモリ上で編集します。 OZファイル内の各帳票の入力値及び履歴情報が更新されます。
     *
     * @param viewer 開いている帳票オブジェクト
     * @param nPageNo OZDファイルの参照を行うページ
     * @return 処理に成功した場合はtrue、そうでない場合はfalse
     * @throws IOException
     * @hide
     */
    public static boolean ChangeToHistoryOZD(Object viewer, int nPageNo) throws IOException {
        // Viwerチェック
        if (viewer == null) {
            return false; // 設定ができていない
        }

        if (!(viewer instanceof ReportItem)) {
            return false; // 変換できないものだった
        }

        String sPageName;

        // 開いていたレポートを取得
        ReportItem currentReport = ((ReportItem) viewer);

        try {
            // ページ名を取得
            if (currentReport.getReportList().getCount() == 0) {
                return false; // まだ帳票が開けてないならなにもしない
            }

            if (nPageNo < currentReport.getReportList().getCount()) {
                sPageName = currentReport.getReportList().getName(nPageNo);
            } else {
                sPageName = currentReport.getReportList().getName(0);
            }

            // 帳票インスタンス
            ReportStorage report = currentReport.getStorage();

            // サブブックの数(帳票数+1)を取得 タグで入力値が格納されているので帳票数+1が合計となる
            int reportCnt = s_GetSubCount(report, sPageName) + 1;

            // Becomes true once any part is converted; a document whose every part already has
            // history returns false.
            boolean changed = false;

            for (int nSubcount = 0; nSubcount < reportCnt; nSubcount++) {
                String sSubIndex = "";
                if (nSubcount > 0) {
                    sSubIndex = "_" + nSubcount;
                }

                // 入力値保管バイト配列
                byte[] bInput = report.read(sPageName, "report.input" + sSubIndex);
                // 入力値保管2
                byte[] bInput2 = report.read(sPageName, "report.input2" + sSubIndex);

                // 入力値の取得
                if (bInput == null || bInput.length <= 0 || bInput2 == null || bInput2.length <= 0) {
                    continue;
                }

                ObjectList history = new ObjectList(PageData.class);
                byte[] bHistory = report.read(sPageName, "report.history" + sSubIndex);
                boolean bHistoryOpenSuccessFlg = false;

                if (bHistory != null && bHistory.length > 0) {
                    bHistoryOpenSuccessFlg = ReportDecoder.decode(bHistory, bHistory.length, history, 0, 0);
                }

                // 入力値の取得
                CJDataInputStream streamInput = new CJDataInputStream(new ByteArrayInputStream(bInput, 0, bInput.length));

                AttributeIndex index = new AttributeIndex();

                int pageCount = history.size();

                // A part is skipped when its history decodes or holds more than one entry; only
                // undecodable or empty single-entry history is turned into a one-step history.
                if (bHistoryOpenSuccessFlg || pageCount > 1) {
                    // すでにリビジョン管理されているのでスキップ
                    continue;
                }

                // Reuses the first decoded entry if there is one, else a new PageData; a flag is
                // then set for each side entry that exists and is non-empty.
                PageData page = pageCount > 0 ? (PageData) history.get(0) : new PageData();
                // user define操作
                byte[] modiparam;
                modiparam = report.read(sPageName, "report.modi" + sSubIndex);
                if (modiparam != null && modiparam.length > 0) {
                    page.modiFlag = 1;
                }
                byte[] changeparam;
                changeparam = report.read(sPageName, "report.changeparamw" + sSubIndex);
                if (changeparam != null && changeparam.length > 0) {
                    page.changeParamFlag = 1;
                }
                byte[] odiparam;
                odiparam = report.read(sPageName, "report.odiparamw" + sSubIndex);
                if (odiparam != null && odiparam.length > 0) {
                    page.odiParamFlag = 1;
                }
                byte[] paramww;
                paramww = report.read(sPageName, "report.paramww" + sSubIndex);
                if (paramww != null && paramww.length > 0) {
                    page.paramwwFlag = 1;
                }
                byte[] cud;
                cud = report.read(sPageName, "report.cud" + sSubIndex);
                if (cud != null && cud.length > 0) {
                    page.cudFlag = 1;
                }

                // The new history is written as version, history flag and entry count, then the
                // entry itself, and replaces report.history.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                CJDataOutputStream dos = new CJDataOutputStream(baos);

                dos.writeInt(1001); // version値
                dos.writeBoolean(true); // 履歴管理フラグ
                dos.writeInt(1); // 履歴数

                // 履歴情報出力
                page.write(dos);

                dos.close();

                // 履歴ファイルの削除
                report.remove(sPageName, "report.history" + sSubIndex);

                // 履歴ファイル追加
                report.write(sPageName, "report.history" + sSubIndex, new OZByteArray(baos.toByteArray()));

                // The index read from report.input is written out as two streams; only the second
                // is stored, as report1.input, which is the base entry the readers combine with
                // report.input once history has two or more steps. report.input itself is left as
                // it was.
                index.read(streamInput, false);

                ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
                ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                CJDataOutputStream oos1 = new CJDataOutputStream(baos1);
                CJDataOutputStream oos2 = new CJDataOutputStream(baos2);

                index.write(oos1, oos2, null);

                oos1.close();
                oos2.close();

                // 入力保管ファイル(report1.input)削除
                report.remove(sPageName, "report1.input" + sSubIndex);

                // 入力保管ファイルを更新
                report.write(sPageName, "report1.input" + sSubIndex, new OZByteArray(baos2.toByteArray()));

                changed = true;
            }

            return changed;
        } catch (ReportException ex) {
            return false; // エラーが発生した
        }
    }

    /**
     * OZDファイルのリビジョン情報取得 JSON形式にして出力する
     *
     * @param viewer 開いている帳票オブジェクト
     * @param nPageNo OZDファイルの参照を行うページ
     * @return 取得したOZDファイルのリビジョン情報
     * @throws IOException
     * @hide
     */
    public static String MakeRevisionJSONFromOZDObject(Object viewer, int nPageNo) throws IOException {
        // Same as the three-argument form with no options, so input values are included.
        return MakeRevisionJSONFromOZDObject(viewer, nPageNo, null);
    }

    /**
     * OZDファイルのリビジョン情報取得 JSON形式にして出力する
     *
     * @param viewer 開いている帳票オブジェクト
     * @param nPageNo OZDファイルの参照を行うページ
     * @param option オプション (null可)
     * @return 取得したOZDファイルのリビジョン情報
     * @throws IOException
     * @hide
     */
    public static String MakeRevisionJSONFromOZDObject(Object viewer, int nPageNo, Hashtable option) throws IOException {

        if (viewer == null) {
            return ""; // 設定ができていない
        }

        if (!(viewer instanceof ReportItem)) {
            return ""; // 変換できないものだった
        }

        String sPageName;

        // 開いていたレポートを取得
        ReportItem currentReport = ((ReportItem) viewer);

        try {
            // ページ名を取得
            if (currentReport.getReportList().getCount() == 0) {
                return ""; // まだ帳票が開けてないならなにもしない
            }

            if (nPageNo < currentReport.getReportList().getCount()) {
                sPageName = currentReport.getReportList().getName(nPageNo);
            } else {
                sPageName = currentReport.getReportList().getName(0);
            }

            boolean bIncludeInputValues = true;

            // include_input_values equal to false, ignoring case, drops the per-revision values
            // and reads only history headers; any other value, or no option, keeps them.
            if (option != null && option.containsKey("include_input_values")) {
                Object obj;

                obj = option.get("include_input_values");

                if (obj != null && obj.toString().equalsIgnoreCase("false")) {
                    bIncludeInputValues = false;
                }
            }

            // 帳票インスタンス
            ReportStorage report = currentReport.getStorage();

            // サブブックの数(帳票数+1)を取得 タグで入力値が格納されているので帳票数+1が合計となる
            int reportCnt = s_GetSubCount(report, sPageName) + 1;

            // json is a list of ints, one history size per part that produced data; revisionsList
            // and, when values are wanted, the three value lists grow under the same condition, so
            // index 0 of each always refers to the first such part.
            Buffer json = new Buffer();
            ObjectList revisionsList = new ObjectList(ObjectList.class);
            ObjectList revisionsListValues = null;
            ObjectList revisionsListTimes = null;
            ObjectList revisionsListIndex = null;

            if (bIncludeInputValues == true) {
                revisionsListValues = new ObjectList(ObjectList.class);
                revisionsListTimes = new ObjectList(ObjectList.class);
                revisionsListIndex = new ObjectList(ObjectList.class);
            }

            for (int nSubcount = 0; nSubcount < reportCnt; nSubcount++) {
                String sSubIndex = "";
                if (nSubcount > 0) {
                    sSubIndex = "_" + nSubcount;
                }

                // リビジョン情報配列
                ObjectList revisions = new ObjectList(PageData.class);

                // 入力値リスト
                ObjectList revisionsValues = null;
                // タイムスタンプリスト
                ObjectList revisionsTimes = null;
                // セグメントID、レポートIDリスト
                ObjectList revisionsIndex = null;

                // リビジョン情報
                byte[] history = report.read(sPageName, "report.history" + sSubIndex);
                boolean bHistoryOpenSuccessFlg = false;

                // リビジョン情報が取得できた
                if (history != null && history.length > 0) {
                    bHistoryOpenSuccessFlg = ReportDecoder.decode(history, history.length, revisions, 0, 0);
                }

                //リビジョン情報が存在する
                int nHistorySize = revisions.size();

                // Only a decoded, non-empty history is used; parts without one add nothing to any
                // list.
                if (bHistoryOpenSuccessFlg && nHistorySize > 0) {
                    // リビジョン情報リスト
                    ObjectList revisionDateList = new ObjectList(DateTimeValue.class);

                    if (bIncludeInputValues == true) {
                        revisionsValues = new ObjectList(CJOZAttributeList.class);
                        revisionsTimes = new ObjectList(Accessor.class);
                        revisionsIndex = new ObjectList(Accessor.class);
                    }

                    CJDataInputStream inputStream1 = null;
                    AttributeIndex index = null;

                    // 先頭のPageDataを取得
                    PageData lastRevision = (PageData) revisions.get(0);
                    // 0.ベースとなるリビジョン情報を作成
                    DateTimeValue firstRevisionDateValue = new DateTimeValue(lastRevision);
                    revisionDateList.add(firstRevisionDateValue);

                    byte[] paramValue = null;

                    // Revision 0 gets its own empty value list, time table and index table, and
                    // the index reads its base from report.input and report1.input together with
                    // the first entry and its date value.
                    if (bIncludeInputValues == true) {
                        revisionsValues.add(new CJOZAttributeList());
                        revisionsTimes.add(new Accessor());
                        revisionsIndex.add(new Accessor());
                        byte[] inputByte = report.read(sPageName, "report1.input" + sSubIndex);

                        inputStream1 = new CJDataInputStream(new ByteArrayInputStream(inputByte, 0, inputByte.length));
                        // 最新の入力値
                        byte[] inputValueByte = report.read(sPageName, "report.input" + sSubIndex);
                        // 入力値修正値
                        paramValue = report.read(sPageName, "report.input2" + sSubIndex);

                        // index stays null when report.input or report.input2 is missing; then no
                        // revision values are read and, with values wanted, the part is left out
                        // entirely.
                        if (inputValueByte != null && inputValueByte.length > 0 && paramValue != null && paramValue.length > 0) {
                            CJDataInputStream streamInputValue = new CJDataInputStream(new ByteArrayInputStream(inputValueByte, 0, inputValueByte.length));
                            // セグメントインデックス作成
                            index = new AttributeIndex();
                            index.readBase(streamInputValue, inputStream1, lastRevision, firstRevisionDateValue);
                        }
                    }

                    // Every later entry adds its date value and, with an index, its own empty
                    // containers and the revision read from reportN.input, N being the entry
                    // position plus one.
                    for (int history_index = 1; history_index < nHistorySize; history_index++) {
                        PageData revisionData = (PageData) revisions.get(history_index);

                        DateTimeValue revisionDateValue = new DateTimeValue(revisionData);

                        revisionDateList.add(revisionDateValue);

                        if (bIncludeInputValues == true && index != null) {
                            byte[] inputByte = report.read(sPageName, "report" + (history_index + 1) + ".input" + sSubIndex);

                            inputStream1 = new CJDataInputStream(new ByteArrayInputStream(inputByte, 0, inputByte.length));

                            revisionsValues.add(new CJOZAttributeList());
                            revisionsTimes.add(new Accessor());
                            revisionsIndex.add(new Accessor());

                            index.readRevision(inputStream1, revisionDateValue, history_index);
                        }
                    }

                    if (bIncludeInputValues == false || index != null) {
                        // 履歴数
                        json.add(nHistorySize);

                        // リビジョン情報を設定
                        revisionsList.add(revisionDateList);
                    }

                    if (bIncludeInputValues == true && index != null) {
                        // ユーザ定義パラメータを設定
                        _Setting_Userdefine_Param(report, sPageName);

                        // revisionDateList is passed as the row storage, so each DateTimeValue in
                        // it is read by GetRevisionValues as a CJOZRowStorage row, one row per
                        // revision.
                        GetRevisionValues(paramValue, index, revisionDateList, revisionsValues, revisionsTimes, revisionsIndex, option);

                        revisionsListValues.add(revisionsValues);
                        revisionsListTimes.add(revisionsTimes);
                        revisionsListIndex.add(revisionsIndex);
                    }
                }
            }

            // 履歴情報出力
            if (json.size() <= 0) {
                return "";
            }

            JsonArray jsonAray = new JsonArray();

            // The output has one node per history entry of the first part that produced data,
            // json.get(0) being that count. Each node's info block comes from that entry's date
            // value, and revision numbers start at 1.
            for (int nIndex = 0; nIndex < json.get(0); nIndex++) {
                DateTimeValue dateValue = (DateTimeValue) ((ObjectList) revisionsList.get(0)).get(nIndex);

                JsonObject infoObject = new JsonObject();
                // Userid
                infoObject.put("user_id", new JsonString(dateValue.userId));

                // UserName取得
                infoObject.put("user_name", new JsonString(dateValue.userName));

                // Dateを取得（DateやrpDate）
                infoObject.put("save_time", new JsonNumber(Long.toString(dateValue.saveTime)));

                // Dateを取得（DateやrpDate）
                infoObject.put("open_time", new JsonNumber(Long.toString(dateValue.openTime)));

                // リビジョン取得
                infoObject.put("revision", new JsonNumber(Integer.toString(nIndex + 1)));

                // マイルストーン情報取得
                infoObject.put("milestone", new JsonNumber(Integer.toString(dateValue.milestone)));

                // 位置情報取得
                infoObject.put("location_address", new JsonString(dateValue.locationAddress));

                // 位置情報取得
                infoObject.put("location_latitude", new JsonNumber(OZ.formatNumber(Double.valueOf(dateValue.latitude))));

                // 位置情報取得
                infoObject.put("location_longitude", new JsonNumber(OZ.formatNumber(Double.valueOf(dateValue.longitude))));

                // 他画面情報
                if (dateValue.otherScreenInfo != null) {
                    infoObject.put("otherscreen_info_json", new JsonString(dateValue.otherScreenInfo.toJson()));
                }

                // フォームパラメータ
                if (dateValue.formParams.size() > 0) {
                    JsonObject formObject = new JsonObject();

                    for (String key : (Set<String>) dateValue.formParams.keySet()) {
                        String value = (String) dateValue.formParams.get(key);
                        formObject.put(key, new JsonString(value));
                    }

                    infoObject.put("form_params", formObject);
                }

                JsonObject nodeObject = new JsonObject();

                nodeObject.put("info", infoObject);

                // reveision input
                if (bIncludeInputValues == true) {
                    // 現在のリビジョンの入力値のみ取得
                    CJOZAttributeList inputValues = (CJOZAttributeList) ((ObjectList) revisionsListValues.get(0)).get(nIndex);
                    Accessor inputTimes = (Accessor) ((ObjectList) revisionsListTimes.get(0)).get(nIndex);
                    Accessor inputIndexes = (Accessor) ((ObjectList) revisionsListIndex.get(0)).get(nIndex);

                    // Values of the other parts are merged into this node from their revision with
                    // the same save time; only the first match per part is copied, overwriting
                    // names already present.
                    for (int nIndex2 = 1; nIndex2 < json.size(); nIndex2++) {
                        ObjectList revisionsDateListRevision = (ObjectList) revisionsList.get(nIndex2);

                        for (int nIndex3 = 0; nIndex3 < revisionsDateListRevision.size(); nIndex3++) {
                            DateTimeValue rpDateRevision = (DateTimeValue) revisionsDateListRevision.get(nIndex3);

                            if (rpDateRevision.saveTime != dateValue.saveTime) {
                                continue;
                            }

                            CJOZAttributeList inputValuesRevision = (CJOZAttributeList) ((ObjectList) revisionsListValues.get(nIndex2)).get(nIndex3);
                            Accessor inputTimesRevision = (Accessor) ((ObjectList) revisionsListTimes.get(nIndex2)).get(nIndex3);
                            Accessor inputIndexesRevision = (Accessor) ((ObjectList) revisionsListIndex.get(nIndex2)).get(nIndex3);

                            int length = inputValuesRevision.getLength();

                            for (int nIndex4 = 0; nIndex4 < length; nIndex4++) {
                                String inputName = inputValuesRevision.getName(nIndex4);

                                if (OZ.isEmpty(inputName)) {
                                    continue;
                                }

                                String[] separete = StringSplitter.split(".", inputName);
                                if (separete.length < 1) {
                                    continue;
                                }

                                inputValues.put(inputName, inputValuesRevision.getValue(nIndex4));

                                if (inputTimesRevision.containsKey(inputName)) {
                                    inputTimes.put(inputName, inputTimesRevision.get(inputName));
                                }

                                if (inputIndexesRevision.containsKey(inputName)) {
                                    inputIndexes.put(inputName, inputIndexesRevision.get(inputName));
                                }
                            }

                            break;
                        }
                    }

                    // 現在のリビジョンの入力値のみを置き換える
                    JsonObject inputValuesObject = new JsonObject();
                    JsonObject inputTimesObject = new JsonObject();
                    JsonObject participantIndexesObject = new JsonObject();
                    JsonObject screenIndexesObject = new JsonObject();
                    boolean bSetInputTimesObject = false;
                    boolean bSetParticipantIndexesObject = false;
                    boolean bSetScreenIndexesObject = false;

                    // Every dotted name goes into four parallel trees; a name with no time or
                    // index gets 0 entries, so the trees keep the same shape.
                    for (int nIndex2 = 0, length = inputValues.getLength(); nIndex2 < length; nIndex2++) {
                        String sAttributeName = inputValues.getName(nIndex2);

                        if (OZ.isEmpty(sAttributeName)) {
                            continue;
                        }

                        String[] separete = StringSplitter.split(".", sAttributeName);
                        if (separete.length < 1) {
                            continue;
                        }

                        // 入力値
                        inputValuesObject.putPath(separete, 0, new JsonString(inputValues.getValue(nIndex2)));

                        // 入力タイミング
                        if (inputTimes.containsKey(sAttributeName)) {
                            long time = (Long) inputTimes.get(sAttributeName);

                            // The times object is attached only if at least one time is non-zero;
                            // the participant and screen objects likewise need at least one
                            // non-zero part.
                            if (time != 0) {
                                bSetInputTimesObject = true;

                                inputTimesObject.putPath(separete, 0, new JsonNumber(Long.toString(time)));
                            } else {
                                inputTimesObject.putPath(separete, 0, new JsonNumber("0"));
                            }
                        } else {
                            inputTimesObject.putPath(separete, 0, new JsonNumber("0"));
                        }

                        // 入力がレポートID、セグメントID
                        if (inputIndexes.containsKey(sAttributeName)) {
                            int index = (Integer) inputIndexes.get(sAttributeName);
                            // The stored int packs two 16-bit parts, the high half read as
                            // reportid and the low half as segmentid; 0x00030005 gives 3 and 5.
                            int reportid = ((index >>> 16) & 0xffff);
                            int segmentid = ((index) & 0xffff);

                            if (reportid != 0) {
                                bSetParticipantIndexesObject = true;

                                participantIndexesObject.putPath(separete, 0, new JsonNumber(Integer.toString(reportid)));
                            } else {
                                participantIndexesObject.putPath(separete, 0, new JsonNumber("0"));
                            }

                            if (segmentid != 0) {
                                bSetScreenIndexesObject = true;

                                screenIndexesObject.putPath(separete, 0, new JsonNumber(Integer.toString(segmentid)));
                            } else {
                                screenIndexesObject.putPath(separete, 0, new JsonNumber("0"));
                            }
                        } else {
                            participantIndexesObject.putPath(separete, 0, new JsonNumber("0"));
                            screenIndexesObject.putPath(separete, 0, new JsonNumber("0"));
                        }
                    }

                    // 入力値を設定
                    nodeObject.put("input_values", inputValuesObject);

                    // 入力タイミング、入力者、セグメント  いずれも存在するなら設定
                    if (bSetInputTimesObject == true) {
                        nodeObject.put("input_times", inputTimesObject);
                    }

                    if (bSetParticipantIndexesObject == true) {
                        nodeObject.put("input_participant_indexes", participantIndexesObject);
                    }

                    if (bSetScreenIndexesObject == true) {
                        nodeObject.put("input_screen_indexes", screenIndexesObject);
                    }
                }

                jsonAray.add(nodeObject);
            }

            return jsonAray.toJson();
        } catch (ReportException ex) {
            return ""; // エラーが発生した
        }
    }

    /**
     * サブブックの数を取得します。
     *
     * @param report 帳票
     * @param sPageName ページ名
     * @return サブブックの数
     * @hide
     */
    private static int s_GetSubCount(ReportStorage report, String sPageName) {
        // Reads the page's startup.confw and returns the number after subozrcnt= on the first line
        // that starts with it, after CR LF is turned into LF. No such line, or an empty entry,
        // gives 0. A line subozrcnt=2 gives 2, and callers then loop over three parts.
        int subozrcnt = 0;

        // startup.confw からサブレポートの数を取得
        byte[] startup = report.read(sPageName, "startup.confw");

        if (startup.length > 0) {
            String startups = OZ.toText(startup);
            startups = startups.replace("\r\n", "\n");

            String[] strStartups = StringSplitter.split("\n", startups);

            for (int nIndex = 0; nIndex < strStartups.length; nIndex++) {
                String strTarget = strStartups[nIndex];
                int nStartIndex = strTarget.indexOf("subozrcnt=");

                if (nStartIndex == 0) {
                    // 条件に合ったものが出てきたらサブレポート数を取得する
                    strTarget = OZ.substringFrom(strTarget, nStartIndex + "subozrcnt=".length());
                    subozrcnt = OZ.parseInt(strTarget);
                    break;
                }
            }
        }

        // サブレポート数を返す
        return subozrcnt;
    }


    /**
     * Leser binær revisjonsinformasjon og oppdaterer CJOZAttributeList objektene for hver rad med verdiene
     * som er lagret i radobjektene.</p>
     * <p>Opsjonene som blir lest fra 'options':<ul>
     * <li><b>ignore_first_revision_empty:</b> true eller false, hvis true blir tomme verdier i den første raden hoppet over.</li>
     * <li><b>imagepicker_use_pickvalue:</b> true eller false, hvis true blir verdien byttet ut med den lagrede verdien
     * for valgt eller ikke valgt bilde.</li>
     * <li><b>signpad_use_signedvalue:</b> true eller false, hvis true blir verdien byttet ut med den lagrede verdien
     * for signert eller ikke signert.</li>
     * <li><b>base64_alternative</b> streng som erstatter verdier som er base64 data-URL.</li>
     * <li><b>signpad_keep_ratio:</b> true eller false, hvis true blir OZ vektor bilder kodet på nytt med det
     * lagrede sideforholdet.</li>
     * </ul></p>
     *
     * @param revisionValues byte array med den binære informasjon om endringer (revisjoner)
     * @param attrIndex attributt oppslag mellom attributter og kolonnenummere
     * @param rowStorage liste med CJOZRowStorage objekter, en for hver rad
     * @param values CJOZAttributeList liste som blir modifisert med verdiene
     * @param valuesDates Accessor liste med samme lengde som values som blir modifisert med datoer
     * @param valuesNums Accessor liste med samme lengde som values som blir modifisert med nummeriske verdier
     * @param options opsjon og verdi par, se listen over
     * @throws IOException ved feil innlesing av dataene
     */
    static private void GetRevisionValues(byte[] revisionValues, AttributeIndex attrIndex, ObjectList rowStorage, ObjectList values, ObjectList valuesDates, ObjectList valuesNums, Hashtable options) throws IOException
    {
        // Option switches kept as ints, 0 off and 1 on; each turns on only for a value equal to
        // true ignoring case.
        int valToUse = 0, 
            valIfSigned = 0, 
            valSignPadVectorCheck = 0,
            valIgnoreEmptyFirst = 0; 
    	String base64Subst = null; 
    	if (options != null) {
	    	if (options.containsKey("imagepicker_use_pickvalue")) {
	    		Object valToCheck = options.get("imagepicker_use_pickvalue");
	    		if ((valToCheck != null) && valToCheck.toString().equalsIgnoreCase("true"))
	    			valToUse = 1;
	    	}
	    	if (options.containsKey("signpad_use_signedvalue")) {
	    		Object valToCheck = options.get("signpad_use_signedvalue");
	    		if ((valToCheck != null) && valToCheck.toString().equalsIgnoreCase("true"))
	    			valIfSigned = 1;
	    	}
	    	if (options.containsKey("signpad_keep_ratio")) {
	    		Object valToCheck = options.get("signpad_keep_ratio");
	    		if ((valToCheck != null) && valToCheck.toString().equalsIgnoreCase("true"))
	    			valSignPadVectorCheck = 1;
	    	}
	    	if (options.containsKey("base64_alternative")) {
	    		Object stringToUse = options.get("base64_alternative");
	    		if ((stringToUse != null) && (stringToUse.toString().length() > 0))
	    			base64Subst = stringToUse.toString();
	    	}
	    	if (options.containsKey("ignore_first_revision_empty")) {
	    		Object valToCheck = options.get("ignore_first_revision_empty");
	    		if ((valToCheck != null) && valToCheck.toString().equalsIgnoreCase("true"))
	    			valIgnoreEmptyFirst = 1;
	    	}
    	}
		// The metadata stream has the layout _MakeJSON reads: version, entry count, then per entry
		// type, name, flag and type-specific fields. Here each entry's value is taken from every
		// row of rowStorage instead of from one index.
		CJDataInputStream bin = new CJDataInputStream(new ByteArrayInputStream(revisionValues, 0, revisionValues.length));
		int version = bin.readInt();
		// rowsCount comes from values, so rowStorage, valuesDates and valuesNums must have at
		// least that many entries.
		int rowsCount = values.size(), i = 0; 
		int code, size, j, rowIndex;
		String str, str2, str3, attrName;
		boolean bool;
		Accessor groupes = new Accessor(), groupesDConst = new Accessor(), groupesMulti = new Accessor();
		ObjectList groupesCont, groupCont;
		for (i = 0, size = bin.readInt(); i < size; i++) {
			code = bin.readInt();
			str = bin.readString();
			bool = bin.readBoolean();
			switch(code) {
			case 44:
			case 54:
				attrName = bin.readString();
				// indexOf finds the attribute, and its column then keys into each row's texts,
				// dates and numbers. An unknown attribute leaves every row untouched, but its
				// fields have already been read, so alignment holds.
				j = attrIndex.indexOf(attrName);
				if (j >= 0) {
					j = attrIndex.get(j).column;
					for (rowIndex = 0; rowIndex < rowsCount; rowIndex++) {
						CJOZRowStorage currRow = ((CJOZRowStorage)rowStorage.get(rowIndex)); 
						if (currRow.texts.has(j)) {
							String valToSet = (String)currRow.texts.get(j);
							// With ignore_first_revision_empty, row 0 skips empty values, so the
							// first revision does not report fields that were never filled.
							if ((valIgnoreEmptyFirst == 0) || (rowIndex != 0) || !OZ.isEmpty(valToSet)) {
								CJOZAttributeList theOZALColList = ((CJOZAttributeList)values.get(rowIndex));
								theOZALColList.put(str, valToSet);
								if (currRow.dates.has(j))
									((Accessor)valuesDates.get(rowIndex)).put(str, currRow.dates.get(j));
								if (currRow.numbers.has(j))
									((Accessor)valuesNums.get(rowIndex)).put(str, currRow.numbers.get(j));
							}
						}
					}
				}
				break;
			case 52:
				if (version >= 1002) {
					attrName = bin.readString();
					String groupName = bin.readString(); 
					str2 = bin.readString();
					str3 = bin.readString();
					String defaultVal = bin.readString(); 
					if (version >= 1003) {
						// The first entry of a group stores its default and tagged flag and gets
						// one empty list per row; later entries add to those lists.
						boolean dConst = bin.readBoolean(); 
						if (groupes.containsKey(groupName))
							groupCont = (ObjectList)groupes.get(groupName); 
						else {
							groupesDConst.put(groupName, defaultVal); 
							groupesMulti.put(groupName, dConst); 
							groupCont = new ObjectList(ObjectList.class); 
							for (rowIndex = 0; rowIndex < rowsCount; rowIndex++) 
								groupCont.add(new ObjectList(java.lang.String.class)); 
							groupes.put(groupName, groupCont); 
						}
						j = attrIndex.indexOf(attrName);
						if (j >= 0) {
							j = attrIndex.get(j).column;
							// Valgt verdi blir beholdt til en senere rad med verdi setter den på nytt
							String pickVal = null;
							for (rowIndex = 0; rowIndex < rowsCount; rowIndex++) {
								CJOZRowStorage currRow = ((CJOZRowStorage)rowStorage.get(rowIndex)); 
								if (currRow.texts.has(j)) {
									// A y picks str2, or str3 when str2 is empty; other text
									// clears the pick. A row with no text keeps the previous row's
									// pick, so a y on row 1 is collected for rows 2 and 3 as well
									// until a row has text of its own.
									if (((String)currRow.texts.get(j)).equals("y"))
										pickVal = (str2.length() != 0)?str2:str3; 
									else 
										pickVal = null; 
									CJOZAttributeList theOZALColList = ((CJOZAttributeList)values.get(rowIndex));
									// An empty placeholder is stored for the group so the pass
									// after the loop finds it with find.
									theOZALColList.put(groupName, "");
									if (currRow.dates.has(j)) {
										Accessor dateAList = ((Accessor)valuesDates.get(rowIndex));
										// When the group already has a date for this row the two
										// are combined with OZ.mergeDates; numbers are stored only
										// when non-zero.
										long currDate = ((Long)currRow.dates.get(j)).longValue(); 
										if (dateAList.containsKey(groupName)) 
											currDate = OZ.mergeDates(currDate, 
													((Long)dateAList.get(groupName)).longValue());
										dateAList.put(groupName, currDate); 
									}
									if (currRow.numbers.has(j)) {
										Accessor numAList = ((Accessor)valuesNums.get(rowIndex));
										int numVal = ((Integer)currRow.numbers.get(j)).intValue(); 
										if (numVal != 0) 
											numAList.put(groupName, numVal); 
									}
								}
								if (pickVal != null)
									((ObjectList)groupCont.get(rowIndex)).add(pickVal);
							}
						}
					}
				}
				// A flagged entry ends with a boolean and a string, read only to keep alignment.
				if (bool) {
					bin.readBoolean();
					bin.readString();
				}
				break;
			case 53:
				if (version >= 1002) {
					attrName = bin.readString();
					str2 = bin.readString();
					str3 = bin.readString();
					String valChange = bin.readString();
					j = attrIndex.indexOf(attrName);
					if (j >= 0) {
						j = attrIndex.get(j).column;
						for (rowIndex = 0; rowIndex < rowsCount; rowIndex++) {
							CJOZRowStorage currRow = ((CJOZRowStorage)rowStorage.get(rowIndex)); 
							if (currRow.texts.has(j)) {
								String valToSet; 
								// valChange is the prefix put before ::true or ::false. An
								// unchecked row 0 is skipped whole under
								// ignore_first_revision_empty; a checked one always counts.
								if (((String)currRow.texts.get(j)).equals("y")) {
									if (str2.equals("::true"))
										valToSet = valChange + str2; 
									else
										valToSet = str2;
								} else if ((valIgnoreEmptyFirst == 0) || (rowIndex != 0)) {
									if (str3.equals("::false"))
										valToSet = valChange + str3; 
									else
										valToSet = str3;
								} else
									continue; 
								CJOZAttributeList theOZALColList = ((CJOZAttributeList)values.get(rowIndex));
								theOZALColList.put(str, valToSet);
								if (currRow.dates.has(j))
									((Accessor)valuesDates.get(rowIndex)).put(str, currRow.dates.get(j));
								if (currRow.numbers.has(j))
									((Accessor)valuesNums.get(rowIndex)).put(str, currRow.numbers.get(j));
							}
						}
					}
				}
				if (bool)
					bin.readString();
				break;
			case 55:
				if (version >= 1002) {
					attrName = bin.readString();
					str2 = bin.readString();
	        		boolean textMode = false; 
	        		if (version >= 1005) 
	        			textMode = bin.readBoolean();
					j = attrIndex.indexOf(attrName);
					if (j >= 0) {
						j = attrIndex.get(j).column;
						for (rowIndex = 0; rowIndex < rowsCount; rowIndex++) {
							CJOZRowStorage currRow = ((CJOZRowStorage)rowStorage.get(rowIndex)); 
							if (currRow.texts.has(j)) {
								str3 = (String)currRow.texts.get(j); 
	        					// From version 1005 the boolean chooses text formatting; otherwise
	        					// the cell text is parsed as a value and formatted with
	        					// ComboShape.format.
	        					if (textMode) 
	        						str3 = ComboShape.formatText(str3, str2);
	        					else
	        						str3 = ComboShape.format(OZ.parseValue(str3), str2);
								if ((valIgnoreEmptyFirst == 0) || (rowIndex != 0) || !OZ.isEmpty(str3)) {
									CJOZAttributeList theOZALColList = ((CJOZAttributeList)values.get(rowIndex));
									theOZALColList.put(str, str3);
									if (currRow.dates.has(j))
										((Accessor)valuesDates.get(rowIndex)).put(str, currRow.dates.get(j));
									if (currRow.numbers.has(j))
										((Accessor)valuesNums.get(rowIndex)).put(str, currRow.numbers.get(j));
								}
							}
						}
					}
				}
				if (bool) 
					bin.readString();
				break;
			case 57:
				attrName = bin.readString();
				if (version >= 1004) {
					str2 = bin.readString(); 
					str3 = bin.readString();
					j = attrIndex.indexOf(attrName);
					if (j >= 0) {
						j = attrIndex.get(j).column;
						for (rowIndex = 0; rowIndex < rowsCount; rowIndex++) {
							CJOZRowStorage currRow = ((CJOZRowStorage)rowStorage.get(rowIndex)); 
							if (currRow.texts.has(j)) {
								String cellVal = (String)currRow.texts.get(j); 
								// With signpad_use_signedvalue, empty values become str3 (row 0
								// skipped under ignore_first_revision_empty) and non-empty ones
								// str2 when that is set; without it only the row 0 empty skip
								// applies.
								if (valIfSigned != 0) {
									if (OZ.isEmpty(cellVal)) {
										if ((valIgnoreEmptyFirst != 0) && (rowIndex == 0))
											continue;
										cellVal = str3;
									} else if (!OZ.isEmpty(str2))
										cellVal = str2;
								} else if ((valIgnoreEmptyFirst != 0) && (rowIndex == 0) && OZ.isEmpty(cellVal))
									continue;
								if ((valSignPadVectorCheck != 0) && (cellVal.length() > 16) && cellVal.substring(0, 16).equals("data:image/ozvp;")) {
									// Vektorbildet blir kodet på nytt med det lagrede sideforholdet
									DateHolder dt = new DateHolder("");
									FloatHolder actRation = new FloatHolder(0); 
									ShapeResult vRes = ImageShape2.parseVectorImageWith(cellVal, dt, actRation); 
									if ((vRes != null) && ((vRes.getAttributes() == null) || 
											(vRes.getAttributes().getAspectRatio() == 0))
											&& !(actRation.value <= 0)) {
										String oldDt = ""; 
										float oldRat = 0; 
										if (vRes.getAttributes() == null) 
											vRes.ensureAttributes();
										if (vRes.getAttributes() != null) {
											oldDt = vRes.getAttributes().getFrameInfo(); 
											oldRat = vRes.getAttributes().getPenThickness(); 
										}
										cellVal = ImageShape2.encodeVectorImage(vRes, actRation.value, true, oldDt, oldRat);
									}
								} else if ((cellVal.length() <= 16) || (cellVal.substring(0, 16).compareTo("data:image/ozdpi") != 0)) {
									// Reached for values not starting with data:image/ozdpi, which
									// are otherwise kept as they are.
									if (base64Subst != null) {
										// Verdien ser ut som 'data:[<mediatype>][;charset=<charset>];base64,<encoded data>'
										if ((cellVal.length() > 5) && 
												OZ.substring(cellVal, 0, 5).toLowerCase().equals("data:")) {
											int dPos = cellVal.indexOf(";base64,");
											if (dPos < 0)
												dPos = cellVal.toLowerCase().indexOf(";base64,");
											if (dPos > 0) 
												cellVal = base64Subst; 
										}
									}
								}
								CJOZAttributeList theOZALColList = ((CJOZAttributeList)values.get(rowIndex));
								theOZALColList.put(str, cellVal);
								if (currRow.dates.has(j))
									((Accessor)valuesDates.get(rowIndex)).put(str, currRow.dates.get(j));
								if (currRow.numbers.has(j))
									((Accessor)valuesNums.get(rowIndex)).put(str, currRow.numbers.get(j));
							}
						}
					}
				}
				if (bool) {
					if (bin.readBoolean()) 
						bin.readString(); 
				}
				break;
			case 58:
				attrName = bin.readString();
				j = attrIndex.indexOf(attrName);
				if (j >= 0) {
					j = attrIndex.get(j).column;
					for (rowIndex = 0; rowIndex < rowsCount; rowIndex++) {
						CJOZRowStorage currRow = ((CJOZRowStorage)rowStorage.get(rowIndex)); 
						if (currRow.texts.has(j)) {
							str2 = (String)currRow.texts.get(j);
							if ((valIgnoreEmptyFirst == 0) || (rowIndex != 0) || !OZ.isEmpty(str2)) {
								if (base64Subst != null) {
									// Verdien ser ut som 'data:[<mediatype>][;charset=<charset>];base64,<encoded data>'
									if ((str2.length() > 5) && 
											OZ.substring(str2, 0, 5).toLowerCase().equals("data:")) {
										int dPos = str2.indexOf(";base64,");
										if (dPos < 0)
											dPos = str2.toLowerCase().indexOf(";base64,");
										if (dPos > 0) 
											str2 = base64Subst; 
									}
								}
								CJOZAttributeList theOZALColList = ((CJOZAttributeList)values.get(rowIndex));
								theOZALColList.put(str, str2);
								if (currRow.dates.has(j))
									((Accessor)valuesDates.get(rowIndex)).put(str, currRow.dates.get(j));
								if (currRow.numbers.has(j))
									((Accessor)valuesNums.get(rowIndex)).put(str, currRow.numbers.get(j));
							}
						}
					}
				}
				if (bool) {
					if (bin.readBoolean()) 
						bin.readString(); 
				}
				break;
			case 59:
				if (version >= 1002) {
					attrName = bin.readString();
					String formatPattern = bin.readString(); 
					FontSettings fSet = FormatRegistry.getSettings(bin.readString(), false);
					int fmtFlags = FormatRegistry.getDefaultTimeZone(); 
					j = attrIndex.indexOf(attrName);
					if (j >= 0) {
						j = attrIndex.get(j).column;
						for (rowIndex = 0; rowIndex < rowsCount; rowIndex++) {
							CJOZRowStorage currRow = ((CJOZRowStorage)rowStorage.get(rowIndex)); 
							if (currRow.texts.has(j)) {
								str2 = (String)currRow.texts.get(j);
								// The empty test below runs on the formatted text, and an empty
								// cell is not formatted at all.
								if (!OZ.isEmpty(str2))
									str2 = DateShape.format(new oz.base.Calendar(OZ.parseDateTime(str2)), formatPattern, fSet, fmtFlags); 
								if ((valIgnoreEmptyFirst == 0) || (rowIndex != 0) || !OZ.isEmpty(str2)) {
									CJOZAttributeList theOZALColList = ((CJOZAttributeList)values.get(rowIndex));
									theOZALColList.put(str, str2);
									if (currRow.dates.has(j))
										((Accessor)valuesDates.get(rowIndex)).put(str, currRow.dates.get(j));
									if (currRow.numbers.has(j))
										((Accessor)valuesNums.get(rowIndex)).put(str, currRow.numbers.get(j));
								}
							}
						}
					}
				}
				if (bool) {
					bin.readString();
					bin.readLong();
				}
				break;
			case 60:
				if (version >= 1002) {
					attrName = bin.readString();
					j = attrIndex.indexOf(attrName);
					if (j >= 0) {
						j = attrIndex.get(j).column;
						for (rowIndex = 0; rowIndex < rowsCount; rowIndex++) {
							CJOZRowStorage currRow = ((CJOZRowStorage)rowStorage.get(rowIndex)); 
							if (currRow.texts.has(j)) {
								str2 = (String)currRow.texts.get(j);
								if ((valIgnoreEmptyFirst == 0) || (rowIndex != 0) || !OZ.isEmpty(str2)) {
									CJOZAttributeList theOZALColList = ((CJOZAttributeList)values.get(rowIndex));
									theOZALColList.put(str, str2);
									if (currRow.dates.has(j))
										((Accessor)valuesDates.get(rowIndex)).put(str, currRow.dates.get(j));
									if (currRow.numbers.has(j))
										((Accessor)valuesNums.get(rowIndex)).put(str, currRow.numbers.get(j));
								}
							}
						}
					}
				}
				if (bool)
					bin.readString();
				break;
			case 82:
				attrName = bin.readString();
				if (version >= 1004) {
					str2 = bin.readString(); 
					str3 = bin.readString();
					j = attrIndex.indexOf(attrName);
					if (j >= 0) {
						j = attrIndex.get(j).column;
						for (rowIndex = 0; rowIndex < rowsCount; rowIndex++) {
							CJOZRowStorage currRow = ((CJOZRowStorage)rowStorage.get(rowIndex)); 
							if (currRow.texts.has(j)) {
								String cellVal = (String)currRow.texts.get(j); 
								if (valToUse != 0) {
									if (OZ.isEmpty(cellVal)) {
										if ((valIgnoreEmptyFirst != 0) && (rowIndex == 0))
											continue;
										cellVal = str3;
									} else if (!OZ.isEmpty(str2))
										cellVal = str2;
								} else if ((valIgnoreEmptyFirst != 0) && (rowIndex == 0) && OZ.isEmpty(cellVal))
									continue;
								if (base64Subst != null) {
									// Verdien ser ut som 'data:[<mediatype>][;charset=<charset>];base64,<encoded data>'
									if ((cellVal.length() > 5) && 
											OZ.substring(cellVal, 0, 5).toLowerCase().equals("data:")) {
										int dPos = cellVal.indexOf(";base64,");
										if (dPos < 0)
											dPos = cellVal.toLowerCase().indexOf(";base64,");
										if (dPos > 0) 
											cellVal = base64Subst; 
									}
								}
								CJOZAttributeList theOZALColList = ((CJOZAttributeList)values.get(rowIndex));
								theOZALColList.put(str, cellVal);
								if (currRow.dates.has(j))
									((Accessor)valuesDates.get(rowIndex)).put(str, currRow.dates.get(j));
								if (currRow.numbers.has(j))
									((Accessor)valuesNums.get(rowIndex)).put(str, currRow.numbers.get(j));
							}
						}
					}
				}
				if (bool) {
					if (bin.readBoolean()) 
						bin.readString(); 
				}
				break;
			case 87:
				if (version >= 1002) {
					attrName = bin.readString();
					str2 = bin.readString();
					j = attrIndex.indexOf(attrName);
					if (j >= 0) {
						j = attrIndex.get(j).column;
						for (rowIndex = 0; rowIndex < rowsCount; rowIndex++) {
							CJOZRowStorage currRow = ((CJOZRowStorage)rowStorage.get(rowIndex)); 
							if (currRow.texts.has(j)) {
								str3 = ComboShape.format(OZ.parseValue((String)currRow.texts.get(j)), str2);
								if ((valIgnoreEmptyFirst == 0) || (rowIndex != 0) || !OZ.isEmpty(str3)) {
									CJOZAttributeList theOZALColList = ((CJOZAttributeList)values.get(rowIndex));
									theOZALColList.put(str, str3);
									if (currRow.dates.has(j))
										((Accessor)valuesDates.get(rowIndex)).put(str, currRow.dates.get(j));
									if (currRow.numbers.has(j))
										((Accessor)valuesNums.get(rowIndex)).put(str, currRow.numbers.get(j));
								}
							}
						}
					}
				}
				if (bool)
					bin.readString();
				break;
			case 89:
				attrName = bin.readString();
				j = attrIndex.indexOf(attrName);
				if (j >= 0) {
					j = attrIndex.get(j).column;
					for (rowIndex = 0; rowIndex < rowsCount; rowIndex++) {
						CJOZRowStorage currRow = ((CJOZRowStorage)rowStorage.get(rowIndex)); 
						if (currRow.texts.has(j)) {
							str2 = (String)currRow.texts.get(j);
							if ((valIgnoreEmptyFirst == 0) || (rowIndex != 0) || !OZ.isEmpty(str2)) {
								if ((base64Subst != null) && (str2.length() > 0))
									str2 = base64Subst;
								CJOZAttributeList theOZALColList = ((CJOZAttributeList)values.get(rowIndex));
								theOZALColList.put(str, str2);
								if (currRow.dates.has(j))
									((Accessor)valuesDates.get(rowIndex)).put(str, currRow.dates.get(j));
								if (currRow.numbers.has(j))
									((Accessor)valuesNums.get(rowIndex)).put(str, currRow.numbers.get(j));
							}
						}
					}
				}
				if (bool) {
					if (bin.readBoolean()) 
						bin.readString(); 
				}
				break;
			default:
				break;
			}
		}
		// Skriv de samlede gruppeverdiene inn i CJOZAttributeList objektene
		for (String groupName : (Set<String>) groupes.keySet()) {
			groupesCont = (ObjectList)groupes.get(groupName);
			str2 = (String)groupesDConst.get(groupName);
			bool = ((Boolean)groupesMulti.get(groupName)).booleanValue();
			for (rowIndex = 0; rowIndex < rowsCount; rowIndex++) {
				CJOZAttributeList theOZALColList = ((CJOZAttributeList)values.get(rowIndex));
				// Only rows holding a placeholder get a group value. With no picks, row 0 under
				// ignore_first_revision_empty drops the group from values, dates and numbers, and
				// other rows get the default. A tagged group is joined as CSV in the same way as
				// in _MakeJSON; an untagged one takes its first pick.
				if (theOZALColList.find(groupName, new DateHolder("")) > -1) {
					groupCont = (ObjectList)groupesCont.get(rowIndex); 
					if (groupCont.size() < 1) {
						// Sett til standard verdi hvis ingen data
						if ((valIgnoreEmptyFirst != 0) && 
								(rowIndex == 0)) {
							theOZALColList.remove(groupName);
							((Accessor)valuesDates.get(rowIndex)).remove(groupName);
							((Accessor)valuesNums.get(rowIndex)).remove(groupName);
							continue;
						}
						str3 = str2;
					} else if (bool) {
						// Flere verdier blir satt sammen som CSV
						TextBuilder updStrBuild = new TextBuilder();
						for (j = 0; j < groupCont.size(); j++) {
							boolean needCSV = false; 
							String item = (String)groupCont.get(j);
							if (item.indexOf(',') != -1) 
								needCSV = true;
							if (item.indexOf('\"') != -1) {
								needCSV = true; 
								item = OZ.replace(item,"\"","\"\"");
							}
							if (item.indexOf('\n') != -1) {
								needCSV = true; 
								item = OZ.replace(item,"\r","");
							}
							if (needCSV) 
								item = "\"" + item + "\"";
					        if (updStrBuild.length() > 0) 
					        	updStrBuild.append(',');
					        updStrBuild.append(item);
						}
						str3 = updStrBuild.toString(); 
					} else
						str3 = (String)groupCont.get(0); 
					theOZALColList.put(groupName, str3);
				}
			}
		}
	}


	/**
	 * OZ 전자문서의 변수값들을 읽어서 JSON 형식의 문자열로 반환한다.
	 * @param src_data		전자문서 데이터 InputStream
	 * @param in_page		입력값으로 JSON 문자열을 만들 페이지 번호
	 * @return	JSON 문자열
	 * @throws IOException
	 */
	public static String MakeJSONFromEFormData(InputStream src_data, int in_page) throws IOException
	{
		if (src_data == null)
			return "";

		// Reads version and entry count, then per entry a name, a protect flag, a length-prefixed
		// blob and one or more sub-entries of length-prefixed blocks. Entries before in_page must
		// be read fully to reach it, and reading stops at in_page.
		CJDataInputStream jds = new CJDataInputStream(new BufferedInputStream(src_data));
		int nVersion = jds.readInt();
		int nCount = jds.readInt();
		for (int i = 0; i < nCount; i++)	{
			String strName = jds.readUTF();
			int iRT_SubCount = 1;
			// 문자열 끝에 _^%subrt_숫자 붙어있는 것은 RT의 서브용 전자문서이다.
			int iSubRtIdx = strName.indexOf("_^%subrt_");
			if (iSubRtIdx > 0)	{
				// The number after the marker is the sub-entry count; name_^%subrt_3 gives three
				// sub-entries and the name becomes name. The marker is nine characters long.
				iRT_SubCount = OZ.toInt(strName.substring(iSubRtIdx + 9, strName.length()));
				strName = strName.substring(0, iSubRtIdx);
			}

			boolean bProtect = jds.readBoolean();

			int nLen = jds.readInt();
			if (nLen > 0)	{
				byte[] xOZRData = _ReadBytes(jds, nLen);
			}
			
			ObjectList oInputs = new ObjectList(byte[].class);
			ObjectList oInputs2 = new ObjectList(byte[].class);
			// Each sub-entry holds a skipped block and the input block, then from version 1002
			// another skipped block and from 1003 the metadata block. Only sub-entries with both
			// input and metadata are kept, as pairs.
			for (int j = 0; j < iRT_SubCount; j++)	{
				int nTmpLen = jds.readInt();
				if (nTmpLen > 0)	{
					_ReadBytes(jds, nTmpLen);
				}

				byte[] xCommand = null;
				byte[] xCommand2 = null;
				int nCmdLen = jds.readInt();
				if (nCmdLen > 0)	{
					byte[] xData = _ReadBytes(jds, nCmdLen);
					xCommand = xData;
				}
					
				// 호환성을 위한 코드
				if (nVersion>=1002)
				{
					int nTmpLen2 = jds.readInt();
					if (nTmpLen2 > 0)	{
						_ReadBytes(jds, nTmpLen2);
					}

					if (nVersion>=1003)
					{
						nTmpLen2 = jds.readInt();
						if (nTmpLen2 > 0)	{
							byte[] xUIInfo = _ReadBytes(jds, nTmpLen2);
							xCommand2 = xUIInfo;
						}
					}
				}
				
				if (xCommand != null && xCommand.length > 0 &&	xCommand2 != null && xCommand2.length > 0 )
				{
					oInputs.add(xCommand);
					oInputs2.add(xCommand2);
				}
			}
			
			// in_page 페이지변수
			if (i == in_page)	{
				// 변수 설정
				if (oInputs.size() > 0)	{
					ObjectList l_oInputs = new ObjectList(AttributeIndex.class);
					for (int j = 0; j < oInputs.size(); j++)	{
						CJDataInputStream jds_input = new CJDataInputStream(new ByteArrayInputStream((byte[])oInputs.get(j), 0, ((byte[])oInputs.get(j)).length));
						
						AttributeIndex oAttrIdx = new AttributeIndex();
						oAttrIdx.read(jds_input, false);
						
						l_oInputs.add(oAttrIdx);
					}
					
					// The page's pairs go to _MakeJSON without options, so only entries with their
					// flag set are output.
					return _MakeJSON(l_oInputs, oInputs2, null);
				}
				// The requested page had no usable pairs: reading stops and an empty string is
				// returned.
				break;
			}
		}
		
		// Also reached when in_page is negative or beyond the entry count.
		return "";
	}

	/**
	 * 스트림에서 지정된 길이만큼의 데이터를 나누어 읽어 반환한다.
	 */
	private static byte[] _ReadBytes(CJDataInputStream in, int len) throws IOException
	{
		// Reads exactly len bytes in chunks of up to 8 KB, looping because one read may return
		// fewer; the end of the stream before that throws EOFException, and a len of 0 gives an
		// empty array.
		int nChunk = Math.min(len, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(nChunk);
		byte[] buf = new byte[nChunk];
		int remain = len;
		while (remain > 0)	{
			int n = in.read(buf, 0, Math.min(remain, buf.length));
			if (n < 0)
				throw new EOFException();
			out.write(buf, 0, n);
			remain -= n;
		}
		return out.toByteArray();
	}

	/**
	 * 입력값 데이터를 읽어 oParam의 값을 컨트롤에 설정하고, 갱신된 데이터를 sdest_opaq에 기록한다.
	 */
	private static boolean _SetInputValue(AttributeIndex oAttrIdx, byte[] src_opaq, ByteArrayOutputStream sdest_opaq, Hashtable oParam, boolean bInsertTime) throws IOException
	{
		// Copies the metadata stream src_opaq to sdest_opaq entry by entry while applying oParam.
		// For each entry whose name, or for type 52 its group name, is a key in oParam, the
		// matching control value in the index is replaced and, for a flagged entry, its stored
		// text rewritten. Entries without a parameter are copied unchanged. Returns true only when
		// a parameter matched; versions before 1002 return false with nothing written.
		int cChange = 0;
		CJDataInputStream jdis = new CJDataInputStream(new ByteArrayInputStream(src_opaq, 0, src_opaq.length));
		int nVersion = jdis.readInt();
		if (nVersion<1002)
			return false;		// 버전 체크
		
		CJDataOutputStream jdos = new CJDataOutputStream(sdest_opaq);
		jdos.writeInt(nVersion);

		int cCp = jdis.readInt();
		jdos.writeInt(cCp);
		for (int i=0; i<cCp; i++)	{
			int iType = jdis.readInt();
			jdos.writeInt(iType);
			String strID = jdis.readString();
			jdos.writeString(strID);
			boolean bSetValueEx = jdis.readBoolean();
			jdos.writeBoolean(bSetValueEx);
			
			switch (iType)	{
			
			case 44:
				{
					String strAttrName = jdis.readString();
					jdos.writeString(strAttrName);
					// A matching parameter counts as a change even when the index has no control
					// of that name, so the method then still returns true.
					Object oValue = oParam.get(strID);
					if (oValue != null)	{
						String strVal = oValue.toString();
						ControlValue oCV = oAttrIdx.getControlValue(strAttrName);
						if (oCV != null)	{
							oCV.value = strVal;
							// bInsertTime stamps each changed control with the current time;
							// SetInputValueFromOZDObjectWithHistoryRevision passes true and the
							// other callers false.
							if (bInsertTime)
								oCV.updateTime = System.currentTimeMillis();
						}
						cChange++;
					}
				}
				break;

			case 54:
				{
					String strAttrName = jdis.readString();
					jdos.writeString(strAttrName);
					Object oValue = oParam.get(strID);
					if (oValue != null)	{
						String strVal = oValue.toString();
						ControlValue oCV = oAttrIdx.getControlValue(strAttrName);
						if (oCV != null)	{
							oCV.value = strVal;
							if (bInsertTime)
								oCV.updateTime = System.currentTimeMillis();
						}
						cChange++;
					}
				}
				break;
				
			case 58:
			case 89:
				{
					String strAttrName = jdis.readString();
					jdos.writeString(strAttrName);
					Object oValue = oParam.get(strID);
					if (oValue != null)	{
						String strVal = oValue.toString();
						ControlValue oCV = oAttrIdx.getControlValue(strAttrName);
						if (oCV != null)	{
							oCV.value = strVal;
							if (bInsertTime)
								oCV.updateTime = System.currentTimeMillis();
						}
						cChange++;
					
						// A flagged entry's stored value is dropped: the flag is written false and
						// the old string read and discarded.
						if (bSetValueEx) {
							boolean bCheckDefaultValue = jdis.readBoolean();
							jdos.writeBoolean(false);
							if (bCheckDefaultValue)	{
								jdis.readString();	// 읽고 버림
							}
						}
					}
					else if (bSetValueEx) {
						// With no parameter the stored part is copied through as it was.
						boolean bCheckDefaultValue = jdis.readBoolean();
						jdos.writeBoolean(bCheckDefaultValue);
						if (bCheckDefaultValue)	{
							jdos.writeString(jdis.readString());
						}
					}
				}
				break;
			
			case 55:
				{
					String strAttrName = jdis.readString();
					jdos.writeString(strAttrName);
					String strTmp = jdis.readString();
					jdos.writeString(strTmp);
					boolean bUseID = false;
					if (nVersion>=1005)	{
						bUseID = jdis.readBoolean();
						jdos.writeBoolean(bUseID);
					}
					Object oValue = oParam.get(strID);
					if (oValue != null)	{
						String strVal = oValue.toString();
						ControlValue oCV = oAttrIdx.getControlValue(strAttrName);
						if (oCV != null)	{
							// The value is passed through ComboShape.resolveValue with the entry's
							// format string and the flag read from version 1005.
							oCV.value = ComboShape.resolveValue(strTmp, strVal, bUseID);
							if (bInsertTime)
								oCV.updateTime = System.currentTimeMillis();
						}
						cChange++;

						if (bSetValueEx) {
							jdis.readString();	// 읽고 버림
							jdos.writeString(strVal);
						}
					}
					else if (bSetValueEx) {
						jdos.writeString(jdis.readString());
					}
				}
				break;

			// 이미지 값
			case 57:
				{
					String strAttrName = jdis.readString();
					jdos.writeString(strAttrName);
					String strDefVal = "";
					String strDefVal2 = "";
					if (nVersion>=1004)	{
						strDefVal = jdis.readString();
						jdos.writeString(strDefVal);
						strDefVal2 = jdis.readString();
						jdos.writeString(strDefVal2);
					}

					// A value starting with data:image/oz is taken as image data; one equal to the
					// first default keeps the current image; one equal to the second default
					// clears it; anything else is stored as given. The defaults are read only from
					// version 1004.
					Object oValue = oParam.get(strID);
					if (oValue != null)	{
						String strVal = oValue.toString();
						ControlValue oCV = oAttrIdx.getControlValue(strAttrName);
						if (oCV != null)	{
							if (strVal.length() > 13 && strVal.substring(0, 13).compareTo("data:image/oz") == 0)	{	// 고객이 직접 Base64로 입력한 경우 체크
								oCV.value = strVal;
								if (bInsertTime)
									oCV.updateTime = System.currentTimeMillis();
							}
							else if (!OZ.isEmpty(strDefVal) && strVal.equals(strDefVal));		// 디폴트값이면 원본이미지를 유지함
							else if (!OZ.isEmpty(strDefVal2) && strVal.equals(strDefVal2))	{	// 디폴트값2 면 입력값을 비움
								oCV.value = "";
								if (bInsertTime)
									oCV.updateTime = System.currentTimeMillis();
							}
							else	{	// 고객이 사용자서명처럼 src값을 전달한 경우
								oCV.value = strVal;
								if (bInsertTime)
									oCV.updateTime = System.currentTimeMillis();
							}
						}
						cChange++;
						
						// The stored part is rewritten: OZ image data writes false with no string,
						// an empty value writes the second default, and anything else writes the
						// value.
						if (bSetValueEx) {
							boolean bCheckDefaultValue = jdis.readBoolean();
							if (bCheckDefaultValue)	{
								jdis.readString();	// 읽고 버림
							}
							if (strVal.length() > 13 && strVal.substring(0, 13).compareTo("data:image/oz") == 0 || strVal.length() > 16 && strVal.substring(0, 16).compareTo("data:image/ozdpi") == 0) {	// 고객이 직접 Base64로 입력한 경우 체크
								// OZ의 이미지는 예외처리 함
								jdos.writeBoolean(false);
							}
							else if (OZ.isEmpty(strVal))	{		// 빈 값이면 디폴트값2를 기록
								jdos.writeBoolean(true);
								jdos.writeString(strDefVal2);
							}
							else	{
								jdos.writeBoolean(true);
								jdos.writeString(strVal);
							}
						}
					}
					else if (bSetValueEx) {
						boolean bCheckDefaultValue = jdis.readBoolean();
						if (bCheckDefaultValue)	{
							// When the attribute name itself starts with data:image/ozdpi, the
							// stored string is dropped, the flag written false, and continue moves
							// straight to the next entry.
							if (strAttrName.length() > 16 && strAttrName.substring(0, 16).compareTo("data:image/ozdpi") == 0) {
								jdis.readString();	// 읽고 버림
								jdos.writeBoolean(false);	// OZ의 이미지는 예외처리 함
								continue;
							}
							jdos.writeBoolean(true);
							jdos.writeString(jdis.readString());
						}
						else
							jdos.writeBoolean(false);
					}
				}
				break;
			
			// 날짜 값
			case 59:
				{
					String strAttrName = jdis.readString();
					jdos.writeString(strAttrName);
					String strDefFmt = jdis.readString();
					jdos.writeString(strDefFmt);
					String strMarkCond = jdis.readString();
					jdos.writeString(strMarkCond);
					Object oValue = oParam.get(strID);
					if (oValue != null)	{
						String strVal = oValue.toString();
						ControlValue oCV = oAttrIdx.getControlValue(strAttrName);
						DateValue vDate = null;
						if (OZ.isEmpty(strVal)) {
							if (oCV != null)	{
								oCV.value = "";
								if (bInsertTime)
									oCV.updateTime = System.currentTimeMillis();
							}
						}
						else
						{
							// A non-empty value is parsed with the entry's format and the settings
							// named by strMarkCond, relative to now, and stored as the text of its
							// time; an empty one clears the control. The stored string and long
							// become the given text and that time, or 0 for an empty value.
							vDate = DateShape.parseDate(strVal, strDefFmt, FormatRegistry.getSettings(strMarkCond, false), FormatRegistry.getDefaultTimeZone(), new Date().getTime());
							if (oCV != null)	{
								oCV.value = OZ.numberText(Long.valueOf(vDate.getTime()));
								if (bInsertTime)
									oCV.updateTime = System.currentTimeMillis();
							}
						}
						cChange++;
						
						if (bSetValueEx) {
							jdis.readString();	// 읽고 버림
							jdis.readLong();	// 읽고 버림
							
							jdos.writeString(strVal);
							jdos.writeLong(vDate!=null ? vDate.getTime() : 0L);
						}
					}
					else if (bSetValueEx) {
						jdos.writeString(jdis.readString());
						jdos.writeLong(jdis.readLong());
					}
				}
				break;

			case 87:
				{
					String strAttrName = jdis.readString();
					jdos.writeString(strAttrName);
					String strMarkCond = jdis.readString();
					jdos.writeString(strMarkCond);

					Object oValue = oParam.get(strID);
					if (oValue != null)	{
						String strVal = oValue.toString();
						ControlValue oCV = oAttrIdx.getControlValue(strAttrName);
						if (oCV != null)	{
							// Resolved with the ID flag off and turned into text with OZ.stringOf.
							oCV.value = OZ.stringOf((Object) ComboShape.resolveValue(strMarkCond, strVal, false));
							if (bInsertTime)
								oCV.updateTime = System.currentTimeMillis();
						}
						cChange++;
						
						if (bSetValueEx) {
							jdis.readString();	// 읽고 버림
							jdos.writeString(strVal);
						}
					}
					else if (bSetValueEx) {
						jdos.writeString(jdis.readString());
					}
				}
				break;
			
			case 82:
				{
					String strAttrName = jdis.readString();
					jdos.writeString(strAttrName);
					String strSelVal = "";
					String strDefVal = "";
					if (nVersion>=1004)	{
						strSelVal = jdis.readString();
						jdos.writeString(strSelVal);
						strDefVal = jdis.readString();
						jdos.writeString(strDefVal);
					}

					Object oValue = oParam.get(strID);
					if (oValue != null)	{
						String strVal = oValue.toString();
						ControlValue oCV = oAttrIdx.getControlValue(strAttrName);
						if (oCV != null)	{
							// The control changes only when the value is not the selected value:
							// the default clears it and other values are stored, while the
							// selected value leaves it as it is. The stored part writes the
							// default for an empty value, the value itself when it equals the
							// selected or the default value, and otherwise a false flag.
							if (OZ.isEmpty(strSelVal) || !strVal.equals(strSelVal))	{		// 선택된 값이 아니면
								if (!OZ.isEmpty(strDefVal) && strVal.equals(strDefVal))	{	// 디폴트값이면
									oCV.value = "";
									if (bInsertTime)
										oCV.updateTime = System.currentTimeMillis();
								}
								else	{	// 디폴트값이 아니면
									oCV.value = strVal;
									if (bInsertTime)
										oCV.updateTime = System.currentTimeMillis();
								}
							}
						}
						cChange++;

						if (bSetValueEx) {
							boolean bCheckDefaultValue = jdis.readBoolean();
							if (bCheckDefaultValue)	{
								jdis.readString();	// 읽고 버림
							}
							
							if (OZ.isEmpty(strVal))	{		// 빈 값이면
								jdos.writeBoolean(true);
								jdos.writeString(strDefVal);
							}
							else if (strVal.equals(strSelVal) || strVal.equals(strDefVal))	{
								jdos.writeBoolean(true);
								jdos.writeString(strVal);
							}
							else	{
								jdos.writeBoolean(false);
							}
						}
					}
					else if (bSetValueEx) {
						boolean bCheckDefaultValue = jdis.readBoolean();
						if (bCheckDefaultValue)	{
							jdos.writeBoolean(true);
							jdos.writeString(jdis.readString());
						}
						else
							jdos.writeBoolean(false);
					}
				}
				break;
				
			// 체크 값 ("::true", "::false" 구분자 형식 포함)
			case 53:
				{
					String strAttrName = jdis.readString();
					jdos.writeString(strAttrName);
					String strCheckVal = jdis.readString();
					jdos.writeString(strCheckVal);
					String strUnCheckVal = jdis.readString();
					jdos.writeString(strUnCheckVal);
					String strDelimeter = jdis.readString();
					jdos.writeString(strDelimeter);

					Object oValue = oParam.get(strID);
					if (oValue != null)	{
						String strVal = oValue.toString();
						ControlValue oCV = oAttrIdx.getControlValue(strAttrName);
						// The state starts from the control's current y and is then set by the
						// value: the check text, with the delimiter in front when it is ::true,
						// checks it, and the uncheck text unchecks it. The uncheck test runs last,
						// so it wins when both texts are equal; a value matching neither keeps the
						// state.
						boolean bCheck = false;
						if (oCV != null)	{
							bCheck = oCV.value.equals("y");
						}
						if( strCheckVal.equals(  "::true" ) ){
							if( ( strDelimeter + strCheckVal ).equals( strVal ) ){
								bCheck = true;
							}
						}else{
							if (strCheckVal.equals(strVal))
								bCheck = true;
						}
						if( strUnCheckVal.equals(  "::false" ) ){
							if( ( strDelimeter + strUnCheckVal ).equals( strVal ) ){
								bCheck = false;
							}
						}else{
							if (strUnCheckVal.equals(strVal))
								bCheck = false;
						}

						if (oCV != null)	{
							oCV.value = bCheck ? "y" : "n";
							if (bInsertTime)
								oCV.updateTime = System.currentTimeMillis();
						}
						cChange++;

						// The stored text becomes the check or uncheck text for the final state,
						// with the delimiter in front for ::true and ::false.
						if (bSetValueEx) {
							jdis.readString();	// 읽고 버림
							if (bCheck)	{
								if( strCheckVal.equals(  "::true" ) ){
									strVal=strDelimeter+strCheckVal;
								}else{
									strVal=strCheckVal;
								}
							}else{
								if( strUnCheckVal.equals(  "::false" ) ){
									strVal=strDelimeter+strUnCheckVal;
								}else{
									strVal=strUnCheckVal;
								}
							}

							jdos.writeString(strVal);
						}
					}
					else if (bSetValueEx) {
						jdos.writeString(jdis.readString());
					}
				}
				break;
	
			case 52:
				{
					String strAttrName = jdis.readString();
					jdos.writeString(strAttrName);
					String strTmp = jdis.readString();
					jdos.writeString(strTmp);
					String strCodeVal = jdis.readString();
					jdos.writeString(strCodeVal);
					String strTextVal = jdis.readString();
					jdos.writeString(strTextVal);
					String strDefVal = jdis.readString();
					jdos.writeString(strDefVal);

					boolean bIsMultiCheck = false;
					if (nVersion>=1003)	{
						bIsMultiCheck = jdis.readBoolean();
						jdos.writeBoolean(bIsMultiCheck);
					}

					// Type 52 looks the parameter up by the group name, not the entry name, so one
					// parameter sets every entry of the group. Without multi-select, the default
					// unchecks the entry; otherwise the code value, or the text value when the
					// code is empty, must equal the parameter.
					Object oValue = oParam.get(strTmp);
					if (oValue != null)	{
						String strVal = oValue.toString();
						ControlValue oCV = oAttrIdx.getControlValue(strAttrName);
						boolean bCheck = false;
						// For multi-select the value is split on commas with trimming, and the
						// entry is checked when its code value, or text value when the code is
						// empty, is among the parts; "A, B" checks entries whose code is A or B.
						if (bIsMultiCheck)	{		// 다중선택이므로
							ObjectList vecSeltd = new ObjectList(String.class);
							if (!OZ.isEmpty(strVal) && !strVal.equals(strDefVal)  )  {	// 빈 값과 디폴트값은 분리하지 않음
								ByteConverter oByteConv = new ByteConverter(strVal);
								oByteConv.setTrim(true);
								oByteConv.setDelimiter(",");
								try {
									oByteConv.next(vecSeltd);
								} catch(Exception e){}
							}
							int cCheckedVecSize = vecSeltd.size();
							if (cCheckedVecSize > 0)	{
								String strTmpVal = OZ.isEmpty(strCodeVal) ? strTextVal : strCodeVal;
								for (int j=0; j<cCheckedVecSize; j++)
								{
									if (strTmpVal.equals(vecSeltd.get(j)))	{
										bCheck = true;
										break;
									}
								}
							}
						}
						else if (strDefVal.equals(strVal))	{	// 다중선택이 아니면
							bCheck = false;
						}
						else	{
							if (!OZ.isEmpty(strCodeVal))
								bCheck = strCodeVal.equals(strVal);
							else
								bCheck = strTextVal.equals(strVal);
						}
							
						if (oCV != null)	{
							oCV.value = bCheck ? "y" : "n";
							if (bInsertTime)
								oCV.updateTime = System.currentTimeMillis();
						}
						cChange++;

						// The stored part becomes true with the value when checked, or false with
						// the default when not.
						if (bSetValueEx) {
							jdis.readBoolean();
							jdis.readString();
							
							if (bCheck)	{		// 선택됐으면
								jdos.writeBoolean(true);
								jdos.writeString(strVal);
							}
							else	{			// 선택안됐으면
								jdos.writeBoolean(false);
								jdos.writeString(strDefVal);
							}
						}
					}
					else if (bSetValueEx) {
						boolean bCheckDefaultValue = jdis.readBoolean();
						String strSaved = jdis.readString();
						jdos.writeBoolean(bCheckDefaultValue);
						jdos.writeString(strSaved);
					}
				}
				break;
			
			case 60:
				{
					String strAttrName = jdis.readString();
					jdos.writeString(strAttrName);
					
					Object oValue = oParam.get(strID);
					if (oValue != null)	{
						String strVal = oValue.toString();
						ControlValue oCV = oAttrIdx.getControlValue(strAttrName);
						if (oCV != null)	{
							oCV.value = strVal;
							if (bInsertTime)
								oCV.updateTime = System.currentTimeMillis();
						}
						cChange++;

						if (bSetValueEx) {
							jdis.readString();	// 읽고 버림
							jdos.writeString(strVal);
						}
					}
					else if (bSetValueEx) {
						jdos.writeString(jdis.readString());
					}
				}
				break;

			default:
				break;
			}
		}
		
		// Callers only use the written bytes when true is returned.
		if (cChange > 0)
		{
			jdos.flush();
			return true;
		}
		
		return false;
	}
	
	/**
	 * 입력된 문자열 데이터 값을 전자문서에 반영시키는 함수
	 * @param internalDocument	결과를 작성할 전자문서 개체
	 * @param targetPage		값을 반영할 문서 번호
	 * @param oParam		입력값을 설정할 문자열과 값이 들어있는 Hashtable
	 * @return	정상적으로 처리시 true, 정상처리 못하면 false
	 * @throws IOException
	 */
	public static boolean SetInputValueFromOZDObject(Object internalDocument, int targetPage, Hashtable oParam) throws IOException
	{
		if (internalDocument == null)
			return false;
		
	    if (!(internalDocument instanceof ReportItem))
	    	return false;

	    ReportItem oDoc = (ReportItem) internalDocument;
	    
	    boolean bChange = false;
	    try
		{
		    // 전자문서의 페이지가 하나도 없으면, false 반환
	    	if (oDoc.getReportList().getCount() == 0)
	    		return false;
	    	
	    	// targetPage 값의 전자문서, 또는 0 번째 문서 가져오기
	    	String strPrefix;
	    	// An out-of-range targetPage writes into report 0.
	    	if (targetPage < oDoc.getReportList().getCount())
	    		strPrefix = oDoc.getReportList().getName(targetPage);
	    	else
	    		strPrefix = oDoc.getReportList().getName(0);

	    	ReportStorage oStorage = oDoc.getStorage();
	
	    	// RT의 하위문서를 고려해서 루프 처리
	    	int cSubRtCnt = 1 + s_GetSubCount(oStorage, strPrefix);
	    	// Each part, the main one and _1 to _n, is updated on its own; bChange ends true if
	    	// any part changed.
	    	for (int j = 0; j < cSubRtCnt; j++)
	    	{
	    		String strSubRtName = "";
	    		if (j > 0)
	    			strSubRtName = "_" + j;
			    		
		    	// 입력값을 가져온다
		    	byte[] src_opaq = oStorage.read(strPrefix, "report.input" + strSubRtName);
		    	byte[] src_opaq2 = oStorage.read(strPrefix, "report.input2" + strSubRtName);
		    	if (src_opaq != null && src_opaq.length > 0 && src_opaq2 != null && src_opaq2.length > 0)
		    	{
		    		// History 정보를 준비한다
		    		ObjectList vRep = new ObjectList(PageData.class);
		    		byte[] src_history = oStorage.read(strPrefix, "report.history" + strSubRtName);
		    		boolean bHistory = false;	// 히스토리 여부
		    		boolean bHasReport1 = false;
		    		// history 사용여부에 따라 처리방식을 달리한다
		    		if (src_history != null && src_history.length > 0)
		    			bHistory = ReportDecoder.decode(src_history, src_history.length, vRep, 0, 0);
	
		    		CJDataInputStream jds = new CJDataInputStream(new ByteArrayInputStream(src_opaq, 0, src_opaq.length));
		    		
		    		AttributeIndex oAttrIdx = new AttributeIndex();
		    		AttributeIndex oAttrIdxTemp = new AttributeIndex();
		    		
		    		// 히스토리 개수
		    		int cReps = vRep.size();
	    			
		    		// With more than one history step the index is rebuilt from the base and every
		    		// reportN.input; otherwise from report.input alone, even when a one-step
		    		// history exists.
		    		if (bHistory == true && cReps > 1) {
		    			bHasReport1 = true;
		    			byte[] src_opaq3 = oStorage.read(strPrefix, "report1.input" + strSubRtName);
		    			CJDataInputStream cds_src3 =  new CJDataInputStream(new ByteArrayInputStream(src_opaq3, 0, src_opaq3.length));
		    				
		    			oAttrIdx.readBase(jds, cds_src3,null,null);
			    			
		    			CJDataInputStream cds_src0 = null;
		    			for (int i = 1; i < cReps; i++) {	
		    				byte[] src_opaq0 = oStorage.read(strPrefix, "report" + Integer.toString(i + 1) + ".input" + strSubRtName);
		    				cds_src0 = new CJDataInputStream(new ByteArrayInputStream(src_opaq0, 0, src_opaq0.length));
		    				
		    				if(i == cReps-1 ) {
		    					// The snapshot is taken just before the last history step is
		    					// applied, so it holds the state after all earlier steps.
		    					// writeRevision later stores only what differs from it.
		    					oAttrIdxTemp.copyFrom(oAttrIdx);
		    				}
		    				oAttrIdx.readRevision(cds_src0, null, i);
		    				cds_src0 = null;
		    			}
		    		}else {
		    			oAttrIdx.read(jds, false);
		    		}
			    		
		    		// Before the values are applied, _Setting_Userdefine_Param sets the document's
		    		// datetime locale in FormatRegistry; the buffer receives the rewritten
		    		// metadata.
		    		ByteArrayOutputStream jdos_dest = new ByteArrayOutputStream();
		
		    		// 사용자 정의 변수 처리
		    		_Setting_Userdefine_Param(oStorage, strPrefix);
		    		
		    		// 변수값 설정
		    		if (_SetInputValue(oAttrIdx, src_opaq2, jdos_dest, oParam, false)) {
		    			
			    		bChange = true;	// 셋팅처리가 되었으므로 변경 처리로 표시한다
			    		
		    			ByteArrayOutputStream jdos_dest_serialize = new ByteArrayOutputStream();
		    			CJDataOutputStream jds_dest_serialize= new CJDataOutputStream(jdos_dest_serialize);
		    			
			    		// 히스토리가 있으면 마지막 페이지 입력값에 저장
		    			if (bHasReport1) {
		    				
		    				// With history the change is written as a revision against the
		    				// snapshot and replaces the last step's entry, report<count>.input; no
		    				// history step is added. Without history the whole index replaces
		    				// report.input.
		    				oAttrIdx.writeRevision(jds_dest_serialize, oAttrIdxTemp);
				    		jds_dest_serialize.flush();
				    		
					    	oStorage.remove(strPrefix, "report" + Integer.toString(cReps) + ".input" + strSubRtName);
					    	oStorage.write(strPrefix, "report" + Integer.toString(cReps) + ".input" + strSubRtName, new OZByteArray(jdos_dest_serialize.toByteArray()));
					    
		    			}
		    			// 히스토리가 없으면 기본 입력값에 저장
		    			else {
		    				oAttrIdx.write(jds_dest_serialize);
				    		jds_dest_serialize.flush();
				    		oStorage.remove(strPrefix, "report.input" + strSubRtName);
				    		oStorage.write(strPrefix, "report.input" + strSubRtName, new OZByteArray(jdos_dest_serialize.toByteArray()));
		    			}
			    		
			    		// The rewritten metadata replaces report.input2 in both cases.
			    		oStorage.remove(strPrefix, "report.input2" + strSubRtName);
			    		oStorage.write(strPrefix, "report.input2" + strSubRtName, new OZByteArray(jdos_dest.toByteArray()));
			    	}
		    	}
	    	}
	    		
	    	return bChange;
		}
	    catch (ReportException ex)
		{
	    	// A ReportException gives false even when an earlier part was already written back to
	    	// storage.
	    	return false;
		}
	}


/**
 * Collects the input values of one page of an OZD object.
 * @param ozdObject	OZD object. Any other object makes the method return false.
 * @param pageIndex	Index of the page to read. An index out of range reads the first page.
 * @param values	Table whose existing keys are filled with the input values found.
 * @return true if at least one value was set.
**/
public static boolean GetInputValueFromOZDObject(java.lang.Object ozdObject, int pageIndex, java.util.Hashtable values) throws java.io.IOException { return GetInputValueFromOZDObject(ozdObject, pageIndex, values, null); }
/**
 * Rebuilds each part's index as MakeJSONFromOZDObject does and lets _GetInputValue fill the
 * caller's keys; a ReportException is swallowed and the result reached so far is returned.
 */
public static boolean GetInputValueFromOZDObject(java.lang.Object ozdObject, int pageIndex, java.util.Hashtable values, Hashtable options) throws java.io.IOException{
	if(ozdObject == null)
		return false;

	if(!(ozdObject instanceof ReportItem))
		return false;
	ReportItem item = (ReportItem)ozdObject;

	boolean result = false;
	try{
		if(item.getReportList().getCount() == 0)
			return false;

		String pageName;
		if(pageIndex < item.getReportList().getCount())
			pageName = item.getReportList().getName(pageIndex);
		else
			pageName = item.getReportList().getName(0);

		ReportStorage storage = item.getStorage();

		int sub, subCount = 1 + s_GetSubCount(storage, pageName);
		for(sub = 0; sub < subCount; ++sub){
			String suffix = "";
			if(sub > 0)
				suffix = "_" + sub;

			byte[] input = storage.read(pageName, "report.input" + suffix);
			byte[] input2 = storage.read(pageName, "report.input2" + suffix);

			if(input != null && input.length > 0 && input2 != null && input2.length > 0){
				/* reconstruct history */
				ObjectList history = new ObjectList(PageData.class);
				byte[] historyData = storage.read(pageName, "report.history" + suffix);
				boolean hasHistory = false;
				if(historyData != null && historyData.length > 0)
					hasHistory = ReportDecoder.decode(historyData, historyData.length, history, 0, 0);

				/* load input table */
				CJDataInputStream stream = new CJDataInputStream(new ByteArrayInputStream(input, 0, input.length));
				AttributeIndex attributes = new AttributeIndex();
				int historyCount = history.size();
				if(hasHistory && historyCount > 1){
					byte[] firstInput = storage.read(pageName, "report1.input" + suffix);
					CJDataInputStream firstStream = new CJDataInputStream(new ByteArrayInputStream(firstInput, 0, firstInput.length));
					attributes.readBase(stream, firstStream, null, null);

					int step;
					for(step = 1; step < historyCount; ++step){
						byte[] stepInput = storage.read(pageName, "report" + (step+1) + ".input" + suffix);
						stream = new CJDataInputStream(new ByteArrayInputStream(stepInput, 0, stepInput.length));
						attributes.readRevision(stream, null, step);
					}
				}
				else
					attributes.read(stream, false);

				if(_GetInputValue(attributes, input2, values, options))
					result = true;
			}
		}
	}
	catch(ReportException ee){}

	return result;
}


/**
 * Fills values only under keys the caller has already put in the table, reading the same metadata
 * layout as _MakeJSON and honouring the same options. Returns true when at least one value was
 * stored, group values included.
 */
private static boolean _GetInputValue(AttributeIndex attributes, byte[] data, java.util.Hashtable values, java.util.Hashtable ht) throws java.io.IOException{

	boolean useImagePickerPickValue = false;
	boolean useSignatureSignatureSignValue = false;
	boolean useSignatureKeepRatio = false;

	boolean importVisible = true;
	String alternativeBase64Message = null;

	if(ht != null) {
		if(ht.containsKey("imagepicker_use_pickvalue")) {
			String uvStr = null;
			Object o = ht.get("imagepicker_use_pickvalue");
			if(o != null) {
				uvStr = o.toString();
				if(uvStr.equalsIgnoreCase("true")) useImagePickerPickValue = true;
			}
		}

		if(ht.containsKey("signpad_use_signedvalue")) {
			String uvStr = null;
			Object o = ht.get("signpad_use_signedvalue");
			if(o != null) {
				uvStr = o.toString();
				if(uvStr.equalsIgnoreCase("true")) useSignatureSignatureSignValue = true;
			}
		}

		if(ht.containsKey("signpad_keep_ratio")) {
			String uvStr = null;
			Object o = ht.get("signpad_keep_ratio");
			if(o != null) {
				uvStr = o.toString();
				if(uvStr.equalsIgnoreCase("true")) useSignatureKeepRatio = true;
			}
		}

		if(ht.containsKey("visible_and_sendable_only")) {
			String iv = null;
			Object o = ht.get("visible_and_sendable_only");
			if(o != null) {
				iv = o.toString();
				if(iv.equalsIgnoreCase("false")) importVisible = false;
			}
		}

		if(ht.containsKey("base64_alternative")) {
			Object o = ht.get("base64_alternative");
			if(o != null && o.toString().length() > 0)
				alternativeBase64Message = o.toString();
		}
	}

	boolean result = false;
	int count = 0;

	CJDataInputStream in = new CJDataInputStream(new ByteArrayInputStream(data, 0, data.length));

	/* get version */
	int version = in.readInt();

	/* per group: default value, multi-select flag and checked values */
	Accessor defaultValues = new Accessor();
	Accessor multiSelect = new Accessor();
	Accessor groups = new Accessor();

	int itemCount = in.readInt();
	for(int w=0; w<itemCount; w++) {
		/* type */
		int type = in.readInt();

		/* name */
		String name = in.readString();

		/* visible and sendable */
		boolean visible = in.readBoolean();

		switch(type) {
		case 44: {
			String key = in.readString();
			DateHolder holder = new DateHolder("");
			String value;
			if(attributes.lookup(key, holder))
				value = (String)holder.value;
			else
				value = "";

			// With importVisible on, the default, an unflagged entry is skipped, and so is a name
			// that is not among the keys; && binds tighter than ||.
			if(importVisible && !visible || !values.containsKey(name))
				break;
			values.put(name, value);
			count++;
			break;
		}

		case 52: {
			if(!visible && !importVisible) {
				if(version >= 1002) {
					String key = in.readString();
					String groupName = in.readString();
					String checkedText = in.readString();
					String checkedValue = in.readString();
					String defaultValue = in.readString();
					if(version >= 1003) {
						boolean multiple = in.readBoolean();
						// A group is tracked only when its name is one of the caller's keys; each
						// entry stores its own looked-up value under the group for now, and the
						// pass after the loop sets the final value.
						if(values.containsKey(groupName)) {
							ObjectList checked;
							if(groups.containsKey(groupName)) {
								checked = (ObjectList)groups.get(groupName);
							} else {
								defaultValues.put(groupName, defaultValue);
								multiSelect.put(groupName, multiple);
								checked = new ObjectList(String.class);
								groups.put(groupName, checked);
							}
							DateHolder holder = new DateHolder("");
							String value;
							if(attributes.lookup(key, holder))
								value = (String)holder.value;
							else
								value = "";

							if(value.equals("y")) {
								if(checkedText.length() != 0)
									value = checkedText;
								else
									value = checkedValue;
								checked.add(value);
							}
							values.put(groupName, value);
						}
					}
				}
				break;
			}
			if(version >= 1002) {
				in.readString();
				in.readString();
				in.readString();
				in.readString();
				in.readString();
				if(version >= 1003) {
					in.readBoolean();
				}
			}
			// A flagged entry reads a check flag, which is ignored, and the stored text, which is
			// stored under the entry name.
			if(visible) {
				in.readBoolean();
				String text = in.readString();
				if(values.containsKey(name)) {
					values.put(name, text);
					count++;
				}
			}
			break;
		}

		case 53: {
			if(!visible && !importVisible) {
				if(version >= 1002) {
					String key = in.readString();
					String trueValue = in.readString();
					String falseValue = in.readString();
					String prefix = in.readString();
					if(values.containsKey(name)) {
						DateHolder holder = new DateHolder("");
						String value;
						if(attributes.lookup(key, holder))
							value = (String)holder.value;
						else
							value = "";

						String checkValue;
						if(value.equals("y")) {
							if(trueValue.equals("::true"))
								checkValue = prefix + trueValue;
							else
								checkValue = trueValue;
						} else if(falseValue.equals("::false")) {
							checkValue = prefix + falseValue;
						} else {
							checkValue = falseValue;
						}
						values.put(name, checkValue);
						count++;
					}
				}
				break;
			}
			if(version >= 1002) {
				in.readString();
				in.readString();
				in.readString();
				in.readString();
			}
			if(visible) {
				String text = in.readString();
				if(values.containsKey(name)) {
					values.put(name, text);
					count++;
				}
			}
			break;
		}

		case 54: {
			String key = in.readString();
			DateHolder holder = new DateHolder("");
			String value;
			if(attributes.lookup(key, holder))
				value = (String)holder.value;
			else
				value = "";

			if(importVisible && !visible || !values.containsKey(name))
				break;
			values.put(name, value);
			count++;
			break;
		}

		case 55: {
			if(!visible && !importVisible) {
				if(version >= 1002) {
					String key = in.readString();
					String format = in.readString();
					boolean rawValue = false;
					if(version >= 1005) {
						rawValue = in.readBoolean();
					}
					if(values.containsKey(name)) {
						DateHolder holder = new DateHolder("");
						String value;
						if(attributes.lookup(key, holder))
							value = (String)holder.value;
						else
							value = "";

						String text;
						if(rawValue)
							text = ComboShape.formatText(value, format);
						else
							text = ComboShape.format(OZ.parseValue(value), format);
						values.put(name, text);
						count++;
					}
				}
				break;
			}
			if(version >= 1002) {
				in.readString();
				in.readString();
				if(version >= 1005) {
					in.readBoolean();
				}
			}
			if(visible) {
				String text = in.readString();
				if(values.containsKey(name)) {
					values.put(name, text);
					count++;
				}
			}
			break;
		}

		case 57: {
			/* sign pad */
			String key = in.readString();
			DateHolder holder = new DateHolder("");
			String imageURL;
			if(attributes.lookup(key, holder))
				imageURL = (String)holder.value;
			else
				imageURL = "";

			if(version >= 1004) {
				String signedValue = in.readString();
				String emptyValue = in.readString();
				if(visible || importVisible) {
					if(!visible)
						break;
					if(in.readBoolean()) {
						if(imageURL.length() > 16 && imageURL.substring(0, 16).compareTo("data:image/ozdpi") == 0) {
							in.readString();
							if(values.containsKey(name)) {
								values.put(name, imageURL);
								count++;
							}
							break;
						}
						imageURL = in.readString();
					}
				}

				if(useSignatureSignatureSignValue) {
					if(!OZ.isEmpty(imageURL)) {
						if(!OZ.isEmpty(signedValue)) imageURL = signedValue;
					} else imageURL = emptyValue;
				}

				if(useSignatureKeepRatio && imageURL.length() > 16 && imageURL.substring(0, 16).equals("data:image/ozvp;")) {
					DateHolder t = new DateHolder(""); FloatHolder w1 = new FloatHolder(0.0F);
					ShapeResult rect = ImageShape2.parseVectorImageWith(imageURL, t, w1);
					if ( rect!= null && (rect.getAttributes() == null || rect.getAttributes().getAspectRatio()==0.0f) && !(w1.value <= 0.0f)){
						String ts = "";
						float Angle = 0.0f;
						if (rect.getAttributes()==null) rect.ensureAttributes();
						if (rect.getAttributes()!=null) {
							ts = rect.getAttributes().getFrameInfo();
							Angle = rect.getAttributes().getPenThickness();
						}
						imageURL = ImageShape2.encodeVectorImage(rect, w1.value, true, ts, Angle );
					}
				} else if((imageURL.length() <= 16 || imageURL.substring(0, 16).compareTo("data:image/ozdpi") != 0)
						&& alternativeBase64Message != null && imageURL.length() > 5 && OZ.substring(imageURL, 0, 5).toLowerCase().equals("data:")) {
					int find_index = imageURL.indexOf(";base64,");
					if(find_index < 0) {
						find_index = imageURL.toLowerCase().indexOf(";base64,");
					}
					if(find_index > 0) {
						imageURL = alternativeBase64Message;
					}
				}

				if(values.containsKey(name)) {
					values.put(name, imageURL);
					count++;
				}
				break;
			}
			if(visible) {
				if(in.readBoolean()) {
					imageURL = in.readString();
				}
				if(values.containsKey(name)) {
					values.put(name, imageURL);
					count++;
				}
			}
			break;
		}

		case 58: {
			String key = in.readString();
			DateHolder holder = new DateHolder("");
			String imageURL;
			if(attributes.lookup(key, holder))
				imageURL = (String)holder.value;
			else
				imageURL = "";

			if(visible || importVisible) {
				if(!visible)
					break;
				if(in.readBoolean()) {
					imageURL = in.readString();
				}
			}
			if(alternativeBase64Message != null && imageURL.length() > 5 && OZ.substring(imageURL, 0, 5).toLowerCase().equals("data:")) {
				int find_index = imageURL.indexOf(";base64,");
				if(find_index < 0) {
					find_index = imageURL.toLowerCase().indexOf(";base64,");
				}
				if(find_index > 0) {
					imageURL = alternativeBase64Message;
				}
			}
			if(values.containsKey(name)) {
				values.put(name, imageURL);
				count++;
			}
			break;
		}

		case 59: {
			if(!visible && !importVisible) {
				if(version >= 1002) {
					String key = in.readString();
					String format = in.readString();
					String settingsName = in.readString();
					if(values.containsKey(name)) {
						FontSettings settings = FormatRegistry.getSettings(settingsName, false);
						int formatType = FormatRegistry.getDefaultTimeZone();
						DateHolder holder = new DateHolder("");
						String value;
						if(attributes.lookup(key, holder))
							value = (String)holder.value;
						else
							value = "";

						if(!OZ.isEmpty(value)) {
							value = DateShape.format(new Calendar(OZ.parseDateTime(value)), format, settings, formatType);
						}
						values.put(name, value);
						count++;
					}
				}
				break;
			}
			if(version >= 1002) {
				in.readString();
				in.readString();
				in.readString();
			}
			if(visible) {
				String date = in.readString();
				in.readLong();
				if(values.containsKey(name)) {
					values.put(name, date);
					count++;
				}
			}
			break;
		}

		case 60: {
			if(!visible && !importVisible) {
				if(version >= 1002) {
					String key = in.readString();
					if(values.containsKey(name)) {
						DateHolder holder = new DateHolder("");
						String value;
						if(attributes.lookup(key, holder))
							value = (String)holder.value;
						else
							value = "";
						values.put(name, value);
						count++;
					}
				}
				break;
			}
			if(version >= 1002) {
				in.readString();
			}
			if(visible) {
				String text = in.readString();
				if(values.containsKey(name)) {
					values.put(name, text);
					count++;
				}
			}
			break;
		}

		case 82: {
			/* image picker */
			String key = in.readString();
			DateHolder holder = new DateHolder("");
			String imageURL;
			if(attributes.lookup(key, holder))
				imageURL = (String)holder.value;
			else
				imageURL = "";

			if(version >= 1004) {
				String pickValue = in.readString();
				String emptyValue = in.readString();
				if(visible || importVisible) {
					if(!visible)
						break;
					if(in.readBoolean()) {
						imageURL = in.readString();
					}
				}

				if(useImagePickerPickValue) {
					if(!OZ.isEmpty(imageURL)) {
						if(!OZ.isEmpty(pickValue)) imageURL = pickValue;
					} else imageURL = emptyValue;
				}

				if(alternativeBase64Message != null && imageURL.length() > 5 && OZ.substring(imageURL, 0, 5).toLowerCase().equals("data:")) {
					int find_index = imageURL.indexOf(";base64,");
					if(find_index < 0) {
						find_index = imageURL.toLowerCase().indexOf(";base64,");
					}
					if(find_index > 0) {
						imageURL = alternativeBase64Message;
					}
				}

				if(values.containsKey(name)) {
					values.put(name, imageURL);
					count++;
				}
				break;
			}
			if(visible) {
				if(in.readBoolean()) {
					imageURL = in.readString();
				}
				if(values.containsKey(name)) {
					values.put(name, imageURL);
					count++;
				}
			}
			break;
		}

		case 87: {
			if(!visible && !importVisible) {
				if(version >= 1002) {
					String key = in.readString();
					String format = in.readString();
					if(values.containsKey(name)) {
						DateHolder holder = new DateHolder("");
						String value;
						if(attributes.lookup(key, holder))
							value = (String)holder.value;
						else
							value = "";
						values.put(name, ComboShape.format(OZ.parseValue(value), format));
						count++;
					}
				}
				break;
			}
			if(version >= 1002) {
				in.readString();
				in.readString();
			}
			if(visible) {
				String text = in.readString();
				if(values.containsKey(name)) {
					values.put(name, text);
					count++;
				}
			}
			break;
		}

		case 89: {
			String key = in.readString();
			DateHolder holder = new DateHolder("");
			String value;
			if(attributes.lookup(key, holder))
				value = (String)holder.value;
			else
				value = "";

			if(visible || importVisible) {
				if(!visible)
					break;
				if(in.readBoolean()) {
					value = in.readString();
				}
			}
			if(alternativeBase64Message != null && value.length() > 0) {
				value = alternativeBase64Message;
			}
			if(values.containsKey(name)) {
				values.put(name, value);
				count++;
			}
			break;
		}

		default:
			break;
		}
	}

	/* radio groups: join the checked values */
	Set s = groups.keySet();
	Iterator t = s.iterator();
	while(t.hasNext()) {
		String str = null;
		String key = (String)t.next();
		ObjectList uv = (ObjectList)groups.get(key);
		String uv1 = (String)defaultValues.get(key);
		boolean uv2 = ((Boolean)multiSelect.get(key)).booleanValue();
		// Every tracked group writes a value and counts as a change, even with no picks, when the
		// default is written. A multi-select group is joined as CSV like _MakeJSON; otherwise the
		// first pick is used.
		if(uv.size() < 1 ) {
			str = uv1;
		}
		else {
			if(uv2) {
				TextBuilder uv5 = new TextBuilder();
				String strDoublQuote = "\"";
				String strDoublDoubleQuote = "\"\"";
				for(int w=0; w<uv.size(); w++) {
					boolean useDoubleQuote = false;
					str = (String)uv.get(w);
					if(str.indexOf(',') != -1) useDoubleQuote = true;
					if(str.indexOf('\"') != -1) {
						str = OZ.replace(str, strDoublQuote, strDoublDoubleQuote);
						useDoubleQuote = true;
					}
					if(str.indexOf('\n') != -1) {
						str = OZ.replace(str, "\r", "");
						useDoubleQuote = true;
					}
					if(useDoubleQuote) str = '\"' + str + '\"';
					if(uv5.length() > 0) uv5.append(( char) 44);
					uv5.append(str);
				}
				str = uv5.toString();
			}
			else
				str = (String)uv.get(0);
		}

		values.put(key, str);
		count++;
	}

	if(count > 0) result = true;

  return result;
}



  /**
   * 履歴データ作成
   * @param 履歴リスト
   * @param ハッシュマップ
   * @param 作成日時
   * @return 履歴交換データ
   */
  private static PageData MakeHistoryInfo(ObjectList listHistory, Hashtable hmapOtherHistoryInfo, long lSerial) {
    // Builds the history entry to append. User, location and other-screen values come from
    // ozsystem. keys of the matching type. The revision is the last entry's plus one unless
    // ozd.revision_increment_milestone is false, and a Number in ozd.revision_milestone sets it
    // outright; an empty history starts at 1. Create and update time are both lSerial, and every
    // other String value whose key starts with neither ozsystem. nor ozd. goes into attributes.
    PageData newHistory = new PageData();
    // 新項目履歴情報
    if (hmapOtherHistoryInfo.containsKey("ozsystem.user_id")) {
      Object objUserId = hmapOtherHistoryInfo.get("ozsystem.user_id");
      if (objUserId instanceof String) {
        newHistory.userId = (String)objUserId;
      }
    }
    if (hmapOtherHistoryInfo.containsKey("ozsystem.user_name")) {
      Object objUserName = hmapOtherHistoryInfo.get("ozsystem.user_name");
      if (objUserName instanceof String) {
        newHistory.userName = (String)objUserName;
      }
    }
    if (hmapOtherHistoryInfo.containsKey("ozsystem.location_address")) {
      Object objAddress = hmapOtherHistoryInfo.get("ozsystem.location_address");
      if (objAddress instanceof String) {
        newHistory.locationAddress = (String)objAddress;
      }
    }
    if (hmapOtherHistoryInfo.containsKey("ozsystem.location_latitude")) {
      Object objLatitude = hmapOtherHistoryInfo.get("ozsystem.location_latitude");
      if (objLatitude instanceof Number) {
        newHistory.latitude = ((Number)objLatitude).doubleValue();
      }
    }
    if (hmapOtherHistoryInfo.containsKey("ozsystem.location_longitude")) {
      Object objLongitude = hmapOtherHistoryInfo.get("ozsystem.location_longitude");
      if (objLongitude instanceof Number) {
        newHistory.longitude = ((Number)objLongitude).doubleValue();
      }
    }
    if (hmapOtherHistoryInfo.containsKey("ozsystem.other_screen_info")) {
      Object objScreenInfo = hmapOtherHistoryInfo.get("ozsystem.other_screen_info");
      if (objScreenInfo instanceof String) {
        try {
          if (!OZ.isEmpty((String)objScreenInfo)) {
            JsonParser parser = new JsonParser((String)objScreenInfo);
            JsonValue jsvScreenInfo = parser.parse();
            // Only JSON whose parsed type is 2 is kept; a parse error is ignored and leaves
            // screenInfo unset.
            if (jsvScreenInfo.getType() == 2) {
              newHistory.screenInfo = jsvScreenInfo;
            }
          }
        } catch (Throwable tx) {
        }
      }
    }
    // 履歴リビジョン作成
    if (listHistory.size() > 0) {
      newHistory.revision = ((PageData)listHistory.get(listHistory.size()-1)).revision;
      // インクリメントチェック
      boolean bIncrement = true;
      if (hmapOtherHistoryInfo.containsKey("ozd.revision_increment_milestone")) {
        Object objIncrement = hmapOtherHistoryInfo.get("ozd.revision_increment_milestone");
        if (objIncrement != null) {
          String sIncrement = objIncrement.toString().trim();
          if (sIncrement.compareToIgnoreCase("false") == 0) {
            // インクリメントしない
            bIncrement = false;
          }
        }
      }
      if (bIncrement) {
        newHistory.revision++;
      }
      // リビジョンにインクリメントせず、リビジョンを強制的に設定
      if (hmapOtherHistoryInfo.containsKey("ozd.revision_milestone")) {
        Object objMilestone = hmapOtherHistoryInfo.get("ozd.revision_milestone");
        if (objMilestone instanceof Number) {
          // Applied after the increment, so it overrides it: last revision 4 with milestone 10
          // gives 10. It is only read when history already exists.
          newHistory.revision = ((Number)objMilestone).intValue();
        }
      }
    } else {
      newHistory.revision = 1;
    }
    newHistory.createTime = lSerial;
    newHistory.updateTime = newHistory.createTime;
    // その他履歴情報
    for (Enumeration e = hmapOtherHistoryInfo.keys(); e.hasMoreElements(); ) {
      String sKey = (String)e.nextElement();
      if (sKey.startsWith("ozsystem.")) {
        continue;
      }
      if (sKey.startsWith("ozd.")) {
        continue;
      }
      Object objValue = hmapOtherHistoryInfo.get(sKey);
      if (objValue instanceof String) {
        newHistory.attributes.put(sKey, (String)objValue);
      }
    }
    // 履歴入力フィールド
    if (listHistory.size() > 0) {
      // The history input flag is carried over from the last entry, or false for the first one.
      newHistory.historyInputFlag = ((PageData)listHistory.get(listHistory.size()-1)).historyInputFlag;
    } else {
      newHistory.historyInputFlag = false;
    }
    return newHistory;
  }

  /**
   * オブジェクトから入力データを取得、セット（履歴対応）
   * @param OZDオブジェクト
   * @param レポートインデックス
   * @param Nameと設定値のハッシュマップ
   * @param その他履歴情報ハッシュマップ
   * @return 設定できた場合true
   */
  public static boolean SetInputValueFromOZDObjectWithHistoryRevision(Object objOZD, int nIndex, Hashtable hmapValue, Hashtable hmapOtherHistoryInfo) throws IOException {
    if (objOZD == null) {
      return false;
    }
    if (!(objOZD instanceof ReportItem)) {
      return false;
    }
    ReportItem oz = (ReportItem)objOZD;
    boolean rc = false;
    try {
      if (oz.getReportList().getCount() == 0) {
        return false;
      }
      String sReportName;
      if (nIndex < oz.getReportList().getCount()) {
        sReportName = oz.getReportList().getName(nIndex);
      } else {
        sReportName = oz.getReportList().getName(0);
      }
      ReportStorage rs = oz.getStorage();
      int nFragCnt = s_GetSubCount(rs, sReportName);
      // One timestamp serves all parts, so every history entry written by this call has the same
      // create time.
      long lSerial = System.currentTimeMillis();
      for (int idx = 0; idx < nFragCnt+1; idx++) {
        String sSuffix = "";
        if (idx > 0) {
          sSuffix = "_" + idx;
        }
        byte[] input    = rs.read(sReportName, "report.input"   + sSuffix);
        byte[] input2   = rs.read(sReportName, "report.input2"   + sSuffix);
        if (input == null || input.length <= 0 || input2 == null || input2.length <= 0) {
          continue;
        }
        ObjectList listHistory = new ObjectList(PageData.class);
        byte[] historyData = rs.read(sReportName, "report.history" + sSuffix);
        boolean isOldHitory = false;
        if (historyData != null && historyData.length > 0) {
          isOldHitory = ReportDecoder.decode(historyData, historyData.length, listHistory, 0, 0);
        }
        // inputデコード
        CJDataInputStream diss = new CJDataInputStream(
            new ByteArrayInputStream(input, 0, input.length));
        AttributeIndex attrs = new AttributeIndex();
        int nHistoryCnt = listHistory.size();
        // Three ways to rebuild the index: a decoded history with entries uses the base plus each
        // reportN.input; an undecoded one with more than one entry uses report.input with
        // report.input_ver; otherwise report.input alone.
        if (isOldHitory && nHistoryCnt > 0) {
          byte[] input1 = rs.read(sReportName, "report1.input" + sSuffix);
          attrs.readBase(diss,
              new CJDataInputStream(new ByteArrayInputStream(input1, 0, input1.length)),
              null, null);
          byte[] newInput = null;
          for (int idx2 = 1; idx2 < nHistoryCnt; idx2++) {
            byte[] input2_tmp = rs.read(sReportName, "report" + (idx2+1) + ".input" + sSuffix);
            attrs.readRevision(new CJDataInputStream(new ByteArrayInputStream(input2_tmp, 0, input2_tmp.length)), null, idx2);
            input2_tmp = null;
          }
        } else if (nHistoryCnt > 1) {
          byte[] inputver = rs.read(sReportName, "report.input_ver" + sSuffix);
          attrs.readVersioned(
            diss,
            new CJDataInputStream(new ByteArrayInputStream(inputver, 0, inputver.length))
          );
        } else {
          attrs.read(diss, false);
        }
        // 入力値取得
        AttributeIndex attrs2 = new AttributeIndex();
        // The current state is copied before values are set, so the revision or versioned data
        // written afterwards can be taken relative to it.
        if (nHistoryCnt > 0) {
          // 履歴が存在し、履歴を上書きする場合は、現状をコピーしインスタンス保持
          attrs2.copyFrom(attrs);
        }
        ByteArrayOutputStream daos = new ByteArrayOutputStream();
        // ユーザー定義パラメータを設定
        _Setting_Userdefine_Param(rs, sReportName);
        // 値設定
        if (_SetInputValue(attrs, input2, daos, hmapValue, true)) {
          // 帳票データを保存
          ByteArrayOutputStream input_out  = new ByteArrayOutputStream();
          CJDataOutputStream dos_input = new CJDataOutputStream(input_out);
          // A decoded history gets the change as a new entry report<N>.input with N = entry count
          // + 1, matching the history entry appended below; two entries lead to report3.input. The
          // versioned form rewrites report.input and report.input_ver, and without history
          // report.input is replaced.
          if (isOldHitory && nHistoryCnt > 0) {
            // 履歴分の入力データ作成
            attrs.writeRevision(dos_input, attrs2);
            dos_input.flush();
            // レポートの入力情報を更新
            rs.remove(sReportName, "report" + (nHistoryCnt+1) + ".input" + sSuffix);
            rs.write(sReportName, "report" + (nHistoryCnt+1) + ".input" + sSuffix,
                new OZByteArray(input_out.toByteArray())
            );
          } else if (nHistoryCnt > 0) {
            ByteArrayOutputStream inputver_out = new ByteArrayOutputStream();
            CJDataOutputStream dos_ver = new CJDataOutputStream(inputver_out);
            attrs.writeVersioned(dos_input, dos_ver, attrs2, nHistoryCnt);
            dos_input.flush();
            dos_ver.flush();
            // レポートの入力情報を更新
            rs.remove(sReportName, "report.input" + sSuffix);
            rs.write(sReportName, "report.input" + sSuffix,
                new OZByteArray(input_out.toByteArray())
            );
            rs.remove(sReportName, "report.input_ver" + sSuffix);
            rs.write(sReportName, "report.input_ver"  + sSuffix,
                new OZByteArray(inputver_out.toByteArray())
            );
          } else {
            attrs.write(dos_input);
            dos_input.flush();
            // レポートの入力情報を更新
            rs.remove(sReportName, "report.input" + sSuffix);
            rs.write(sReportName, "report.input" + sSuffix,
                new OZByteArray(input_out.toByteArray())
            );
          }
          // History is extended only when some existed: it is rewritten with version 1001, the
          // decoded flag, the old entries and the new one. A document with no history gets no
          // entry.
          if (nHistoryCnt > 0) {
            // 履歴保存
            ByteArrayOutputStream history_out = new ByteArrayOutputStream();
            CJDataOutputStream dos_history = new CJDataOutputStream(history_out);
            dos_history.writeInt(1001);
            dos_history.writeBoolean(isOldHitory);
            dos_history.writeInt(listHistory.size() + 1);
            PageData newHistory = MakeHistoryInfo(listHistory, hmapOtherHistoryInfo, lSerial);
            for (int j = 0; j < listHistory.size(); j++) {
              PageData pageData = (PageData)listHistory.get(j);
              pageData.write(dos_history);
            }
            newHistory.write(dos_history);
            dos_history.close();
            rs.remove(sReportName, "report.history" + sSuffix);
            rs.write(sReportName, "report.history" + sSuffix,
                new OZByteArray(history_out.toByteArray())
            );
          }
          // 帳票イメージを更新
          rs.remove(sReportName, "report.input2" + sSuffix);
          rs.write(sReportName, "report.input2" + sSuffix,
              new OZByteArray(daos.toByteArray())
          );
          rc = true;
        }
      }
      if (!rc) {
        return false;
      }
      return true;
    } catch (ReportException e) {
      return false;
    }
  }

  /**
   * 入力データ値を設定(E-Formデータ)
   * @param 入力ストリーム
   * @param レポートインデックス
   * @param Nameと設定値のハッシュマップ
   * @return 値を反映したE-Formデータ
   */
  public static byte[] SetInputValueFromEFormData(InputStream input, int nIndex, Hashtable hmapValue) throws IOException {
    if (input == null) {
      return null;
    }
    boolean rc = false;
    // eFormタイプ出力ファイルオープン
    ByteArrayOutputStream out    = new ByteArrayOutputStream();
    // The whole stream is copied to the output; only the entry at nIndex may change, and only in
    // its input and metadata blocks.
    CJDataOutputStream ddos = new CJDataOutputStream(out);
    // eFormタイプ入力ファイルオープン
    CJDataInputStream ddis = new CJDataInputStream(new BufferedInputStream(input));
    // バージョン読込み
    int nVersion = ddis.readInt();
    ddos.writeInt(nVersion);
    // 帳票項目数
    int nDataSetCnt = ddis.readInt();
    ddos.writeInt(nDataSetCnt);
    for (int i = 0; i < nDataSetCnt; i++) {
      byte[] data = null;
      byte[] image = null;
      byte[] input2 = null;
      // ファイルID
      String fileId = ddis.readUTF();
      ddos.writeUTF(fileId);
      // レポートインスタンス保持フラグ
      boolean isOzd = ddis.readBoolean();
      ddos.writeBoolean(isOzd);
      // リビジョンの入力データ長さ
      int nDataSize = ddis.readInt();
      // The first two blocks of each entry are copied through as read, length first.
      ddos.writeInt(nDataSize);
      if (nDataSize > 0) {
        byte[] bytes = readBlock(ddis, nDataSize);
        ddos.write(bytes, 0, nDataSize);
      }
      // リビジョンの帳票イメージ長さ
      nDataSize = ddis.readInt();
      ddos.writeInt(nDataSize);
      if (nDataSize > 0) {
        byte[] bytes = readBlock(ddis, nDataSize);
        ddos.write(bytes, 0, nDataSize);
      }
      // 入力データ長さ
      nDataSize = ddis.readInt();
      // The input, image and metadata blocks are held back because they may change; a missing one
      // is written as length 0 below.
      if (nDataSize > 0) {
        data = readBlock(ddis, nDataSize);
      }
      if (nVersion >= 1002) {
        // 帳票サムネイルデータ長さ
        nDataSize = ddis.readInt();
        if (nDataSize > 0) {
          image = readBlock(ddis, nDataSize);
        }
        if (nVersion >= 1003) {
          // 直前の入力データ長さ
          nDataSize = ddis.readInt();
          if (nDataSize > 0) {
            input2 = readBlock(ddis, nDataSize);
          }
        }
      }
      // Both the input and metadata blocks must be present. The index is read, _SetInputValue
      // applies the values, and on success both blocks are replaced by the rewritten index and
      // metadata.
      if (nIndex == i) {
        if (data != null && data.length > 0 && input2 != null && input2.length > 0) {
          // 値設定
          ByteArrayOutputStream daos = new ByteArrayOutputStream();
          CJDataInputStream dais = new CJDataInputStream(
              new ByteArrayInputStream(data, 0, data.length));
          AttributeIndex attrs = new AttributeIndex();
          attrs.read(dais, false);
          if (_SetInputValue(attrs, input2, daos, hmapValue,  false)) {
            rc = true;
            ByteArrayOutputStream inputbuf = new ByteArrayOutputStream();
            CJDataOutputStream dos = new CJDataOutputStream(inputbuf);
            attrs.write(dos);
            dos.flush();
            data = inputbuf.toByteArray();
            input2 = daos.toByteArray();
          }
        }
      }
      // リビジョンの入力データ書込み
      if (data != null) {
        ddos.writeInt(data.length);
        ddos.write(data, 0, data.length);
      } else {
        ddos.writeInt(0);
      }
      if (nVersion >= 1002) { // Version2に対応
        if (image != null) {
          ddos.writeInt(image.length);
          ddos.write(image, 0, image.length);
        } else {
          ddos.writeInt(0);
        }
        if (nVersion >= 1003) {
          if (input2 != null) {
            ddos.writeInt(input2.length);
            ddos.write(input2, 0, input2.length);
          } else {
            ddos.writeInt(0);
          }
        }
      }
    }
    // The rewritten stream is returned in every case, whether or not a value matched.
    ddos.flush();
    return out.toByteArray();
  }

  /**
   * 指定長のデータを読み込む
   * @param 入力ストリーム
   * @param データ長さ
   * @return 読み込んだデータ
   */
  private static byte[] readBlock(CJDataInputStream in, int nSize) throws IOException {
    // Same exact chunked read as _ReadBytes: up to 8 KB at a time until nSize bytes are in, and
    // EOFException if the stream ends first.
    byte[] chunk = new byte[8192];
    ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.min(nSize, chunk.length));
    int nRemain = nSize;
    while (nRemain > 0) {
      int n = in.read(chunk, 0, Math.min(chunk.length, nRemain));
      if (n < 0) {
        throw new EOFException();
      }
      buf.write(chunk, 0, n);
      nRemain -= n;
    }
    return buf.toByteArray();
  }

  /**
   * OZDオブジェクトをOZDファイルデータに変換して返す。
   * @param OZDオブジェクト
   * @return OZファイルデータ
   */
  public static byte[] SaveOZDFromOZDObject(Object objOZD) throws IOException {
    if (objOZD == null) {
      return null;
    }
    if (!(objOZD instanceof ReportItem)) {
      return null;
    }
    ReportItem oz = (ReportItem)objOZD;
    boolean rc = false;
    try {
      // Saves the storage with its own password, or with a fixed built-in password when it has
      // none; a ReportException gives null.
      ReportStorage rs = oz.getStorage();
      String pass = rs.getPassword();
      if (OZ.isEmpty(pass)) {
        pass = "DEFAULT_OZD_PASSWORD";
      }
      OZByteArray outdata = new OZByteArray();
      rs.save((DataSink)outdata, pass);
      return outdata.toArray();
    } catch (ReportException e) {
      return null;
    }
  }

  /**
   * OZDオブジェクトをOZDファイルデータに変換して返す。
   * @param OZDオブジェクト
   * @param 新しいパスワード
   * @return OZファイルデータ
   */
  public static byte[] SaveOZDFromOZDObjectWithNewPassword(Object objOZD, String newPass) throws IOException {
    if (objOZD == null) {
      return null;
    }
    if (!(objOZD instanceof ReportItem)) {
      return null;
    }
    ReportItem oz = (ReportItem)objOZD;
    boolean rc = false;
    try {
      // The given password is used for this save instead of the stored one; an empty one falls
      // back to the same built-in password.
      ReportStorage rs = oz.getStorage();
      String pass = newPass;
      if (OZ.isEmpty(pass)) {
        pass = "DEFAULT_OZD_PASSWORD";
      }
      OZByteArray outdata = new OZByteArray();
      rs.save((DataSink)outdata, pass);
      return outdata.toArray();
    } catch (ReportException e) {
      return null;
    }
  }

  /**
   * 画面インターフェイス情報取得
   * @param OZRデータ
   * @return Hashtableにて返却
   */
  public static Hashtable GetOZRInterfaceMap(byte[] data) throws IOException {
    Hashtable table = new Hashtable();
    // Fills a fresh table from the OZR bytes through OZOZRInterfaceLoader with only the sendable
    // flag on.
    OZOZRInterfaceLoader repLoader = new OZOZRInterfaceLoader(table, true, false, false, false);
    repLoader.getReport(data, data.length);
    return table;
  }
  /**
   * Same, with the sendable flag supplied by the caller.
   */
  public static Hashtable GetOZRInterfaceMap(byte[] data, boolean bSendable) throws IOException {
    Hashtable table = new Hashtable();
    OZOZRInterfaceLoader repLoader = new OZOZRInterfaceLoader(table, bSendable, false, false, false);
    repLoader.getReport(data, data.length);
    return table;
  }
  public static Hashtable GetOZRInterfaceMap(byte[] data, Hashtable option) throws IOException {
    boolean bSendable = true;
    boolean bParticipants = false;
    boolean bBinaryData = false;
    boolean bTagList = false;
    // sendable_only switches off only for false; include_participants, include_data and
    // include_tag switch on only for true, all ignoring case.
    if (option != null) {
      if (option.containsKey("sendable_only")) {
        Object objOnlySendable = option.get("sendable_only");
        if (objOnlySendable != null) {
          if (objOnlySendable.toString().equalsIgnoreCase("false")) {
            bSendable = false;
          }
        }
      }
      if (option.containsKey("include_participants")) {
        Object _objParticipants = option.get("include_participants");
        if (_objParticipants != null) {
          if (_objParticipants.toString().equalsIgnoreCase("true")) {
            bParticipants = true;
          }
        }
      }
      if (option.containsKey("include_data")) {
        Object _objBinaryData = option.get("include_data");
        if (_objBinaryData != null) {
          if (_objBinaryData.toString().equalsIgnoreCase("true")) {
            bBinaryData = true;
          }
        }
      }
      if (option.containsKey("include_tag")) {
        Object _objTagList = option.get("include_tag");
        if (_objTagList != null) {
          if (_objTagList.toString().equalsIgnoreCase("true")) {
            bTagList = true;
          }
        }
      }
    }
    Hashtable table = new Hashtable();
    OZOZRInterfaceLoader repLoader = new OZOZRInterfaceLoader(table, bSendable, bParticipants, bBinaryData, bTagList);
    repLoader.getReport(data, data.length);
    return table;
  }

  /**
   * バイナリデータパラメータ用URL生成
   * @param バイナリデータ
   * @return バイナリデータに割り当てられたURL(@タイムスタンプ_連番;長さ形式)
   */
  public static String MakeOZBinaryURL(byte[] data) {
    // Keeps data in a per-thread table under timestamp_serial and returns
    // @timestamp_serial;length. The serial starts at 1 and grows by one per call on this thread,
    // so two calls in the same millisecond still get different keys. Ten bytes stored at serial 1
    // give @<millis>_1;10.
    if (BinaryDataHolder.binaryTable.get() == null) {
      BinaryDataHolder.binaryTable.set(new Hashtable());
      BinaryDataHolder.binarySerial.set(new Integer(1));
    }
    // タイムスタンプ
    String timestamp = OZ.numberText(Long.valueOf(System.currentTimeMillis()));
    // URL生成
    String url = "@" + timestamp + "_" + String.valueOf(BinaryDataHolder.binarySerial.get()) + ";" + data.length;
    // データのキャッシュ
    BinaryDataHolder.binaryTable.get().put(timestamp+"_"+String.valueOf(BinaryDataHolder.binarySerial.get()), data);
    // 連番を1UpしてTLSに書き戻す。
    BinaryDataHolder.binarySerial.set(new Integer(BinaryDataHolder.binarySerial.get().intValue()+1));
    return url;
  }

  /**
   * バイナリデータパラメータ用URLキャッシュ削除
   * @param OZBinaryURL
   * @return なし
   */
  public static void ClearOZBinaryURL(String OZBinaryURL) {
    // Takes the key between @ and the first semicolon and removes it from this thread's table;
    // nothing is removed unless the length part after the semicolon is a positive number.
    if (OZ.mid(OZBinaryURL, 0, 1).toLowerCase().equals("@")) {
      int nPortStart = 1;
      int nPortEnd = OZBinaryURL.indexOf(';');
      if (nPortEnd > 0) {
        // キャッシュキー(タイムスタンプ_連番)解析
        String timestamp = OZ.mid(OZBinaryURL, nPortStart, nPortEnd-1);
        int nLengthStart = nPortEnd+1;
        int nLengthEnd   = OZBinaryURL.indexOf(';', nLengthStart);
        int nLength = 0;
        if (nLengthEnd < 0) {
          nLength = OZ.toInt(OZ.right(OZBinaryURL, OZBinaryURL.length()-nLengthStart));
        } else {
          nLength = OZ.toInt(OZ.mid(OZBinaryURL, nLengthStart, nLengthEnd-nLengthStart));
        }
        // キャッシュデータを参照
        if (timestamp.length() > 0 && nLength > 0) {
          if (BinaryDataHolder.binaryTable.get() != null) {
            if (BinaryDataHolder.binaryTable.get().containsKey(timestamp)) {
              BinaryDataHolder.binaryTable.get().remove(timestamp);
            }
          }
        }
      }
    }
  }

  /**
   * バイナリデータパラメータ用URLキャッシュを全て削除
   * @param なし
   * @return なし
   */
  public static void ClearAllOZBinaryURL() {
    // Drops this thread's table and serial, so the next MakeOZBinaryURL starts again at serial 1.
    BinaryDataHolder.binaryTable.remove();
    BinaryDataHolder.binarySerial.remove();
  }

  /**
   * OZFileのテキストマッピング修正
   * @param OZRデータ
   * @param OZMap用JSON形式データ
   * @return 変更後のOZRデータ
   */
  public static byte[] ChangeOZRTextMapping(byte[] data, String textdata) throws IOException, ParserConfigurationException, TransformerException, SAXException {
    // Text shorter than three characters counts as no mapping and gives null without touching the
    // OZR data.
    if (textdata.length() < 3) {
      return null;
    }
    OZOZRTextMappingChange repChange = new OZOZRTextMappingChange();
    return repChange.changeOZR(data, data.length, textdata);
  }

  /**
   * OZFileのテキストマッピング修正
   * @param OZRデータ
   * @return 変更後のOZRデータ
   */
  public static byte[] ChangeOZRTextMapping(byte[] data, byte[] oldText, byte[] newText) throws IOException, ParserConfigurationException, TransformerException, SAXException {
    OZOZRTextMappingChange repChange = new OZOZRTextMappingChange();
    // The mapping JSON is built from the old and new text first, and the same three-character test
    // applies to it.
    String textdata = repChange.makeChangeJSON(oldText, newText);
    if (textdata.length() < 3) {
      return null;
    }
    return repChange.changeOZR(data, data.length, textdata);
  }

  /**
   * フォント読み込み
   * @param フォントデータ
   * @return 結果
   */
  public static boolean LoadFont(byte[] data, String[] table)
            throws FontFormatException, IOException, NoSuchMethodException {
    // Loads without a library home and with the last argument true, as the LoadFontEx form without
    // that argument does.
    return FontFactory.loadFont(null, data, table, true);
  }

  /**
   * フォント読み込み(拡張版)
   * @param ランタイム環境ディレクトリ
   * @param フォントデータ
   * @return 成功or失敗
   */
  public static boolean LoadFontEx(File libhome, byte[] data, String[] table)
            throws FontFormatException, IOException, NoSuchMethodException {
    return FontFactory.loadFont(libhome, data, table, true);
  }
  public static boolean LoadFontEx(File libhome, byte[] data, String[] table, boolean bSuppressErrorMessage)
          throws FontFormatException, IOException, NoSuchMethodException {
    return FontFactory.loadFont(libhome, data, table, bSuppressErrorMessage);
  }

  /**
   * ページ数取得(各Report)
   * @param OZDオブジェクト
   * @return 各レポートのページ数
   */
  public static int[] GetTotalPageCountFromOZDObject(Object objOZD) {
    if (objOZD == null) {
      return null;
    }
    if (!(objOZD instanceof ReportItem)) {
      return null;
    }
    ReportItem oz = (ReportItem)objOZD;
    boolean rc = false;
    try {
      // One count per report in list order. startup.confw is decoded as Unicode bytes when its
      // second byte is 0, else as plain text; when it is empty startup.conf is used. pagecnt= sets
      // the count, and a hidden=true line resets it to 0 and blocks later pagecnt= lines, so a
      // hidden report always counts 0.
      int[] pagecount = new int[oz.getReportList().getCount()];
      for (int index = 0; index < oz.getReportList().getCount(); index++) {
        int total_pagecount = 0;
        ReportStorage rs = oz.getStorage();
        String confdata = null;
        byte[] confw = rs.read(oz.getReportList().getName(index), "startup.confw");
        if (confw.length > 0) {
          confdata = confw.length > 1 && confw[1] == 0 ? OZ.unicodeBytesToString(confw) : OZ.toText(confw);
        } else {
          byte[] conf = rs.read(oz.getReportList().getName(index), "startup.conf");
          if (conf.length > 0) {
            confdata = OZ.toText(conf);
          }
        }
        // 設定行から hidden= と pagecnt= を読み取る
        if (confdata != null) {
          confdata = confdata.replace("\r\n", "\n");
          String[] line = StringSplitter.split("\n", confdata);
          int nIndexNum = line.length;
          int nHiddenSize = 0;
          int nSectionSize = "hidden=".length();
          int nTotalPagesSize = "pagecnt=".length();
          for (int i = 0; i < nIndexNum; i++) {
            int nSeparaterIdx = line[i].indexOf("hidden=");
            if (nSeparaterIdx == 0) {
              String str = OZ.substringFrom(line[i], nSeparaterIdx + nSectionSize);
              int nOutsideTableIdx = OZ.compare(str, "true");
              if (nOutsideTableIdx == 0) {
                nHiddenSize = 1;
                total_pagecount = 0;
              }
            }
            if (!(nHiddenSize != 0)) {
              nSeparaterIdx = line[i].indexOf("pagecnt=");
              if (nSeparaterIdx == 0) {
                String str = OZ.substringFrom(line[i], nSeparaterIdx + nTotalPagesSize);
                total_pagecount = OZ.toInt(str);
              }
            }
          }
        }
        pagecount[index] = total_pagecount;
      }
      return pagecount;
    } catch (ReportException e) {
      return null;
    }
  }



	/**
	 * 보고서 이력을 나타내는 OZDObject 배열로부터 통합 보고서 이력을 생성합니다. <br>
	 * 대상 OZDObject 및 대상 보고서는, 동일한 분할 레포트 구성을 가졌어야 합니다. <br>
	 * @param ozo 대상 OZDObject 배열
	 * @param use_reportindex 대상 OZDObject 배열 각각의 이력 대상 레포트 (0-based)
	 * @return 성공 : 통합 이력이 기록된 OZDObject의 인덱스 + 1 (0보다 큰 값), <br>
	 *             실패 : 병합 가능한 이력이 없거나, 잘못된 파라미터 지정등의 경우 (0), OZDObject가 하나뿐인 경우 (-1), <br>
	 *             추가된 이력이 없는 경우 : -(기준 OZDObject의 인덱스 + 1)
	 * @exception IOException
	 */
	public static int MergeHistoryRevisionFromOZDObject(Object[] ozo, int[] use_reportindex) throws IOException {
		
		int target_idx; // 최종 이력이 기록될 OZDObject의 인덱스
		
		// Works in three stages: read every object's history per part, find the leading entries
		// all objects share, then collect every object's further entries keyed by time and write
		// them into the target object. The target is the object holding the earliest extra entry
		// in part 0. Parts are the main report plus its _n sub-reports, and all objects must have
		// the same count.
		try {
			if (ozo==null || ozo.length<1) return 0;
			if (ozo.length==1) return -1;
		
			TypedVector m_dup_PageData = new TypedVector(TypedVector.class); // 분할 레포트별 합본 이력 PageData
			Buffer m_dup_page = new Buffer(); // 분할 레포트별 공통 이력 페이지수
			ReportStorage m_target_ozb = null; // 최종 이력이 기록될 OZDObject
			String m_target_session = null; // 최종 이력이 기록될 레포트명
			int m_pages = 1; // 분할 레포트수
			target_idx = -1;
			ReportStorage[] m_ozb = new ReportStorage[ozo.length]; // 각각의 OZDObject
			String[] m_session = new String[ozo.length]; // 각각의 OZDObject별 처리 대상 레포트명
			TypedVector m_PageData_no = new TypedVector(TypedVector.class); // 각각의 OZDObject별 분할 레포트 이력들
			m_PageData_no.setSize(ozo.length);
			Buffer m_min_page = new Buffer(); // 분할 레포트별 전체 OZDObject 중 최소 이력 페이지수
		
			for (int i=0; i<ozo.length; i++) {
				if (ozo[i] == null)
					return 0;
				if (!(ozo[i] instanceof ReportItem))
					return 0;
				ReportItem Otl = (ReportItem)ozo[i];
				// 내부의 ReportStorage 추출
				m_ozb[i] = Otl.getStorage();
				
				if (Otl.getReportList().getCount() == 0) return 0;
				// Without use_reportindex each object uses its first report, and an index beyond
				// its list also falls back to the first.
				m_session[i] = (use_reportindex==null ? Otl.getReportList().getName(0) : (use_reportindex[i] < Otl.getReportList().getCount() ? Otl.getReportList().getName(use_reportindex[i]) : Otl.getReportList().getName(0)));
				
				// 첫번째 OZDObject로부터 분할 레포트수를 얻어냅니다.
				int page_count = 1+s_GetSubCount(m_ozb[i], m_session[i]);
				if (i==0) {
					m_pages = page_count;
					for (int j=0; j<m_pages; j++)
						m_min_page.add(Integer.MAX_VALUE);
				}
				else {
					if (m_pages!=page_count) return 0; // 두번째 OZDObject부터 분할 레포트 구성이 다르면 끝냅니다.
				}
				TypedVector reports = new TypedVector(TypedVector.class);
				reports.setSize(m_pages);
				m_PageData_no.set(i, reports);
				
				// 각각의 OZDObject별 pagedata 정보를 추출
				for (int j=0; j<m_pages; j++) {
					String search_string = "";
					if (j>0) search_string = "_"+j; // 분할 레포트 구성이 2 이상의 값을 가졌다면 첨자를 추가로 붙입니다.
					byte[] history = m_ozb[i].read(m_session[i], "report.history"+search_string);
					if (history==null || history.length<=0)
						return 0;
		
					reports.set(j, new TypedVector(PageData.class));
					boolean ok = ReportDecoder.decode(history, history.length, (TypedVector)((TypedVector)m_PageData_no.get(i)).get(j), 0, 0);
					int count = ((TypedVector)((TypedVector)m_PageData_no.get(i)).get(j)).size();
					// Any part without a decodable, non-empty history stops the merge with 0.
					if (!ok || count<=0) return 0;
					// 모든 OZDObject 중 가장 적은 이력 페이지수를 구합니다.
					if (m_min_page.get(j) > count)
						m_min_page.set(j, count);
				}
			}
			
			if (m_min_page.get(0)==Integer.MAX_VALUE) return 0;
			
			// 분할 레포트별 공통 이력 페이지 추출
			for (int p=0; p<m_pages; p++) {
				m_dup_PageData.add(new TypedVector(PageData.class));
				
				// Entry k is shared only if every object's entry k is the same as the first
				// object's; the labelled break ends the prefix at the first difference. Histories
				// A, B, C and A, B, D share two entries.
				search_page_loop:
				for (int k=0; k<m_min_page.get(p); k++) {
					// 각각의 OZDObject별로, 첫번째 OZDObject의 이력 페이지와 대조합니다.
					PageData Pd = (PageData)((TypedVector)((TypedVector)m_PageData_no.get(0)).get(p)).get(k);
					for (int m=1; m<ozo.length; m++) {
						if (Pd.isSame((PageData)((TypedVector)((TypedVector)m_PageData_no.get(m)).get(p)).get(k))==false)
							break search_page_loop;
					}
					
					((TypedVector)m_dup_PageData.get(p)).add(Pd);
				}
				m_dup_page.add(((TypedVector)m_dup_PageData.get(p)).size());
			}
			
			// Without a shared entry in part 0 there is no common base to merge onto.
			if (m_dup_page.get(0) < 1) return 0;
			
			// 이력 합본을 위해, 첨부 OZD별 정보 구성 시작
			for (int p=0; p<m_pages; p++) {
				String search_string = "";
				if (p>0) search_string = "_"+p; // 분할 레포트 구성이 2 이상의 값을 가졌다면 첨자를 추가로 붙입니다.
				
				// Extra entries are keyed by time; a time already taken by a different entry is
				// moved up by one until free, while a same entry is dropped as a duplicate.
				LongKeyTable m_h = new LongKeyTable();
				long nominal_currenttime = Long.MAX_VALUE;
				int nominal_currentout = -1;
				for (int j=0; j<m_ozb.length; j++) { // 대상 OZD 루프
					int pdcount = ((TypedVector)((TypedVector)m_PageData_no.get(j)).get(p)).size();
					for (int k=m_dup_page.get(p); k<pdcount; k++) { // 대상 OZD의 이력 루프
						PageData Pd = (PageData)((TypedVector)((TypedVector)m_PageData_no.get(j)).get(p)).get(k);
						boolean st = true;
		
						// 같은 시각의 이력이 있으면, 동일 이력이 아닌 한 시각을 하나씩 늘려 비어있는 자리를 찾습니다.
						while (m_h.containsKey(Pd.time)) {
							if (((PageData)m_h.get(Pd.time)).isSame(Pd)) {
								st = false;
								break;
							}
							Pd.time += 1L;
						}
						if (st) {
							// A new earliest time in part 0 makes its object the target, and
							// nominal_currentout is set to 0 whenever a new earliest time is
							// found.
							if (nominal_currenttime > Pd.time) {
								nominal_currenttime = Pd.time;
								if (p==0) // 첫번째 분할 레포트에서 가장 이른 추가 이력을 가진 OZDObject가 최종 기록 대상입니다.
								{
									m_target_ozb = m_ozb[j];
									m_target_session = m_session[j];
									target_idx = j;
								}
								nominal_currentout = 0;
							}
							Pd.sourceIndex = j;
							Pd.historyIndex = k;
							m_h.put(Pd.time, Pd);
						}
					}
				}
		
				// No extra entry in part 0 of any object leaves no target, so the merge ends with
				// 0.
				if (p==0 && target_idx < 0)
					return 0;
						
				boolean already_merged_one = true;
				new ValueTable();
				TableEntry tree = m_h.firstEntry();
				while (tree != null) {
					PageData Pd = (PageData)tree.getValue();
					tree = m_h.nextEntry(tree);
					((TypedVector)m_dup_PageData.get(p)).add(Pd);
		
					// 앞쪽에서 연속되는 기준 이력은 공통 이력 페이지수에 더하고 따로 읽지 않습니다.
					if (already_merged_one && nominal_currentout==Pd.sourceIndex) {
						m_dup_page.set(p, m_dup_page.get(p)+1);
						continue;
					}
					already_merged_one = false;
		
					// Other entries get their data loaded from the object they came from:
					// report<historyIndex+1>.input, and the .modi (part 0 only), .changeparamw,
					// .cud, .odiparamw and .paramww data that OpenHistorycalData finds.
					Pd.data = new ValueTable();
		
					Pd.data.put("input", m_ozb[Pd.sourceIndex].read(m_session[Pd.sourceIndex], "report"+(Pd.historyIndex+1)+".input"+search_string));
		
					if (p==0) {
						Pd.data.put(".modi", OpenHistorycalData(m_ozb[Pd.sourceIndex], m_session[Pd.sourceIndex], Pd.historyIndex, (TypedVector)((TypedVector)m_PageData_no.get(Pd.sourceIndex)).get(p), ".modi", search_string));
					}
					Pd.data.put(".changeparamw", OpenHistorycalData(m_ozb[Pd.sourceIndex], m_session[Pd.sourceIndex], Pd.historyIndex, (TypedVector)((TypedVector)m_PageData_no.get(Pd.sourceIndex)).get(p), ".changeparamw", search_string));
					Pd.data.put(".cud", OpenHistorycalData(m_ozb[Pd.sourceIndex], m_session[Pd.sourceIndex], Pd.historyIndex, (TypedVector)((TypedVector)m_PageData_no.get(Pd.sourceIndex)).get(p), ".cud", search_string));
					Pd.data.put(".odiparamw", OpenHistorycalData(m_ozb[Pd.sourceIndex], m_session[Pd.sourceIndex], Pd.historyIndex, (TypedVector)((TypedVector)m_PageData_no.get(Pd.sourceIndex)).get(p), ".odiparamw", search_string));
					Pd.data.put(".paramww", OpenHistorycalData(m_ozb[Pd.sourceIndex], m_session[Pd.sourceIndex], Pd.historyIndex, (TypedVector)((TypedVector)m_PageData_no.get(Pd.sourceIndex)).get(p), ".paramww", search_string));
				}
			}
			// 이력 합본을 위해, 첨부 OZD별 정보 구성 끝.
			
			// 첫번째 분할 레포트에 추가 이력이 있으면, 최종 기록 대상 OZDObject에 이력 합본을 반영합니다.
			if (((TypedVector)m_dup_PageData.get(0)).size() > m_dup_page.get(0)) {
				// Reached only if part 0 gained entries; otherwise the result is minus the target
				// position plus one, meaning nothing was added.
				for (int p=0; p<m_pages; p++) {
					String search_string = "";
					if (p>0) search_string = "_"+p; // 분할 레포트 구성이 2 이상의 값을 가졌다면 첨자를 추가로 붙입니다.
					
					AttributeIndex ai = new AttributeIndex();
					// The target's index is rebuilt from its own base and shared revisions; each
					// added entry is then applied as revision k and written back as
					// report<k+1>.input relative to the state just before it.
					byte[] base_input1 = m_target_ozb.read(m_target_session, "report.input"+search_string); // initial input1
					if (base_input1!=null && base_input1.length>0) {
						CJDataInputStream dis = new CJDataInputStream(new ByteArrayInputStream(base_input1, 0, base_input1.length));
						byte[] base_input2 = m_target_ozb.read(m_target_session, "report1.input"+search_string); // 1st tag
						ai.readBase(dis, new CJDataInputStream(new ByteArrayInputStream(base_input2, 0, base_input2.length)), null, null);
						byte[] base_tag = null;
						
						for (int k=1; k<m_dup_page.get(p); k++) {
							base_tag = m_target_ozb.read(m_target_session, "report"+(k+1)+".input"+search_string);
							ai.readRevision(new CJDataInputStream(new ByteArrayInputStream(base_tag, 0, base_tag.length)), null, k);
							base_tag = null;
						}
						
						for (int k=m_dup_page.get(p); k<((TypedVector)m_dup_PageData.get(p)).size(); k++) {
							PageData Pd = (PageData)((TypedVector)m_dup_PageData.get(p)).get(k);
							
							//저장할 때 필요한 AttributeIndex 정보를 복제해놓습니다.
							AttributeIndex org_ai = new AttributeIndex();
							// The state is copied before this page is applied, so writeRevision stores
							// only this page's change relative to the previous page.
							org_ai.copyFrom(ai);
							
							byte[] inputdata = (byte[])Pd.data.get("input");
							if (inputdata!=null) {
								ai.readRevision(new CJDataInputStream(new ByteArrayInputStream(inputdata, 0, inputdata.length)), null, k);
								inputdata = null;
							}
							
							// 최종 이력 저장
							ByteArrayOutputStream output_data = new ByteArrayOutputStream();
							CJDataOutputStream dos = new CJDataOutputStream(output_data);
							ai.writeRevision(dos, org_ai);
							dos.flush();
							
							m_target_ozb.remove(m_target_session, "report"+(k+1)+".input"+search_string); // 기존 input 갱신입니다.
							m_target_ozb.write(m_target_session, "report"+(k+1)+".input"+search_string, new OZByteArray(output_data.toByteArray()));
						}
						
						// After the inputs, report.input2 is rewritten from the merged index
						// through _UpdateInputMeta, the side data saved, and report.history
						// replaced by version 1001, flag true, the entry count and every entry.
						byte[] parameterdata = m_target_ozb.read(m_target_session, "report.input2"+search_string); // 2st tag
						if (parameterdata!=null && parameterdata.length>0) {
							ByteArrayOutputStream output_data = new ByteArrayOutputStream();
							
							_Setting_Userdefine_Param(m_target_ozb, m_target_session);
							
							_UpdateInputMeta(ai, parameterdata, output_data);
							
							m_target_ozb.remove(m_target_session, "report.input2"+search_string); // 기존 param 갱신입니다.
							m_target_ozb.write(m_target_session, "report.input2"+search_string, new OZByteArray(output_data.toByteArray()));
							
							if (p==0) {
								SaveHistorycalData(m_target_ozb, m_target_session, m_dup_page.get(p), (TypedVector)m_dup_PageData.get(p), ".modi", search_string);
							}
							
							SaveHistorycalData(m_target_ozb, m_target_session, m_dup_page.get(p), (TypedVector)m_dup_PageData.get(p), ".changeparamw", search_string);
							SaveHistorycalData(m_target_ozb, m_target_session, m_dup_page.get(p), (TypedVector)m_dup_PageData.get(p), ".cud", search_string);
							SaveHistorycalData(m_target_ozb, m_target_session, m_dup_page.get(p), (TypedVector)m_dup_PageData.get(p), ".odiparamw", search_string);
							SaveHistorycalData(m_target_ozb, m_target_session, m_dup_page.get(p), (TypedVector)m_dup_PageData.get(p), ".paramww", search_string);
							
							// 합본된 이력 기록을 저장합니다.
							ByteArrayOutputStream history_data = new ByteArrayOutputStream();
							CJDataOutputStream hos = new CJDataOutputStream(history_data);
							hos.writeInt(1001);
							hos.writeBoolean(true);
							hos.writeInt(((TypedVector)m_dup_PageData.get(p)).size());
							for (int k=0; k<((TypedVector)m_dup_PageData.get(p)).size(); k++) {
								((PageData)((TypedVector)m_dup_PageData.get(p)).get(k)).write(hos);
							}
							hos.close();
							
							m_target_ozb.remove(m_target_session, "report.history"+search_string);
							m_target_ozb.write(m_target_session, "report.history"+search_string, new OZByteArray(history_data.toByteArray()));
						}
						else if (p==0)
							return 0;
					}
					else if (p==0)
						return 0;
				}
				// Success returns the target position plus one, keeping 0 free for failure.
				return target_idx + 1;
			}
		
			// Negative result: the target position plus one, negated, when no entry was added.
			return - (target_idx + 1);
		}
		catch (ReportException e) {
			return 0;
		}
	}
	
	/**
	 * Looks for the newest entry at or before last_rb whose flag for open_key is non-zero and
	 * reads report<n>open_key<suffix> for it, n being index + 1 and empty for index 0; with no
	 * flagged entry the unnumbered entry is read. A hit at index 2 reads report3.modi for .modi.
	 * Missing or empty data gives null.
	 */
	private static byte[] OpenHistorycalData(ReportStorage m_ozb, String m_session, int last_rb, TypedVector m_PageData, String open_key, String search_string) {
		String idxstr = "";
		for (int i=last_rb; i>=0; i--) {
			int v = ((PageData)m_PageData.get(i)).getFlag(open_key);
			if (v==0) continue;
			if (i>0) idxstr = OZ.numberText((i+1));
			break;
		}
		byte[] restore_data = m_ozb.read(m_session, ("report"+idxstr+open_key+search_string));
		if (restore_data==null||restore_data.length<=0)
			restore_data = null;
		return restore_data;
	}
	
	/**
	 * Writes side data for entries from last_rb on, comparing each with the previous entry's data.
	 * Equal data gets flag 0; changed data gets flag 1 and is written as report<k+1>save_key; data
	 * gone where some existed gets -1; nothing before and now gives 0. Entries with no loaded data
	 * compare as absent.
	 */
	private static void SaveHistorycalData(ReportStorage m_ozb, String m_session, int last_rb, TypedVector m_PageData, String save_key, String search_string) {
		byte[] compare_data = OZReportAPI.OpenHistorycalData(m_ozb, m_session, last_rb-1, m_PageData, save_key, search_string);
		// An empty array counts as no data.
		if (compare_data!=null && compare_data.length<1) compare_data = null;
		for (int k=last_rb; k<m_PageData.size(); k++) {
			PageData Pd = (PageData)m_PageData.get(k);
			if (Pd.data==null) {
				if (compare_data!=null) {
					Pd.setFlag(save_key, -1);
					compare_data = null;
				}
				else {
					Pd.setFlag(save_key, 0);
				}
				continue;
			}
			byte[] inputdata = (byte[])Pd.data.get(save_key);
	
			if (inputdata != null) {
				if (OZ.equalBytes(inputdata, compare_data)) {
					Pd.setFlag(save_key, 0);
				}
				else {
					Pd.setFlag(save_key, 1);
					m_ozb.remove(m_session, ("report"+OZ.numberText((k+1))+save_key+search_string));
					m_ozb.write(m_session, ("report"+OZ.numberText((k+1))+save_key+search_string), new OZByteArray(inputdata));
				}
			}
			else { // 이전 이력 값이 있었으면 -1, 없었으면 0으로 작성합니다.
				if (compare_data!=null) {
					Pd.setFlag(save_key, -1);
				}
				else {
					Pd.setFlag(save_key, 0);
				} 
			}
			
			compare_data = inputdata;
		}
	}

	/**
	 * Rewrites an input2 metadata stream so the stored text of each flagged entry matches the
	 * current values in index, copying definition fields unchanged. The hex cases are the same
	 * type codes used elsewhere, 0x2c being 44 and 0x34 being 52. Below version 1002 nothing is
	 * written and false returned. From 1003 a first pass collects check states and joined group
	 * values and the stream is reopened for the writing pass.
	 */
	static private boolean _UpdateInputMeta(AttributeIndex index, byte[] inputmeta, ByteArrayOutputStream baos) throws IOException
	{
		final int OZ_VERSION_662 = 1002;
		final int OZ_VERSION_672 = 1003;
		final int OZ_VERSION_730 = 1004;
		final int OZ_VERSION_750 = 1005;

		CJDataInputStream tempstream = new CJDataInputStream(new ByteArrayInputStream(inputmeta, 0, inputmeta.length));

		int ver = tempstream.readInt();
		if(ver < OZ_VERSION_662)
			return false;
		
		int itemcount = tempstream.readInt();

		// First pass: remember the check state of every 0x34 item and join the
		// checked values of each group into one comma separated, CSV quoted value.
		ValueTable h_prefixvalue = null;
		ObjectList checkresult = null;
		
		if(ver >= OZ_VERSION_672)
		{
			checkresult = new ObjectList(Boolean.class);
			h_prefixvalue = new ValueTable();

			int type;
			boolean multiline;			
			// This pass must skip exactly the fields the second pass reads, or every later entry
			// would be misread; here the entry flag is named multiline.
			for(int i=0;i<itemcount;i++)
			{
				type = tempstream.readInt();
				tempstream.readString();
				multiline = tempstream.readBoolean();
				
				switch(type)
				{
				case 0x2c:
					tempstream.readString();
					break;
				case 0x34:
					{
						String name = tempstream.readString();
						String groupkey = tempstream.readString();
						String onvalue = tempstream.readString();
						String altvalue = tempstream.readString();
						tempstream.readString();
						boolean joingroup = tempstream.readBoolean();

						ControlValue va = index.getControlValue(name);
						int checkstate = 0;
						if(va != null)
						{
							checkstate = va.value.equals("y") ? 1 : -1;
							checkresult.set(i, Boolean.valueOf(checkstate > 0));
						}
						if(multiline)
						{
							tempstream.readBoolean();
							tempstream.readString();
							if(joingroup && checkstate > 0)
							{
								String csvvalue;
								if(!OZ.isEmpty(onvalue))
									csvvalue = onvalue;
								else
									csvvalue = altvalue;

								boolean quote = false;
								if(csvvalue.indexOf(',') != -1)
									quote = true;
								if(csvvalue.indexOf('"') != -1)
								{
									csvvalue = OZ.replace(csvvalue, "\"", "\"\"");
									quote = true;
								}
								if(csvvalue.indexOf('\n') != -1)
								{
									csvvalue = OZ.replace(csvvalue, "\r", "");
									quote = true;
								}
								if(quote)
									csvvalue = "\"" + csvvalue + "\"";
								// Values of the same group are joined in stream order; checked a
								// and b give a,b.
								if(h_prefixvalue.containsKey(groupkey))
									csvvalue = (String)h_prefixvalue.get(groupkey) + "," + csvvalue;
								h_prefixvalue.put(groupkey, csvvalue);
							}
						}
					}
					break;
				case 0x35:
					tempstream.readString();					
					tempstream.readString();
					tempstream.readString();
					tempstream.readString();
					if(multiline)
						tempstream.readString();
					break;
				case 0x36:
					tempstream.readString();
					break;
				case 0x37:
					tempstream.readString();					
					tempstream.readString();
					if(ver >= OZ_VERSION_750)
						tempstream.readBoolean();					
					if(multiline)
						tempstream.readString();
					break;
				case 0x39:
					tempstream.readString();
					if(ver >= OZ_VERSION_730){
						tempstream.readString();
						tempstream.readString();
					}
					if(multiline && tempstream.readBoolean())
						tempstream.readString();
					break;
				case 0x3a:
				case 0x59:
					tempstream.readString();
					if(multiline && tempstream.readBoolean())
						tempstream.readString();
					break;
				case 0x3b:
					tempstream.readString();					
					tempstream.readString();					
					tempstream.readString();
					if(multiline)
					{
						tempstream.readString();
						tempstream.readLong();
					}	
					break;
				case 0x3c:
					tempstream.readString();
					if(multiline)
						tempstream.readString();					
					break;
				case 0x52:
					tempstream.readString();					
					if(ver >= OZ_VERSION_730)
					{
						tempstream.readString();
						tempstream.readString();
					}
					if(multiline && tempstream.readBoolean())
						tempstream.readString();
					break;
				case 0x57:
					tempstream.readString();
					tempstream.readString();
					if(multiline)
						tempstream.readString();
					break;
				default:
					break;
				}			
			}	
			
			// Second pass reads the items again from the start.
			tempstream = new CJDataInputStream(new ByteArrayInputStream(inputmeta, 0, inputmeta.length));
			
			tempstream.readInt();			
			itemcount = tempstream.readInt();			
		}		
		
		CJDataOutputStream tempOutputStream = new CJDataOutputStream(baos);
		
		tempOutputStream.writeInt(ver); // version information
		tempOutputStream.writeInt(itemcount); // item count

		int type;
		String itemname;
		boolean multiline;
		String text;
		for(int i=0;i<itemcount;i++)
		{
			type = tempstream.readInt();
			tempOutputStream.writeInt(type);
			
			itemname = tempstream.readString();
			tempOutputStream.writeString(itemname);

			multiline = tempstream.readBoolean();
			tempOutputStream.writeBoolean(multiline);

			switch(type)
			{
			case 0x2c:
				{
					text = tempstream.readString();
					tempOutputStream.writeString(text);					
				}
				break;
			case 0x34:
				{
					String name = tempstream.readString();
					tempOutputStream.writeString(name);

					String groupkey = tempstream.readString();
					tempOutputStream.writeString(groupkey);

					String onvalue = tempstream.readString();
					tempOutputStream.writeString(onvalue);

					String altvalue = tempstream.readString();
					tempOutputStream.writeString(altvalue);

					String offvalue = tempstream.readString();
					tempOutputStream.writeString(offvalue);

					boolean joingroup = false;
					if(ver >= OZ_VERSION_672)
					{
						joingroup = tempstream.readBoolean();
						tempOutputStream.writeBoolean(joingroup);
					}

					if(multiline)
					{
						// 1 = checked, -1 = unchecked, 0 = no value given
						int checkstate = 0;
						if(ver >= OZ_VERSION_672)
						{
							Boolean checked = (Boolean)checkresult.get(i);
							if(checked != null)
								checkstate = checked.booleanValue() ? 1 : -1;
						}
						else
						{
							ControlValue va = index.getControlValue(name);
							if(va != null)
								checkstate = va.value.equals("y") ? 1 : -1;
						}

						boolean oldchecked = tempstream.readBoolean();
						String oldvalue = tempstream.readString();

						// Checked entries of a joined group store the whole joined text, other
						// checked entries onvalue or, when that is empty, altvalue, and unchecked
						// ones offvalue.
						if(checkstate > 0)
						{
							String value;
							if(joingroup && h_prefixvalue.containsKey(groupkey))
								value = (String)h_prefixvalue.get(groupkey);
							else if(!OZ.isEmpty(onvalue))
								value = onvalue;
							else
								value = altvalue;

							tempOutputStream.writeBoolean(true);
							tempOutputStream.writeString(value);
						}
						else if(checkstate < 0)
						{
							tempOutputStream.writeBoolean(false);
							tempOutputStream.writeString(offvalue);
						}
						else
						{
							tempOutputStream.writeBoolean(oldchecked);
							tempOutputStream.writeString(oldvalue);
						}
					}
				}
				break;
			case 0x35:
			{
				String name = tempstream.readString();
				tempOutputStream.writeString(name);
				
				String onvalue = tempstream.readString();
				tempOutputStream.writeString(onvalue);

				String offvalue = tempstream.readString();
				tempOutputStream.writeString(offvalue);
				
				String prefix = tempstream.readString();								
				tempOutputStream.writeString(prefix);
				
				if(multiline)
				{
					ControlValue va = index.getControlValue(name);
					String value = tempstream.readString();

					if(va != null)
					{
						String result = null;
						// A y value writes onvalue and any other value offvalue, with prefix in
						// front for ::true and ::false; with no control the old text is copied.
						if(va.value.equals("y"))
						{
							if( onvalue.equals("::true") )
								result = prefix + onvalue;
							else
								result = onvalue;
						}
						else
						{
							if( offvalue.equals("::false"))
								result = prefix + offvalue;
							else
								result = offvalue;
						}
						
						tempOutputStream.writeString(result);
					}
					else
						tempOutputStream.writeString(value);
				}
			}
			break;
			case 0x36:
			{
				String script = tempstream.readString();								
				tempOutputStream.writeString(script);
			}
			break;
			case 0x37:
			{
				String name = tempstream.readString();
				tempOutputStream.writeString(name);
				
				String defsizeunit = tempstream.readString();
				tempOutputStream.writeString(defsizeunit);
				
				boolean bFontUnit = false;
				
				if(ver >= OZ_VERSION_750) {					
					bFontUnit = tempstream.readBoolean();
					tempOutputStream.writeBoolean(bFontUnit);
				}				
				
				if(multiline)
				{
					ControlValue va = index.getControlValue(name);
					String value = tempstream.readString();

					if(va != null)
					{							
						String result = null;
						// With the flag from version 1005 the value is formatted as text;
						// otherwise only the first part of the split value is parsed and
						// formatted, and an empty split gives an empty text.
						if(bFontUnit == true)
						{
							result = ComboShape.formatText(va.value, defsizeunit);
						}
						else
						{
							String[] fontunitval = StringSplitter.split(44, va.value);
							if(fontunitval.length > 0){								
								// only the size unit is used
								result = ComboShape.format(OZ.parseValue(fontunitval[0]), defsizeunit);
							}
							else 
								result = "";
						}
						
						tempOutputStream.writeString(result);
					}
					else
						tempOutputStream.writeString(value);
				}				
			}
			break;
			case 0x39:
				{
					String name = tempstream.readString();
					tempOutputStream.writeString(name);	
					
					String defvalue = "";
					if(ver >= OZ_VERSION_730){
						text = tempstream.readString();	
						tempOutputStream.writeString(text);
						defvalue = tempstream.readString();
						tempOutputStream.writeString(defvalue);
					}	
					
					if(multiline)
					{
						ControlValue va = index.getControlValue(name);
						if(va != null)
						{
							// The old stored part is read and dropped; OZ image data writes false,
							// an empty value the default, and any other value itself.
							if(tempstream.readBoolean())
								tempstream.readString();

							String value = va.value;
							// embedded OZ image data is not passed on
							if(value.length() > 13 && value.substring(0, 13).compareTo("data:image/oz") == 0
									|| value.length() > 16 && value.substring(0, 16).compareTo("data:image/ozdpi") == 0)
							{
								tempOutputStream.writeBoolean(false);
							}
							else if(OZ.isEmpty(value))
							{
								tempOutputStream.writeBoolean(true);
								tempOutputStream.writeString(defvalue);
							}
							else
							{
								tempOutputStream.writeBoolean(true);
								tempOutputStream.writeString(value);
							}
						}
						else if(tempstream.readBoolean())
						{
							if(name.length() > 16 && name.substring(0, 16).compareTo("data:image/ozdpi") == 0)
							{
								tempstream.readString();
								tempOutputStream.writeBoolean(false);
							}
							else
							{
								tempOutputStream.writeBoolean(true);
								tempOutputStream.writeString(tempstream.readString());
							}
						}
						else
							tempOutputStream.writeBoolean(false);
					}
				}
				break;
			case 0x3a:
			case 0x59:
				{
					text = tempstream.readString();	
					tempOutputStream.writeString(text);
					
					if(multiline)
					{
						boolean setsql = tempstream.readBoolean();
						if(setsql){
							tempOutputStream.writeBoolean(true);
							text = tempstream.readString();
							tempOutputStream.writeString(text);
						}
						else
							tempOutputStream.writeBoolean(false);
					}
				}
				break;
			case 0x3b:
				{
					String name = tempstream.readString();
					tempOutputStream.writeString(name);
					
					String format = tempstream.readString();
					tempOutputStream.writeString(format);

					String locale = tempstream.readString();
					tempOutputStream.writeString(locale);

					if(multiline)
					{
						ControlValue va = index.getControlValue(name);
						String value = tempstream.readString();
						long deftime = tempstream.readLong();

						if(va != null)
						{
							String result;
							long time;
							if(OZ.isEmpty(va.value))
							{
								result = "";
								time = 0L;
							}
							else
							{
								// The control holds a time number, which is parsed and formatted
								// with the entry's format and locale settings; text and time are
								// both written, or an empty text and 0 for an empty value.
								time = OZ.parseLong(va.value);
								FontSettings localeInfo = FormatRegistry.getSettings(locale, false);
								FormatRegistry.getDefaultTimeZone();
								result = DateShape.format(new Calendar(time), format, localeInfo, FormatRegistry.getDefaultTimeZone());
							}
							tempOutputStream.writeString(result);
							tempOutputStream.writeLong(time);
						}
						else
						{
							tempOutputStream.writeString(value);
							tempOutputStream.writeLong(deftime);
						}
					}										
				}
				break;				
			case 0x3c:
			{
				String name = tempstream.readString();	
				tempOutputStream.writeString(name);
				if(multiline)
				{
					ControlValue va = index.getControlValue(name);
					String value = tempstream.readString();
					if(va != null)
						tempOutputStream.writeString(va.value);
					else
						tempOutputStream.writeString(value);
				}							
			}
			break;				
			case 0x52:
				{
					String name = tempstream.readString();
					tempOutputStream.writeString(name);

					String xCol = "";
					String yCol = "";
					if(ver >= OZ_VERSION_730){
						xCol = tempstream.readString();
						tempOutputStream.writeString(xCol);
						yCol = tempstream.readString();
						tempOutputStream.writeString(yCol);
					}					
					
					if(multiline)
					{
						ControlValue va = index.getControlValue(name);
						if(va != null)
						{
							if(tempstream.readBoolean())
								tempstream.readString();

							// An empty value writes the second column string, a value equal to
							// neither string writes false, and a matching value is written as it
							// is.
							String value = va.value;
							if(OZ.isEmpty(value))
							{
								tempOutputStream.writeBoolean(true);
								tempOutputStream.writeString(yCol);
							}
							else if(!value.equals(xCol) && !value.equals(yCol))
							{
								tempOutputStream.writeBoolean(false);
							}
							else
							{
								tempOutputStream.writeBoolean(true);
								tempOutputStream.writeString(value);
							}
						}
						else if(tempstream.readBoolean())
						{
							tempOutputStream.writeBoolean(true);
							tempOutputStream.writeString(tempstream.readString());
						}
						else
							tempOutputStream.writeBoolean(false);
					}										
				}
				break;
			case 0x57: {
				String name = tempstream.readString();	
				tempOutputStream.writeString(name);

				String defsizeunit = tempstream.readString();
				tempOutputStream.writeString(defsizeunit);
				
				if(multiline)
				{
					ControlValue va = index.getControlValue(name);
					String value = tempstream.readString();
					if(va != null)
						tempOutputStream.writeString(ComboShape.format(OZ.parseValue(va.value), defsizeunit));
					else
						tempOutputStream.writeString(value);
				}
			}
			break;										
			default:
			break;			
			}						
		}
		
		tempOutputStream.flush();
		
		// Always true once the version test passes.
		return true;
	}

	private static void _Setting_Userdefine_Param(ReportStorage storage, String OZDPath) {

		boolean use_locale_range = false;

		// Reads the document's user-defined parameters, evaluates global.datetime_locale and sets
		// FormatRegistry's datetime locale to the result when the evaluator reports a non-zero
		// status. In every other case the locale is reset to empty. The setting is not undone
		// after use.
		byte[] compdata = storage.read(OZDPath, "userdefine.paramw");

		// decode compdata in userdefine.paramw
		int paramwdata_len = compdata.length;

		if(paramwdata_len > 0) {

			String userdefine_paramw = OZ.decode(compdata);

			if(OZ.isEmpty(userdefine_paramw)) {
				use_locale_range = false;
			}else{

				ParameterHashtable phs = new ParameterHashtable();

				OZPEvaluatorNew peval = new OZPEvaluatorNew(userdefine_paramw, phs);
				phs.parse(userdefine_paramw, "$OZ$");

				IntHolder status = new IntHolder(0);

				String value = peval.evaluate("global.datetime_locale", "", "", status);

				if(status.value != 0)
				{
					FormatRegistry.setDatetimeLocale(value);
					use_locale_range = true;
				}
			}
		}

		if(use_locale_range == false)
		{
			FormatRegistry.setDatetimeLocale("");
		}
	}	
	/**
	 * Get the custom config value from Object
	 * @return custom config value
	 */
	public static String GetCustomConfigFromOZDObject(Object ozdobject){
		if( ozdobject == null) return "";
		if( ozdobject instanceof ReportItem == false )
			return "";

		ReportItem ozd = (ReportItem)ozdobject;
		// The config lives in a fixed system entry of the storage and is decoded with OZ.decode;
		// an empty entry gives an empty string.
		byte[] compdata = ozd.getStorage().read("/@oz_system/ozreport3.0", "custom.confw");

		// decode compdata in custom.confw
		int customconfdata_len = compdata.length;

		if(customconfdata_len > 0) {

			String custom_confw = OZ.decode(compdata);

			return custom_confw;
		}

		return "";
	}
	/**
	 * Set the custom config value to OZDDocument
	 */
	public static void SetCustomConfigFromOZDObject(Object ozdobject, String confdata) {		
		if( ozdobject == null) return;
		if( ozdobject instanceof ReportItem == false )
			return;
		
		ReportItem ozd = (ReportItem)ozdobject;
		ReportStorage storage = ozd.getStorage();

		// The old entry is always removed and a new one written only for non-empty text, so null
		// or empty clears the config.
		storage.remove("/@oz_system/ozreport3.0", "custom.confw");

		if( confdata != null && !OZ.isEmpty(confdata) ){
			storage.write("/@oz_system/ozreport3.0", "custom.confw", new OZByteArray(OZ.decode(confdata)));
		}

	}

	/**
	 * Parsing the date time value with mask
	 * @return date timed long
	 */
	public static long ParseDatetime(String value, String mask, String locale, String tz)
	{
		// Parses value with mask using the locale's settings and the time zone named tz, then
		// casts the result to long.
		return (long)DateFormatter.parse(mask, value, FormatRegistry.getSettings(locale, false), FormatRegistry.getTimeZone(tz) );
	}

	/**
	 * Change VPath String to image binary
	 * @param destImageType PNG_1bit, PNG_8bit, PNG_24bit, PNG_32bit, BMP_1bit, BMP_8bit
	 * @return image bytes, or null when VPathString is no vector path
	 */
	public static byte[] ConvertSignPathToImage(String VPathString, String destImageType, int destWidth, int destHeight, float destScale, java.awt.Color bgColor)
	{
		// 0x100 marks a transparent image, 0x10 a BMP image
		int type = 0;
		// Maps the type name, ignoring case, to a code; an unknown name leaves 0, which is drawn
		// into an RGB image and written as PNG like PNG_24bit.
		if(OZ.compareIgnoreCase(destImageType, "PNG_1bit") == 0)
		{
			type = 1;
		}
		else if(OZ.compareIgnoreCase(destImageType, "PNG_8bit") == 0)
		{
			type = 2;
		}
		else if(OZ.compareIgnoreCase(destImageType, "PNG_24bit") == 0)
		{
			type = 4;
		}
		else if(OZ.compareIgnoreCase(destImageType, "PNG_32bit") == 0)
		{
			type = 0x105;
		}
		else if(OZ.compareIgnoreCase(destImageType, "BMP_1bit") == 0)
		{
			type = 0x11;
		}
		else if(OZ.compareIgnoreCase(destImageType, "BMP_8bit") == 0)
		{
			type = 0x12;
		}	
		
		float xpos = 0;
		float ypos = 0;

		// The background colour goes to the painter as one packed rgb value, so bgColor must not
		// be null.
		int bgColorValue = OZ.rgb(bgColor.getRed(), bgColor.getGreen(), bgColor.getBlue());
	
		if( VPathString.length() > 16 && VPathString.substring(0,16).equals("data:image/ozvp;") )
		{
			BufferedImage image = null;
			Graphics2D gr;
			
			boolean isMonoIndexed = true;
			if(type == 1 || type == 0x11)
			{
				image = new BufferedImage(destWidth, destHeight, BufferedImage.TYPE_BYTE_BINARY);
				isMonoIndexed = true;
			}
			else if(type == 2 || type == 0x12)
			{
				image = new BufferedImage(destWidth, destHeight, BufferedImage.TYPE_BYTE_GRAY);
			}
			else if(type == 0x105)
			{
				image = new BufferedImage(destWidth, destHeight, BufferedImage.TYPE_INT_ARGB);
			}
			else
			{
				image = new BufferedImage(destWidth, destHeight, BufferedImage.TYPE_INT_RGB);
			}

			gr = image.createGraphics();
			gr.setColor(Color.WHITE);

			if((type & 0x100) == 0) // keep the background transparent only for 32-bit PNG
			{
				gr.fillRect(0,0,destWidth,destHeight);
			}

			// A path that does not parse leaves the image blank, but it is still written out.
			VectorImage outdata = ImageShape2.parseVectorImage(VPathString, new ParseOptions(""));

			if(outdata != null)
			{
			    Context oc = new Context(gr, null, isMonoIndexed, 3, 0, 72, 72, 1.0, null, 3);

				RenderTarget af = new RenderTarget(oc, 0.0F, 0.0F, 1.0F, 1.0F);

				// The body is played through the painter at the origin with the given size and
				// scale and antialiasing off, and end is called after play.
				VectorPainter r = new VectorPainter(outdata.getHeader(), af, xpos, ypos, (float)destWidth, (float)destHeight, destScale, bgColorValue);
				
				r.setAntialiasing(false);

				VectorPlayer.play(outdata.body, r);
				
				r.end();
			}

			String sFormatName = "png";

			ByteArrayOutputStream baos = null;
			
			try {

				baos = new ByteArrayOutputStream();

				// write image
				ImageWriter writer = null;
				ImageOutputStream ios = null;

				// The BMP types use default writer settings and the others the PNG writer's
				// default parameters; ImageIO's disk cache is turned off, so the image is written
				// straight into the byte stream.
				if(type == 0x11 || type == 0x12)
				{
					sFormatName = "bmp";
					writer = ImageIO.getImageWritersByFormatName("bmp").next();
					ImageIO.setUseCache(false);
					ios = ImageIO.createImageOutputStream(baos);
					writer.setOutput(ios);
					writer.write(null, new IIOImage(image, null, null), null);
				}
				else
				{
					sFormatName = "png";
					writer = ImageIO.getImageWritersByFormatName("png").next();
					ImageWriteParam param = writer.getDefaultWriteParam();
					
					ImageIO.setUseCache(false);
					ios = ImageIO.createImageOutputStream(baos);
					writer.setOutput(ios);
					writer.write(null, new IIOImage(image, null, null), param);
				}

				byte[] res = null;

				ios.close();
				writer.dispose();
				res = baos.toByteArray();
				
				return res;

			} catch( Throwable e ){
				// Any failure while writing is rethrown unchecked as IoRuntimeException.
				throw new IoRuntimeException(e);
			}finally{

				try {

					if(baos != null)
					{
						baos.close();
					}
				}
				catch(Exception e) {}

			}
		}

		// Null for text that does not start with data:image/ozvp;.
		return null;
	}

	public static String GetMemoDataFromOZDObject(Object ozdobject, int pageNo)
	{
		// Same as the three-argument form without options.
		return GetMemoDataFromOZDObject(ozdobject, pageNo, null);
	}
	
	public static String GetMemoDataFromOZDObject(Object ozdobject, int pageNo, Hashtable ht)
	{		
		if( ozdobject == null) return "";
		if( ozdobject instanceof ReportItem == false )
			return "";

		ReportItem ozd = (ReportItem)ozdobject;

		try {
			
			// open_revision and open_milestone are passed to ReportDecoder.decode and default to
			// 0; non-integer text throws NumberFormatException to the caller.
			int newLastRev = 0;
			int newLastMiles = 0;

			if(ht != null) {

				if(ht.containsKey("open_revision")) {

					Object oriLastRev = ht.get("open_revision");

					if(oriLastRev != null)
					{
						newLastRev = Integer.parseInt(oriLastRev.toString());
					}
				}

				if(ht.containsKey("open_milestone")) {

					Object oriLastMiles = ht.get("open_milestone");

					if(oriLastMiles != null)
					{
						newLastMiles= Integer.parseInt(oriLastMiles.toString());
					}
				}
			}

			if(ozd.getReportList().getCount() == 0)
			{
				return "";
			}

			int pageidx;
			String sheetname = null;
			if(pageNo < ozd.getReportList().getCount()) {

				pageidx = pageNo;
				sheetname = ozd.getReportList().getName(pageidx);

			} else {

				pageidx = 0;
				sheetname = ozd.getReportList().getName(pageidx);
			}

			ReportStorage storage = ozd.getStorage();
			ObjectList pageHistory = new ObjectList(PageData.class);
			// Only the main report's unsuffixed history is read; sub-report parts are not looked
			// at.
			byte[] history = storage.read(sheetname, "report.history");

			String modifierSuffix = "";
			boolean historyState = false;
			if(history.length>0) {
				// The static eForm flag is set before decoding and is not reset here.
				Environment.s_beForm = true;
				historyState = ReportDecoder.decode(history, history.length, pageHistory, newLastRev, newLastMiles);
				history = null;
			}

			pageHistory.compact();

			if( historyState == true) {
				// The modifier suffix picks which numbered .modi entry to read; without decoded
				// history the unnumbered report.modi is read.
				modifierSuffix = ReportDecoder.getModifierSuffix(pageHistory, ".modi");
			}

			byte[] cmpmodi = storage.read(sheetname, "report"+modifierSuffix+".modi");

			if(cmpmodi.length <= 0) {
				return "";
			}

			try {

				// The stored bytes are returned Base64 encoded as they are; an empty entry gives
				// an empty string.
				String res = Base64Encoder.encode(cmpmodi);

				return res;
			} catch(Throwable e) { }
		} catch(ReportException e) {

		}

		return "";
	}
}
