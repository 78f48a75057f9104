package common.io.memory;

import java.util.Hashtable;

/**
 * The files a run keeps in memory instead of writing them (ApiContext.memFileMode): per thread,
 * a table from file path to its bytes. The API runs that ask for it set the table and hand it to
 * their caller afterwards.
 */
public class MemoryOutput {
    public static final ThreadLocal<Hashtable> RESULT = new ThreadLocal<Hashtable>();

    /**
     * The calling thread's table, made empty on first use.
     */
    public static Hashtable files() {
        Hashtable table = RESULT.get();
        if (table == null) {
            table = new Hashtable();
            RESULT.set(table);
        }
        return table;
    }
}
