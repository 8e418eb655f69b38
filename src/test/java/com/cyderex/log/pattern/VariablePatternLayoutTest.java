/*
 * Drives VariablePatternLayout through log4j configuration. The %X{...} variables are filled by
 * the resolver set on LogFactory, and blanks become the EmptyValue. Short timings below
 * TimeThreshold are dropped, and a null message formats to nothing.
 */
package com.cyderex.log.pattern;

import static org.junit.Assert.assertEquals;

import com.cyderex.log.LogFactory;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VariablePatternLayoutTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void fillsVariablesAndDropsFastTimings() throws Exception {
    File file = tmp.newFile();
    Properties props = new Properties();
    props.load(new StringReader("log4j.rootLogger=INFO, A\n"
        + "log4j.appender.A=org.apache.log4j.FileAppender\n"
        + "log4j.appender.A.layout=com.cyderex.log.pattern.VariablePatternLayout\n"
        + "log4j.appender.A.layout.ConversionPattern=%X{user}|%X{job} %m%n\n"
        + "log4j.appender.A.layout.EmptyValue=-\n"
        + "log4j.appender.A.layout.TimeThreshold=100\n"));
    props.setProperty("log4j.appender.A.File", file.getPath());
    LogFactory.configure(props);
    Logger logger = Logger.getLogger("layout");

    // Both variables come out as the EmptyValue, a dash, here.
    logger.info("with the default resolver");
    // An empty string from the resolver, as for job, is also replaced by a dash.
    LogFactory.setPatternResolver(name -> "user".equals(name) ? "bob" : "");
    // 99 ms is below the threshold of 100, so this line is dropped; 100 ms is kept, and so is "99
    // ms late", where more text follows the timing.
    logger.info("took 99 ms");
    logger.info("took 100 ms");
    logger.info("99 ms late");
    LogFactory.setPatternResolver(name -> "user".equals(name) ? "ann" : null);
    logger.info("done");

    assertEquals("-|- with the default resolver\nbob|- took 100 ms\nbob|- 99 ms late\nann|- done\n",
        new String(Files.readAllBytes(file.toPath()), "UTF-8"));
  }

  @Test
  public void nullMessageGivesNoOutput() {
    VariablePatternLayout layout = new VariablePatternLayout("%X{user} %m%n");
    Logger logger = Logger.getLogger("layout");
    assertEquals("", layout.format(new LoggingEvent(null, logger, Level.INFO, null, null)));
  }

}
