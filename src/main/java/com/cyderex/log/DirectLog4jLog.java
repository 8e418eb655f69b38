package com.cyderex.log;

import org.apache.commons.logging.impl.Log4JLogger;

/**
 * A logger that writes straight to log4j's logger of the given name, bypassing commons-logging
 * discovery.
 */
public class DirectLog4jLog extends Log4JLogger implements Log {

  /**
   * Log4JLogger is Serializable, so a fixed version id is declared.
   */
  private static final long serialVersionUID = 1L;

  public DirectLog4jLog(String name) {
    super(name);
  }

}
