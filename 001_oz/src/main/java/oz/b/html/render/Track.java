package oz.b.html.render;

/**
 * The sizing state of one table column or row, or of a span of them, while TableLayout resolves
 * sizes. type is the widest size type met: 0 none, 1 auto, 2 absolute, 3 percent.
 */
class Track {
    /**
     * The size is final.
     */
    boolean resolved;
    double size;
    /**
     * Size the content needs at least.
     */
    double minSize;
    /**
     * Size the content takes unbroken.
     */
    double prefSize;
    /**
     * Largest absolute size given.
     */
    double fixedSize;
    /**
     * Largest percentage given.
     */
    double percent;
    int type;
    /**
     * The size is at its floor, so shrinking leaves it alone.
     */
    boolean atMinimum;
}
