package oz.client.shape;

import java.util.Map;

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
     * The class of the shapes of component type: the input components (51 button, 52 radio
     * button, 53 check box, 54 text box, 55 combo box, 57 sign pad, 58 voice recorder, 59
     * date-time picker, 60 numeric up-down, 82 image picker, 87 toggle button, 88 video player,
     * 89 attachment button) and the drawing components (44 label, 49 arrow, 24 circle, 25 line,
     * 23 rectangle), the table label (56) and the components of typeNames' types; null for
     * another type. Templates, pages and saved pages make their shapes by this table (create,
     * ShapeFactory.read).
     */
    public static Class<? extends Shape> classOf(int type) {
        switch (type) {
        case 51: return FormField.class;
        case 52: return RadioButtonComponent.class;
        case 53: return CheckBoxShape.class;
        case 54: return KeyboardTypeUtil.class;
        case 55: return ComboShape.class;
        case 57: return ImageShape2.class;
        case 58: return VoiceRecorderComponent.class;
        case 59: return DateShape.class;
        case 60: return NumericUpDown.class;
        case 82: return ImageShape.class;
        case 87: return LabelShape.class;
        case 88: return ButtonShape.class;
        case 89: return ImageShape3.class;
        case 44: return MemoShape.class;
        case 49: return ArrowShape.class;
        case 24: return CircleShape.class;
        case 25: return LineShape.class;
        case 23: return RectangleShape.class;
        case 56: return TableShape.class;
        case 61: return GanttComponent.class;
        case 62: return GanttBarComponent.class;
        case 63: return NoteMargins.class;
        case 64: return DividingLineComponent.class;
        case 65: return PivotComponent.class;
        case 66: return PdfComponent.PageImage.class;
        default: return null;
        }
    }

    /**
     * The component types a template may name by the name of their script class (OZC<name>Cmd):
     * 56 the table label, as the exporters know it; the others have no code in the first
     * commit's code and take codes no other type uses (66 is a page of a PDF document).
     */
    public static final Map<String, Integer> typeNames = Map.of("TableLabel", 56, "Gantt", 61, "GanttBar", 62,
            "Note", 63, "MShape", 64, "VShape", 65);

    /**
     * A new shape of component type (classOf), made in owner; null for another type.
     */
    public static Shape create(int type, GroupComponent owner) {
        Class<? extends Shape> kind = classOf(type);
        if (kind == null)
            return null;
        try {
            Shape shape = kind.getConstructor(GroupComponent.class).newInstance(owner);
            shape.setShapeType(type);
            return shape;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
