/*
 * Stand-in for the maker's logging layer (com.forcs.log4oz): a file appender that rolls over by
 * date.
 */
package com.forcs.log4oz;

public interface IDailyRollingFileAppender {

    void setFile(String file);

    void setDatePattern(String pattern);

    void setImmediateFlush(boolean flush);
}
