package oz.client.shape;

/**
 * A data band: repeated once per row of its data set, with its master band, sub-bands and grouping fields.
 */
public class DataBand extends BandComponent {

    public DataBand() {
        super();
    }

    public DataBand(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCDataBandCmd";
    }
}
