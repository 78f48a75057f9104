package oz.client.shape;

import oz.client.shape.filter.BarcodeScanFilter;
import oz.client.shape.filter.ScanFilter;
import oz.client.shape.filter.Offset;

/**
 * A text box (shape type 54), and the helpers that name its keyboard types.
 */
public class KeyboardTypeUtil extends TextFieldShape {

    public KeyboardTypeUtil() {
        super();
    }

    public KeyboardTypeUtil(GroupComponent owner) {
        super(owner);
    }

    /**
     * A text box read from a report stream, as writeTo wrote it.
     */
    public KeyboardTypeUtil(GroupComponent owner, common.io.CJDataInputStream reader, int version, oz.LookupTable lookup)
            throws java.io.IOException {
        super(owner, reader, version, lookup);
    }

    @Override
    public String getScriptClassName() {
        return "OZCTextBoxCmd";
    }

    /**
     * True when the text is plain; false for styled (rich) text.
     */
    public boolean isPlainText() {
        return !properties.getBoolean(1114135);
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public String getBarcodeScanFilterName() {
        return barcodeScanFilterName;
    }

    public void setBarcodeScanFilterName(String barcodeScanFilterName) {
        this.barcodeScanFilterName = barcodeScanFilterName;
    }

    private String barcodeScanFilterName = "";

    public String getKeyboardParameter() {
        return keyboardParameter;
    }

    public void setKeyboardParameter(String keyboardParameter) {
        this.keyboardParameter = keyboardParameter;
    }

    private String keyboardParameter = "";

    public int getKeyboardType() {
        return keyboardType;
    }

    public void setKeyboardType(int keyboardType) {
        this.keyboardType = keyboardType;
    }

    private int keyboardType;

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    private int maxLength;

    public String getNFCScanFilterName() {
        return nFCScanFilterName;
    }

    public void setNFCScanFilterName(String nFCScanFilterName) {
        this.nFCScanFilterName = nFCScanFilterName;
    }

    private String nFCScanFilterName = "";

    public int getReturnKeyType() {
        return returnKeyType;
    }

    public void setReturnKeyType(int returnKeyType) {
        this.returnKeyType = returnKeyType;
    }

    private int returnKeyType;

    public String getTextFilterName() {
        return textFilterName;
    }

    public void setTextFilterName(String textFilterName) {
        this.textFilterName = textFilterName;
    }

    private String textFilterName = "";

    public int getTextInputMode() {
        return textInputMode;
    }

    public void setTextInputMode(int textInputMode) {
        this.textInputMode = textInputMode;
    }

    private int textInputMode;

    public boolean isMultiLine() {
        return multiLine;
    }

    public void setMultiLine(boolean multiLine) {
        this.multiLine = multiLine;
    }

    private boolean multiLine;

    public boolean isShowPasswordChar() {
        return showPasswordChar;
    }

    public void setShowPasswordChar(boolean showPasswordChar) {
        this.showPasswordChar = showPasswordChar;
    }

    private boolean showPasswordChar;

    /**
     * The barcode scan filter named by getBarcodeScanFilterName, or null.
     */
    public BarcodeScanFilter getBarcodeScanFilter() {
        Object style = marker == null ? null : marker.findStyle(getBarcodeScanFilterName());
        return style instanceof BarcodeScanFilter ? (BarcodeScanFilter)style : null;
    }

    /**
     * The NFC scan filter named by getNFCScanFilterName, or null.
     */
    public ScanFilter getNFCScanFilter() {
        Object style = marker == null ? null : marker.findStyle(getNFCScanFilterName());
        return style instanceof ScanFilter ? (ScanFilter)style : null;
    }

    /**
     * The text filter named by getTextFilterName, or null.
     */
    public Offset getTextFilter() {
        Object style = marker == null ? null : marker.findStyle(getTextFilterName());
        return style instanceof Offset ? (Offset)style : null;
    }

    /**
     * The script name of a keyboard type: the code as text (the names are not known here).
     */
    public static String keyboardTypeName(int type) {
        return Integer.toString(type);
    }

    /**
     * The keyboard type code a script name stands for (the code as text, see keyboardTypeName);
     * -1 for an unknown name.
     */
    public static int parseKeyboardType(String name) {
        try {
            int type = Integer.parseInt(name.trim());
            return type < 0 ? -1 : type;
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
