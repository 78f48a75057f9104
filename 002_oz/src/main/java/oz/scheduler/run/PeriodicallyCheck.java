package oz.scheduler.run;

import java.util.HashSet;
import java.util.Set;

/**
 * The registry of the viewer processes the scheduler is running. Whoever removes a process first
 * (the run that ends it, or the timeout that kills it) owns its end.
 */
public class PeriodicallyCheck {

    private static final Set processes = new HashSet();

    public static synchronized void addProcess(Process process) {
        processes.add(process);
    }

    /** True only for the first caller that removes the process. */
    public static synchronized boolean removeProcess(Process process) {
        return processes.remove(process);
    }
}
