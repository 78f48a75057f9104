package oz.cframework.cp.io;

/**
 * Process-wide switches of the viewer, turned on by the documents and runs that carry them
 * (ReportCache.parseReportInfo, OZReportAPI.bind_eformbot, ...) and saved back with documents.
 */
public class Environment {
    /** e-form (input form) features */
    public static boolean s_beForm;

    /** braille output */
    public static boolean s_bBraille;

    /** dialogue flow */
    public static boolean s_bDialogueFlow;

    /** multi-screen bits */
    public static int s_nMultiScreenLic;

    /**
     * The environment of the process.
     */
    public static Environment getInstance() {
        return INSTANCE;
    }

    private static final Environment INSTANCE = new Environment();

    /** option bits of the run; any set bit makes reports load in the background */
    public int optionFlags;
}
