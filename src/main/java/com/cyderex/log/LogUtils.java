package com.cyderex.log;

import com.google.common.base.Joiner;

import java.io.StringWriter;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.dom4j.Branch;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * A class with static log helper methods of the project.
 */
public final class LogUtils {

  public static final int LOG_ABBREVIATE_WIDTH = 300;

  private LogUtils() {
    // hide the constructor of the utility class
  }

  /**
   * Walks the causes of throwable <code>e</code> and logs the SQL exceptions
   * chained to each SQL or database-specific exception found.
   *
   * Already processed causes are remembered in order to avoid cycles.
   *
   * @param e the initial exception
   * @param logger the logger interface
   */
  public static void logNestedException(Throwable e, LogSupport logger) {

    // Caches causes
    Set<Throwable> causes = new HashSet<Throwable>();
    // Processes all the causes and logs it
    while (e != null && !causes.contains(e)) {
      // cache each processed cause
      causes.add(e);

      // Plain SQL exceptions are checked first; only other types fall back to the class-name test.
      if (e instanceof SQLException) {
        // Logs all the SQLException
        logSQLException((SQLException) e, logger);
      } else if (isDatabaseException(e)) {
        // Logs all the database-specific chain of exception
        logDatabaseException(e, logger);
      }
      // next causes in chain exception
      e = ExceptionUtils.getCause(e);
    }
  }

  private static boolean isDatabaseException(Throwable e) {
    // Locale.US keeps lowercasing stable regardless of the default locale, for example in Turkish.
    String exceptionClassName = e.getClass().getName().toLowerCase(Locale.US);

    // A name-based test, so it matches exceptions from libraries not on the classpath; any class
    // name containing these words counts.
    return exceptionClassName.contains("hibernate") ||
        exceptionClassName.contains("sqlexception");
  }

  /**
   * Logs all the exceptions chained to the given SQL exception through
   * <code>getNextException()</code>.
   *
   * @param sqle the SQL exception
   * @param logger the logger interface
   */
  private static void logSQLException(SQLException sqle, LogSupport logger) {
    // Caches causes
    Set<SQLException> causes = new HashSet<SQLException>();

    // logs chain exceptions
    SQLException sqlex = sqle.getNextException();
    // The visited set stops a getNextException chain that refers back to an earlier element.
    while (sqlex != null && !causes.contains(sqlex)) {
      causes.add(sqlex);
      // An empty message, because the exception carries all the detail.
      logger.logError("", sqlex);
      sqlex = sqlex.getNextException();
    }
  }

  /**
   * Logs the chained exceptions of every {@link SQLException} found in the
   * throwable chain of the given database-specific exception.
   *
   * @param throwable the exception
   * @param logger the logger interface
   */
  private static void logDatabaseException(Throwable throwable,
      LogSupport logger) {
    // Retrieve all the exceptions in the chain
    Throwable[] throwables = ExceptionUtils.getThrowables(throwable);

    // The same SQLException may be reached again from logNestedException; this method does not
    // track that, so its chain can be logged twice.
    for (int index = 0; index < throwables.length; index++) {
      if (throwables[index] instanceof SQLException) {
        logSQLException((SQLException) throwables[index], logger);
      }
    }
  }

  /**
   * Logs message followed by the loggable form of the object.
   *
   * @param msg text to be logged in front of object
   * @param obj an object to be logged
   * @param logger the logger interface
   */
  public static void logDebug(String msg, Object obj, LogSupport logger) {
    // -1 disables abbreviation.
    logDebug(msg, obj, -1, logger);
  }

