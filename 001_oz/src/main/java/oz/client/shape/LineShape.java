package oz.client.shape;

/**
 * A drawn line added at run time.
 */
public class LineShape extends LineComponent {

    public LineShape(GroupComponent owner) {
        super(owner);
    }
}
