package oz.client.shape;

/**
 * A layer of a report: the background its pages are drawn on, with the layer's image.
 */
public class LayerComponent extends GroupComponent {

    public LayerComponent() {
        super();
    }

    public LayerComponent(GroupComponent owner) {
        super(owner);
    }

    /**
     * The background image of the layer, as the report's image codec encodes it; null for none.
     */
    public Object getImage() {
        return image;
    }

    public void setImage(Object image) {
        this.image = image;
    }

    private Object image;
}
