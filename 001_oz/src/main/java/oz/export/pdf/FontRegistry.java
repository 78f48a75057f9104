/*
 * Keeps a document's list of FontEntry objects and a current entry used by later drawing. Every
 * new entry gets the document's next object number. The requested encoding sets the kind of entry:
 * 65534 gives type 5 with "IT" resource names, and 129, 128, 134 and 136 give CJK types 1, 2, 4
 * and 3 with "CJK" names. Fourteen standard names map to built-in entries "F0" to "F13", and other
 * fonts become "TT" entries. Each branch reuses a matching entry or creates one, then makes it
 * current.
 */
package oz.export.pdf;

import oz.OZ;
import oz.ObjectList;

/**
 * 字体对象备份库。主要用来进行字体的登记、字体查找、字体对象的创建及管理。
 */
public class FontRegistry {
    /**
     * 文档对象实例的引用。
     */
    private PdfDocument document;

    /**
     * 构造函数。
     *
     * @param document Document 一个文档对象的引用。
     */
    public FontRegistry(PdfDocument document) {
        this.document = document;
    }

    /**
     * 销毁函数。
     */
    public void clear() {
        // Entries are disposed from last to first before the list is emptied and current is
        // cleared.
        for (int i = entries.getCount() - 1; i >= 0; i--) {
            FontEntry entry = (FontEntry) (entries.elementAt(i));
            entry.dispose();
        }
        entries.clear();
        current = null;
    }

    /**
     * 文档引用属性。
     *
     * @return Document。
     */
    public PdfDocument getDocument() {
        return document;
    }

    /**
     * 字体对象的访问列表。
     */
    private ObjectList entries = new ObjectList(FontEntry.class);
    /**
     * 当前对象。
     */
    private FontEntry current;
    /**
     * 当前索引。
     */
    private int currentIndex;

    /**
     * 在访问列表中新增一个字体对象实例。
     *
     * @return FontEntry。
     */
    public FontEntry addEntry() {
        // The entry is added before it takes its object number, so numbers follow the order of
        // entry creation.
        FontEntry entry = new FontEntry(this);
        entries.add(entry);
        entry.objectNumber = document.nextObjectNumber();
        return entry;
    }

    /**
     * 搜索字体实例对象。
     *
     * @param fontName String 字体名称。
     * @param fontstyle int 字体样式。
     * @param CodePage int 代码页。
     * @return int 字体索引。
     */
    public int findEntry(String fontName, int fontstyle, int CodePage) {
        // Linear scan that returns the first index whose name matches case-insensitively, whose
        // style passes PdfUtils.matchesStyle and whose encoding is equal, or -1 if none matches.
        int result = -1;
        FontEntry entry;
        for (int i = 0; i < getEntryCount(); i++) {
            entry = getEntry(i);
            if (0 == OZ.compareIgnoreCase(fontName, entry.fontName) &&
                    PdfUtils.matchesStyle(entry.fontName,entry.fontStyle,fontstyle,Boolean.valueOf(entry.styleFlag),entry.fontData,entry.variant)&&
                    entry.encoding == CodePage) {
                    result = i;
                    break;
            }
        }
        return result;
    }

    /**
     * 为已注册的字体设置初值。
     * @param entry FontEntry 字体实例引用。
     * @param baseFont String 字体名称。
     * @param fontStyle int 字体样式。
     * @param encoding int 字符编码。
     * @param type int 字体类型。
     */
    private static void initEntry(FontEntry entry, String baseFont, int fontStyle, int encoding, int type){
        entry.standard = false;
        // baseFont stores the formatted name for output, while fontName keeps the raw name that
        // findEntry compares.
        entry.baseFont = PdfUtils.format(baseFont);
        entry.fontName = baseFont;
        entry.initialized = true;
        entry.fontStyle = fontStyle;
        entry.encoding = encoding;
        entry.fontType = type;

    }

