package oz.export.pdf;

/**
 * The widget of a check box field.
 */
public class CheckBoxWidget extends ButtonWidget {
    public CheckBoxWidget(PdfPage parent, PdfFormField field) {
        super(parent, field);
    }
}
