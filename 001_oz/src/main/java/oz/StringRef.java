package oz;

/**
 * A text value passed by reference.
 */
public class StringRef {
}
