package oz;

/**
 * A text value passed by reference.
 */
public class StringRef {

    public StringRef(String value) {
        this.value = value;
    }

    public String value;
}
