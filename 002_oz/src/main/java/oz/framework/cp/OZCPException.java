package oz.framework.cp;

/**
 * A failure reported by a framework server call.
 */
public class OZCPException extends Exception {

    public OZCPException(String message) {
        super(message);
    }
}
