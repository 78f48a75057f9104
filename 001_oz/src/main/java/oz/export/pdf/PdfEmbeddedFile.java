package oz.export.pdf;

/**
 * A file attachment annotation on a page: the file's bytes, the name of the field it belongs
 * to, the file name, its description, its modification time (milliseconds, 0 for none) and its
 * MIME type.
 */
public class PdfEmbeddedFile extends CustomAnnotation {
    private byte[] data;
    private String fieldName;
    private String fileName;
    private String description;
    private long date;
    private String mimeType;

    public PdfEmbeddedFile(PdfContentStream cb, byte[] data, String fieldName, String fileName, String description, long date, String mimeType) {
        super(cb.getPage());
        this.data = data;
        this.fieldName = fieldName;
        this.fileName = fileName;
        this.description = description;
        this.date = date;
        this.mimeType = mimeType;
        setContents(description);
        setLabel(fieldName);
    }

    public byte[] getData() {
        return data;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDescription() {
        return description;
    }

    public String getMimeType() {
        return mimeType;
    }
}
