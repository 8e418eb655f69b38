/*
 * Exposes a Log and shortcuts for logging error, trace, debug and info messages.
 */
package com.cyderex.log;

public interface LogSupport {

  public Log getLog();

  public void logError(String message, Throwable e);

  public void logTrace(String message);

  public void logDebug(String message);

  public void logInfo(String message);

}