    /**
     * 在字体注册库中登记一个指定名称的字体。
     * @param fontName String 字体名称。
     * @param embaledFont boolean 是否优先嵌入字体。
     * @return boolean 是否能找到可用的字体。
     */
    public boolean registerFont(String fontName, boolean embaledFont){
        int nIndex, count;
        FontEntry entry;

        // Style 0 and encoding 65534 match what selectFont creates for an unstyled 65534 request,
        // so both methods can find each other's entries.
        nIndex = findEntry(fontName, 0, 65534);
        if(nIndex != -1)
            entry = getEntry(nIndex);
        else{
            entry = addEntry();
            initEntry(entry, fontName, 0, 65534, 5);
            count = 0;
            // The count includes the entry just added, which is non-standard. With two
            // non-standard entries already present, the new one is "IT3".
            for (int i = 0; i < getEntryCount(); i++)
                if (!getEntry(i).standard)
                    count++;   //统计非标准字体的数量
            entry.resourceName = "IT" + String.valueOf(count);
            entry.load(embaledFont);
        }
        // The result is true only when the entry holds non-empty font data. A reused entry reports
        // its existing state without loading again.
        return entry.fontData != null && !entry.fontData.isEmpty();
    }

    /**
     * 选择字体。
     * @param fontName String 字体名称。
     * @param fontstyle int 字体样式。
     * @param encoding int 字符编码。
     * @param embadedFont boolean 是否优先嵌入字体。
     * @return boolean 是否能找到可用的字体。
     */
    public boolean selectFont(String fontName, int fontstyle, int encoding,
                              boolean embadedFont) {
        int count, cur;
        FontEntry entry;
        String absToLower = "";
        String useName = "";
        // Encoding 1 is handled as encoding 0.
        if(encoding == 1)
            encoding = 0;
        // In this branch the return value means "embedding used". A reused entry without font
        // data, or with embedding disabled, turns it off. A new entry returns what load reports.
        // select runs only when embedding is not used.
        if(encoding == 65534){
            cur = findEntry(fontName, fontstyle, encoding);
            if(cur != -1){
                current = getEntry(cur);
                currentIndex = cur;
                if (embadedFont) {
                    if (current.fontData == null || current.fontData.isEmbeddingDisabled())
                        embadedFont = false;
                }
            }else{
                entry = addEntry();
                initEntry(entry, fontName, fontstyle, encoding, 5);
                count = 0;
                for (int i = 0; i < getEntryCount(); i++)
                    if(!getEntry(i).standard)
                        count++;
                entry.resourceName = "IT" + String.valueOf(count);
                current = entry;
                currentIndex = getEntryCount() - 1;
                embadedFont = getEntry(currentIndex).load(embadedFont);
            }
            if(!embadedFont) current.select();
            return embadedFont;
        }
        // CJK branch with type 1. It always loads without embedding and always returns false. The
        // 128, 134 and 136 branches below repeat this with types 2, 4 and 3.
        if(encoding == 129){
            cur = findEntry(fontName, fontstyle, encoding);
            if(cur != -1){
                current = getEntry(cur);
                currentIndex = cur;
            }else{
                entry = addEntry();
                initEntry(entry, fontName, fontstyle, encoding, 1);
                count = 0;
                for (int i = 0; i < getEntryCount(); i++)
                    if (!getEntry(i).standard)
                        count++;
                entry.resourceName = "CJK" + String.valueOf(count);
                current = entry;
                currentIndex = getEntryCount() - 1;
                getEntry(currentIndex).load(false);
            }
            current.select();
            return false;
        }
        if(encoding == 128){
            cur = findEntry(fontName, fontstyle, encoding);
            if(cur != -1){
                current = getEntry(cur);
                currentIndex = cur;
            }else{
                entry = addEntry();
                initEntry(entry, fontName, fontstyle, encoding, 2);
                count = 0;
                for (int i = 0; i < getEntryCount(); i++)
                    if (!getEntry(i).standard)
                        count++;
                entry.resourceName = "CJK" + String.valueOf(count);
                current = entry;
                currentIndex = getEntryCount() - 1;
                getEntry(currentIndex).load(false);
            }
            current.select();
            return false;
        }
        if(encoding == 134){
            cur = findEntry(fontName, fontstyle, encoding);
            if(cur != -1){
                current = getEntry(cur);
                currentIndex = cur;
            }else{
                entry = addEntry();
                initEntry(entry, fontName, fontstyle, encoding, 4);
                count = 0;
                for (int i = 0; i < getEntryCount(); i++) {
                    if (!getEntry(i).standard)
                        count++;
                }
                entry.resourceName = "CJK" + String.valueOf(count);
                current = entry;
                currentIndex = getEntryCount() - 1;
                getEntry(currentIndex).load(false);
            }
            current.select();
            return false;
        }
        if(encoding == 136){
            cur = findEntry(fontName, fontstyle, encoding);
            if(cur != -1){
                current = getEntry(cur);
                currentIndex = cur;
            }else{
                entry = addEntry();
                initEntry(entry, fontName, fontstyle, encoding, 3);
                count = 0;
                for (int i = 0; i < getEntryCount(); i++)
                    if (!getEntry(i).standard)
                        count++;
                entry.resourceName = "CJK" + String.valueOf(count);
                current = entry;
                currentIndex = getEntryCount() - 1;
                getEntry(currentIndex).load(false);
            }
            current.select();
            return false;
        }

        //ARIAL，TIMES和COURIER无论字符集如何， 都被映射成内置字体
        if (0 == OZ.compareIgnoreCase(fontName, "ARIAL")) {
            if (encoding == 0)
                fontName = "Helvetica";
            else {
                try {
                    if (0 == 0) {
                        fontName = "Helvetica";
                    }
                }
                catch (Error ex) {
                }

            }
        }

        if (0 == OZ.compareIgnoreCase(fontName, "COURIER NEW")) {
            if (encoding == 0)
                fontName = "Courier";
            else {
                try {
                    if (0 == 0) {
                        fontName = "Courier";
                    }
                }
                catch (Error ex) {
                }
            }
        }

        if (0 == OZ.compareIgnoreCase(fontName, "TIMES NEW ROMAN")) {
            if (encoding == 0)
                fontName = "Times";
            else {
                try {
                    if (0 == 0) {
                        fontName = "Times";
                    }
                }
                catch (Error ex) {
                }
            }
        }

        // Clears bits 4 and 8 and keeps bold (1) and italic (2). For example, style 13 (1|4|8)
        // becomes 1.
        int cleanFontStyle = fontstyle & ~4 & ~8;
        int enc = encoding;
        int IndexForTrue = -1;

        // Each standard family maps bold and italic to its variant name and an index from 0 to 13.
        // For example, Helvetica bold gives "Helvetica-Bold" and index 1.
        if (0 == OZ.compareIgnoreCase(fontName, "HELVETICA")) {
           if ((fontstyle & 1) != 0 && (fontstyle & 2) != 0) {
                        useName = "Helvetica-BoldOblique";
                        IndexForTrue = 3;
                    }
                    else if ((fontstyle & 1) != 0) {
                        useName = "Helvetica-Bold";
                        IndexForTrue = 1;
                    }
                    else if ((fontstyle & 2) != 0) {
                        useName = "Helvetica-Oblique";
                        IndexForTrue = 2;
                    }
                    else {
                        useName = "Helvetica";
                        IndexForTrue = 0;
                    }
        }

        if (0 == OZ.compareIgnoreCase(fontName, "TIMES")) {
                    if ((fontstyle & 1) != 0 && (fontstyle & 2) != 0) {
                       useName = "Times-BoldItalic";
                       IndexForTrue = 7;
                    }
                    else if ((fontstyle & 1) != 0) {
                        useName = "Times-Bold";
                        IndexForTrue = 5;
                    }
                    else if ((fontstyle & 2) != 0) {
                        useName = "Times-Italic";
                        IndexForTrue = 6;
                    }
                    else {
                        useName = "Times-Roman";
                        IndexForTrue = 4;
                    }
        }

        if (0 == OZ.compareIgnoreCase(fontName, "COURIER")) {
            if ((fontstyle & 1) != 0 && (fontstyle & 2) != 0) {
               useName = "Courier-BoldOblique";
               IndexForTrue = 11;
            }
            else if ((fontstyle & 1) != 0) {
                useName = "Courier-Bold";
                IndexForTrue = 9;
            }
            else if ((fontstyle & 2) != 0) {
                useName = "Courier-Oblique";
                IndexForTrue = 10;
            }
            else {
                useName = "Courier";
                IndexForTrue = 8;
            }
        }

        if (0 == OZ.compareIgnoreCase(fontName, "SYMBOL")) {
            useName = "Symbol";
            IndexForTrue = 12;
        }
        if (0 == OZ.compareIgnoreCase(fontName, "ZAPFDINGBATS")) {
            useName = "ZapfDingbats";
            IndexForTrue = 13;
        }

        if (IndexForTrue != -1) {
            // Standard entries are looked up with encoding 0, whatever encoding was requested.
            cur = findEntry(useName, cleanFontStyle, 0); //返回-1时，找不到对应的字体描述
            if (cur != -1) {
                current = getEntry(cur);
                currentIndex = cur;
            }else{
                entry = addEntry();
                entry.standard = true;
                entry.baseFont = useName;
                entry.fontName = useName;
                // standardIndex is one above the index, and the resource name uses the index
                // itself. Times-Bold, for example, gets index 5, standardIndex 6 and "F5". No font
                // data is loaded for these entries.
                entry.standardIndex = IndexForTrue + 1;
                entry.fontStyle = cleanFontStyle;
                entry.resourceName = "F" + String.valueOf(IndexForTrue);
                current = entry;
                currentIndex = entries.size() - 1;
            }
            current.select();
        }

        // A standard font is never embedded.
        if (IndexForTrue != -1)
            return false;

        String baseFont = fontName;
        String styleSuffix = "";

        // The style goes into the base font as a comma suffix. For example, "Verdana" with style 3
        // becomes "Verdana,BoldItalic" before formatting.
        if ((cleanFontStyle & 1) != 0)
            styleSuffix = styleSuffix + "Bold";
        if ((cleanFontStyle & 2) != 0)
            styleSuffix = styleSuffix + "Italic";
        if (styleSuffix.length() > 0)
            baseFont = baseFont + ',' + styleSuffix;

        baseFont = PdfUtils.format(baseFont);
        // The search uses the raw name, the cleaned style and the requested encoding, so each
        // encoding keeps its own "TT" entry for the same face.
        cur = findEntry(fontName, cleanFontStyle, enc);
        if(cur != -1){
            current = getEntry(cur);
            currentIndex = cur;
        }else{
            entry = addEntry();
            entry.standard = false;
            entry.baseFont = baseFont;
            entry.fontName = fontName;
            entry.fontStyle = cleanFontStyle;
            entry.encoding = enc;
            count = 0;
            for (int i = 0; i < getEntryCount(); i++)
                if(!getEntry(i).standard)
                    count++;
            entry.resourceName = "TT" + String.valueOf(count);
            current = entry;
            currentIndex = getEntryCount() - 1;
            getEntry(currentIndex).load(false);
        }
        current.select();
        return false;
    }

    /**
     * 返回字体对象实例的数量。
     *
     * @return int。
     */
    public int getEntryCount() {
        return entries.size();
    }

    /**
     * 返回指定索引的字体对象实例。
     *
     * @param index int 字体的索引。
     * @return FontEntry。
     */
    public FontEntry getEntry(int index) {
        return (FontEntry) entries.get(index);
    }

    /**
     * 返回当前字体实例。
     *
     * @return FontEntry。
     */
    public FontEntry getCurrent() {
        return current;
    }

    /**
     * 返回当前字体的索引。
     *
     * @return int。
     */
    public int getCurrentIndex() {
        return currentIndex;
    }
}
