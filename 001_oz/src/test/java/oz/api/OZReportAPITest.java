package oz.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import common.io.CJDataOutputStream;
import document.ozd.model.ReportValidator;
import oz.ApiContext;
import oz.client.FontFactory;
import oz.client.data.BinaryDataHolder;
import oz.client.util.AttributeIndex;
import oz.viewer.output.OutputHolder;
import oz.viewer.text.Messages;

class OZReportAPITest {

    // ---- licence check ----

    @Test
    void licenceCheckRefusesTheLicenceSoTheDocumentHelpersStayLocked() {
        assertThrows(RuntimeException.class, () -> OZReportAPI.applyLicenseCheck("C:\\oz\\license.lic"));
        assertFalse(ReportValidator.isLicensed());
    }

    @Test
    void blankLicencePathIsRefusedAsEmpty() {
        RuntimeException refused = assertThrows(RuntimeException.class, () -> OZReportAPI.applyLicenseCheck("  "));
        assertEquals("license path is empty.", refused.getMessage());
        assertFalse(ReportValidator.isLicensed());
    }

    // ---- run modes, error hook ----

    @Test
    void runModeTellsTheViewerCodeWhoStartedTheRun() {
        ApiContext context = ApiContext.begin();
        try {
            assertFalse(OZReportAPI.isAPI());
            // as runToServer sets it
            context.apiMode = true;
            context.serverMode = true;
            assertTrue(OZReportAPI.isAPI());
            assertTrue(OZReportAPI.isServerAPI());
            assertFalse(OZReportAPI.isSchedulerAPI());
            // a scheduler mode alone counts as an API run, but not as a scheduler API run
            context.apiMode = false;
            context.serverMode = false;
            context.schedulerMode = true;
            assertTrue(OZReportAPI.isAPI());
            assertFalse(OZReportAPI.isSchedulerAPI());
        } finally {
            ApiContext.end();
        }
    }

    @Test
    void externalErrorIsHandedToTheHostAsAnAppErrorBlock() {
        ApiContext.begin().apiMode = true;
        StringBuffer messages = new StringBuffer();
        OutputHolder.MESSAGE.set(messages);
        try {
            OZReportAPI.externalErrorCallback("printer offline");
        } finally {
            OutputHolder.MESSAGE.remove();
            ApiContext.end();
        }
        assertEquals("<oz app error>\n1020360001\n" + Messages.get("1020360000") + "\n" + Messages.get("1020360001")
                + "\nprinter offline\n</oz app error>\n", messages.toString());
    }

    // ---- date parsing ----

    @Test
    void datetimeIsReadWithTheMaskInTheTimeZone() {
        // Seoul is 9 hours ahead of UTC
        assertEquals(Instant.parse("2024-03-05T01:20:30Z").toEpochMilli(),
                OZReportAPI.ParseDatetime("2024-03-05 10:20:30", "yyyy-MM-dd HH:mm:ss", "en_US", "Asia/Seoul"));
    }

    @Test
    void namesAreReadInTheLocaleAndAnUnreadableValueGivesZero() {
        assertEquals(Instant.parse("2024-03-05T00:00:00Z").toEpochMilli(),
                OZReportAPI.ParseDatetime("5. M\u00e4rz 2024", "d. MMMM yyyy", "de_DE", "UTC"));
        assertEquals(0L, OZReportAPI.ParseDatetime("tomorrow", "yyyy-MM-dd", "en_US", "UTC"));
    }

    // ---- signature path to image ----

    private static final String SIGNATURE = "data:image/ozvp;1:M0.1,0.1L0.9,0.9";

    private static BufferedImage read(byte[] data) throws IOException {
        return ImageIO.read(new ByteArrayInputStream(data));
    }

    @Test
    void signaturePathBecomesAnImageOfItsStroke() throws IOException {
        BufferedImage image = read(OZReportAPI.ConvertSignPathToImage(SIGNATURE, "PNG_24bit", 20, 10, 1f, Color.BLACK));
        assertEquals(20, image.getWidth());
        assertEquals(10, image.getHeight());
        // the middle of the diagonal is drawn, the corners off it stay white
        assertEquals(0x000000, image.getRGB(10, 5) & 0xffffff);
        assertEquals(0xffffff, image.getRGB(19, 0) & 0xffffff);
        assertEquals(0xffffff, image.getRGB(0, 9) & 0xffffff);
    }

