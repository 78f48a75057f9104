package oz.base.vector;

/**
 * Reads the drawing text VectorSerializer writes ("M" or "L" followed by x,y; blanks between
 * tokens are allowed) and hands the commands to a builder.
 */
public class VectorParser {
    public VectorParser(String text) {
        this.text = text == null ? "" : text;
    }

    public void setBuilder(VectorSink builder) {
        this.builder = builder;
    }

    /**
     * Reads the whole text. Returns false when it is not drawing text: an unknown command
     * letter, a point that is not two numbers, or a line before any move. With strict set, an
     * empty text is also refused.
     */
    public boolean parse(boolean strict) {
        int pos = 0;
        int length = text.length();
        boolean moved = false;
        int count = 0;
        while (pos < length) {
            char c = text.charAt(pos);
            if (Character.isWhitespace(c)) {
                pos++;
                continue;
            }
            if (c != 'M' && c != 'L') {
                return false;
            }
            int end = pos + 1;
            while (end < length && text.charAt(end) != 'M' && text.charAt(end) != 'L') {
                end++;
            }
            String[] xy = text.substring(pos + 1, end).trim().split("\\s*,\\s*");
            if (xy.length != 2) {
                return false;
            }
            float x;
            float y;
            try {
                x = Float.parseFloat(xy[0]);
                y = Float.parseFloat(xy[1]);
            } catch (NumberFormatException e) {
                return false;
            }
            if (c == 'M') {
                moved = true;
                if (builder != null) {
                    builder.moveTo(x, y);
                }
            } else {
                if (!moved) {
                    return false;
                }
                if (builder != null) {
                    builder.lineTo(x, y);
                }
            }
            count++;
            pos = end;
        }
        return !strict || count > 0;
    }

    private final String text;
    private VectorSink builder;
}
