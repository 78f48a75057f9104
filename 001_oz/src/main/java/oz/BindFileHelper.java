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
     * host's file manager, or null for files on disk.
     */
    public static void clean(String path, oz.api.IBindFileManager manager) {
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
}
