package com.cyderex.log;

/**
 * A logger of the project, as returned by LogFactory; the methods are those of commons-logging.
 */
public interface Log extends org.apache.commons.logging.Log {

}