  /**
   * Logs message followed by the loggable form of the object.
   *
   * @param msg text to be logged in front of object
   * @param obj an object to be logged
   * @param abbreviateLength maximum length of the object text, <b>-1</b> for
   *          no abbreviation
   * @param logger the logger interface
   */
  public static void logDebug(String msg, Object obj, int abbreviateLength,
      LogSupport logger) {
    // The level check comes first so the possibly expensive conversion runs only when debug output
    // is on.
    if (logger.getLog().isDebugEnabled()) {
      try {
        logger.logDebug(
            new StringBuilder( //
                StringUtils.defaultString(msg)) //
                .append(toLoggableMessage(obj, abbreviateLength)) //
                .toString() //
            );
      } catch (Exception e) {
        // do nothing
      }
    }
  }

  /**
   * Logs message followed by the loggable form of the object.
   *
   * @param msg text to be logged in front of object
   * @param obj an object to be logged
   * @param logger the logger interface
   */
  public static void logTrace(String msg, Object obj, LogSupport logger) {
    logTrace(msg, obj, -1, logger);
  }

  /**
   * Logs message followed by the loggable form of the object.
   *
   * @param msg text to be logged in front of object
   * @param obj an object to be logged
   * @param abbreviateLength maximum length of the object text, <b>-1</b> for
   *          no abbreviation
   * @param logger the logger interface
   */
  public static void logTrace(String msg, Object obj, int abbreviateLength,
      LogSupport logger) {
    // The level check comes first so the conversion runs only when trace output is on.
    if (logger.getLog().isTraceEnabled()) {
      try {
        logger.logTrace(
            new StringBuilder( //
                StringUtils.defaultString(msg)) //
                .append(toLoggableMessage(obj, abbreviateLength)) //
                .toString() //
            );
      } catch (Exception e) {
        // do nothing
      }
    }
  }

  /**
   * Converts an object to a text suitable for logging: XML branches are
   * serialized, arrays and collections are joined with commas.
   *
   * @param obj the object to convert
   * @param abbreviateLength maximum length of the text, <b>-1</b> for no
   *          abbreviation (not applied to XML branches)
   * @return the loggable text
   */
  public static final String toLoggableMessage(Object obj,
      int abbreviateLength) {
    // Null becomes the literal "NULL", matching how null elements are shown in joined arrays and
    // collections.
    if (obj == null) {
      return "NULL";
    }

    // XML is returned whole and is never abbreviated.
    if (obj instanceof Branch) {
      return toString((Branch) obj);
    }

    String beanString = null;

    // Primitive arrays are not Object[] and fall through to toString.
    if (obj instanceof Object[]) {
      beanString = Joiner.on(", ").useForNull("NULL").join((Object[]) obj);
    } else if (obj instanceof Collection<?>) {
      beanString = Joiner.on(", ").useForNull("NULL").join((Collection<?>) obj);
    } else {
      beanString = obj.toString();
    }

    // Any negative value other than -1 also skips abbreviation; StringUtils.abbreviate rejects
    // widths below 4, and that exception is caught by the calling log method.
    if (abbreviateLength > -1) {
      beanString = StringUtils.abbreviate(beanString, abbreviateLength);
    }

    return beanString;
  }

  private final static String toString(Branch branch) {
    if (branch == null) {
      return "";
    }
    StringWriter writer = new StringWriter();
    try {
      OutputFormat outFormat = new OutputFormat();
      outFormat.setIndent(true);
      outFormat.setNewlines(true);
      outFormat.setEncoding("UTF-8");
      outFormat.setNewLineAfterDeclaration(false);
      XMLWriter xmlWriter = new XMLWriter(writer, outFormat);
      // Characters above 127 are written as character references, so the output stays ASCII.
      xmlWriter.setMaximumAllowedCharacter(127);
      xmlWriter.write(branch);
      xmlWriter.flush();
      xmlWriter.close();

      return writer.toString();
    } catch (Throwable t) {
      return new StringBuilder("<serialize-xml-exception>") //
          .append(t.getMessage()) //
          .append("</serialize-xml-exception>") //
          .toString();
    } finally {
      try {
        writer.close();
      } catch (Throwable t) {
        // do nothing
      }
    }
  }
}
