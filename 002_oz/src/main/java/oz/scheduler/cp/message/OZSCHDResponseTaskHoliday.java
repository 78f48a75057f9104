/*
 * Carries holiday data back: one OZMap of calendars and one of groups, each null until the
 * scheduler sets it.
 */
package oz.scheduler.cp.message;

import oz.util.OZMap;

/**
 * The reply to a holiday request.
 */
public class OZSCHDResponseTaskHoliday extends OZSCHDMessage {

    /**
     * The map object itself is stored and returned, so a caller's changes show in this reply.
     */
    private OZMap taskHolidayInfoList;
    private OZMap taskHolidayGroupInfoList;

    public OZMap getTaskHolidayInfoList() {
        return taskHolidayInfoList;
    }

    public void setTaskHolidayInfoList(OZMap taskHolidayInfoList) {
        this.taskHolidayInfoList = taskHolidayInfoList;
    }

    public OZMap getTaskHolidayGroupInfoList() {
        return taskHolidayGroupInfoList;
    }

    public void setTaskHolidayGroupInfoList(OZMap taskHolidayGroupInfoList) {
        this.taskHolidayGroupInfoList = taskHolidayGroupInfoList;
    }
}
