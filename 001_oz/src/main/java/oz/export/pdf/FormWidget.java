package oz.export.pdf;

import oz.Accessor;

/**
 * The widget annotation of a form field: where and how the field shows on its page. Its
 * resources (fonts and XObjects of the appearance, by resource name) are cleared when an action
 * replaces the appearance.
 */
public class FormWidget extends FormAnnotation {
    private PdfFormField field;
    private Accessor resources = new Accessor();

    public FormWidget(PdfPage parent, PdfFormField field) {
        super(parent);
        this.field = field;
    }

    public PdfFormField getField() {
        return field;
    }

    public Accessor getResources() {
        return resources;
    }
}
