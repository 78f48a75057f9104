package oz.b.html.render;

import java.util.HashMap;

/**
 * Where TableLayout's paging stands: the model row to place next, the row the current call
 * started at, the rows it placed, the height left, and per spanning cell the rows of its span
 * still to place on later calls.
 */
class LayoutCursor {
    int currentRow;
    int startRow;
    int placedRows;
    double remaining;
    /**
     * Cells spanning rows were left partly placed by the last call.
     */
    boolean pendingSpans;
    private final HashMap<Long, Integer> spanLimits = new HashMap<Long, Integer>();

    /**
     * Starts a layout call with the given height: it starts at the current row with no row
     * placed.
     */
    void begin(double available) {
        remaining = available;
        startRow = currentRow;
        placedRows = 0;
    }

    /**
     * Ends a layout call: the next one starts where this one stopped.
     */
    void end() {
        startRow = currentRow;
    }

    /**
     * The result row of the current row: rows are numbered from the call's start row.
     */
    int getResultRow() {
        return currentRow - startRow;
    }

    /**
     * Rows left of the span of the cell anchored at row, column; 0 when none is recorded.
     */
    int getSpanLimit(int row, int column) {
        Integer limit = spanLimits.get(key(row, column));
        return limit == null ? 0 : limit.intValue();
    }

    void setSpanLimit(int row, int column, int limit) {
        spanLimits.put(key(row, column), limit);
    }

    private static Long key(int row, int column) {
        return ((long)row << 32) | (column & 0xffffffffL);
    }
}
