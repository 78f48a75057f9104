/*
 * Stand-in for the maker's logging layer (com.forcs.log4oz): the date-rolling appender loaded by
 * class name, on reload4j's DailyRollingFileAppender.
 */
package com.forcs.log4oz;

import org.apache.log4j.DailyRollingFileAppender;

public class OZDailyRollingFileAppender extends OZAppenderSuper implements IDailyRollingFileAppender {

    public OZDailyRollingFileAppender() {
        super(new DailyRollingFileAppender());
    }

    public void setDatePattern(String pattern) {
        ((DailyRollingFileAppender) appender).setDatePattern(pattern);
    }
}
