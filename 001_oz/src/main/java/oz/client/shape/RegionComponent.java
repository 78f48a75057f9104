package oz.client.shape;

/**
 * A region: a report node laid out inside a rectangle of its parent.
 */
public class RegionComponent extends Node {

    public RegionComponent() {
        super();
    }

    @Override
    public String getScriptClassName() {
        return "OZCRegionCmd";
    }
}
