package common.io;

/**
 * Encodes keys saved with a document (the form keys of "report.formpass").
 */
public final class KeyEncoder {
    private KeyEncoder() {
    }

    /**
     * The key encoded under the purpose name (e.g. "FORMKEY").
     */
    public static String encode(String purpose, String key) {
        throw new UnsupportedOperationException("GAP: encode a form key for saving it with the document");
    }
}
