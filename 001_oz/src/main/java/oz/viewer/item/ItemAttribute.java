package oz.viewer.item;

import oz.engine.AttributeValue;

/**
 * Parameters of a report item: the designed ones and the ones set at run time.
 */
public class ItemAttribute {

    public ItemAttribute(String id) {
        this.id = id;
    }

    /**
     * Id of the data set the item belongs to.
     */
    public String getId() {
        return id;
    }

    /**
     * The parameters set at run time (null: none).
     */
    public AttributeValue getParameters() {
        return parameters;
    }

    public void setParameters(AttributeValue parameters) {
        this.parameters = parameters;
    }

    public void setDesignParameters(AttributeValue designParameters) {
        this.designParameters = designParameters;
    }

    private final String id;
    private AttributeValue parameters;
    private AttributeValue designParameters;

    /**
     * An attribute without a data set id, named with setName.
     */
    public ItemAttribute() {
        this("");
    }

    /**
     * Name of the attribute.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Value of the attribute: its run-time parameters (getParameters) under the name the data
     * definition's callers use.
     */
    public AttributeValue getValue() {
        return parameters;
    }

    public void setValue(AttributeValue value) {
        this.parameters = value;
    }

    /**
     * How the data module is kept on the client (1 normal, 2 memory, 3 file) and on the server (32 memory, 33 file), and how it is fetched (16 concurrent, 17 batch).
     */
    public int getClientDmType() {
        return clientDmType;
    }

    public int getServerDmType() {
        return serverDmType;
    }

    public int getFetchType() {
        return fetchType;
    }

    /**
     * Scheduled data used instead of fetching; empty for none.
     */
    public String getScheduledData() {
        return scheduledData;
    }

    /**
     * Source of the data set; empty for the data definition's own.
     */
    public String getSource() {
        return source;
    }

    /**
     * The data module is compressed.
     */
    public boolean isCompressed() {
        return compressed;
    }

    private String name = "";
    private int clientDmType;
    private int serverDmType;
    private int fetchType;
    private String scheduledData = "";
    private String source = "";
    private boolean compressed;

    /**
     * Adds parameters to the run-time parameters (they become them when there are none).
     */
    public void attachParameters(AttributeValue parameters) {
        if (this.parameters == null) {
            this.parameters = parameters;
            return;
        }
        if (parameters != null)
            for (int i = 0; i < parameters.size(); i++)
                this.parameters.put(parameters.get(i).name, parameters.get(i).value);
    }
}
