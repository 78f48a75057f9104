package oz.export.pdf;

/**
 * The document information of a PDF: title, author, subject, keywords, creator, producer, the
 * application named in the metadata, and the creation time (milliseconds) when it is used.
 */
public class PdfInfo {
    private String title = "";
    private String author = "";
    private String subject = "";
    private String keywords = "";
    private String creator = "";
    private String producer = "";
    private String application = "";
    private long creationTime = 0;
    private boolean useCreationTime = false;

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        title = value == null ? "" : value;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String value) {
        author = value == null ? "" : value;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String value) {
        subject = value == null ? "" : value;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String value) {
        keywords = value == null ? "" : value;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String value) {
        creator = value == null ? "" : value;
    }

    public String getProducer() {
        return producer;
    }

    public void setProducer(String value) {
        producer = value == null ? "" : value;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String value) {
        application = value == null ? "" : value;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long value) {
        creationTime = value;
    }

    /**
     * Whether the creation time set here is written; otherwise the time of writing is.
     */
    public boolean isUseCreationTime() {
        return useCreationTime;
    }

    public void setUseCreationTime(boolean value) {
        useCreationTime = value;
    }
}
