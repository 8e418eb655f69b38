/*
 * Tests LogUtils against a LogSupport stub that records what it is asked to log instead of writing
 * it. The stub's getLog returns the log4j logger utils, whose level each test sets to switch
 * conversion on or off. The tests cover walking cyclic SQLException chains, skipping work at
 * disabled levels, turning objects into strings, and serializing XML.
 */
package com.cyderex.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.Test;

public class LogUtilsTest {

  /** A database-specific exception, known by its class name alone. */
  static class HibernateStyleException extends RuntimeException {
    HibernateStyleException(Throwable cause) {
      super(cause);
    }
  }

  /**
   * Records, in call order, each message prefixed by its level and each exception given to
   * logError.
   */
  private final List<Object> logged = new ArrayList<Object>();

  private final LogSupport support = new LogSupport() {
    public Log getLog() {
      return LogFactory.getLog("utils");
    }

    public void logError(String message, Throwable e) {
      logged.add(e);
    }

    public void logTrace(String message) {
      logged.add("TRACE " + message);
    }

    public void logDebug(String message) {
      logged.add("DEBUG " + message);
    }

    public void logInfo(String message) {
      logged.add(message);
    }
  };

  /**
   * The timeout makes a chain walk that never ends fail instead of hanging.
   */
  @Test(timeout = 5000)
  public void logsTheNextExceptionsOfNestedSqlExceptionsAndEndsCycles() {
    SQLException first = new SQLException("first");
    SQLException second = new SQLException("second");
    first.setNextException(second);
    RuntimeException wrapper = new RuntimeException(first);
    // This closes a cause cycle running wrapper, first, second, wrapper; the walk must stop and
    // log second only once.
    second.initCause(wrapper);
    LogUtils.logNestedException(wrapper, support);
    assertEquals(Arrays.<Object>asList(second), logged);

    logged.clear();
    // Now the next-exception chain itself loops, going from first to second and back to first.
    second.setNextException(first);
    LogUtils.logNestedException(first, support);
    // commons-lang takes an SQLException's next exception for its cause, so both are walked as causes
    assertEquals(Arrays.<Object>asList(second, first, first, second), logged);
  }

  @Test
  public void logsTheSqlChainUnderADatabaseSpecificException() {
    SQLException sql = new SQLException("sql");
    SQLException next = new SQLException("next");
    sql.setNextException(next);
    LogUtils.logNestedException(new RuntimeException(new HibernateStyleException(sql)), support);
    // reached once from the database-specific exception and once from the SQLException itself
    assertEquals(Arrays.<Object>asList(next, next), logged);
  }

  @Test
  public void convertsNothingWhenTheLevelIsOff() {
    Logger.getLogger("utils").setLevel(Level.INFO);
    final boolean[] converted = {false};
    Object obj = new Object() {
      @Override
      public String toString() {
        converted[0] = true;
        return "";
      }
    };
    LogUtils.logDebug("m", obj, support);
    LogUtils.logTrace("m", obj, support);
    assertTrue(logged.isEmpty());
    // toString never ran, so a disabled level costs no conversion.
    assertFalse(converted[0]);
  }

  @Test
  public void logsTheMessageAndTheLoggableFormOfTheObject() {
    Logger.getLogger("utils").setLevel(Level.TRACE);
    LogUtils.logDebug("list: ", Arrays.asList("a", null), support);
    LogUtils.logTrace("array: ", new Object[] {1, null}, support);
    // A null message with a null object still logs, as the single word NULL.
    LogUtils.logDebug(null, null, support);
    // With a limit of 6, three characters plus the three-dot marker fit, giving abc...; a limit of
    // 3 leaves no room for text, and the expected list has no entry for that call.
    LogUtils.logDebug("cut: ", "abcdefgh", 6, support);
    LogUtils.logTrace("too narrow: ", "abcdefgh", 3, support);
    assertEquals(Arrays.<Object>asList("DEBUG list: a, NULL", "TRACE array: 1, NULL", "DEBUG NULL",
        "DEBUG cut: abc..."), logged);
  }

  @Test
  public void serializesXmlWithNonAsciiAsCharacterReferences() {
    Document document = DocumentHelper.createDocument();
    document.addElement("name").setText("Jos\u00e9");
    assertTrue(LogUtils.toLoggableMessage(document, 5).contains("<name>Jos&#233;</name>"));
  }

}
