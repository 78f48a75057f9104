package oz.viewer.options;

/**
 * One pen size cell of the palette: a size in pixels and its label.
 */
class PenSizeEntry {
    PenSizeEntry(ViewerDialog owner, int size, String label) {
        this.owner = owner;
        this.size = size;
        this.label = label;
    }

    final ViewerDialog owner;
    final int size;
    final String label;
}
