package oz.scheduler.holiday;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named holiday calendar: the dates ("yyyy-MM-dd") on which tasks that use it do not run.
 */
public class TaskHolidayInfo implements Serializable {

    private String name;
    private List<String> dates = new ArrayList<String>();

    public TaskHolidayInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getDates() {
        return dates;
    }
}
