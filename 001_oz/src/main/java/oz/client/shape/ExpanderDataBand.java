package oz.client.shape;

/**
 * An expander repeated once per row of its data set.
 */
public class ExpanderDataBand extends ExpanderComponent {

    public ExpanderDataBand() {
        super();
    }

    public ExpanderDataBand(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCDataExpanderBandCmd";
    }
}
