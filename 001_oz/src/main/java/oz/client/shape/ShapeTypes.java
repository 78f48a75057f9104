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

    /**
     * A new shape of component type, made in owner: the input components (51 button, 52 radio
     * button, 53 check box, 54 text box, 55 combo box, 57 sign pad, 58 voice recorder, 59
     * date-time picker, 60 numeric up-down, 82 image picker, 87 toggle button, 88 video player,
     * 89 attachment button) and the drawing components (44 label, 49 arrow, 24 circle, 25 line,
     * 23 rectangle); null for another type. Templates, pages and saved pages make their shapes
     * here.
     */
    public static Shape create(int type, GroupComponent owner) {
        Shape shape;
        switch (type) {
        case 51: shape = new FormField(owner); break;
        case 52: shape = new RadioButtonComponent(owner); break;
        case 53: shape = new CheckBoxShape(owner); break;
        case 54: shape = new KeyboardTypeUtil(owner); break;
        case 55: shape = new ComboShape(owner); break;
        case 57: shape = new ImageShape2(owner); break;
        case 58: shape = new VoiceRecorderComponent(owner); break;
        case 59: shape = new DateShape(owner); break;
        case 60: shape = new NumericUpDown(owner); break;
        case 82: shape = new ImageShape(owner); break;
        case 87: shape = new LabelShape(owner); break;
        case 88: shape = new ButtonShape(owner); break;
        case 89: shape = new ImageShape3(owner); break;
        case 44: shape = new MemoShape(owner); break;
        case 49: shape = new ArrowShape(owner); break;
        case 24: shape = new CircleShape(owner); break;
        case 25: shape = new LineShape(owner); break;
        case 23: shape = new RectangleShape(owner); break;
        default: return null;
        }
        shape.setShapeType(type);
        return shape;
    }
}
