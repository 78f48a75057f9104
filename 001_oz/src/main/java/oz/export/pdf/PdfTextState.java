package oz.export.pdf;

/**
 * How text is rendered: whether the text render mode is used at all, and whether glyphs are
 * filled, stroked and added to the clip path.
 */
public class PdfTextState {
    public boolean enabled = false;
    public boolean fill = true;
    public boolean stroke = false;
    public boolean clip = false;

    /**
     * The PDF text render mode (Tr) of the flags: 0 fill, 1 stroke, 2 fill and stroke, 3
     * invisible, plus 4 with clipping.
     */
    public int getRenderMode() {
        int mode;
        if (fill && stroke)
            mode = 2;
        else if (stroke)
            mode = 1;
        else if (fill)
            mode = 0;
        else
            mode = 3;
        if (clip)
            mode = mode == 3 ? 7 : mode + 4;
        return mode;
    }
}
