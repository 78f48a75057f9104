package document.ozd.model;

import common.io.file.DocumentOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import oz.OZByteArray;
import oz.ObjectList;
import oz.OZ;
import oz.base.storage.DocumentArchive;
import oz.base.storage.ReportStorage;
import oz.viewer.cache.PageData;
import oz.viewer.data.DataChunk;
import oz.util.StringSplitter;
import oz.viewer.error.ReportException;
import ozdoc.core.archive.DocumentHeader;
import ozdoc.core.archive.ReportEntry;
import report.document.model.history.ReportDecoder;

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
        // An encrypted document shows nothing before it is unlocked; an open one its system
        // folders (those that are not saved reports).
        if (archive == null || archive.isEncrypted())
            return;
        ReportStorage all = new ReportStorage();
        DocumentArchive.readEntries(archive.readBody(source, null), all);
        for (String folder : all.getFolders()) {
            if (isReportFolder(folder))
                continue;
            for (String entry : all.getEntries(folder))
                storage.write(folder, entry, new OZByteArray(all.read(folder, entry)));
        }
    }

    /**
     * Decrypts the document in data with password; false when the password is wrong.
     */
    public boolean unlock(String password, OZByteArray data) {
        DocumentArchive head = DocumentArchive.parse(data);
        if (head == null)
            return false;
        if (!head.isEncrypted())
            return true;
        byte[] k = head.unlock(password);
        if (k == null)
            return false;
        key = k;
        storage.setPassword(password);
        return true;
    }

    /**
     * Reads the archive in data (from its position): header, report names and entries.
     */
    public void load(OZByteArray data) {
        DocumentArchive head = DocumentArchive.parse(data);
        if (head == null)
            throw new ReportException("not a report archive or document (OZD)");
        source = data;
        archive = head;
        header.setModified(head.isModified());
        // A document saved without a password is encrypted with the default one.
        if (head.isEncrypted() && key == null && unlock("", data))
            header.setOzd(false);
        if (head.isEncrypted() && key == null)
            return;
        DocumentArchive.readEntries(head.readBody(data, key), storage);
        // A report chosen by open before the load stays chosen.
        if (reportList.getCount() == 0) {
            next = 0;
            current = -1;
        }
        String[] folders = storage.getFolders();
        java.util.Arrays.sort(folders, (a, b) -> reportNumber(a) - reportNumber(b));
        for (String folder : folders)
            if (isReportFolder(folder) && reportList.indexOf(folder) < 0)
                reportList.add(folder);
        int[] pages = new int[reportList.getCount()];
        for (int i = 0; i < pages.length; i++)
            pages[i] = readPageCount(OZ.toText(storage.read(reportList.getName(i), "startup.confw")));
        header.setPageCounts(pages);
        String edits = readSetting(OZ.toText(storage.read(reportList.getCount() > 0 ? reportList.getName(0) : "",
                "userdefine.paramw")), "$OZ$", "ozd.protectedits=");
        protection = OZ.isEmpty(edits) ? null : new Protection(edits);
        ready = next < reportList.getCount();
    }

    /**
     * Opens the report of that name inside the archive in data; false when there is none or it
     * may not be opened.
     */
    public boolean open(String reportName, OZByteArray data) {
        if (reportList.getCount() == 0 && data != null) {
            int position = data.position();
            data.setPosition(0);
            load(data);
            data.setPosition(position);
        }
        for (int i = 0; i < reportList.getCount(); i++) {
            String folder = reportList.getName(i);
            if (OZ.isEmpty(reportName) || folder.equals(reportName) || folder.endsWith("/@" + reportName)) {
                next = i;
                current = -1;
                ready = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the report embedded in the archive under name ("" for the first); false when there is
     * none.
     */
    public boolean loadEmbedded(String name) {
        // A locked document takes the text asked for as its password.
        if (archive != null && archive.isEncrypted() && key == null) {
            source.setPosition(0);
            if (!unlock(name, source))
                return false;
            load(source);
            return reportList.getCount() > 0;
        }
        return open(name, null);
    }

    /**
     * Fills entries with the ReportEntry of each stored report, root first.
     */
    public void readEntries(ObjectList entries, int readMode, int readOption, boolean reloading) {
        // An empty list takes the next saved report's root; a list of k entries sub-report k of it.
        if (entries.size() == 0) {
            current = next++;
            ready = next < reportList.getCount();
        }
        if (current < 0 || current >= reportList.getCount())
            return;
        String folder = reportList.getName(current);
        String s = entries.size() == 0 ? "" : "_" + entries.size();
        ReportEntry entry = new ReportEntry();
        byte[] b = storage.read(folder, "startup.confw" + s);
        entry.setReportInfo(b, isWide(b));
        b = storage.read(folder, "userdefine.paramw" + s);
        entry.setMeta(b.length > 0 ? OZ.toText(b).getBytes(java.nio.charset.StandardCharsets.UTF_16LE) : null);
        b = storage.read(folder, "report.paramww" + s);
        entry.setAlternative(b, b.length, isWide(b));
        b = storage.read(folder, "report.odiparamw" + s);
        entry.setFormParam(b, isWide(b));
        b = storage.read(folder, "report.pages" + s);
        entry.setPages(b.length > 0 ? b : null);
        b = storage.read(folder, "header" + s);
        entry.setHeader(b.length > 0 ? b : null, b.length);
        b = storage.read(folder, "footer" + s);
        entry.setFooter(b.length > 0 ? b : null, b.length);
        if (storage.indexOf(folder, "alternative" + s) >= 0) {
            b = storage.read(folder, "alternative" + s);
            entry.setAlternative(b, b.length, false);
        }
        b = storage.read(folder, "report.history" + s);
        if (b.length > 0)
            ReportDecoder.decode(b, b.length, entry.history.pages, 0, 0);
        int records = entry.history.pages.size();
        if (records > 0)
            entry.history.setHidden(((PageData) entry.history.pages.get(records - 1)).hidden);
        b = storage.read(folder, "report" + ReportDecoder.getModifierSuffix(entry.history.pages, ".modi") + ".modi" + s);
        if (b.length == 0)
            b = storage.read(folder, "oi" + s);
        if (b.length > 0)
            entry.history.setLog(b, b.length);
        b = storage.read(folder, "report.changeparamw" + s);
        if (b.length > 0)
            entry.history.setChangeParam(b, b.length);
        // the input index; under revision control kept in chunks, one per revision (report{k+1}.input)
        b = storage.read(folder, "report.input" + s);
        if (b.length > 0)
            entry.history.setXmlMeta(b, b.length);
        for (int k = 0; b.length > 0 && k < records; k++) {
            byte[] chunk = storage.read(folder, "report" + (k + 1) + ".input" + s);
            if (chunk.length == 0)
                break;
            entry.history.chunks.add(new DataChunk(chunk, chunk.length, (PageData) entry.history.pages.get(k)));
        }
        entry.history.incremental = entry.history.chunks.size() > 0;
        entries.add(entry);
    }

    /** saved report folders: /OZREPORT<n>/@<name> */
    private static boolean isReportFolder(String folder) {
        return folder.matches("/OZREPORT\\d+/@[^/]*");
    }

    private static int reportNumber(String folder) {
        return isReportFolder(folder) ? Integer.parseInt(folder.substring(9, folder.indexOf('/', 1))) : -1;
    }

    /** text stored two bytes a character (its second byte 0) */
    private static boolean isWide(byte[] b) {
        return b.length > 1 && b[1] == 0;
    }

    /** the page count a report's start-up settings give: 0 when hidden, else pagecnt */
    private static int readPageCount(String info) {
        String lines = info.replace("\r\n", "\n");
        if (OZ.compare(readSetting(lines, "\n", "hidden="), "true") == 0)
            return 0;
        return OZ.parseInt(readSetting(lines, "\n", "pagecnt="));
    }

    /** the value of the last item starting with key in text split at separator; "" for none */
    private static String readSetting(String text, String separator, String key) {
        String value = "";
        for (String item : StringSplitter.split(separator, text))
            if (item.startsWith(key))
                value = item.substring(key.length());
        return value;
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
    /** the header read, the document's bytes and the key it was unlocked with */
    private DocumentArchive archive;
    private OZByteArray source;
    private byte[] key;
    /** the saved report readEntries hands out now, and the next one */
    private int current = -1;
    private int next;

    /**
     * Takes the header ReportReader read from data.
     */
    void setArchive(DocumentArchive archive, OZByteArray data) {
        this.archive = archive;
        this.source = data;
        header.setOzd(archive.isEncrypted());
        header.setModified(archive.isModified());
    }
}
