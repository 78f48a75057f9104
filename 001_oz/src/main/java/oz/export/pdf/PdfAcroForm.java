package oz.export.pdf;

import oz.ObjectList;

/**
 * The interactive form of a document: every field made on its pages, in the order made.
 */
public class PdfAcroForm {
    private PdfDocument document;
    private ObjectList fields = new ObjectList(PdfFormField.class);

    public PdfAcroForm(PdfDocument document) {
        this.document = document;
    }

    public PdfDocument getDocument() {
        return document;
    }

    public void addField(PdfFormField field) {
        fields.add(field);
    }

    public int getFieldCount() {
        return fields.size();
    }

    public PdfFormField getField(int index) {
        return (PdfFormField) fields.get(index);
    }

    /**
     * Adds to list the widgets of the fields whose reference is target, or of every field when
     * target is null. clear empties list first.
     */
    public void findFields(String target, WidgetList list, boolean clear) {
        if (clear)
            list.clear();
        for (int i = 0; i < fields.size(); i++) {
            PdfFormField field = getField(i);
            if (target == null || target.equals(field.getReference()))
                list.add(field.getWidget());
        }
    }
}
