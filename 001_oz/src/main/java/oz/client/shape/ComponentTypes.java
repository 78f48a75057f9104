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
    public static int getCategory(int type) {
        throw new UnsupportedOperationException("GAP: get category");
    }

    public static boolean hasBox(int btnType) {
        throw new UnsupportedOperationException("GAP: has box");
    }

    public static boolean isFlexible(int shapeType) {
        throw new UnsupportedOperationException("GAP: is flexible");
    }

    public static boolean isSelectionControl(int shapeType) {
        throw new UnsupportedOperationException("GAP: is selection control");
    }

}
