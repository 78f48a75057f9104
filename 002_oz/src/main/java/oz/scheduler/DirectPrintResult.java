package oz.scheduler;

import java.io.Serializable;

/**
 * The result of a print run at once.
 */
public class DirectPrintResult implements Serializable {

    public String taskID;
    public String formName;
    public boolean isSuccessful;
    public String errorMessage;
    public String printerName;
    public int pageCount;
}
