package document.ozd.model;

import common.io.file.DocumentOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import oz.OZByteArray;
import oz.ObjectList;
import oz.base.storage.ReportStorage;
import ozdoc.core.archive.DocumentHeader;

/**
 * An opened report archive or saved document (OZD): its header, the names of its saved reports
 * and the storage of their entries. Made by ReportReader; the static document helpers of
 * OZReportAPI and ReportCache read and change it.
 */
public class ReportItem {
    /**
     * @param tempDir the folder files of the archive are unpacked to (writeContent)
     */
    public ReportItem(String tempDir) {
        this.tempDir = tempDir;
    }

    /**
     * The names of the saved reports.
     */
    public ReportList getReportList() {
        return reportList;
    }

    /**
     * The entries of the document.
     */
    public ReportStorage getStorage() {
        return storage;
    }

    public void setStorage(ReportStorage storage) {
        this.storage = storage;
    }

    public DocumentHeader getHeader() {
        return header;
    }

    /**
     * The edit protection, or null when there is none.
     */
    public Protection getProtection() {
        return protection;
    }

    public boolean isProtected() {
        return protection != null;
    }

    /**
     * Whether the archive was loaded.
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * Reads the document header of data into storage (its system entries).
     */
    public void readInto(ReportStorage storage) {
        throw new UnsupportedOperationException("GAP: read the document (OZD) header entries into the storage");
    }

    /**
     * Decrypts the document in data with password; false when the password is wrong.
     */
    public boolean unlock(String password, OZByteArray data) {
        throw new UnsupportedOperationException("GAP: check the password of an encrypted document (OZD) and decrypt it");
    }

    /**
     * Reads the archive in data (from its position): header, report names and entries.
     */
    public void load(OZByteArray data) {
        throw new UnsupportedOperationException("GAP: read the report archive or document (OZD) entries into the storage");
    }

    /**
     * Opens the report of that name inside the archive in data; false when there is none or it
     * may not be opened.
     */
    public boolean open(String reportName, OZByteArray data) {
        throw new UnsupportedOperationException("GAP: find the named report inside the report archive");
    }

    /**
     * Loads the report embedded in the archive under name ("" for the first); false when there is
     * none.
     */
    public boolean loadEmbedded(String name) {
        throw new UnsupportedOperationException("GAP: load the embedded report from the report archive");
    }

    /**
     * Fills entries with the ReportEntry of each stored report, root first.
     */
    public void readEntries(ObjectList entries, int readMode, int readOption, boolean reloading) {
        throw new UnsupportedOperationException("GAP: read the stored reports (ReportEntry) from the report archive");
    }

    /**
     * Writes the first size bytes of data to the file path under the temporary folder.
     */
    public void writeContent(String path, byte[] data, int size) {
        OutputStream out = null;
        try {
            out = new DocumentOutputStream(tempDir + "/" + path, null);
            out.write(data, 0, size);
        } catch (IOException e) {
            throw new oz.viewer.error.ReportException(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private final String tempDir;
    private final ReportList reportList = new ReportList();
    private ReportStorage storage = new ReportStorage();
    private final DocumentHeader header = new DocumentHeader();
    private Protection protection;
    private boolean ready;
}
