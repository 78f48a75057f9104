/*
 * Carries either a whole holiday calendar or group, or only names of them, to the scheduler; each
 * field is independent and null until set.
 */
package oz.scheduler.cp.message;

import oz.scheduler.holiday.TaskHolidayGroupInfo;
import oz.scheduler.holiday.TaskHolidayInfo;

/**
 * A request about holiday calendars and their groups.
 */
public class OZSCHDRequestTaskHoliday extends OZSCHDMessage {

    /**
     * A full calendar: its name and its "yyyy-MM-dd" dates, as TaskHolidayInfo holds them.
     */
    private TaskHolidayInfo taskHolidayInfo;
    /**
     * A full group: its name and the names of the calendars in it.
     */
    private TaskHolidayGroupInfo taskHolidayGroupInfo;
    /**
     * A single name, separate from infoNames; setting one leaves the other as it was, so a reader
     * must know which of the two to look at.
     */
    private String infoName;
    private String[] infoNames;

    public TaskHolidayInfo getTaskHolidayInfo() {
        return taskHolidayInfo;
    }

    /**
     * Stores the object itself, so its date list can still change until the message is written.
     */
    public void setTaskHolidayInfo(TaskHolidayInfo taskHolidayInfo) {
        this.taskHolidayInfo = taskHolidayInfo;
    }

    public TaskHolidayGroupInfo getTaskHolidayGroupInfo() {
        return taskHolidayGroupInfo;
    }

    public void setTaskHolidayGroupInfo(TaskHolidayGroupInfo taskHolidayGroupInfo) {
        this.taskHolidayGroupInfo = taskHolidayGroupInfo;
    }

    public String getInfoName() {
        return infoName;
    }

    public void setInfoName(String infoName) {
        this.infoName = infoName;
    }

    public String[] getInfoNames() {
        return infoNames;
    }

    public void setInfoNames(String[] infoNames) {
        this.infoNames = infoNames;
    }
}