    @Test
    void imageTypeNamesChooseFormatAndDepth() throws IOException {
        String[][] kinds = {
            // type name, file signature, bits per pixel
            {"PNG_1bit", "PNG", "1"}, {"PNG_8bit", "PNG", "8"}, {"PNG_24bit", "PNG", "24"}, {"png_32BIT", "PNG", "32"},
            {"BMP_1bit", "BM", "1"}, {"BMP_8bit", "BM", "8"}, {"JPG", "PNG", "24"},
        };
        for (String[] kind : kinds) {
            byte[] data = OZReportAPI.ConvertSignPathToImage(SIGNATURE, kind[0], 20, 10, 1f, Color.BLACK);
            String head = new String(data, 0, 4, StandardCharsets.ISO_8859_1);
            assertTrue(head.contains(kind[1]), kind[0]);
            assertEquals(Integer.parseInt(kind[2]), read(data).getColorModel().getPixelSize(), kind[0]);
        }
        // only the 32-bit PNG keeps its background transparent
        BufferedImage argb = read(OZReportAPI.ConvertSignPathToImage(SIGNATURE, "PNG_32bit", 20, 10, 1f, Color.BLACK));
        assertEquals(0, argb.getRGB(19, 0) >>> 24);
        assertEquals(0xff, argb.getRGB(10, 5) >>> 24);
    }

    @Test
    void onlyVectorPathsAreConvertedAndAnUnreadablePathGivesABlankImage() throws IOException {
        assertNull(OZReportAPI.ConvertSignPathToImage("data:image/png;base64,iVBORw0KGgo=", "PNG_24bit", 20, 10, 1f, Color.BLACK));
        assertNull(OZReportAPI.ConvertSignPathToImage("data:image/ozvp;", "PNG_24bit", 20, 10, 1f, Color.BLACK));

        BufferedImage blank = read(OZReportAPI.ConvertSignPathToImage("data:image/ozvp;1:L0,0", "PNG_24bit", 20, 10, 1f, Color.BLACK));
        for (int y = 0; y < 10; y++)
            for (int x = 0; x < 20; x++)
                assertEquals(0xffffff, blank.getRGB(x, y) & 0xffffff);
    }

    // ---- binary data URLs ----

    @Test
    void binaryDataIsCachedUnderANumberedUrl() {
        OZReportAPI.ClearAllOZBinaryURL();
        try {
            byte[] data = {1, 2, 3};
            Matcher url = Pattern.compile("@(\\d+_1);3").matcher(OZReportAPI.MakeOZBinaryURL(data));
            assertTrue(url.matches());
            assertSame(data, BinaryDataHolder.binaryTable.get().get(url.group(1)));
            assertTrue(OZReportAPI.MakeOZBinaryURL(new byte[10]).matches("@\\d+_2;10"));
        } finally {
            OZReportAPI.ClearAllOZBinaryURL();
        }
    }

    @Test
    void clearingDropsOneUrlOrAllAndAllRestartsTheSerial() {
        OZReportAPI.ClearAllOZBinaryURL();
        try {
            String first = OZReportAPI.MakeOZBinaryURL(new byte[4]);
            String second = OZReportAPI.MakeOZBinaryURL(new byte[5]);
            Hashtable table = BinaryDataHolder.binaryTable.get();

            // not an "@" URL, or without its length: nothing is dropped
            OZReportAPI.ClearOZBinaryURL(first.substring(1));
            OZReportAPI.ClearOZBinaryURL(first.substring(0, first.indexOf(';')));
            assertEquals(2, table.size());

            OZReportAPI.ClearOZBinaryURL(first);
            assertEquals(1, table.size());
            assertTrue(table.containsKey(second.substring(1, second.indexOf(';'))));

            OZReportAPI.ClearAllOZBinaryURL();
            assertNull(BinaryDataHolder.binaryTable.get());
            assertTrue(OZReportAPI.MakeOZBinaryURL(new byte[1]).matches("@\\d+_1;1"));
        } finally {
            OZReportAPI.ClearAllOZBinaryURL();
        }
    }

    // ---- fonts ----

    private static void rename(byte[] data, String from, String to) {
        for (java.nio.charset.Charset cs : new java.nio.charset.Charset[] {StandardCharsets.UTF_16BE, StandardCharsets.ISO_8859_1}) {
            byte[] f = from.getBytes(cs);
            byte[] t = to.getBytes(cs);
            for (int i = 0; i + f.length <= data.length; i++) {
                int j = 0;
                while (j < f.length && data[i + j] == f[j])
                    j++;
                if (j == f.length)
                    System.arraycopy(t, 0, data, i, t.length);
            }
        }
    }

    @Test
    void loadedFontBecomesAvailableToTheViewersFonts() throws Exception {
        Path installed = Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
        assumeTrue(Files.exists(installed));
        // an installed font under a name no font on this system has
        byte[] data = Files.readAllBytes(installed);
        rename(data, "DejaVu", "ZzTest");
        assertNotEquals("ZzTest Sans", new Font("ZzTest Sans", Font.PLAIN, 12).getFamily());

        assertTrue(OZReportAPI.LoadFont(data, new String[] {"ZzTest Sans"}));
        assertEquals("ZzTest Sans", FontFactory.createFont("ZzTest Sans", 1, 12).getFamily());
    }

