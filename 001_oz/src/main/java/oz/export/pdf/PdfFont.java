package oz.export.pdf;

import oz.Disposable;
import oz.export.stream.BinaryStream;
import oz.render.font.FontProgram;

/**
 * A font of a document: a parsed font program, or the raw font file when it could not be
 * parsed. Records which glyphs were drawn so that only those are embedded.
 */
public class PdfFont implements Disposable {
    /**
     * The parsed font; null for a raw font file.
     */
    public FontProgram fontProgram;

    /**
     * The font file as read, when it could not be parsed.
     */
    private BinaryStream stream;

    private FontUsage usage;

    /**
     * Object number of the font object, 0 until embedded.
     */
    public int objectNumber;

    public PdfFont(FontProgram program) {
        fontProgram = program;
        usage = new FontUsage();
    }

    public PdfFont(BinaryStream source) {
        fontProgram = null;
        stream = source;
        usage = new FontUsage();
    }

    public void dispose() {
        fontProgram = null;
        if (stream != null)
            stream.dispose();
        stream = null;
        usage = null;
    }

    public BinaryStream getStream() {
        return stream;
    }

    /**
     * True when there is no font data to embed.
     */
    public boolean isEmpty() {
        if (fontProgram != null)
            return fontProgram.isEmpty();
        return stream == null || stream.getLength() == 0;
    }

    /**
     * True when the font's licence forbids embedding it.
     */
    public boolean isEmbeddingDisabled() {
        return fontProgram != null && fontProgram.isEmbeddingDisabled();
    }

    /**
     * Whether the font has data that may be embedded and glyphs were drawn with it.
     */
    public boolean needsEmbedding() {
        return !isEmpty() && !isEmbeddingDisabled() && usage != null && usage.getCount() > 0;
    }

    /**
     * Writes the font's used glyphs into the document.
     */
    public void embed(PdfDocument document) {
        // a font file that could not be parsed has no glyph table to subset: its text stays with
        // the Unicode font the registry writes for it
        if (fontProgram == null || fontProgram.isEmpty() || usage == null)
            return;
        try {
            java.util.TreeSet<Integer> glyphs = new java.util.TreeSet<Integer>();
            glyphs.add(Integer.valueOf(0));
            for (int glyph = 0; glyph <= 0xffff; glyph++) {
                if (usage.contains(glyph))
                    glyphs.add(Integer.valueOf(glyph));
            }
            org.apache.fontbox.ttf.TTFSubsetter subsetter = new org.apache.fontbox.ttf.TTFSubsetter(fontProgram.getFont());
            subsetter.addGlyphIds(glyphs);
            java.io.ByteArrayOutputStream subset = new java.io.ByteArrayOutputStream();
            subsetter.writeToStream(subset);
            byte[] program = subset.toByteArray();
            // the text shows the font's own glyph numbers as CIDs; the subset numbers them anew
            java.util.Map<Integer, Integer> newToOld = subsetter.getGIDMap();
            byte[] cidToGid = new byte[(glyphs.last().intValue() + 1) * 2];
            StringBuilder widths = new StringBuilder("[");
            for (java.util.Map.Entry<Integer, Integer> entry : newToOld.entrySet()) {
                int old = entry.getValue().intValue();
                cidToGid[old * 2] = (byte) (entry.getKey().intValue() >> 8);
                cidToGid[old * 2 + 1] = (byte) entry.getKey().intValue();
                widths.append(old).append(" [").append(fontProgram.getAdvanceWidth(old) * 1000 / fontProgram.getUnitsPerEm()).append("] ");
            }
            widths.append("]");
            // a subset font name starts with six capital letters and '+'
            StringBuilder tag = new StringBuilder();
            for (int i = 0, h = Math.abs(glyphs.hashCode()); i < 6; i++, h /= 26)
                tag.append((char) ('A' + h % 26));
            String name = tag + "+" + PdfUtils.format(fontProgram.getName());
            int[] box = fontProgram.getBoundingBox();
            int[] vertical = fontProgram.getAscentDescent();
            int em = fontProgram.getUnitsPerEm();
            int fileNumber = document.writeStream(0, "/Length1 " + program.length, program, true);
            int descriptor = document.beginObject(0);
            document.write("/Type/FontDescriptor/FontName/" + name + "/Flags 4/FontBBox[" + box[0] * 1000 / em + " " + box[1] * 1000 / em + " " + box[2] * 1000 / em + " "
                    + box[3] * 1000 / em + "]/ItalicAngle 0/Ascent " + vertical[0] * 1000 / em + "/Descent " + vertical[1] * 1000 / em + "/CapHeight "
                    + vertical[0] * 1000 / em + "/StemV 80/FontFile2 " + fileNumber + " 0 R");
            document.endDictionary();
            document.endObject();
            int map = document.writeStream(0, "", cidToGid, true);
            objectNumber = document.beginObject(objectNumber);
            document.write("/Type/Font/Subtype/CIDFontType2/BaseFont/" + name + "/CIDSystemInfo<</Registry(" + PdfUtils.format(document.encrypt(objectNumber, "Adobe"))
                    + ")/Ordering(" + PdfUtils.format(document.encrypt(objectNumber, "Identity")) + ")/Supplement 0>>/FontDescriptor "
                    + descriptor + " 0 R/CIDToGIDMap " + map + " 0 R/W " + widths);
            document.endDictionary();
            document.endObject();
            // the text of each glyph drawn, for search and copy
            StringBuilder cmap = new StringBuilder("/CIDInit /ProcSet findresource begin 12 dict begin begincmap /CIDSystemInfo << /Registry (Adobe) /Ordering (UCS) /Supplement 0 >> def\n"
                    + "/CMapName /Adobe-Identity-UCS def /CMapType 2 def 1 begincodespacerange <0000> <FFFF> endcodespacerange\n");
            for (Integer glyph : glyphs) {
                String text = usage.getText(glyph.intValue());
                if (text == null || text.length() == 0)
                    continue;
                cmap.append("1 beginbfchar <").append(String.format("%04X", glyph)).append("> <")
                        .append(PdfDocument.toHex(text.getBytes(java.nio.charset.StandardCharsets.UTF_16BE))).append("> endbfchar\n");
            }
            cmap.append("endcmap CMapName currentdict /CMap defineresource pop end end\n");
            toUnicodeNumber = document.writeStream(0, "", PdfUtils.toBytes(cmap.toString()), true);
        }
        catch (java.io.IOException e) {
            throw new PdfException(e.getMessage());
        }
    }

    /**
     * Object number of the ToUnicode map written by embed, 0 before.
     */
    public int toUnicodeNumber;

    public FontUsage getUsage() {
        return usage;
    }

    /**
     * Glyph index of a character; the character code itself when there is no font program.
     */
    public int getGlyphIndex(char value) {
        if (fontProgram == null)
            return value;
        return fontProgram.getGlyphIndex(value);
    }

    /**
     * Glyph index of a character, -1 when the font has no glyph for it.
     */
    public int findGlyph(char value) {
        int index = getGlyphIndex(value);
        return index > 0 ? index : -1;
    }

    /**
     * Glyph index of value, or of the code cp when value is 0; 0 (the missing glyph) when the
     * font has none.
     */
    public int getGlyph(int cp, char value) {
        int index = findGlyph(value != 0 ? value : (char) cp);
        return index < 0 ? 0 : index;
    }
}
