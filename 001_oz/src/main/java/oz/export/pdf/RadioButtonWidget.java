package oz.export.pdf;

/**
 * The widget of a radio button field.
 */
public class RadioButtonWidget extends ButtonWidget {
    public RadioButtonWidget(PdfPage parent, PdfFormField field) {
        super(parent, field);
    }
}
