package ext.grid.cell;

/**
 * A cell of a grid of page rows.
 */
public class GridCell {
}
