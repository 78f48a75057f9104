package oz.b.html.render;

import java.awt.Font;
import java.awt.FontMetrics;

import oz.client.graphics.ColorUtil;

/**
 * Text style of rendered rich text: font, colours, line height and decorations, with the name of
 * the tag that set it. Layout nodes measure and draw their text through it. Sizes are in the
 * drawing context's units; colours are 0xRRGGBB values, and -1 means none.
 */
public class RenderOptions {
    private String fontFamily = "Dialog";
    private int fontSize = 12;
    private int sizeStep = -1;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean strikeout;
    private boolean superscript;
    private boolean subscript;
    private int color = 0;
    private int lineColor = 0;
    private int backgroundColor = -1;
    private double fixedLineHeight = -1;
    private boolean lineHeightFactor;
    private String tagName = "";

    /**
     * FONT size n scales the default size by n/3 instead of the HTML size table.
     */
    public boolean relativeFontSizes;
    /**
     * CSS size keywords map to 4/3 of the steps 4, 8, 12 ... 28.
     */
    public boolean pointScale;
    /**
     * The smallest HTML and CSS sizes take the larger legacy values 10 and 14 instead of 9 and 13.
     */
    public boolean legacySizes;

    public RenderOptions() {
    }

    /**
     * Takes every setting of source.
     */
    public void copyFrom(RenderOptions source) {
        fontFamily = source.fontFamily;
        fontSize = source.fontSize;
        sizeStep = source.sizeStep;
        bold = source.bold;
        italic = source.italic;
        underline = source.underline;
        strikeout = source.strikeout;
        superscript = source.superscript;
        subscript = source.subscript;
        color = source.color;
        lineColor = source.lineColor;
        backgroundColor = source.backgroundColor;
        fixedLineHeight = source.fixedLineHeight;
        lineHeightFactor = source.lineHeightFactor;
        tagName = source.tagName;
        relativeFontSizes = source.relativeFontSizes;
        pointScale = source.pointScale;
        legacySizes = source.legacySizes;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * The HTML font size step 1 to 7 the size came from; -1 when the size was given directly.
     */
    public void setSizeStep(int sizeStep) {
        this.sizeStep = sizeStep;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    /**
     * Turns bold on.
     */
    public void bold() {
        bold = true;
    }

    /**
     * Turns italic on.
     */
    public void italic() {
        italic = true;
    }

    /**
     * Turns underlining on.
     */
    public void underline() {
        underline = true;
    }

    /**
     * Turns the line through the text on.
     */
    public void strikeout() {
        strikeout = true;
    }

    /**
     * Text is drawn smaller and raised; turns subscript off.
     */
    public void superscript() {
        superscript = true;
        subscript = false;
    }

    /**
     * Text is drawn smaller and lowered; turns superscript off.
     */
    public void subscript() {
        subscript = true;
        superscript = false;
    }

    /**
     * Sets the text colour and the colour of its underline and strike lines.
     */
    public void setColor(int color) {
        setColor(color, color);
    }

    /**
     * Sets the text colour and, apart, the colour of its underline and strike lines.
     */
    public void setColor(int color, int lineColor) {
        this.color = color;
        this.lineColor = lineColor;
    }

    public boolean hasBackground() {
        return backgroundColor != -1;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * The fixed line height, or -1 when lines take the font's height.
     */
    public double getFixedLineHeight() {
        return fixedLineHeight;
    }

    /**
     * Fixes the line height: with factor true, value times the font size (CSS line-height 1.5);
     * with factor false, value itself. -1 turns the fixed height off.
     */
    public void setFixedLineHeight(double value, boolean factor) {
        this.fixedLineHeight = value;
        this.lineHeightFactor = factor;
    }

    /**
     * Height of one line: the fixed line height when set, otherwise the font's line height.
     */
    public double lineHeight(ColorUtil d) {
        if (fixedLineHeight != -1) {
            return lineHeightFactor ? fixedLineHeight * fontSize : fixedLineHeight;
        }
        return metrics(d).getHeight();
    }

    /**
     * Height text takes: the fixed line height when set, otherwise the font's ascent and descent.
     */
    public double textHeight(ColorUtil d, String text) {
        if (fixedLineHeight != -1) {
            return lineHeight(d);
        }
        FontMetrics metrics = metrics(d);
        return metrics.getAscent() + metrics.getDescent();
    }

    /**
     * Width of text with spaceExtra added between each two characters.
     */
    public double textWidth(ColorUtil d, double spaceExtra, String text) {
        double width = metrics(d).stringWidth(text);
        if (text.length() > 1) {
            width += spaceExtra * (text.length() - 1);
        }
        return width;
    }

    public double getDescent(ColorUtil d) {
        return metrics(d).getDescent();
    }

    /**
     * Draws text (its first length characters; -1 for all) with its baseline at y. With a width,
     * alignRight and alignCenter place the text in it, and otherwise the spaces widen so the text
     * fills it; with width 0 the text starts at x. spaceExtra is added between each two
     * characters. mode is the caller's text mode; plain text drawing is the same in every mode.
     */
    public void drawText(ColorUtil d, double spaceExtra, boolean alignRight, boolean alignCenter, int mode,
            double x, double y, double width, String text, int length) {
        if (length >= 0 && length < text.length()) {
            text = text.substring(0, length);
        }
        double natural = textWidth(d, spaceExtra, text);
        double spaceWiden = 0;
        if (width > 0) {
            if (alignRight) {
                x += width - natural;
            } else if (alignCenter) {
                x += (width - natural) / 2;
            } else if (countSpaces(text) > 0 && width > natural) {
                spaceWiden = (width - natural) / countSpaces(text);
            }
        }
        if (superscript) {
            y -= fontSize / 3.0;
        } else if (subscript) {
            y += fontSize / 5.0;
        }
        Font font = font();
        if (spaceExtra == 0 && spaceWiden == 0) {
            d.drawString(text, x, y, font, color);
        } else {
            FontMetrics metrics = d.getFontMetrics(font);
            double cx = x;
            for (int i = 0; i < text.length(); i++) {
                String ch = text.substring(i, i + 1);
                d.drawString(ch, cx, y, font, color);
                cx += metrics.stringWidth(ch) + spaceExtra + (text.charAt(i) == ' ' ? spaceWiden : 0);
            }
        }
        double drawn = natural + spaceWiden * countSpaces(text);
        double thickness = Math.max(1.0, fontSize / 16.0);
        if (underline) {
            d.drawLine(x, y + thickness + 1, x + drawn, y + thickness + 1, lineColor, thickness);
        }
        if (strikeout) {
            double middle = y - metrics(d).getAscent() / 3.0;
            d.drawLine(x, middle, x + drawn, middle, lineColor, thickness);
        }
    }

    private static int countSpaces(String text) {
        int spaces = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == ' ') {
                spaces++;
            }
        }
        return spaces;
    }

    /**
     * The AWT font of this style; superscript and subscript text is two thirds of the size.
     */
    private Font font() {
        int style = (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0);
        int size = (superscript || subscript) ? Math.max(1, fontSize * 2 / 3) : fontSize;
        return new Font(fontFamily, style, size);
    }

    private FontMetrics metrics(ColorUtil d) {
        return d.getFontMetrics(font());
    }

    // ---- members the exporters use ----
    public int getColor() {
        return color;
    }

    public String getFontName() {
        return fontFamily;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isShadow() {
        return shadow;
    }

    public boolean isStrikeout() {
        return strikeout;
    }

    public boolean isUnderline() {
        return underline;
    }

    private String fontName;
    private boolean shadow;

    /**
     * The script position of the text: empty for normal text, else one entry, true for
     * superscript and false for subscript.
     */
    public java.util.List<Boolean> getScriptFlags() {
        java.util.List<Boolean> flags = new java.util.ArrayList<Boolean>();
        if (superscript)
            flags.add(Boolean.TRUE);
        else if (subscript)
            flags.add(Boolean.FALSE);
        return flags;
    }
}
