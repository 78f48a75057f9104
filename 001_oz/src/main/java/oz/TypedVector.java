package oz;

/**
 * An ObjectList whose size may be set ahead (setSize fills with nulls), so that set can place
 * elements at any index.
 */
public class TypedVector extends ObjectList {
    public TypedVector(Class elementClass) {
        super(elementClass);
    }
}
