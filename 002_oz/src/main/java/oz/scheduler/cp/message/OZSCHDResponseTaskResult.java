/*
 * Carries an array of TaskResult records, one per logged run, stored and returned as the same
 * array.
 */
package oz.scheduler.cp.message;

import oz.scheduler.TaskResult;

/**
 * The reply with task results.
 */
public class OZSCHDResponseTaskResult extends OZSCHDMessage {

    private TaskResult[] resultList;

    public TaskResult[] getResultList() {
        return resultList;
    }

    public void setResultList(TaskResult[] resultList) {
        this.resultList = resultList;
    }
}
