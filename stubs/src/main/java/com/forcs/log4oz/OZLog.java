/*
 * Stand-in for the maker's logging layer (com.forcs.log4oz), which is not available here: a logger
 * with the members this project calls, handing on to reload4j (the log4j 1.2 API).
 */
package com.forcs.log4oz;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class OZLog implements ICategory {

    private final Logger logger;

    public OZLog(Logger logger) {
        this.logger = logger;
    }

    public Logger getLogger() {
        return logger;
    }

    public void debug(Object message) {
        logger.debug(message);
    }

    public void debug(Object message, Throwable t) {
        logger.debug(message, t);
    }

    public void info(Object message) {
        logger.info(message);
    }

    public void info(Object message, Throwable t) {
        logger.info(message, t);
    }

    public void warn(Object message) {
        logger.warn(message);
    }

    public void warn(Object message, Throwable t) {
        logger.warn(message, t);
    }

    public void error(Object message) {
        logger.error(message);
    }

    public void error(Object message, Throwable t) {
        logger.error(message, t);
    }

    public void fatal(Object message) {
        logger.fatal(message);
    }

    public void fatal(Object message, Throwable t) {
        logger.fatal(message, t);
    }

    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    /** Sets the level by name (DEBUG, INFO, WARN, ERROR, FATAL); an unknown name gives DEBUG. */
    public void setPriority(String priority) {
        logger.setLevel(Level.toLevel(priority));
    }

    public void setAdditivity(boolean additive) {
        logger.setAdditivity(additive);
    }

    public void addAppender(OZAppenderSuper appender) {
        logger.addAppender(appender.getAppender());
    }
}
