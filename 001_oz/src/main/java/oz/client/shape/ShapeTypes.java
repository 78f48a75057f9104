package oz.client.shape;

/**
 * Sorts component type codes into the categories and groups exports treat alike.
 */
public class ShapeTypes {
    private ShapeTypes() {
    }

    /**
     * 8 for the input components (ComponentTypes.isRemovable: 51 button ... 89 attachment
     * button), 0 for any other type.
     */
    public static int getCategory(int type) {
        return ComponentTypes.isRemovable(type) ? 8 : 0;
    }

    /**
     * The drawing group: 7 for the sign pad (57), 3 for the image components (82 image picker,
     * 89 attachment button), 0 for any other type.
     */
    public static int getGroup(int type) {
        switch (type) {
        case 57:
            return 7;
        case 82:
        case 89:
            return 3;
        default:
            return 0;
        }
    }
}
