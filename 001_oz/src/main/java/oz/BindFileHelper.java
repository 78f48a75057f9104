package oz;

import java.io.File;

/**
 * The folders of bound documents that a run works in (e-form bot runs of OZReportAPI).
 */
public class BindFileHelper {
    private BindFileHelper() {
    }

    /**
     * Removes the folder path and everything in it, to start a document afresh. manager: the
     * host's file manager, or null for files on disk; the files a host's manager keeps are the
     * host's, and nothing on disk is removed for them.
     */
    public static void clean(String path, oz.api.IBindFileManager manager) {
        if (manager == null)
            delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++)
                delete(children[i]);
        }
        file.delete();
    }

    /**
     * Ends a run's use of the folder path. Files on disk (manager null) are left for the next
     * run; nothing is held for them.
     */
    public static void release(String path, oz.api.IBindFileManager manager) {
    }

    /**
     * Deletes the file at path; true when it is gone afterwards.
     */
    public static boolean deleteFile(String path) {
        java.io.File file = new java.io.File(path);
        return file.delete() || !file.exists();
    }

    public static boolean exists(String path) {
        return new java.io.File(path).exists();
    }

    /**
     * Makes the folder path and its parents when missing; true when the folder exists afterwards.
     */
    public static boolean ensureDirectory(String path) {
        java.io.File dir = new java.io.File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
