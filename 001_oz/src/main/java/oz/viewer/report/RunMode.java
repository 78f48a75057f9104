package oz.viewer.report;

import oz.ApiContext;

/**
 * The run mode bits of the viewer's current run (ApiContext.flags): the API starters set them
 * before the viewer opens its reports, and the document loader reads them (0x1010 server render,
 * 0x402000 server export, 0xf00 page-info mode, 0x2000 and 0x1000 skip the init and end data).
 */
public class RunMode {

    /**
     * The mode settings of the run; this object holds them.
     */
    public RunMode getAccess() {
        return this;
    }

    /**
     * Sets the mode bits of the calling thread's run.
     */
    public void setMode(int flags) {
        ApiContext.current().flags = flags;
    }

    public int getMode() {
        return ApiContext.current().flags;
    }

    /**
     * Runs the viewer in the mode bits flags: they become the run's mode bits.
     */
    public void execute(int flags) {
        setMode(flags);
    }
}
