/*
 * Stand-in for the maker's logging layer (com.forcs.log4oz): the category view of a logger, to
 * which appenders are added.
 */
package com.forcs.log4oz;

public interface ICategory {

    void addAppender(OZAppenderSuper appender);
}
