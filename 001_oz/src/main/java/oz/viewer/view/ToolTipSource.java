package oz.viewer.view;

import oz.client.shape.Page;

/**
 * Gives the tooltip text shown over a page's widgets.
 */
public class ToolTipSource {
    /**
     * The tooltip for page (null for the page currently shown): the text last set, or null for
     * none.
     */
    public String getToolTip(Page page) {
        return toolTip;
    }

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    private String toolTip;
}
