package ozdoc.core.archive;

import oz.ObjectList;
import oz.viewer.cache.PageData;
import oz.viewer.data.DataChunk;

/**
 * The saved state of one report of a document, as a history entry holds it
 * (ReportCache.readHistoryList, ReportEntry.history): its description and hidden flag, the
 * modification log, and the form, XML meta and changed-parameter blocks. A viewer loads a list of
 * these into a DocumentLoader (loadPageData).
 */
public class EntryHistory {
    /**
     * The revision records (PageData) of the report, oldest first.
     */
    public ObjectList pages = new ObjectList(PageData.class);

    /**
     * Set when the entry was changed after it was read.
     */
    public boolean modified;

    /**
     * The data chunks (DataChunk) of the form block, when it is kept in parts.
     */
    public ObjectList chunks = new ObjectList(DataChunk.class);

    /**
     * The form block is read chunk by chunk (see chunks).
     */
    public boolean incremental;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * The modification log, or null.
     */
    public byte[] getLog() {
        return log;
    }

    public int getLogSize() {
        return logSize;
    }

    public void setLog(byte[] log, int size) {
        this.log = log;
        this.logSize = size;
    }

    /**
     * The form block, or null.
     */
    public byte[] getForm() {
        return form;
    }

    public int getFormSize() {
        return formSize;
    }

    public void setForm(byte[] form, int size) {
        this.form = form;
        this.formSize = size;
    }

    /**
     * The XML meta block, or null.
     */
    public byte[] getXmlMeta() {
        return xmlMeta;
    }

    public int getXmlMetaSize() {
        return xmlMetaSize;
    }

    public void setXmlMeta(byte[] xmlMeta, int size) {
        this.xmlMeta = xmlMeta;
        this.xmlMetaSize = size;
    }

    /**
     * The changed-parameter block, or null.
     */
    public byte[] getChangeParam() {
        return changeParam;
    }

    public int getChangeParamSize() {
        return changeParamSize;
    }

    public void setChangeParam(byte[] changeParam, int size) {
        this.changeParam = changeParam;
        this.changeParamSize = size;
    }

    /**
     * The Unicode changed-parameter block, or null.
     */
    public byte[] getChangeParamUnicode() {
        return changeParamUnicode;
    }

    public void setChangeParamUnicode(byte[] changeParamUnicode, int size) {
        this.changeParamUnicode = changeParamUnicode;
        this.changeParamUnicodeSize = size;
    }

    private String description = "";
    private boolean hidden;
    private byte[] log;
    private int logSize;
    private byte[] form;
    private int formSize;
    private byte[] xmlMeta;
    private int xmlMetaSize;
    private byte[] changeParam;
    private int changeParamSize;
    private byte[] changeParamUnicode;
    private int changeParamUnicodeSize;
}
