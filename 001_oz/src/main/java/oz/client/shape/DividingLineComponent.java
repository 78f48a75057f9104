package oz.client.shape;

/**
 * A dividing (M-) shape.
 */
public class DividingLineComponent extends ButtonElement {

    public DividingLineComponent() {
        super();
    }

    public DividingLineComponent(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCMShapeCmd";
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public boolean isShowDividingLine() {
        return showDividingLine;
    }

    public void setShowDividingLine(boolean showDividingLine) {
        this.showDividingLine = showDividingLine;
    }

    private boolean showDividingLine;

    // ---- members the exporters use ----
    /**
     * The value of a property by its name: "SHOWDEVIDELINE" gives isShowDividingLine as a
     * Boolean; null for another name.
     */
    public Object getProperty(String text) {
        if ("SHOWDEVIDELINE".equals(text)) {
            return Boolean.valueOf(showDividingLine);
        }
        return null;
    }

}
