package oz.b.html.render;

/**
 * Per anchor cell, how far its content is laid out: the link to the content still to place, and
 * whether all of it is placed.
 */
class SpanState {
    /**
     * Marks the slots a spanning cell covers besides its anchor.
     */
    static final SpanState PLACEHOLDER = new SpanState();

    CellLink link;
    boolean done;
}
