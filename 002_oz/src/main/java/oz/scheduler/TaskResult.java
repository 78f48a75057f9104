package oz.scheduler;

import java.io.Serializable;

/**
 * One run of a task, as the result log records it.
 */
public class TaskResult implements Serializable {

    public String taskID;
    public String taskName;
    public String taskGroupName;
    /** "yyyy-MM-dd HH:mm:ss" */
    public String completedTime;
    public boolean isSuccessful;
    public String errorMessage;
    /** The files the run wrote, each followed by "|". */
    public String exportFileList;
}
