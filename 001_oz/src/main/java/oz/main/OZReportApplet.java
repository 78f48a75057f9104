package oz.main;

import javax.swing.JApplet;

/**
 * The viewer's applet host. No browser runs applets here: the applet runs inside a desktop frame
 * (MainWindow); commands for a host script go to standard output as event blocks.
 */
public class OZReportApplet extends JApplet {
}
