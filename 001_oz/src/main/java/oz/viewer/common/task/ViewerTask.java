package oz.viewer.common.task;

import oz.viewer.ui.tasks.BackgroundTask;

/**
 * A viewer task whose work is written in execute(); running it in the background runs execute()
 * there.
 */
public abstract class ViewerTask extends BackgroundTask {

    /**
     * The work of the task.
     */
    @Override
    public abstract Object execute();

    @Override
    public Object doInBackground() {
        return execute();
    }
}
