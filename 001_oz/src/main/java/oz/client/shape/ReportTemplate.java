package oz.client.shape;

/**
 * A report template: the template context of one report (a Marker) with its pages, data sets, input components, revisions and global values.
 */
public class ReportTemplate extends Marker {

    public ReportTemplate() {
        super();
    }

    public ReportTemplate(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCReportTemplateCmd";
    }
}
