package oz.client.shape;

/**
 * A voice recorder (shape type 58).
 */
public class VoiceRecorderComponent extends BaseShape {

    public VoiceRecorderComponent() {
        super();
    }

    public VoiceRecorderComponent(GroupComponent owner) {
        super(owner);
    }

    /**
     * A voice recorder read from a report stream, as writeTo wrote it.
     */
    public VoiceRecorderComponent(GroupComponent owner, common.io.CJDataInputStream reader, int version, oz.LookupTable lookup)
            throws java.io.IOException {
        super(owner, reader, version, lookup);
    }

    @Override
    public String getScriptClassName() {
        return "OZCVoiceRecorderCmd";
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public int getFlatStyle() {
        return flatStyle;
    }

    public void setFlatStyle(int flatStyle) {
        this.flatStyle = flatStyle;
    }

    private int flatStyle;

    public String getRecordedText() {
        return recordedText;
    }

    private String recordedText = "";

    public String getTextAfterRecord() {
        return textAfterRecord;
    }

    public void setTextAfterRecord(String textAfterRecord) {
        this.textAfterRecord = textAfterRecord;
    }

    private String textAfterRecord = "";

    /**
     * Takes a change of the texts shown into account.
     */
    public void refreshText() {
        refresh(true, 15);
    }
}
