package oz.client.shape;

/**
 * A side band, with the order its bound bands are laid out in.
 */
public class SideBandComponent extends BandComponent {

    public SideBandComponent() {
        super();
    }

    public SideBandComponent(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCSideBandCmd";
    }
}
