/*
 * Stand-in for the maker's logging layer (com.forcs.log4oz): the size-rolling appender loaded by
 * class name, on reload4j's RollingFileAppender.
 */
package com.forcs.log4oz;

import org.apache.log4j.RollingFileAppender;

public class OZRollingFileAppender extends OZAppenderSuper implements IRollingFileAppender {

    public OZRollingFileAppender() {
        super(new RollingFileAppender());
    }

    public void setMaxBackupIndex(int index) {
        ((RollingFileAppender) appender).setMaxBackupIndex(index);
    }

    public void setMaxFileSize(String size) {
        ((RollingFileAppender) appender).setMaxFileSize(size);
    }
}
