package com.cyderex.log;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Runs in a JVM of its own, so LogFactory is first loaded here and reads CydeRex.properties. */
public class CydeRexPropertiesTest {

  @Test
  public void propertiesFileOnTheClasspathTurnsOnDirectLog4j() {
    // No configure call is made, so the result depends only on the properties file.
    assertTrue(LogFactory.getLog(CydeRexPropertiesTest.class) instanceof DirectLog4jLog);
  }

}
