/*
 * Checks which Log class LogFactory hands out, depending on the ignoreCommonsLogging property. It
 * also checks that each logger writes to log4j under the expected name, by configuring a file
 * appender with the pattern %c %m%n and reading the file back.
 */
package com.cyderex.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Properties;

import javassist.util.proxy.ProxyFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogFactoryTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private File file;

  private void configure(String ignoreCommonsLogging) throws Exception {
    file = tmp.newFile();
    Properties props = new Properties();
    props.load(new StringReader("log4j.rootLogger=INFO, A\n"
        + "log4j.appender.A=org.apache.log4j.FileAppender\n"
        + "log4j.appender.A.layout=org.apache.log4j.PatternLayout\n"
        + "log4j.appender.A.layout.ConversionPattern=%c %m%n\n"
        + "ignoreCommonsLogging=" + ignoreCommonsLogging));
    // Set after load so the temporary path is kept as is, because in the loaded text the
    // backslashes of a Windows path would be read as escapes.
    props.setProperty("log4j.appender.A.File", file.getPath());
    LogFactory.configure(props);
  }

  private String written() throws Exception {
    return new String(Files.readAllBytes(file.toPath()), "UTF-8");
  }

  @Test
  public void directLoggersWriteToLog4jUnderTheirNames() throws Exception {
    configure("true");
    Log log = LogFactory.getLog(LogFactoryTest.class);
    assertTrue(log instanceof DirectLog4jLog);
    log.info("by class");
    LogFactory.getLog("a.name").warn("by name");
    assertEquals(LogFactoryTest.class.getName() + " by class\na.name by name\n", written());
  }

  @Test
  public void otherwiseLoggersGoThroughCommonsLogging() throws Exception {
    // Upper-case TRUE does not switch to direct log4j, so the test expects the value to match true
    // case-sensitively.
    configure("TRUE");
    Log log = LogFactory.getLog("a.name");
    assertTrue(log instanceof CommonsLoggingLog);
    log.info("through commons-logging");
    // This call is below the root's INFO level, so nothing is written for it.
    log.debug("below the level");
    assertEquals("a.name through commons-logging\n", written());
  }

  @Test
  public void proxyClassGivesTheLoggerOfTheClassItWraps() throws Exception {
    configure("true");
    ProxyFactory factory = new ProxyFactory();
    factory.setSuperclass(LogFactoryTest.class);
    // A javassist subclass of the test class still yields a logger named after LogFactoryTest, not
    // after the generated class.
    LogFactory.getLog(factory.createClass()).info("proxied");
    assertEquals(LogFactoryTest.class.getName() + " proxied\n", written());
  }

}
