package oz.api;

import oz.main.OZReportApplet;

/**
 * The viewer object getOZReport hands to a host program: the report applet it was built with.
 */
public class OZReportViewer {
    private final OZReportApplet applet;

    public OZReportViewer(OZReportApplet applet) {
        this.applet = applet;
    }

}
