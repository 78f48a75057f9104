package oz.viewer.report;

/**
 * One comment (annotation) mark on a page: its bounds in page coordinates.
 */
public class CommentMark {

    /** left and top edge, width and height */
    public double x;
    public double y;
    public double w;
    public double h;
}
