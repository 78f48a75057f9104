/*
 * Forwards a PUT body naming a scheduler's ip and port, a taskGroupName and a newTaskGroupName to
 * the scheduler as a type 245 message over a new TCP connection, and returns the scheduler's JSON
 * reply to the web console. One finally block closes the socket when it was opened. Any exception
 * becomes JSON with status 500, the message and an error code.
 */
package oz.webconsole.v1.config.scheduler.task.group;

import com.forcs.log4oz.OZLog;

import java.net.Socket;
import java.util.Hashtable;

import oz.framework.log.OZLogManager;
import oz.scheduler.cp.client.SCHDTCPChannel;
import oz.scheduler.cp.message.OZSCHDRequestWebConsoleTask;
import oz.scheduler.cp.message.OZSCHDResponseWebConsoleTask;
import oz.server.servlet.OZHttpServletRequest;
import oz.server.servlet.OZHttpServletResponse;
import org.json.JSONException;
import org.json.JSONObject;
import oz.version.OZSERVERFRAMEWORKVER;
import oz.webconsole.WebConsoleHandler;

public class Transfer extends WebConsoleHandler {
  private static final OZLog logger = OZLogManager.getLogger(OZSERVERFRAMEWORKVER.getLogVer() + ".TaskGroupTransfer");
  
  /**
   * The same four names as the group duplicate request are required, and only the message type
   * sent differs.
   */
  private static final String[] requiredParams = new String[] { "ip", "port", "taskGroupName", "newTaskGroupName" };
  
  @Override
  public void call(OZHttpServletRequest request, OZHttpServletResponse response)
  {         
    // Only PUT, compared case-insensitively, is handled; other methods return without a response.
    if(request.getMethod().equalsIgnoreCase("PUT")) {
      String resBody = modify(request);
      sendAsJson(response, resBody);
    } 
  }
  
  public String modify(OZHttpServletRequest httpReq)
  {
    JSONObject error = new JSONObject();
    String body = getBody(httpReq);
    String resBody = "";
    // The socket is declared before the try so the finally can close it, and it stays null if
    // connect or any earlier step throws.
    Socket socket = null;
    
    try { 
      String serverURL = getRequestURI(httpReq);
      JSONObject json =  new JSONObject(body);
      json.put("serverURL", serverURL);      
      // serverURL is added before validation, so it is checked and sent together with the client's
      // fields.
      validParameterEx(json, requiredParams);
      
      SCHDTCPChannel channel = getChannelEx(json);
      socket = channel.connect();
      
      OZSCHDRequestWebConsoleTask req = new OZSCHDRequestWebConsoleTask();
      req.setType(245);
      // The body travels as one JSON string, including the ip and port already used to pick the
      // channel.
      req.setJsonString(json.toString());
            
      channel.sendMessage(socket, req);
      OZSCHDResponseWebConsoleTask res = (OZSCHDResponseWebConsoleTask)channel.receiveMessage(socket);  
      resBody = res.getJsonString();      
    } catch(Exception e) {
      logger.error(e);
      
      Hashtable<String, Integer> map = new Hashtable<String, Integer>();
      int errCode = this.getErrorCode(e, map, 1040805);
      
      try {        
        error.put("status", 500);
        error.put("message", e.getMessage());
        error.put("errorCode", errCode);
        // If putting any field throws, resBody stays empty and the client receives an empty body.
        resBody = error.toString();
      } catch (JSONException e2) {
      }      
    } finally {
      // Close errors are ignored so that the reply or error JSON already stored in resBody is
      // still returned.
      if (socket != null) {
        try {
          socket.close();
        } catch (Exception e3) {
        }
      }
    }
    
    return resBody;
  }  
}
