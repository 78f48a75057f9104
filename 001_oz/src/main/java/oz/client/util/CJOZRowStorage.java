package oz.client.util;

import java.util.HashMap;

/**
 * One row of input values per column of an AttributeIndex (AttributeIndex.get(i).column): the
 * text, date (Long, ms since 1970) and number (Integer) values, each kept only where set. As a
 * record of a report's revisions (DocumentLoader.getPageObjectList) it carries the sequence of the
 * document state it was taken in.
 */
public class CJOZRowStorage extends PageRecord {
    /**
     * Values by column.
     */
    public static class Column {
        public boolean has(int column) {
            return values.containsKey(Integer.valueOf(column));
        }

        /**
         * The value of column, or null.
         */
        public Object get(int column) {
            return values.get(Integer.valueOf(column));
        }

        public void put(int column, Object value) {
            values.put(Integer.valueOf(column), value);
        }

        private final HashMap<Integer, Object> values = new HashMap<Integer, Object>();
    }

    public final Column texts = new Column();
    public final Column dates = new Column();
    public final Column numbers = new Column();
}
