/*
 * Writes report archives with ReportWriter and reads them back through ReportReader and
 * ReportItem, checking what survives the round trip. The first test saves a whole
 * password-protected document (format 3) holding two reports and walks them with readEntries. The
 * second saves only one report's files (format 1), puts an OzdHeaderWriter header in front of them
 * and checks that the archive is found right after it.
 */
package document.ozd.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import oz.OZ;
import oz.OZByteArray;
import oz.ObjectList;
import oz.base.storage.ReportStorage;
import ozdoc.core.archive.ReportEntry;
import ozdoc.core.archive.ReportWriter;
import ozdoc.core.archive.StorageMode;
import ozdoc.core.header.OzdHeaderWriter;
import ozdoc.core.header.VersionInfo;

/**
 * The archive as the viewer's ReportCache writes it (ReportWriter, in the order saveOzd and
 * saveContent hand it the entries) and reads it (loadDocument, then readEntries per report).
 */
class ReportArchiveTest {
    /**
     * The folder of report "form": "/OZREPORT0/@" plus the report name, as save builds it for
     * formats other than 3.
     */
    static final String FORM = "/OZREPORT0/@form";

    /**
     * ReportReader parses the file first; the bytes are then rewound to 0 so item.load reads the
     * same document again from its start.
     */
    static ReportItem read(byte[] file) {
        OZByteArray document = new OZByteArray(file);
        ReportReader reader = new ReportReader("");
        reader.read(document);
        ReportItem item = reader.parse();
        document.setPosition(0);
        item.load(document);
        return item;
    }

    @Test
    void documentSavedByTheViewerIsReadBackReportByReport(@TempDir Path dir) throws IOException {
        // saveOzd: the report's entries, then save (its cached data sets: DocumentRoundTripTest)
        Path path = dir.resolve("saved.ozd");
        // Format 3 takes the whole-document path of save, and modified = true is handed to
        // DocumentArchive.write, which isModified checks below.
        ReportWriter writer = new ReportWriter(new StorageMode(3, 1, 1, 1), path.toString(), "form", true);
        writer.putEntry(FORM, "startup.confw", OZ.toBytes("[REPORTINFO]\r\npagecnt=2\r\nsubozrcnt=1\r\n"));
        writer.putEntry(FORM, "startup.confw_1", OZ.toBytes("[REPORTINFO]\r\npagecnt=1\r\n"));
        // getUserStorage hands out the same storage as getReportStorage, so this entry lands among
        // the report's entries and comes back as the root entry's meta.
        writer.getUserStorage().write(FORM, "userdefine.paramw", new OZByteArray(OZ.toBytes("viewer.mode=preview$OZ$")));
        writer.putEntry("/OZREPORT1/@second", "startup.confw", OZ.toBytes("[REPORTINFO]\r\npagecnt=4\r\n"));
        writer.setCustomConfig("a=1");
        // save passes this password to DocumentArchive.write, so the reports stay closed until
        // loadEmbedded is given it.
        writer.getReportStorage().setPassword("s3cret");
        writer.open();
        writer.save(null);

        ReportItem item = read(Files.readAllBytes(path));
        // isOzd already holds before any password is given, while isReady stays false.
        assertTrue(item.getHeader().isOzd(), "a password is asked before the reports show");
        assertFalse(item.isReady());
        assertFalse(item.loadEmbedded("wrong"));
        assertTrue(item.loadEmbedded("s3cret"));
        assertTrue(item.getHeader().isModified());
        // The page counts come from each report's startup.confw: pagecnt=2 for report 0, pagecnt=4
        // for the one in /OZREPORT1/@second.
        assertEquals(2, item.getHeader().getPageCount(0));
        assertEquals(4, item.getHeader().getPageCount(1));
        // save applied "a=1" because the storage held no custom.confw in its system folder.
        assertEquals("a=1", OZ.decode(item.getStorage().read("/@oz_system/ozreport3.0", "custom.confw")));

        // applyReportState: the root with an empty list, then its sub-report, then the next report
        ObjectList entries = new ObjectList(ReportEntry.class);
        // With an empty list, readEntries adds the root entry of the first report.
        item.readEntries(entries, 0, 0, false);
        ReportEntry root = (ReportEntry) entries.get(0);
        assertFalse(root.isReportInfoUnicode());
        assertEquals("viewer.mode=preview$OZ$", new String(root.getMeta(), StandardCharsets.UTF_16LE));
        // With one entry in the list, the next call adds sub-report 1 from startup.confw_1
        // (pagecnt=1), and isReady then reads true.
        item.readEntries(entries, 0, 0, false);
        assertTrue(OZ.toText(((ReportEntry) entries.get(1)).getReportInfo()).contains("pagecnt=1"));
        assertTrue(item.isReady());
        // A fresh empty list moves on to the next report, whose root entry comes from
        // /OZREPORT1/@second.
        entries = new ObjectList(ReportEntry.class);
        item.readEntries(entries, 0, 0, false);
        assertTrue(OZ.toText(((ReportEntry) entries.get(0)).getReportInfo()).contains("pagecnt=4"));
        assertFalse(item.isReady());

        // loadDocument in document mode: the named report is chosen, then the document loaded
        OZByteArray document = new OZByteArray(Files.readAllBytes(path));
        // open chooses a report by its name from the document's bytes; they are rewound before
        // load, as in read.
        assertTrue(item.open("second", document));
        document.setPosition(0);
        item.load(document);
        assertEquals(4, item.getHeader().getPageCount(1));
        entries = new ObjectList(ReportEntry.class);
        item.readEntries(entries, 0, 0, false);
        assertTrue(OZ.toText(((ReportEntry) entries.get(0)).getReportInfo()).contains("pagecnt=4"));
        // An unknown report name is refused.
        assertFalse(item.open("none", document));
    }

