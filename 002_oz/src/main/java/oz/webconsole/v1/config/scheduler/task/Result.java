/*
 * Relays web-console requests for scheduler task results over a TCP channel to the scheduler and
 * returns what it replies. GET requests go through getInfo, which reads query parameters, cuts the
 * date range down to plain dates and returns the scheduler's JSON unchanged. POST requests go
 * through download, which forwards the JSON body and sends the returned data back as a CSV
 * attachment. Both paths open one socket per request and close it in a finally block, and both
 * turn any exception into JSON with status 500, the exception message and an error code.
 */
package oz.webconsole.v1.config.scheduler.task;

import com.forcs.log4oz.OZLog;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

import oz.framework.cp.io.OZDataInputStream;
import oz.framework.log.OZLogManager;
import oz.scheduler.cp.client.SCHDTCPChannel;
import oz.scheduler.cp.message.OZSCHDRequestWebConsoleTask;
import oz.scheduler.cp.message.OZSCHDResponseWebConsoleTask;
import oz.server.servlet.OZHttpServletRequest;
import oz.server.servlet.OZHttpServletResponse;
import oz.util.StringUtil;
import org.json.JSONException;
import org.json.JSONObject;
import oz.version.OZSERVERFRAMEWORKVER;
import oz.webconsole.WebConsoleHandler;
import oz.webconsole.util.HttpUtil;
import oz.webconsole.util.StreamUtil;

public class Result extends WebConsoleHandler {  
  private static final OZLog logger = OZLogManager.getLogger(OZSERVERFRAMEWORKVER.getLogVer() + ".TaskResult");
  
  /**
   * The POST list repeats these five names and adds fileName and type, which download forwards to
   * the scheduler inside the JSON body.
   */
  private static final String[] infoParams = new String[] {"ip", "port", "sDate", "eDate", "taskID"};
  private static final String[] downloadParams = new String[] {"ip", "port", "sDate", "eDate", "taskID", "fileName", "type"};
  
  /**
   * These formats are instance fields used by every getInfo call on this handler; T and Z are
   * matched as literal characters, so no time-zone shift happens between parse and format.
   */
  SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
  
