package oz.client.shape;

import oz.client.Point2;
import oz.client.Rect;

/**
 * The paper a report node is printed on: paper type and size, orientation, margins, binding
 * gutter and mirroring of the margins on facing pages.
 */
public class PaperSetup {

    /**
     * The paper type code (0 user defined, others the standard sizes).
     */
    public int getPaperType() {
        return paperType;
    }

    public void setPaperType(int paperType) {
        this.paperType = paperType;
    }

    /**
     * The paper size: width in x, height in y.
     */
    public Point2 getPaperSize() {
        return paperSize;
    }

    public void setPaperSize(Point2 paperSize) {
        this.paperSize = paperSize;
    }

    public boolean isPortrait() {
        return portrait;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    /**
     * The margins: left, top, right and bottom.
     */
    public Rect getMargins() {
        return margins;
    }

    public void setMargins(Rect margins) {
        this.margins = margins;
    }

    public double getGutter() {
        return gutter;
    }

    public void setGutter(double gutter) {
        this.gutter = gutter;
    }

    /**
     * Where the gutter is added: 0 left, 1 top.
     */
    public int getGutterPosition() {
        return gutterPosition;
    }

    public void setGutterPosition(int gutterPosition) {
        this.gutterPosition = gutterPosition;
    }

    /**
     * How the margins are mirrored on facing pages (0 none; 1 to 3 the mirror kinds).
     */
    public int getMirrorType() {
        return mirrorType;
    }

    public void setMirrorType(int mirrorType) {
        this.mirrorType = mirrorType;
    }

    private int paperType;
    private Point2 paperSize = new Point2(595.0, 842.0);
    private boolean portrait = true;
    private Rect margins = new Rect();
    private double gutter;
    private int gutterPosition;
    private int mirrorType;

    /**
     * The freeze pane of the pages (left, top, right, bottom), or null for none.
     */
    public Rect freezePane;
}
