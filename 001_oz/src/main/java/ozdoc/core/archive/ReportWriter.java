package ozdoc.core.archive;

import common.io.file.DocumentOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import oz.Accessor;
import oz.OZByteArray;
import oz.ObjectList;
import oz.OZ;
import oz.base.storage.DocumentArchive;
import oz.base.storage.ReportStorage;
import oz.client.shape.ShapeData;

/**
 * Collects what ReportCache saves of a report (header, footer and alternative files, modification
 * info, page elements and document entries) and writes it as a report archive or a saved document
 * (OZD) to its path (save).
 */
public class ReportWriter {
    /**
     * @param mode how to save (StorageMode.format and the writer's options)
     * @param path the file written
     * @param reportName the report saved
     * @param modified the report was changed since it was loaded
     */
    public ReportWriter(StorageMode mode, String path, String reportName, boolean modified) {
        this.mode = mode;
        this.path = path;
        this.reportName = reportName;
        this.modified = modified;
    }

    /**
     * The entries of the saved document.
     */
    public ReportStorage getReportStorage() {
        return reportStorage;
    }

    /**
     * The user's configuration entries.
     */
    public ReportStorage getUserStorage() {
        return reportStorage;
    }

    /**
     * The folder for temporary files of save.
     */
    public void setTempDir(String tempDir) {
        this.tempDir = tempDir;
    }

    public String getTempDir() {
        return tempDir;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public String getReportName() {
        return reportName;
    }

    /**
     * The first size bytes of data are the header file.
     */
    public void setHeader(int size, byte[] data) {
        header = copy(data, size);
    }

    public void setFooter(int size, byte[] data) {
        footer = copy(data, size);
    }

    public void setAlternative(int size, byte[] data) {
        alternative = copy(data, size);
    }

    /**
     * The modification info (oi) text, UTF-8.
     */
    public void setOi(int size, byte[] data) {
        oi = copy(data, size);
    }

    private static byte[] copy(byte[] data, int size) {
        byte[] b = new byte[size];
        System.arraycopy(data, 0, b, 0, Math.min(size, data.length));
        return b;
    }

    /**
     * The saved pages: page position ("0", "1", ...) to its ShapeData.
     */
    public void putElements(Accessor elements) {
        this.elements = elements;
    }

    /**
     * Stores data as the entry of the document.
     */
    public void putEntry(String folder, String entry, byte[] data) {
        reportStorage.write(folder, entry, new OZByteArray(data));
    }

    /**
     * Starts the entries of the saved report folder; reports are saved in the order begun.
     */
    public void beginReport(String folder) {
        reports.add(folder);
    }

    /**
     * Stores the start-up settings (report info) of a report; as putEntry.
     */
    public void putStartup(String folder, String entry, byte[] data) {
        putEntry(folder, entry, data);
    }

    /**
     * The viewer's custom configuration, saved when the document has none of its own.
     */
    public void setCustomConfig(String config) {
        customConfig = config;
    }

    /**
     * Prepares writing to the path.
     */
    public void open() throws IOException {
        opened = true;
    }

    /**
     * Writes the archive or document to the path; download holds files to store with it.
     */
    public void save(Hashtable download) throws IOException {
        DocumentOutputStream out = new DocumentOutputStream(path, download);
        try {
            if (mode.format == 3) {
                if (customConfig != null && reportStorage.indexOf(ReportStorage.SYSTEM_FOLDER, "custom.confw") == -1)
                    reportStorage.apply(customConfig);
                DocumentArchive.write(reportStorage, (data, offset, length) -> out.write(data, offset, length),
                        reportStorage.getPassword(), "OZ Document File", modified);
                return;
            }
            // The report archive (zcf): the collected files of the report in its folder; the
            // viewer puts the document header in front of it (ReportCache.saveDocument).
            ReportStorage archive = new ReportStorage();
            String folder = String.format("/OZREPORT0/@%s", OZ.replaceChar(reportName, ';', '_'));
            byte[][] files = { header, footer, alternative, oi };
            String[] names = { "header", "footer", "alternative", "oi" };
            for (int i = 0; i < files.length; i++)
                if (files[i] != null)
                    archive.write(folder, names[i], new OZByteArray(files[i]));
            if (mode.format == 2 && elements != null)
                for (Object index : elements.keySet())
                    archive.write(folder, "page." + index, new OZByteArray(((ShapeData) elements.get(index)).getData()));
            out.write(DocumentArchive.writeEntries(archive));
        } finally {
            out.close();
        }
    }

    private final StorageMode mode;
    private final String path;
    private String reportName;
    private final boolean modified;
    private String tempDir = "";
    private byte[] header;
    private byte[] footer;
    private byte[] alternative;
    private byte[] oi;
    private Accessor elements;
    private String customConfig;
    private boolean opened;
    private final ObjectList reports = new ObjectList(String.class);
    private final ReportStorage reportStorage = new ReportStorage();
}
