/*
 * Forwards a PUT body naming a scheduler's ip and port, an existing taskGroupName and a
 * newTaskGroupName to the scheduler as a type 244 message over a new TCP connection, and returns
 * the JSON reply to the web console. Sending and receiving sit in an inner try whose finally
 * closes the socket. Any exception is turned into JSON with status 500, the message and an error
 * code.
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

public class Duplicate extends WebConsoleHandler {
  private static final OZLog logger = OZLogManager.getLogger(OZSERVERFRAMEWORKVER.getLogVer() + ".TaskGroupDuplicate");
  
  /**
   * Both the existing and the new group name are required, together with the connection fields.
   */
  private static final String[] requiredParams = new String[] { "ip", "port", "taskGroupName", "newTaskGroupName" };
  
  @Override
  public void call(OZHttpServletRequest request, OZHttpServletResponse response)
  {         
    // The method is compared case-insensitively, and requests other than PUT get no response from
    // this handler.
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
    
    try { 
      String serverURL = getRequestURI(httpReq);
      JSONObject json =  new JSONObject(body);
      json.put("serverURL", serverURL);      
      // serverURL is added before validation, so it counts among the checked fields and is
      // forwarded with them.
      validParameterEx(json, requiredParams);
      
      SCHDTCPChannel channel = getChannelEx(json);
      // A connect failure leaves no socket to close and goes directly to the outer catch.
      Socket socket = channel.connect();
      
      OZSCHDRequestWebConsoleTask req = new OZSCHDRequestWebConsoleTask();
      req.setType(244);
      req.setJsonString(json.toString());
            
      // Send and receive are wrapped so the socket closes whether the exchange succeeds or throws,
      // and the exception then reaches the outer catch.
      try {
        channel.sendMessage(socket, req);
        OZSCHDResponseWebConsoleTask res = (OZSCHDResponseWebConsoleTask)channel.receiveMessage(socket);      
        resBody = res.getJsonString();      
      } finally {
        try {
          socket.close();
        } catch (Exception e3) {
        }
      }
    } catch(Exception e) {
      logger.error(e);
      
      Hashtable<String, Integer> map = new Hashtable<String, Integer>();
      int errCode = this.getErrorCode(e, map, 1040806);
      
      try {        
        error.put("status", 500);
        error.put("message", e.getMessage());
        error.put("errorCode", errCode);
        // If building the error object throws, resBody stays empty and an empty body is sent.
        resBody = error.toString();
      } catch (JSONException e2) {
      }      
    }
    
    return resBody;
  }  
}
