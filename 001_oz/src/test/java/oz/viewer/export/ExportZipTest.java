/*
 * Checks a silent export run that writes the sample report as PDF and SVG and packs both into one
 * password-protected zip. A report server fixture is started, and a parameter file of
 * separator-joined key=value items is written and handed to OZReportAPI.runToScheduler. The output
 * folder and the archive are then inspected with zip4j. The server is stopped in a finally block,
 * so a failed assertion does not leave it running.
 */
package oz.viewer.export;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.enums.EncryptionMethod;
import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import oz.api.OZReportAPI;
import oz.server.standin.ReportServerFixture;

/**
 * A zipped export: the sample exported as PDF and SVG into one zip with a password, as the viewer's
 * export dialog sets it up (export.zip, export.zipfilename, export.zippassword).
 */
class ExportZipTest {

    /**
     * JUnit gives each test a fresh temporary directory, so the export folder starts empty and the
     * single-entry listing below can be exact.
     */
    @TempDir
    Path folder;

    @Test
    void theExportedFilesGoIntoOnePasswordZip() throws Exception {
        Server server = ReportServerFixture.start("zip");
        try {
            Path parameters = folder.resolve("zip.txt");
            Path out = folder.resolve("out");
            // The items are joined by the same separator string passed to runToScheduler;
            // export.path names a subfolder the test never creates, so the run itself must make it
            // before Files.list can read it.
            Files.writeString(parameters, "connection.reportname=/sample/sample.ozr^OZSEP^connection.server="
                    + ReportServerFixture.url(server) + "^OZSEP^viewer.mode=export^OZSEP^export.mode=silent^OZSEP^"
                    + "export.confirmsave=false^OZSEP^export.format=pdf,svg^OZSEP^export.path=" + out + "^OZSEP^"
                    + "pdf.filename=staff^OZSEP^svg.filename=staff^OZSEP^export.zip=true^OZSEP^"
                    + "export.zipfilename=staff.zip^OZSEP^export.zippassword=s3cret");
            new OZReportAPI().runToScheduler(parameters.toString(), "^OZSEP^", null, "");

            // only the zip reaches the folder
            try (Stream<Path> files = Files.list(out)) {
                // The listing must hold the zip and nothing else: the separate PDF and SVG files
                // are expected not to remain beside it.
                assertArrayEquals(new Object[]{out.resolve("staff.zip")}, files.toArray());
            }
            ZipFile zip = new ZipFile(out.resolve("staff.zip").toFile(), "s3cret".toCharArray());
            List<String> names = new ArrayList<String>();
            // Every entry must be encrypted with ZIP_STANDARD, and the name list keeps the order
            // in which the entries are stored.
            for (FileHeader entry : zip.getFileHeaders()) {
                names.add(entry.getFileName());
                assertTrue(entry.isEncrypted());
                assertEquals(EncryptionMethod.ZIP_STANDARD, entry.getEncryptionMethod());
            }
            // The SVG export is expected as three entries, the first unnumbered and the rest
            // suffixed _2 and _3, while the PDF is a single entry.
            assertEquals(List.of("staff.pdf", "staff.svg", "staff_2.svg", "staff_3.svg"), names);
            try (InputStream pdf = zip.getInputStream(zip.getFileHeader("staff.pdf"))) {
                // zip4j decrypts with the password given to the ZipFile constructor; the first
                // five decrypted bytes must be the PDF header.
                assertEquals("%PDF-", new String(pdf.readNBytes(5)));
            }
            try (InputStream svg = zip.getInputStream(zip.getFileHeader("staff.svg"))) {
                assertTrue(new String(svg.readAllBytes(), "UTF-8").contains("Staff list"));
            }
            // A second handle with a different password must fail with ZipException once the
            // entry's bytes are actually read.
            ZipFile wrong = new ZipFile(out.resolve("staff.zip").toFile(), "guess".toCharArray());
            assertThrows(ZipException.class, () -> wrong.getInputStream(wrong.getFileHeader("staff.pdf")).readAllBytes());
        } finally {
            server.stop();
        }
    }
}