  @Override
  public void call(OZHttpServletRequest request, OZHttpServletResponse response) 
  {     
    // The method name is compared case-sensitively here, and a method other than GET or POST
    // returns without writing any response.
    if(request.getMethod().equals("GET")) {
      String resBody = getInfo(request);
      sendAsJson(response, resBody);
    } else if(request.getMethod().equals("POST")){
      download(request, response);
    }
  }
  
  
  /**
   * Returns either the scheduler's JSON text or an error JSON, and never throws, because every
   * exception is caught and converted.
   */
  public String getInfo(OZHttpServletRequest request)
  {    
    String resBody = "";
    Socket socket = null;
    
    try {
      validParameter(request, infoParams);  
      
      String serverURL = getRequestURI(request);
      // Example: an sDate in yyyy-MM-dd'T'HH:mm:ss.SSS'Z' form keeps only its yyyy-MM-dd part,
      // while a value without the milliseconds fails to parse and is sent as an empty string.
      String startDate = getParameter(request, "sDate");
      String endDate   = getParameter(request, "eDate");
      String taskID    = getParameter(request, "taskID");
      
      // timestamps are reduced to plain dates; unparsable ones become empty
      if(!StringUtil.isEmpty(startDate)) 
        try { startDate = dateFormat.format(timestampFormat.parse(startDate)); } catch (Exception e) { 
          startDate = ""; 
        }
      
      if(!StringUtil.isEmpty(endDate))
        try { endDate = dateFormat.format(timestampFormat.parse(endDate)); } catch (Exception e) {
          endDate = "";
        }  
      
      // The connection target comes from the request through getChannel, while download reads it
      // from the JSON body through getChannelEx.
      SCHDTCPChannel channel = getChannel(request);
      socket = channel.connect();
      
      OZSCHDRequestWebConsoleTask req = new OZSCHDRequestWebConsoleTask();
      // Type 246 is sent with each field set on its own, whereas download sends type 247 with the
      // whole body as one JSON string.
      req.setType(246);
      req.setServerURL(serverURL);
      req.setStartDate(startDate);
      req.setEndDate(endDate);
      req.setTaskID(taskID);
      
      channel.sendMessage(socket, req);   
      
      // Only the reply's JSON string is used here, so the plain receiveMessage is enough; download
      // needs the reply's stream and so reads with receiveMessageNotClose.
      OZSCHDResponseWebConsoleTask res = (OZSCHDResponseWebConsoleTask)channel.receiveMessage(socket);  
      resBody = res.getJsonString();
    } catch (Exception e) {
      logger.error(e.getMessage(), e);      
      Hashtable<String, Integer> map = new Hashtable<String, Integer>();
      int errCode = this.getErrorCode(e, map, 1041001);
      try {
        JSONObject obj = new JSONObject();
        // If building this object throws, resBody stays empty and the caller sends an empty JSON
        // body.
        obj.put("status", 500);
        obj.put("message", e.getMessage());        
        obj.put("errorCode", errCode);
        resBody = obj.toString();
      } catch (JSONException e1) {
      }         
    } finally {
      // The socket is still null when an exception came before or during connect, so the close is
      // skipped in that case.
      if(socket != null) {
        try {
          socket.close();
        } catch(IOException e) {
          logger.warn("Fail to close socket.", e);
        }
      }
    }
    
    return resBody;
  }   
  
    
  public void download(OZHttpServletRequest request, OZHttpServletResponse response)
  {
    // The body is read before the try, so only parsing it and the steps after fall under the error
    // handling below.
    String reqBody = getBody(request);
    Socket socket = null;
    String localPath = null;
    OZDataInputStream in = null;
    JSONObject json = new JSONObject();
    
    try {
      JSONObject req = new JSONObject(reqBody);
      validParameterEx(req, downloadParams);      
      String serverURL = getRequestURI(request);
      // serverURL is added after validation, so it is not among the checked names, but it travels
      // to the scheduler with the rest of the body.
      req.put("serverURL", serverURL);
      
      String fileName = req.getString("fileName");
      
      SCHDTCPChannel channel = getChannelEx(req);
      socket = channel.connect();
      
      OZSCHDRequestWebConsoleTask resReq = new OZSCHDRequestWebConsoleTask();
      resReq.setType(247);
      resReq.setJsonString(req.toString());
              
      channel.sendMessage(socket, resReq);
      
      // The reply's input stream stays open after this call and belongs to this method until the
      // finally block closes it.
      OZSCHDResponseWebConsoleTask res = (OZSCHDResponseWebConsoleTask)channel.receiveMessageNotClose(socket);    
      in = res.getInputStream();
      
      String result = res.getResult();
      String errMsg = res.getErrMsg();
      // A result other than "true", in any letter case, is thrown with the scheduler's own message
      // so that the message reaches the error JSON.
      if(!result.equalsIgnoreCase("true")) {
        throw new Exception(errMsg);
      }
      
      // skip the length prefix; the rest of the stream is read as a whole
      in.readInt();
      
      // The cache headers are set before the CSV is written, so they come ahead of the body.
      nocache(response);
      
      String downloadName = HttpUtil.encodeFileName(fileName);
      // All remaining bytes are held in memory and decoded as UTF-8 before anything is sent.
      String txt = new String(StreamUtil.readAll(in), "UTF-8");      
      sendAsCsv(response, txt, downloadName);
      
    } catch(Exception e1) {
      logger.error(e1);
      
      Hashtable<String, Integer> map = new Hashtable<String, Integer>();
      int errCode = this.getErrorCode(e1, map, 1041003);
      
      try {
        json.put("status", 500);
        json.put("message", e1.getMessage());
        json.put("errorCode", errCode);
      } catch (JSONException e2) {
      }  
      
      // A failure gets a JSON reply instead of CSV, in the same status, message and errorCode
      // shape that getInfo uses.
      sendAsJson(response, json.toString());      
    } finally {
      // The stream and the socket are each closed when present, independently of one another.
      if(in != null) {
        try {
          in.close();
          
          logger.debug("Closed a input-stream.");
        } catch(IOException e) {
          logger.warn("Fail to close a inpu-stream.", e);
        }
      }
      if(socket != null) {
        try {
          socket.close();
          
          logger.debug("Released Socket");
        } catch(IOException e) {
          logger.warn("Fail to close socket.", e);
        }            
      }
      if(localPath != null) {      
        File delFile = new File(localPath);      
        if(delFile.exists()) {
          delFile.delete();
        }
      }
    }
  }
  
  
}
