package oz.base.storage;

/**
 * Names of document entries.
 */
public final class StorageNames {
    private StorageNames() {
    }

    /**
     * The entry name for a data set name: characters that cannot stand in an entry name ('/',
     * '\\', ':', '*', '?', '"', '<', '>', '|' and ';') become '_'.
     */
    public static String toEntryName(String name) {
        if (name == null)
            return "";
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            sb.append("/\\:*?\"<>|;".indexOf(ch) >= 0 ? '_' : ch);
        }
        return sb.toString();
    }
}
