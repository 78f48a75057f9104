/*
 * Carries the outcome of a control request: a success flag plus whichever of the export, print,
 * version, thread-dump or export-bytes fields the scheduler filled; the rest stay null.
 */
package oz.scheduler.cp.message;

import java.util.Hashtable;

import oz.scheduler.DirectExportResult;
import oz.scheduler.DirectPrintResult;
import oz.util.SortProperties;

/**
 * The reply to a control request.
 */
public class OZSCHDResponseControl extends OZSCHDMessage {

    /**
     * False until set, so a reply that never sets it reads as a failure.
     */
    private boolean result;
    private DirectExportResult directExportResult;
    private DirectPrintResult directPrintResult;
    /**
     * A property set of version entries, null unless the scheduler filled it.
     */
    private SortProperties schedulerVersions;
    /**
     * The dump as one text, null unless filled.
     */
    private String threadDump;
    /**
     * A raw Hashtable with no key or value types given, so a reader must cast what it takes out.
     */
    private Hashtable directExportByteArray;

    /**
     * Only reached on replies without an error message, because SCHDTCPChannel throws a
     * SchedulerException for those before returning them.
     */
    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public DirectExportResult getDirectExportResult() {
        return directExportResult;
    }

    public void setDirectExportResult(DirectExportResult directExportResult) {
        this.directExportResult = directExportResult;
    }

    public DirectPrintResult getDirectPrintResult() {
        return directPrintResult;
    }

    public void setDirectPrintResult(DirectPrintResult directPrintResult) {
        this.directPrintResult = directPrintResult;
    }

    public SortProperties getSchedulerVersions() {
        return schedulerVersions;
    }

    public void setSchedulerVersions(SortProperties schedulerVersions) {
        this.schedulerVersions = schedulerVersions;
    }

    public String getThreadDump() {
        return threadDump;
    }

    public void setThreadDump(String threadDump) {
        this.threadDump = threadDump;
    }

    /**
     * Returns the table itself, so changes by the caller alter this reply object.
     */
    public Hashtable getDirectExportByteArray() {
        return directExportByteArray;
    }

    public void setDirectExportByteArray(Hashtable directExportByteArray) {
        this.directExportByteArray = directExportByteArray;
    }
}
