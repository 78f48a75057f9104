package oz.client.shape;

/**
 * A band of a report: a group of shapes repeated or placed by the layout (data, page header, page footer, side band).
 */
public class BandComponent extends GroupComponent {

    public BandComponent() {
        super();
    }

    public BandComponent(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCBandCmd";
    }
}
