package oz.api;

import base.error.DataSetIndexException;
import common.io.memory.MemoryOutput;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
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
import oz.engine.data.DataElement;
import oz.engine.data.DataModule;
import oz.engine.data.DataRow;
import oz.engine.data.ValueEncoder;
import oz.license.LicenseReader;
import oz.main.OZReportApplet;
import oz.main.ViewerFactory;
import oz.viewer.report.ReportViewer;
import oz.viewer.error.ErrorReporter;
import oz.viewer.lang.LangUtil;
import oz.viewer.output.OutputHolder;

public class OZReportAPI {
	
	
	public static boolean isAPI() {
		ApiContext context = ApiContext.current();
		return context.apiMode || context.serverMode || context.schedulerMode;
	}
	
	public static boolean isSchedulerAPI() {
		return ApiContext.current().apiMode && ApiContext.current().schedulerMode;
	}
	
	public static boolean isServerAPI() {
		return ApiContext.current().apiMode && ApiContext.current().serverMode;
	}
	
	public static boolean isMemFileAPI() {
		return ApiContext.current().memFileMode;
	}
	
	public static boolean isServerExportAllowSpiltPage() {
		return ApiContext.current().allowSplitPage;
	}
	
	public static boolean isOtherAPICall() {
		return ApiContext.current().otherAPICall;
	}
 
	private static void setScheduler(boolean otherAPICall) {
		ApiContext context = ApiContext.current();
		context.apiMode = true;
		context.schedulerMode = true;
		context.serverMode = false;
		context.otherAPICall = otherAPICall;
		context.memFileMode = false;
	}
	
	private static void setServer(boolean otherAPICall) {
		ApiContext context = ApiContext.current();
		context.apiMode = true;
		context.schedulerMode = false;
		context.serverMode = true;
		context.otherAPICall = otherAPICall;
		context.memFileMode = true;
	}
	
  
	static {
        try {
          ImageIO.scanForPlugins();
        } catch (Throwable th) {
        	
        }
	
	}
	
	public static final String OZSERVERURL = "ozserver" ;
	public static boolean _gIsCheckedLicense;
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
	
	private static String s_lang = "";
	public static void externalErrorCallback(String msg) {
		ErrorReporter.report(1020360000, 1020360001, msg);
	}
	