    @Test
    void reportArchiveGetsTheDocumentHeaderInFrontAsTheViewerSavesIt(@TempDir Path dir) throws IOException {
        Path path = dir.resolve("content.ozd");
        // save reads only mode.format here, so compression, location and content play no part.
        ReportWriter writer = new ReportWriter(new StorageMode(1, 1, 1, 3), path.toString(), "form", false);
        // No alternative is set, so save skips it and writes only header, footer and oi into FORM.
        writer.setHeader(3, "hdr".getBytes(StandardCharsets.UTF_8));
        writer.setFooter(3, "ftr".getBytes(StandardCharsets.UTF_8));
        writer.setOi(2, "oi".getBytes(StandardCharsets.UTF_8));
        writer.save(null);

        // ReportCache.saveDocument: the header, then the archive bytes unchanged
        OZByteArray document = new OZByteArray();
        // The header is "OZD" as 3 bytes, four version ints (3, 0, 0, 1), the description by
        // writeUTF (2-byte length plus 16 bytes) and flags 0: 41 bytes in all.
        OzdHeaderWriter header = new OzdHeaderWriter("OZD");
        VersionInfo version = new VersionInfo();
        version.major = 3;
        version.build = 1;
        header.setVersion(version);
        header.setDescription("OZ Document File");
        header.write(new DataOutputStream(new java.io.OutputStream() {
            public void write(int b) {
                document.write(b);
            }
        }));
        // The archive starts right after the header, here at 41.
        int archiveStart = document.size();
        document.writeBytes(Files.readAllBytes(path));

        document.setPosition(0);
        assertFalse(new ReportStorage().isEncrypted(document));
        // seekZcf must stop exactly where the archive starts, past the header.
        assertTrue(new ReportStorage().seekZcf(document));
        assertEquals(archiveStart, document.position());

        ReportItem item = read(document.toArray());
        ObjectList entries = new ObjectList(ReportEntry.class);
        item.readEntries(entries, 0, 0, false);
        ReportEntry entry = (ReportEntry) entries.get(0);
        // The header is compared only over its first getHeaderSize bytes.
        assertEquals("hdr", new String(entry.getHeader(), 0, entry.getHeaderSize(), StandardCharsets.UTF_8));
        assertEquals("ftr", new String(entry.getFooter(), StandardCharsets.UTF_8));
        // The oi bytes come back as the log of the entry's history.
        assertEquals("oi", new String(entry.history.getLog(), StandardCharsets.UTF_8));
        assertFalse(new ReportStorage().seekZcf(new OZByteArray("junk".getBytes(StandardCharsets.UTF_8))));
    }
}
