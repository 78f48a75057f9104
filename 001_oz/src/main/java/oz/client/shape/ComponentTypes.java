package oz.client.shape;

/**
 * Classifies component type codes.
 */
public class ComponentTypes {

    /**
     * True for the input component types a script may remove from a page: the types
     * OZCPageCmd.AddNewInputComponent creates (51 button, 52 radio button, 53 check box, 54 text
     * box, 55 combo box, 57 sign pad, 58 voice recorder, 59 date-time picker, 60 numeric up-down,
     * 82 image picker, 87 toggle button, 88 video player, 89 attachment button).
     */
    public static boolean isRemovable(int type) {
        switch (type) {
        case 51:
        case 52:
        case 53:
        case 54:
        case 55:
        case 57:
        case 58:
        case 59:
        case 60:
        case 82:
        case 87:
        case 88:
        case 89:
            return true;
        default:
            return false;
        }
    }

    /**
     * True for the input types that show their value as text: 51 field, 54 text box, 55 combo
     * box, 59 date-time picker, 60 numeric up-down.
     */
    public static boolean isTextType(int type) {
        switch (type) {
        case 51:
        case 54:
        case 55:
        case 59:
        case 60:
            return true;
        default:
            return false;
        }
    }

    /**
     * True for the form (input) component types: the types listed at isRemovable.
     */
    public static boolean isFormComponent(int type) {
        return isRemovable(type);
    }

    // ---- members the exporters use ----

    /**
     * The category exports sort a type into: 8 for the input components (ShapeTypes.getCategory),
     * 7 for the label (44, the other ButtonElement the pages hold), 0 for any other type.
     */
    public static int getCategory(int type) {
        return type == 44 ? 7 : ShapeTypes.getCategory(type);
    }

    /**
     * True for the inputs drawn with a box, mark or button beside their text, which the table
     * exports add after the table: the check box (53), the radio button (52) and the types of
     * isFlexible.
     */
    public static boolean hasBox(int btnType) {
        return isSelectionControl(btnType);
    }

    /**
     * True for the inputs that may carry a button left of their text (its width
     * BaseShape.getIndicatorWidth): 51 button, 54 text box, 57 sign pad, 58 voice recorder,
     * 82 image picker, 87 toggle button, 88 video player, 89 attachment button.
     */
    public static boolean isFlexible(int shapeType) {
        switch (shapeType) {
        case 51:
        case 54:
        case 57:
        case 58:
        case 82:
        case 87:
        case 88:
        case 89:
            return true;
        default:
            return false;
        }
    }

    /**
     * True for the check box (53), the radio button (52) and the types of isFlexible.
     */
    public static boolean isSelectionControl(int shapeType) {
        return shapeType == 52 || shapeType == 53 || isFlexible(shapeType);
    }

}
