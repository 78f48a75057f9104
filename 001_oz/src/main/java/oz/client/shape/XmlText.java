package oz.client.shape;

/**
 * Text prepared for XML: escaped content and clean names.
 */
public class XmlText {

    /**
     * text with the XML special characters written as entities.
     */
    public static String escape(String text) {
        if (text == null)
            return "";
        StringBuilder b = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '<': b.append("&lt;"); break;
            case '>': b.append("&gt;"); break;
            case '&': b.append("&amp;"); break;
            case '"': b.append("&quot;"); break;
            case '\'': b.append("&apos;"); break;
            default: b.append(c);
            }
        }
        return b.toString();
    }

    /**
     * text without the characters XML does not allow (control characters other than tab and
     * line breaks).
     */
    public static String clean(String text) {
        if (text == null)
            return "";
        StringBuilder b = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r')
                b.append(c);
        }
        return b.toString();
    }
}
