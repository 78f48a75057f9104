package oz.viewer.model;

import oz.ObjectList;

/**
 * The shapes of a report as rows.
 */
public class ShapeTable {

    /**
     * Adds a row of shapes.
     */
    public void addRow(ObjectList shapes) {
        rows.add(shapes);
        built = true;
    }

    /**
     * The table holds the report's shapes (it was filled).
     */
    public boolean isBuilt() {
        return built;
    }

    public int getRowCount() {
        return rows.size();
    }

    /**
     * The shapes of row index.
     */
    public ObjectList getRow(int index) {
        return (ObjectList)rows.get(index);
    }

    public int getRowSize(int index) {
        return getRow(index).size();
    }

    private final ObjectList rows = new ObjectList(ObjectList.class);
    private boolean built;
}
