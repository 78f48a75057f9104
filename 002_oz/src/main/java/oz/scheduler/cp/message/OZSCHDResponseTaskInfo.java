/*
 * Carries a task reply whose fields the scheduler fills as the request needs; arrays and the id
 * stay null and the two counters stay 0 unless set.
 */
package oz.scheduler.cp.message;

import oz.framework.odm.ODIInfo;
import oz.scheduler.ScheduledTask;

/**
 * The reply to a task request.
 */
public class OZSCHDResponseTaskInfo extends OZSCHDMessage {

    /**
     * Stored and returned as the same array, not copied.
     */
    private ODIInfo[] ODIList;
    private String taskId;
    /**
     * The registered tasks, as ScheduledTask objects sent whole inside the reply's object frame.
     */
    private ScheduledTask[] taskList;
    private String[] oldOZSList;
    /**
     * 0 when not set, so a reader cannot tell an unset value from a real zero.
     */
    private int taskWaitTime;
    private int taskWaitCount;

    public ODIInfo[] getODIList() {
        return ODIList;
    }

    public void setODIList(ODIInfo[] ODIList) {
        this.ODIList = ODIList;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public ScheduledTask[] getTaskList() {
        return taskList;
    }

    public void setTaskList(ScheduledTask[] taskList) {
        this.taskList = taskList;
    }

    public String[] getOldOZSList() {
        return oldOZSList;
    }

    public void setOldOZSList(String[] oldOZSList) {
        this.oldOZSList = oldOZSList;
    }

    public int getTaskWaitTime() {
        return taskWaitTime;
    }

    public void setTaskWaitTime(int taskWaitTime) {
        this.taskWaitTime = taskWaitTime;
    }

    public int getTaskWaitCount() {
        return taskWaitCount;
    }

    public void setTaskWaitCount(int taskWaitCount) {
        this.taskWaitCount = taskWaitCount;
    }
}
