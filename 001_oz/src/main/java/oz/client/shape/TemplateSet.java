package oz.client.shape;

import oz.ObjectList;

/**
 * The report templates of one document: the main template first, then its sub-templates, and the
 * information of the other screens of a multi-screen form.
 */
public class TemplateSet {

    /** the templates (ReportTemplate), the main one first */
    public final ObjectList templates = new ObjectList(ReportTemplate.class);

    /**
     * The information of the other screens (JSON text) the templates were saved with.
     */
    public void setOtherScreenInfoJSON(String json) {
        otherScreenInfoJSON = json == null ? "" : json;
    }

    private String otherScreenInfoJSON = "";
}
