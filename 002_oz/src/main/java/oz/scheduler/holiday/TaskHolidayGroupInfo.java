/*
 * Groups holiday calendars by name only; a TaskHolidayInfo is matched through its name, not held
 * here.
 */
package oz.scheduler.holiday;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named group of holiday calendars, by their names.
 */
public class TaskHolidayGroupInfo implements Serializable {

    private String name;
    /**
     * Starts empty and has no setter, so getHolidayNames never returns null; callers add or remove
     * names through the returned live list, and duplicates are not refused.
     */
    private List<String> holidayNames = new ArrayList<String>();

    public TaskHolidayGroupInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getHolidayNames() {
        return holidayNames;
    }
}
