/*
 * Configures two NDCFilterRollingFileAppender instances on the root logger, one matching order and
 * one whose match string is blank. It logs once outside and once inside an NDC, then compares what
 * each file received.
 */
package com.cyderex.log;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NDCFilterRollingFileAppenderTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void onlyEventsInAMatchingNdcReachTheFileUnlessTheStringIsBlank() throws Exception {
    File matching = tmp.newFile();
    File blank = tmp.newFile();
    Properties props = new Properties();
    // In the Java source the B value is a backslash and a space, which properties loading reads as
    // a single space, giving a blank StringToMatch.
    props.load(new StringReader("log4j.rootLogger=INFO, A, B\n"
        + "log4j.appender.A=com.cyderex.log.NDCFilterRollingFileAppender\n"
        + "log4j.appender.A.StringToMatch=order\n"
        + "log4j.appender.A.layout=org.apache.log4j.PatternLayout\n"
        + "log4j.appender.A.layout.ConversionPattern=%m%n\n"
        + "log4j.appender.B=com.cyderex.log.NDCFilterRollingFileAppender\n"
        + "log4j.appender.B.StringToMatch=\\ \n"
        + "log4j.appender.B.layout=org.apache.log4j.PatternLayout\n"
        + "log4j.appender.B.layout.ConversionPattern=%m%n\n"));
    props.setProperty("log4j.appender.A.File", matching.getPath());
    props.setProperty("log4j.appender.B.File", blank.getPath());
    LogFactory.configure(props);
    Logger logger = Logger.getLogger("appender");

    logger.info("outside");
    NDC.push("order 7");
    logger.info("inside");
    // Clears this thread's NDC so that later code on the same thread does not inherit it.
    NDC.remove();

    assertEquals("inside\n", new String(Files.readAllBytes(matching.toPath()), "UTF-8"));
    // A blank match string filters nothing, so B gets both events.
    assertEquals("outside\ninside\n", new String(Files.readAllBytes(blank.toPath()), "UTF-8"));
  }

}
