package oz.render.font;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;

import org.apache.fontbox.ttf.NamingTable;
import org.apache.fontbox.ttf.TTFParser;
import org.apache.pdfbox.io.RandomAccessReadBufferedFile;

import oz.export.stream.BinaryStream;
import oz.export.stream.ByteBuffer2;

/**
 * Finds the font files of the fonts named in reports: fonts registered with the viewer and
 * the fonts installed on the system.
 */
public class FontManager {
    private static FontManager instance;

    public static synchronized FontManager getInstance() {
        if (instance == null)
            instance = new FontManager();
        return instance;
    }

    /**
     * The font files registered with the viewer, by lower-case name ("name" or "name(bold)").
     */
    private final HashMap<String, byte[]> registered = new HashMap<String, byte[]>();

    /**
     * The installed TrueType fonts by lower-case name (full name, PostScript name, family, and
     * family with its style as "family(bold italic)"); read on first use.
     */
    private HashMap<String, TrueTypeFont> installed;

    /**
     * Registers a font file under its family name (the bold face when bold), as the viewer
     * loads report fonts.
     */
    public synchronized void register(String fontName, boolean bold, byte[] data) {
        if (fontName != null && data != null)
            registered.put(fontName.toLowerCase(Locale.ROOT) + (bold ? "(bold)" : ""), data);
    }

    /**
     * The font file registered for the name, the bold face when bold; null when there is none.
     */
    public synchronized BinaryStream findFontStream(String fontName, boolean bold) {
        if (fontName == null)
            return null;
        byte[] data = registered.get(fontName.toLowerCase(Locale.ROOT) + (bold ? "(bold)" : ""));
        return data == null ? null : new ByteBuffer2(data);
    }

    /**
     * The TrueType font of the name, or of a styled name such as "Name(Bold)"; null when there
     * is none.
     */
    public synchronized TrueTypeFont findTrueTypeFont(String fontName) {
        if (fontName == null)
            return null;
        if (installed == null) {
            installed = new HashMap<String, TrueTypeFont>();
            for (File folder : fontFolders())
                index(folder, 0);
        }
        return installed.get(fontName.toLowerCase(Locale.ROOT));
    }

    /**
     * The system font file of the name, the bold face when bold; null when there is none. The
     * file is found by its name: "Arial" is arial.ttf, its bold face arialbd.ttf or
     * arial-bold.ttf.
     */
    public BinaryStream findSystemFontStream(String fontName, boolean bold) {
        if (fontName == null)
            return null;
        String base = fontName.replace(" ", "").toLowerCase(Locale.ROOT);
        String[] names = bold ? new String[] { base + "bd", base + "-bold", base + "_bold", base + "bold" } : new String[] { base, base + "-regular" };
        for (File folder : fontFolders()) {
            File file = findFile(folder, names, 0);
            if (file != null) {
                try {
                    return new ByteBuffer2(Files.readAllBytes(file.toPath()));
                }
                catch (IOException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * The folders fonts are installed in: the system's and the user's.
     */
    private static File[] fontFolders() {
        String home = System.getProperty("user.home", "");
        String windows = System.getenv("WINDIR");
        return new File[] { new File(windows == null ? "C:/Windows" : windows, "Fonts"), new File("/usr/share/fonts"), new File("/usr/local/share/fonts"),
                new File(home, ".fonts"), new File(home, ".local/share/fonts"), new File("/Library/Fonts"), new File("/System/Library/Fonts"),
                new File(home, "Library/Fonts") };
    }

    private static boolean isFontFile(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.endsWith(".ttf") || lower.endsWith(".otf");
    }

    private static File findFile(File folder, String[] names, int depth) {
        File[] files = depth > 4 ? null : folder.listFiles();
        if (files == null)
            return null;
        for (File file : files) {
            if (file.isFile() && isFontFile(file.getName())) {
                String base = file.getName().substring(0, file.getName().lastIndexOf('.')).toLowerCase(Locale.ROOT);
                for (String name : names) {
                    if (base.equals(name))
                        return file;
                }
            }
        }
        for (File file : files) {
            if (file.isDirectory()) {
                File found = findFile(file, names, depth + 1);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Reads the name tables of the font files under folder into the installed fonts.
     */
    private void index(File folder, int depth) {
        File[] files = depth > 4 ? null : folder.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (file.isDirectory()) {
                index(file, depth + 1);
                continue;
            }
            if (!isFontFile(file.getName()))
                continue;
            try (org.apache.fontbox.ttf.TrueTypeFont font = new TTFParser(false).parse(new RandomAccessReadBufferedFile(file))) {
                NamingTable naming = font.getNaming();
                if (naming == null)
                    continue;
                String family = naming.getFontFamily();
                String style = naming.getFontSubFamily() == null ? "" : naming.getFontSubFamily().toLowerCase(Locale.ROOT).replace("oblique", "italic");
                TrueTypeFont entry = new TrueTypeFont(naming.getPostScriptName() != null ? naming.getPostScriptName() : family, file.getPath());
                put(naming.getPostScriptName(), entry);
                if (family != null) {
                    put(style.equals("regular") || style.equals("book") || style.length() == 0 ? family : family + "(" + style + ")", entry);
                    put(family + " " + style, entry);
                }
            }
            catch (IOException | RuntimeException e) {
                // not a font FontBox reads: left out
            }
        }
    }

    private void put(String name, TrueTypeFont font) {
        if (name != null && !installed.containsKey(name.toLowerCase(Locale.ROOT)))
            installed.put(name.toLowerCase(Locale.ROOT), font);
    }
}
