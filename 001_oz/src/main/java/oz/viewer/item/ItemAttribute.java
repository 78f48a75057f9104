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

    /**
     * The parameters the report was designed with.
     */
    public AttributeValue getDesignParameters() {
        return designParameters;
    }

    public void setDesignParameters(AttributeValue designParameters) {
        this.designParameters = designParameters;
    }

    private final String id;
    private AttributeValue parameters;
    private AttributeValue designParameters;
}
