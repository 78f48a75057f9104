package oz.plugin.standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import oz.viewer.export.OriginFileCallback;

/**
 * Stand-in for the viewer's export plug-ins, which are outside code loaded by class name; this
 * one class serves as each of them:
 * - the post-export plugin (export.pluginpath, oz.viewer.export.PluginLoader): made for the report,
 *   it asks for export code 1 and then writes a check file "<exported file>.sha256" with the
 *   SHA-256 of the exported file and the report it came from;
 * - the barcode/encryption library (export.library, oz.viewer.export.BarcodeLibrary): it copies
 *   each exported file into the target folder (OZ_MakeEncFiles) or rewrites it in memory
 *   (OZ_MakeEncData) with the filter data as a trailing PDF comment, "%filter <data>";
 * - the origin module (oz.viewer.export.OriginModule): the filter data is the origin document,
 *   which needs no auxiliary export, and the PDF gets the same trailing comment;
 * - the 2D-code data plug-in (export.pluginclass, called by ExportTask before and after the
 *   export): it asks for each page's text (data type 2), makes a QR code of each page's data (a
 *   Code 128 when the code is linear), refusing the export when a data does not fit in a code, and
 *   after the export draws each page's code on that page of the exported PDF where the viewer
 *   places it.
 */
public class StandInPlugin {

    /** A post-export plugin for the report source (its name) and the document handle. */
    public StandInPlugin(Object source, Object handle) {
        this.source = String.valueOf(source);
    }

    /** 1: the exported file is post-processed. */
    public int getExportCode() {
        return 1;
    }

    /** Writes "<path>.sha256": the file's SHA-256, its name and the report. */
    public void export(int exportCode, String path) throws IOException, NoSuchAlgorithmException {
        File file = new File(path);
        String sum = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file.toPath())));
        Files.writeString(new File(path + ".sha256").toPath(), sum + "  " + file.getName() + "  " + source + "\n");
    }

    public static boolean OZ_MakeEncFiles(String folder, int count, String[] names, String target, String filter) throws IOException {
        for (int i = 0; i < count; i++) {
            byte[] data = Files.readAllBytes(new File(folder, names[i]).toPath());
            Files.write(new File(target, names[i]).toPath(), OZ_MakeEncData(names[i], data, filter));
        }
        return true;
    }

    public static byte[] OZ_MakeEncData(String fileName, byte[] data, String filter) {
        byte[] mark = ("\n%filter " + filter + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[data.length + mark.length];
        System.arraycopy(data, 0, out, 0, data.length);
        System.arraycopy(mark, 0, out, data.length, mark.length);
        return out;
    }

    public static Object OZ_CreateOrigin(String filterData, Object lock) {
        return filterData == null || filterData.length() == 0 ? null : filterData;
    }

    public static int OZ_GetOriginType(Object origin) {
        return -1;
    }

    public static List OZ_Process(byte[] data, byte[] originData, Object origin, int count, boolean inMemory, OriginFileCallback callback) {
        List results = new ArrayList();
        results.add(OZ_MakeEncData("", data, String.valueOf(origin)));
        return results;
    }

    /** A run begins: the codes of an earlier run are dropped; a run without pages is refused. */
    public static boolean OZ_PrepareExport(Object handle, String formats, int pageCount, String arg) {
        codes = null;
        return pageCount > 0;
    }

    /** 2: the code of a page holds the page's text, its values trimmed. */
    public static int OZ_Get2DCodeDataType(Object handle, String arg) {
        return 2;
    }

    /**
     * Makes the code of each of the count datas (one per page) in the character set given (UTF-8
     * when none), kept for the end of the export with its place: x, y its top left in points from
     * the page's top left, as high as the bounds. False when a data does not fit in a code.
     */
    public static boolean OZ_Get2DCodeDataEx(Object pageData, int count, String[] datas, int exportCode, boolean linear,
            double x, double y, double boundX, double boundY, double boundWidth, double boundHeight, String encoding,
            String outPath) {
        BufferedImage[] images = new BufferedImage[count];
        for (int i = 0; i < count; i++) {
            BitMatrix matrix;
            try {
                matrix = new MultiFormatWriter().encode(datas[i], linear ? BarcodeFormat.CODE_128 : BarcodeFormat.QR_CODE, 0, 0,
                        Map.of(EncodeHintType.CHARACTER_SET, encoding == null || encoding.isEmpty() ? "UTF-8" : encoding));
            } catch (WriterException e) {
                return false;
            }
            // four pixels a module
            images[i] = new BufferedImage(matrix.getWidth() * 4, matrix.getHeight() * 4, BufferedImage.TYPE_BYTE_BINARY);
            for (int py = 0; py < images[i].getHeight(); py++)
                for (int px = 0; px < images[i].getWidth(); px++)
                    images[i].setRGB(px, py, matrix.get(px / 4, py / 4) ? 0xff000000 : 0xffffffff);
        }
        codes = images;
        place = new double[] { x, y, boundHeight };
        return true;
    }

    /**
     * The export ended (arg "path=<exported file>"): page i of the exported PDF gets the code of
     * the i-th data, its height the bounds' height and its width to scale; other files are left as
     * they are.
     */
    public static void OZ_EndExport(Object handle, String format, String arg) throws IOException {
        File file = new File(arg.substring("path=".length()));
        if (codes == null || !file.getName().toLowerCase().endsWith(".pdf"))
            return;
        // read whole: the document is saved over the file it was read from
        try (PDDocument document = Loader.loadPDF(Files.readAllBytes(file.toPath()))) {
            for (int i = 0; i < codes.length && i < document.getNumberOfPages(); i++) {
                PDPage page = document.getPage(i);
                double height = place[2], width = height * codes[i].getWidth() / codes[i].getHeight();
                try (PDPageContentStream content = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
                    content.drawImage(LosslessFactory.createFromImage(document, codes[i]), (float) place[0],
                            (float) (page.getMediaBox().getHeight() - place[1] - height), (float) width, (float) height);
                }
            }
            document.save(file);
        }
        codes = null;
    }

    private final String source;

    /** the codes of the run's pages and their place (x, y, height), from OZ_Get2DCodeDataEx */
    private static BufferedImage[] codes;
    private static double[] place;
}
