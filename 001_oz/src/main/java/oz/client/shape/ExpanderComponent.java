package oz.client.shape;

import oz.ObjectList;

/**
 * An expander: a group that grows with its content inside its container. A template holds it as
 * a band (kind "Expander"), laid out as a band placed its repeat number of times (once for 0).
 */
public class ExpanderComponent extends BandComponent {

    public ExpanderComponent() {
        super();
    }

    public ExpanderComponent(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCExpanderCmd";
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    /**
     * The dummy footer and header rows the expander repeats (their count is the list size).
     */
    public ObjectList getDummyFooters() {
        return dummyFooters;
    }

    private final ObjectList dummyFooters = new ObjectList(Shape.class);

    public ObjectList getDummyHeaders() {
        return dummyHeaders;
    }

    private final ObjectList dummyHeaders = new ObjectList(Shape.class);

    public int getRepeatNumber() {
        return repeatNumber;
    }

    public void setRepeatNumber(int repeatNumber) {
        this.repeatNumber = repeatNumber;
    }

    private int repeatNumber;

    public boolean isAutoSize() {
        return autoSize;
    }

    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }

    private boolean autoSize;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    private boolean enable;

    public boolean isForceNewPage() {
        return forceNewPage;
    }

    public void setForceNewPage(boolean forceNewPage) {
        this.forceNewPage = forceNewPage;
    }

    private boolean forceNewPage;

    public boolean isStopAtPageEnd() {
        return stopAtPageEnd;
    }

    public void setStopAtPageEnd(boolean stopAtPageEnd) {
        this.stopAtPageEnd = stopAtPageEnd;
    }

    private boolean stopAtPageEnd;
}
