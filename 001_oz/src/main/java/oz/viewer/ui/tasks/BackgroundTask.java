package oz.viewer.ui.tasks;

/**
 * A job of the viewer that runs either on the calling thread (execute) or on a thread of its own
 * (start). doInBackground holds the work; its result is kept.
 */
public abstract class BackgroundTask {

    /**
     * The work of the task.
     */
    public abstract Object doInBackground();

    /**
     * Runs the work on the calling thread and returns its result.
     */
    public Object execute() {
        return doInBackground();
    }

    /**
     * Runs execute() on a thread of its own and returns at once; getResult() gives the result
     * after it ended.
     */
    public void start() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                if (!cancelled)
                    result = execute();
            }
        }, getClass().getSimpleName());
        thread = t;
        t.start();
    }

    /**
     * Asks the task to stop: a task not started yet will not run, a running one is interrupted.
     */
    public void cancel() {
        cancelled = true;
        Thread t = thread;
        if (t != null)
            t.interrupt();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Waits until a task started with start() has ended.
     */
    public void join() throws InterruptedException {
        Thread t = thread;
        if (t != null)
            t.join();
    }

    public Object getResult() {
        return result;
    }

    private volatile Thread thread;
    private volatile boolean cancelled;
    private volatile Object result;
}
