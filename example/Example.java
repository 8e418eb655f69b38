/*
 * Configures log4j from inline properties with a console appender and an NDC-filtered file
 * appender, and installs a resolver for the %X{user} variable. It then logs through its own
 * LogSupport methods and through LogUtils, pushing an NDC so that some events reach the orders
 * file. It ends by printing that file, which Append=false rewrites on each run.
 */
import com.cyderex.log.Log;
import com.cyderex.log.LogFactory;
import com.cyderex.log.LogSupport;
import com.cyderex.log.LogUtils;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;

import org.apache.log4j.NDC;

/** Uses the library as a caller does: configure, a pattern resolver, an NDC, and LogUtils. */
public class Example implements LogSupport {

  private final Log log = LogFactory.getLog(Example.class);

  public static void main(String[] args) throws Exception {
    Properties props = new Properties();
    props.load(new StringReader("ignoreCommonsLogging=true\n"
        + "log4j.rootLogger=DEBUG, console, orders\n"
        + "log4j.appender.console=org.apache.log4j.ConsoleAppender\n"
        + "log4j.appender.console.layout=com.cyderex.log.pattern.VariablePatternLayout\n"
        + "log4j.appender.console.layout.ConversionPattern=%-5p [%X{user}] %x %m%n\n"
        + "log4j.appender.console.layout.EmptyValue=nobody\n"
        + "log4j.appender.console.layout.TimeThreshold=100\n"
        + "log4j.appender.orders=com.cyderex.log.NDCFilterRollingFileAppender\n"
        + "log4j.appender.orders.File=target/orders.log\n"
        + "log4j.appender.orders.Append=false\n"
        + "log4j.appender.orders.StringToMatch=order\n"
        + "log4j.appender.orders.layout=org.apache.log4j.PatternLayout\n"
        + "log4j.appender.orders.layout.ConversionPattern=%x %m%n\n"));
    LogFactory.configure(props);
    // Every %X{user} on the console becomes alice; any other name resolves to null, which the
    // layout's EmptyValue setting turns into nobody.
    LogFactory.setPatternResolver(name -> "user".equals(name) ? "alice" : null);

    Example example = new Example();
    example.logInfo("starting");
    // Until the pop, each event carries the NDC "order 42", which contains the orders appender's
    // StringToMatch, so only these events are written to target/orders.log.
    NDC.push("order 42");
    example.logInfo("order placed");
    example.logInfo("stock checked in 12 ms");
    example.logInfo("payment took 250 ms");
    LogUtils.logDebug("items: ", Arrays.asList("book", "pen", null), example);
    SQLException sql = new SQLException("insert failed");
    sql.setNextException(new SQLException("duplicate key"));
    LogUtils.logNestedException(new RuntimeException(sql), example);
    NDC.pop();
    example.logInfo("done");
    System.out.println("target/orders.log:");
    Files.readAllLines(Paths.get("target/orders.log")).forEach(System.out::println);
  }

  public Log getLog() {
    return log;
  }

  public void logError(String message, Throwable e) {
    // Only the exception's message text is appended to the message; no throwable is passed to the
    // logger, so no stack trace is written.
    log.error(message + e.getMessage());
  }

  public void logTrace(String message) {
    log.trace(message);
  }

  public void logDebug(String message) {
    log.debug(message);
  }

  public void logInfo(String message) {
    log.info(message);
  }

}