    @Test
    void bytesThatHoldNoFontAreRefused() throws Exception {
        byte[] junk = {1, 2, 3, 4};
        assertFalse(OZReportAPI.LoadFont(junk, new String[] {"x"}));
        assertThrows(FontFormatException.class, () -> OZReportAPI.LoadFontEx(null, junk, new String[] {"x"}, false));
    }

    // ---- e-form data to JSON ----

    /** e-form data (version 1003) as MakeJSONFromEFormData reads it */
    private static final class EFormData {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final CJDataOutputStream out = new CJDataOutputStream(bytes);

        EFormData(int forms) throws IOException {
            out.writeInt(1003);
            out.writeInt(forms);
        }

        /** a form: its name, protect flag and no report bytes; parts follow */
        EFormData form(String name) throws IOException {
            out.writeUTF(name);
            out.writeBoolean(false);
            out.writeInt(0);
            return this;
        }

        /** a part: no image, its input values, no thumbnail, its input layout */
        EFormData part(AttributeIndex values, byte[] layout) throws IOException {
            ByteArrayOutputStream v = new ByteArrayOutputStream();
            values.write(new CJDataOutputStream(v));
            out.writeInt(0);
            block(v.toByteArray());
            out.writeInt(0);
            block(layout);
            return this;
        }

        private void block(byte[] b) throws IOException {
            out.writeInt(b.length);
            out.write(b);
        }

        ByteArrayInputStream stream() {
            return new ByteArrayInputStream(bytes.toByteArray());
        }
    }

    /** an input layout of cell records (type 44): JSON key, sendable flag, cell name, ... */
    private static byte[] cells(Object... records) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        CJDataOutputStream out = new CJDataOutputStream(b);
        out.writeInt(1002);
        out.writeInt(records.length / 3);
        for (int i = 0; i < records.length; i += 3) {
            out.writeInt(44);
            out.writeString((String)records[i]);
            out.writeBoolean((Boolean)records[i + 1]);
            out.writeString((String)records[i + 2]);
        }
        return b.toByteArray();
    }

    private static AttributeIndex values(String... nameValue) {
        AttributeIndex index = new AttributeIndex();
        for (int i = 0; i < nameValue.length; i += 2)
            index.put(nameValue[i], nameValue[i + 1], 0L);
        return index;
    }

    @Test
    void inputValuesOfAnEFormPageBecomeJson() throws IOException {
        EFormData data = new EFormData(1).form("order")
                .part(values("c1", "Kim", "c2", "010-1234"), cells("customer.name", true, "c1", "customer.phone", true, "c2"));
        assertEquals("{\"customer\":{\"name\":\"Kim\",\"phone\":\"010-1234\"}}",
                OZReportAPI.MakeJSONFromEFormData(data.stream(), 0));
    }

    @Test
    void eFormPagesPartsAndUnsentValues() throws IOException {
        // page 0 has two parts ("_^%subrt_2"), page 1 one; only sendable cells are put in,
        // a cell without a value gives ""
        EFormData data = new EFormData(2)
                .form("first_^%subrt_2").part(values("a", "1"), cells("a", true, "a"))
                .part(values("b", "2"), cells("b", true, "b"))
                .form("second").part(values("c", "3", "d", "4"), cells("c", true, "c", "d", false, "d", "e", true, "e"));
        byte[] bytes = data.bytes.toByteArray();
        assertEquals("{\"a\":\"1\",\"b\":\"2\"}", OZReportAPI.MakeJSONFromEFormData(new ByteArrayInputStream(bytes), 0));
        assertEquals("{\"c\":\"3\",\"e\":\"\"}", OZReportAPI.MakeJSONFromEFormData(new ByteArrayInputStream(bytes), 1));
        // no such page, no data
        assertEquals("", OZReportAPI.MakeJSONFromEFormData(new ByteArrayInputStream(bytes), 2));
        assertEquals("", OZReportAPI.MakeJSONFromEFormData(null, 0));
    }

    @Test
    void aValueSetIntoEFormDataIsInTheDataItGivesBack() throws IOException {
        EFormData data = new EFormData(1).form("order")
                .part(values("c1", "Kim"), cells("customer.name", true, "c1"));
        Hashtable change = new Hashtable();
        change.put("customer.name", "Lee");
        byte[] changed = OZReportAPI.SetInputValueFromEFormData(data.stream(), 0, change);
        assertEquals("{\"customer\":{\"name\":\"Lee\"}}", OZReportAPI.MakeJSONFromEFormData(new ByteArrayInputStream(changed), 0));
    }
}
