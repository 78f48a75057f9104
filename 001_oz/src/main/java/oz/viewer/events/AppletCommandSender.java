/*
 * Forwards viewer commands to the hosting OZReportApplet, either firing them directly or posting
 * message 1127 with the command to its main frame. The shorter overloads pass false for optional
 * and routed.
 */
package oz.viewer.events;

import javax.swing.JApplet;

import oz.ObjectList;
import oz.main.OZReportApplet;

public class AppletCommandSender {
	
	private JApplet applet;
	
	public AppletCommandSender(JApplet applet) {
		this.applet = applet;
	}
	
    
	public void sendCommand(String cmd, ObjectList param) {
		sendCommandOptional(cmd, param, false);
    }
	
	public void sendCommandOptional(String cmd, ObjectList param, boolean optional) {
		sendCommandRouted(cmd, param, optional, false);
	}
	
	
	public void sendCommandRouted(String cmd, ObjectList param, boolean optional, boolean routed) {
		if (applet == null)
			return;
		
		ObjectList s = new ObjectList(String.class);		
		s.addAll(param);
	
		// The frame path needs a main frame plus either optional or params starting "4","2"; for
		// ["4","2"] with routed true and optional false the command is fired directly instead.
		if (((oz.main.OZReportApplet)applet).getMainFrame() != null &&
			(optional || (param.size() > 1 && ((String)param.get(0)).compareTo("4") == 0 && ((String)param.get(1)).compareTo("2") == 0)))
		{
			if (routed && !optional) {
				((OZReportApplet) applet).FireOZCommand(cmd, s);
			}
			else {
				((oz.main.OZReportApplet)applet).getMainFrame().postMessage(1127, (Object) cmd, (Object) s);
			}
		}
		else
			((oz.main.OZReportApplet)applet).FireOZCommand(cmd, s);
	}
}