	public void initInstance (String oebFilePath, String aB4Seperator, String userName) {
	    byte[] bufr = new byte[1024];
		ByteArrayOutputStream bo = new ByteArrayOutputStream ();
		java.io.InputStream read = null;
		int size;
		String aB2Param = "";
		try {
		   read = new FileInputStream (oebFilePath);
		   while ((size = read.read (bufr)) > 0 )
		   {
			   bo.write (bufr, 0, size);
		   }
		   byte []b = bo.toByteArray();
		   if (bo.size() > 3) {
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
			try {
				if (read != null) read.close ();
				bo.close();
			} catch (Exception e) {
			}
		}
		this.initInstance(aB2Param, aB4Seperator, null, userName);
	}

	public static OZReportViewer getOZReport (JApplet a, Hashtable param) {
		OZReportApplet app = new OZReportApplet (a, param, null, null);
		return new OZReportViewer (app);
	}
	
	public static OZReportViewer getOZReport (Hashtable param) {
		OZReportApplet app = new OZReportApplet (null, param, null, null);
		return new OZReportViewer (app);
	}
	
	public void initInstance (String aB2Param, String aB4Seperator, JFrame frame, String aB3Locale) {
		if (OZ.isBlank (aB4Seperator)) aB4Seperator = "^OZSEP^";
	    ReportViewer oz = null;
		ViewerFactory aB19 = null;
    	try {
    		if (OZ.isEmpty (s_lang)) {
    			s_lang = LangUtil.getLanguage ("");
    		}
    	} catch (Throwable ignore) {
    		
    	}
    	 aB19 = ViewerFactory.create (null, s_lang, true, aB2Param, frame, false, aB4Seperator, aB3Locale);  	
    	ViewerFactory.attach ((JApplet) null, aB19);
    	boolean aB5 = true;
        oz = ViewerFactory.open (aB19, aB5, null);
        oz.dispose ();
        aB19 = null;
    }
	
	
	public String runToScheduler (String oebFilePath, String aB4Seperator, Object parsington, String aB3Locale) {
		ApiContext.begin();
		try {
			setScheduler(false);
			String aB2Param = "";
			aB2Param = oebFilePath.replace("\\", "/");	
			OZLogger.setCategory(parsington); 
			this.initInstance (aB2Param, aB4Seperator, aB3Locale);
			StringBuffer buffer = (StringBuffer) OutputHolder.MESSAGE.get();	
			return buffer == null ? "" : buffer.toString();
		} finally {
			ApiContext.end();
		}
	
	}
  
	/**
	 A support method for raw paramString String
	 */
	public String runToSchedulerWithParam(String aB2Param, String aB4Seperator, Object parsington, String aB3Locale) {
		ApiContext.begin();
		try {
			setScheduler (false);
			OZLogger.setCategory(parsington); 
			this.initInstance (aB2Param, aB4Seperator, null, aB3Locale);
			StringBuffer buffer = (StringBuffer) OutputHolder.MESSAGE.get();	
			return buffer == null ? "" : buffer.toString();
		} finally {
			ApiContext.end();
		}
	
	}
	
  
	public String runToAPI (String oebFilePath, String aB4Seperator, Object parsington) {
		ApiContext.begin();
		try {
    		setScheduler (true);
			OZLogger.setCategory(parsington); 
			this.initInstance (oebFilePath, aB4Seperator, null, "");
			StringBuffer buffer = (StringBuffer) OutputHolder.MESSAGE.get();	
			return buffer == null ? "" : buffer.toString();
		} finally {
			ApiContext.end();
		}
	
	}
	
	
	public Hashtable runToAPIByMemory (String oebFilePath, String aB4Seperator, Object parsington) {
		ApiContext.begin();
		try {
			setScheduler (true);
			ApiContext.current().memFileMode = true;
			OZLogger.setCategory (parsington);
			Hashtable hs = new Hashtable();
			MemoryOutput.RESULT.set(hs);
			this.initInstance (oebFilePath, aB4Seperator, null, "");
			StringBuffer buffer = (StringBuffer) OZReportAPI.API_ERROR_MSG.get();
			if (buffer != null) {
				hs.put("errorMsg", buffer.toString());
			}
			return hs;
		} finally {
			ApiContext.end();
		}
	}
	
	public static final ThreadLocal API_SERVER = new ThreadLocal<>();
	
	public static final ThreadLocal API_SERVER_ARG1 = new ThreadLocal<>();
	public static final ThreadLocal API_SERVER_ARG2 = new ThreadLocal<>();
	
	public static final ThreadLocal API_ERROR_MSG = new ThreadLocal<>();
	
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
	public Hashtable runToServer (Object serverParam1, Object serverParam2, Object serverParam3, Hashtable aB2Param, Object parsington) {
		ApiContext.begin();
		try {
			setServer(false);
			int prefix_count = 0;
			try {
				prefix_count = Integer.parseInt(String.valueOf(aB2Param.get("viewer.childcount"))); 
			} catch (Exception ex) {
				
			}
			String prev = "";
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
			setsetver_config(aB2Param);
			OZLogger.setCategory(parsington); 
			Hashtable hs = new Hashtable();
			MemoryOutput.RESULT.set(hs);
			OZReportAPI.API_SERVER.set(serverParam1);
			OZReportAPI.API_SERVER_ARG1.set(serverParam2);
			OZReportAPI.API_SERVER_ARG2.set(serverParam3);
			StringBuffer sb = new StringBuffer();
			Enumeration ketys = aB2Param.keys();
			while (ketys.hasMoreElements()) {
				String key = (String) ketys.nextElement();
				sb.append(key);
				sb.append("=");
				sb.append((String) aB2Param.get(key));
				sb.append("^OZSEP^");
			}
			this.initInstance (sb.toString(), "^OZSEP^", null, "");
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
	
	public Hashtable runToSchedulerByMemory (String oebFilePath, String aB4Seperator, Object parsington, String aB3Locale) {
		ApiContext.begin();
		try {
			setScheduler (false);
			ApiContext.current().memFileMode = true;
			String aB2Param = "";
			aB2Param = oebFilePath.replace("\\", "/");	
			OZLogger.setCategory(parsington); 
			Hashtable hs = new Hashtable();
			MemoryOutput.RESULT.set(hs);
			this.initInstance (aB2Param, aB4Seperator, aB3Locale);
			StringBuffer buffer = (StringBuffer) OutputHolder.MESSAGE.get();	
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


  
	public Hashtable previewRunToServer (Hashtable aB2Param, Object parsington) {
		return _previewRunToServer(aB2Param, parsington, null);
	}
	
	public Hashtable previewRunToServerWithRepository (Hashtable aB2Param, Object parsington, Hashtable repository) {
		return _previewRunToServer(aB2Param, parsington, repository);
	}
	
	private Hashtable _previewRunToServer (Hashtable aB2Param, Object parsington, Hashtable repository) {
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
			OZLogger.setCategory(parsington); 
			Hashtable hs = new Hashtable();
			MemoryOutput.RESULT.set(hs);
			StringBuffer sb = new StringBuffer();
			Enumeration ketys = aB2Param.keys();
			while (ketys.hasMoreElements()) {
				String key = (String) ketys.nextElement();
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
	
public static String [] call_data (String serverName, int port, String ozp, String data, String[] param) {
	ApiContext.begin();
	try { 
		setServer (true);
		AttributeValue attr = new AttributeValue ();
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
        	while (row.fetch (rowIndex + 1, dataElementList)) {
        	   rowIndex ++;
        	   for (int j = 0; j < dataElementList.size(); j ++) {
        		   dataValueList.add(((DataElement) dataElementList.get(j)).getValue());
        	   }
        	}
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
        return (String [])errorList.toArray();
	} catch (Throwable e) {
		OZ.logError ("", e);
		return null;
	}
	finally {
		ApiContext.end();
	}
}

	public static void main(String [] p) {
        OZReportAPI api = new OZReportAPI();
        String par1 = (p.length > 0) ? p [0] : null;
        String par2 = (p.length > 1) ? p [1] : null;
        if (par1 == null) par1 = "";
        if (par2 == null) par2 = "\r\n";
        api.runToScheduler(par1, par2, null, "");
                
	}
	
	
	
	/*eform_bot*/
	public String bind_eformbot(String rootPath, String docName, String oebPath, String seperate, IBindFileManager bindFileManager) {
		Environment.s_beForm = true;
		String fullPath = rootPath + "/" + docName; //docName folder
		if (bindFileManager == null) {
		    new File(rootPath).mkdir();
		    BindFileHelper.clean(fullPath, null);
		    new File(fullPath).mkdir();
		}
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
        	ApiContext.current().exportCommand = 12561;
        	ApiContext.current().docName = docName;
        	ApiContext.current().result = "";
        	ReportViewer reportViewer = ViewerFactory.open (aB19, true, null);
        	rtn = ApiContext.current().result;
        	reportViewer.dispose();
        	
		} catch (Exception ex) {
			
		} finally {
			ApiContext.end();
		}
		return rtn;
	}

	public String setComponent_eformbot(String rootPath, String docName, String componentId, String componentData, IBindFileManager bindFileManager) {
		String fullPath = rootPath + "/" + docName; //data path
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

	    	ApiContext.current().componentId = componentId;
	    	ApiContext.current().componentData = componentData;
        	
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
}
