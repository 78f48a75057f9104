/*
 * Stand-in for the maker's logging layer (com.forcs.log4oz): a file appender that rolls over by
 * size.
 */
package com.forcs.log4oz;

public interface IRollingFileAppender {

    void setFile(String file);

    void setImmediateFlush(boolean flush);

    void setAppend(boolean append);

    void setMaxBackupIndex(int index);

    void setMaxFileSize(String size);
}
