package oz.client.shape;

/**
 * A drawn arrow added at run time: a line with its dash settings and direction.
 */
public class ArrowShape extends LineComponent {

    public ArrowShape(GroupComponent owner) {
        super(owner);
    }
}
