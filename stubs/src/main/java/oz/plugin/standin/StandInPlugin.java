package oz.plugin.standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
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
 *   which needs no auxiliary export, and the PDF gets the same trailing comment.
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

    private final String source;
}
