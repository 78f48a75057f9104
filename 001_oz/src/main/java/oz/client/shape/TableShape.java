package oz.client.shape;

/**
 * A table label: a label laid out as a cell of a table.
 */
public class TableShape extends ButtonElement {

    public TableShape() {
        super();
    }

    public TableShape(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCTableLabelCmd";
    }
}
