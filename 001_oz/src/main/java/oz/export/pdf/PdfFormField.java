package oz.export.pdf;

import oz.Bounds;

/**
 * A field of the document's interactive form, made on the page of a content stream. It holds
 * the field's name, value and look (font, colours, border); its widget places it on the page.
 * The field registers itself with the document's AcroForm.
 */
public class PdfFormField {
    private String name;
    private FormWidget widget;
    private PdfFontSettings fontSettings = new PdfFontSettings();
    private boolean readOnly = false;
    private String defaultValue = "";
    private PdfAction action;

    /**
     * Background colour (0xRRGGBB), -1 for none.
     */
    private int color = -1;

    /**
     * Border colour (0xRRGGBB), -1 for none.
     */
    private int borderColor = -1;

    public PdfFormField(PdfContentStream cb, String fieldName) {
        if (cb == null)
            throw new PdfException("SFieldMustHaveContent");
        name = fieldName;
        widget = createWidget(cb.getPage());
        cb.getPage().getDocument().getAcroForm().addField(this);
    }

    /**
     * The widget kind of the field; button fields give their own.
     */
    protected FormWidget createWidget(PdfPage page) {
        return new FormWidget(page, this);
    }

    public String getName() {
        return name;
    }

    /**
     * The field's full name, by which actions target it.
     */
    public String getReference() {
        return name;
    }

    public FormWidget getWidget() {
        return widget;
    }

    public PdfFontSettings getFontSettings() {
        return fontSettings;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean value) {
        readOnly = value;
    }

    /**
     * Places the widget: value gives the field's corners in page coordinates.
     */
    public void setBounds(Bounds value) {
        widget.setBounds(value);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int value) {
        color = value;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int value) {
        borderColor = value;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String value) {
        defaultValue = value == null ? "" : value;
    }

    public PdfAction getAction() {
        return action;
    }

    /**
     * Adds the action to the document and runs it when the field is activated.
     */
    public void setAction(PdfAction value) {
        if (value != null) {
            widget.getPage().getDocument().addAction(value);
            action = value;
        }
    }
}
