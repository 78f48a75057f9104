package oz.client.table;

/**
 * The parameter table of a report: one column per parameter, their values in the first row.
 */
public class ParameterTable extends EditableTable {

    public ParameterTable(String name) {
        super(name);
    }
}
