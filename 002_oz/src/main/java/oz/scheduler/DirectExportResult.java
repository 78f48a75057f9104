package oz.scheduler;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The result of an export run at once.
 */
public class DirectExportResult implements Serializable {

    public String taskID;
    public String taskName;
    public String taskGroupName;
    public String formName;
    public String formCategoryName;
    public boolean isSuccessful;
    public String errorMessage;
    /** The exported file names, each followed by "|". */
    public String exportFileList;
    /** Whole seconds the run took. */
    public String executeTime;
    public int pageCount;
    /** "yyyy-MM-dd HH:mm:ss" */
    public String completedTime;

    public void setCompletedTimeConvert(long millis) {
        completedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
