package oz.viewer.settings;

import oz.engine.AttributeValue;

/**
 * Settings of one form page of a document: its form JSON, its panel and its parameters.
 */
public class FormPage {
    public String getFormJson() {
        return formJson;
    }

    public String getPanelName() {
        return panelName;
    }

    public boolean isPaged() {
        return paged;
    }

    public boolean isDesignMode() {
        return designMode;
    }

    public AttributeValue getParameters() {
        return parameters;
    }

    public void setParameters(AttributeValue parameters) {
        this.parameters = parameters;
    }

    public void setDesignParameters(AttributeValue designParameters) {
        this.designParameters = designParameters;
    }

    /**
     * Adds parameters to this page's parameters (taken as they are when the page has none).
     */
    public void attachParameters(AttributeValue parameters) {
        if (this.parameters == null)
            this.parameters = parameters;
        else if (parameters != null)
            for (int i = 0; i < parameters.size(); i++)
                this.parameters.put(parameters.get(i).name, parameters.get(i).value);
    }

    private String formJson = "";
    private String panelName = "";
    private boolean paged;
    private boolean designMode;
    private AttributeValue parameters = null;
    private AttributeValue designParameters = null;
}
