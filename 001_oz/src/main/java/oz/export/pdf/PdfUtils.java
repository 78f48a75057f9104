package oz.export.pdf;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Text forms of the values written into a PDF file: numbers, names and literal strings.
 */
public class PdfUtils {
    private PdfUtils() {
    }

    /**
     * An integer as PDF number text.
     */
    public static String format(int value) {
        return Integer.toString(value);
    }

    /**
     * A real number as PDF number text: no exponent, at most 4 decimals, no trailing zeros.
     * For example 1.0 gives "1" and 128 / 255.0 gives "0.502".
     */
    public static String format(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value))
            return "0";
        BigDecimal number = BigDecimal.valueOf(value).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros();
        if (number.signum() == 0)
            return "0";
        return number.toPlainString();
    }

    /**
     * A PDF name without its leading '/': characters outside '!'..'~', '#' and the delimiters
     * ( ) &lt; &gt; [ ] { } / % are written as #xx, so "Arial Unicode" gives "Arial#20Unicode".
     */
    public static String format(String value) {
        if (value == null)
            return "";
        StringBuilder text = new StringBuilder();
        byte[] bytes = PdfUtils.toBytes(value);
        for (int i = 0; i < bytes.length; i++) {
            int c = bytes[i] & 0xff;
            if (c < 0x21 || c > 0x7e || "#()<>[]{}/%".indexOf(c) >= 0) {
                text.append('#');
                text.append(Character.forDigit((c >> 4) & 0xf, 16));
                text.append(Character.forDigit(c & 0xf, 16));
            }
            else {
                text.append((char) c);
            }
        }
        return text.toString();
    }

    /**
     * The inside of a PDF literal string, one character per byte: '\', '(' and ')' get a
     * backslash, line ends and other control bytes are written as octal escapes.
     */
    public static String format(byte[] value) {
        if (value == null)
            return "";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < value.length; i++) {
            int c = value[i] & 0xff;
            if (c == '\\' || c == '(' || c == ')') {
                text.append('\\');
                text.append((char) c);
            }
            else if (c < 0x20 || c == 0x7f) {
                text.append('\\');
                text.append((char) ('0' + ((c >> 6) & 7)));
                text.append((char) ('0' + ((c >> 3) & 7)));
                text.append((char) ('0' + (c & 7)));
            }
            else {
                text.append((char) c);
            }
        }
        return text.toString();
    }

    /**
     * Whether a registered font with entryStyle serves a request for requestedStyle. Only the
     * bold (1) and italic (2) bits are compared; underline (4) and strikeout (8) are drawn, not
     * taken from the font. The name, the style flag, the font data and the variant are those of
     * the registered entry.
     */
    public static boolean matchesStyle(String fontName, int entryStyle, int requestedStyle, Boolean styleFlag, PdfFont fontData, int variant) {
        return (entryStyle & 3) == (requestedStyle & 3);
    }

    /**
     * Text as bytes, one byte per character (ISO-8859-1); other characters become '?'.
     */
    static byte[] toBytes(String value) {
        try {
            return value.getBytes("ISO-8859-1");
        }
        catch (java.io.UnsupportedEncodingException e) {
            return value.getBytes();
        }
    }
}
