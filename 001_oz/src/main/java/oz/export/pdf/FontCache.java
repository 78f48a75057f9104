/*
 * Resolves font requests through FontManager and caches one PdfFont per key, so repeated requests
 * share an instance. findFont first tries a registered font stream, then a TrueType face by name
 * and style suffixes, then a system font stream. Each miss falls through to the next source.
 * embedFonts embeds every cached font that reports it needs embedding. dispose releases all cached
 * fonts once and nulls the map, so the cache cannot be used after it.
 */
package oz.export.pdf;

import java.util.Collection;

import core.error.DataSetIndexException;
import oz.OZ;
import oz.Disposable;
import oz.Accessor;
import oz.export.stream.BinaryStream;
import oz.render.font.FontManager;
import oz.render.font.FontProgram;
import oz.render.font.TrueTypeFont;

/**
 * 字体对象的缓冲池。
 */
public class FontCache implements Disposable{
    /**
     * 析构函数。
     * @throws Throwable
     */
    @Override
    protected void finalize() throws Throwable {
        // The disposed flag makes this call harmless if dispose already ran.
        dispose();
        super.finalize();
    }

    protected boolean disposed = false;

    /**
     * 销毁函数。
     */
    public void dispose(){
        if(!disposed){
            for(PdfFont font : (Collection<PdfFont>)fontMap
                        .values()){
                font.dispose();
            }
            fontMap.clear();
            fontMap = null;
            disposed = true;
        }
    }

    /**
     * 字体缓冲表。
     */
    private Accessor fontMap = new Accessor();

    /**
     * 查找字体对象。
     * @param embeddedFont boolean 是否优先嵌入字体。
     * @param fontName String 字体名
     * @param bold boolean 粗体
     * @param italic boolean 斜体
     * @return PdfFont pdf字体对象
     */
    public PdfFont findFont(boolean embeddedFont,
                                String fontName, boolean bold, boolean italic) {
        // Each "#20" in the name becomes a space before any lookup.
        fontName = OZ.replace(fontName, "#20", " ");
        FontManager manager = FontManager.getInstance();
        FontProgram font = null;
        String key = "";
        TrueTypeFont tt = null;

        key = fontName;
        // Try the regular stream first. A bold request falls back to the bold stream, and the key
        // gains "(Bold)" so regular and bold fonts are cached apart.
        BinaryStream stream = manager.findFontStream(key, false);
        if (stream == null && bold) {
            stream = manager.findFontStream(fontName, true);
            key = fontName + "(Bold)";
        }

        if (stream == null) {
            Object fontInfo = null;

            // The plain name is tried first, then styled variants. For "Foo" bold and italic, the
            // order is "Foo", "Foo(Bold Italic)", "Foo(Bold)". Italic alone tries only
            // "Foo(Italic)".
            tt = manager.findTrueTypeFont(fontName);
            if (tt == null) {
                if (bold && italic) {
                    tt = manager.findTrueTypeFont(fontName + "(Bold Italic)");
                    if (tt == null)
                        tt = manager.findTrueTypeFont(fontName + "(Bold)");
                }
                else if (bold) {
                    tt = manager.findTrueTypeFont(fontName + "(Bold)");
                }
                else if (italic) {
                    tt = manager.findTrueTypeFont(fontName + "(Italic)");
                }
            }
            if (tt != null) {
                try{
                    // The key becomes the face's own name, so different requested names that
                    // resolve to the same face share one cache entry. A hit returns before
                    // createFont runs.
                    key = tt.getName();
                    if (fontMap.containsKey(key))
                        return (PdfFont) (fontMap.get(key));
                    font = tt.createFont(embeddedFont);
                }catch(DataSetIndexException ex){
                    //字体不允许嵌入时返回null
                    if(ex.getMessage().equalsIgnoreCase("TTF_CANNOT_EMBEDDING_FONT"))
                    	return null;
                }
            }
            if (font != null) {
                PdfFont cachedFont;
                if (fontMap.containsKey(key))
                    cachedFont = (PdfFont) (fontMap.
                                                                               get(key));
                else {
                    cachedFont = new PdfFont(font);
                    fontMap.put(key, cachedFont);
                }
                return cachedFont;
            }

            // System font fallback, with the key reset to the plain name. It returns null when
            // neither the regular stream nor, for bold, the bold stream exists.
            key = fontName;

            stream = manager.findSystemFontStream(key, false);
            if (stream == null && bold) {
                stream = manager.findSystemFontStream(fontName, true);
                key = fontName + "(Bold)";
            }
            if (stream == null)
                return null;
        }

        PdfFont cachedFont = null;
        if (fontMap.containsKey(key))
            cachedFont = (PdfFont) (fontMap.get(key));
        else {
            // If parsing the stream throws anything, the stream is rewound to 0 and wrapped raw in
            // a PdfFont. Either result is cached under the key.
            font = new FontProgram(embeddedFont);
            try {
                font.load(stream);
                cachedFont = new PdfFont(font);
            }catch(Throwable err){
                stream.setPosition(0);
                cachedFont = new PdfFont(stream);
            }
            fontMap.put(key, cachedFont);
        }
        return cachedFont;
    }

    /**
     * 嵌入字体。
     */
    public void embedFonts(PdfDocument document){
        // This reads fontMap, so it must run before dispose, which nulls the map.
        for(PdfFont font : (Collection<PdfFont>)fontMap
                    .values()){
            if(font.needsEmbedding())
                font.embed(document);
        }
    }

}
