package oz.export.pdf;

/**
 * 字体的设置对象。包含了字体和字样等属性。
 */
public class FontSettings{
    /**
     * 字体名称。
     */
    private String fontName;
    /**
     * 字样。
     */
    private int style;
    /**
     * 尺寸。
     */
    private int size;
    /**
     * 旋转角度。
     */
    private int rotation;
    /**
     * 缩进量。
     */
    private int indent;

    /**
     * 构造函数。
     */
    public FontSettings() {
        // Defaults: Arial, size 8, no style, rotation or indent.
        fontName = "Arial";
        rotation = 0;
        style = 0;
        size = 8;
        indent = 0;
    }
    /**
     * 设置字体名称。
     *
     * @param value String 字体名称值。
     */
    public void setFontName(String value) {
        fontName = value;
    }

    /**
     * 返回字体名称。
     *
     * @return String 字体名称。
     */
    public String getFontName() {
        return fontName;
    }

    /**
     * 设置字样。
     * @param value int 字体形状。
     */
    public void setStyle(int value) {
        style= value;
    }

    /**
     * 返回字体字形。
     *
     * @return int 字体字形。
     */
    public int getStyle() {
        return style;
    }

    /**
     * 设置字体缩进量。
     * @param value 缩进量。
     */
    public void setIndent(int value) {
        indent = value;
    }

    /**
     * 返回字体缩进量。
     * @return int。
     */
    public int getIndent() {
        return indent;
    }

    /**
     * 设置字体尺寸值。
     * @param value int 字体尺寸值。
     */
    public void setSize(int value) {
        // Zero is accepted. A negative value throws and leaves the old size in place.
        if (value < 0)
            throw new PdfException("SCannotSetNegativeSize");
        size = value;
    }

    /**
     * 返回字体尺寸值。
     *
     * @return int。
     */
    public int getSize() {
        return size;
    }

    /**
     * 字体的旋转。
     * @return int
     */
    public int getRotation(){
        return rotation;
    }

    /**
     * 字体的旋转。
     * @param value int
     */
    public void setRotation(int value){
        this.rotation = value;
    }
}
