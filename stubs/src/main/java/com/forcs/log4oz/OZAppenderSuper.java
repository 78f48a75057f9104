/*
 * Stand-in for the maker's logging layer (com.forcs.log4oz): the base of the file appenders,
 * wrapping a reload4j file appender.
 */
package com.forcs.log4oz;

import org.apache.log4j.FileAppender;
import org.apache.log4j.PatternLayout;

public abstract class OZAppenderSuper {

    protected final FileAppender appender;

    protected OZAppenderSuper(FileAppender appender) {
        this.appender = appender;
    }

    FileAppender getAppender() {
        return appender;
    }

    public void setName(String name) {
        appender.setName(name);
    }

    /** Sets a pattern layout, e.g. "%m%n". */
    public void setLayout(String pattern) {
        appender.setLayout(new PatternLayout(pattern));
    }

    public void setFile(String file) {
        appender.setFile(file);
    }

    public void setImmediateFlush(boolean flush) {
        appender.setImmediateFlush(flush);
    }

    public void setAppend(boolean append) {
        appender.setAppend(append);
    }

    public void activateOptions() {
        appender.activateOptions();
    }
}
