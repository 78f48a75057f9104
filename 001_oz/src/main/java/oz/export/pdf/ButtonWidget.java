package oz.export.pdf;

/**
 * The widget of a button field. A push button is not submitted with the form; check boxes and
 * radio buttons are.
 */
public class ButtonWidget extends FormWidget {
    public ButtonWidget(PdfPage parent, PdfFormField field) {
        super(parent, field);
    }
}
