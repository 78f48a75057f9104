package oz.core.embed;

/**
 * A file attached to a component: its encoded data, file name, description and MIME type.
 */
public class EmbeddedFile {
    private String data;
    private String fileName;
    private String description;
    private String mimeType;

    public EmbeddedFile(String data, String fileName, String description, String mimeType) {
        this.data = data == null ? "" : data;
        this.fileName = fileName == null ? "" : fileName;
        this.description = description == null ? "" : description;
        this.mimeType = mimeType == null ? "" : mimeType;
    }

    /**
     * The file's bytes in their stored encoding; EmbeddedFileCodec.decode gives the bytes.
     */
    public String getData() {
        return data;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The MIME type; empty when none was stored.
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * The extension of the file name, without the dot; empty for none.
     */
    public String getExtension() {
        int dot = fileName.lastIndexOf('.');
        int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        return dot > slash && dot >= 0 ? fileName.substring(dot + 1) : "";
    }
}
