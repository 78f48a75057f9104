package oz.b.html.render;

/**
 * Per column, the anchor row of the cell spanning rows there and whether it is placed.
 */
class RowState {
    int row;
    boolean placed;
}
