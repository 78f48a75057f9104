package common.io;

/**
 * Encodes keys saved with a document (the form keys of "report.formpass").
 */
public final class KeyEncoder {
    private KeyEncoder() {
    }

    /**
     * The key encoded under the purpose name (e.g. "FORMKEY"): the hex SHA-256 digest of the
     * purpose and the key (UTF-8), so the document holds no key in plain text.
     */
    public static String encode(String purpose, String key) {
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
            digest.update(purpose.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            digest.update((byte) 0);
            byte[] hash = digest.digest(key.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash)
                hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
