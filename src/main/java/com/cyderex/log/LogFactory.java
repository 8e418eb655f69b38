package com.cyderex.log;

import com.google.common.io.Closer;
import com.cyderex.log.pattern.DefaultVariablePatternResolver;
import com.cyderex.log.pattern.VariablePatternResolver;

import java.io.InputStream;
import java.util.Properties;

import javassist.util.proxy.ProxyObject;

import org.apache.log4j.PropertyConfigurator;

/**
 * Utility class to retrieve logger.
 * Beware that to enable the direct log4j feature (configurable with the
 * property ignoreCommonsLogging), it sources also the property CydeRex.properties
 * in the classpath (/CydeRex.properties).
 * The ignoreCommonsLogging property is retrieved with this precedence:
 * <ol>
 * <li>set through <code>configure()</code> method</li>
 * <li>set through CydeRex.properties file</li>
 * </ol>
 */
public final class LogFactory {

  /** Whether loggers write directly to log4j instead of going through commons-logging. */
  private static boolean ignoreCommonsLogging;

  private static VariablePatternResolver patternResolver;
  
  static {
    patternResolver = new DefaultVariablePatternResolver();
    // The default is true, so direct log4j is used if the properties file cannot be read.
    ignoreCommonsLogging = true;
    Closer closer = Closer.create();
    Properties props = new Properties();
    try {
      InputStream inStream = closer.register( LogFactory.class.getClassLoader().getResourceAsStream("CydeRex.properties" ));
      if (null != inStream) {
        props.load(inStream);
      }
      // A missing file or property yields false here, overriding the default above; only the exact
      // lowercase "true" enables direct log4j.
      ignoreCommonsLogging = "true".equals( props.getProperty("ignoreCommonsLogging"));
    } catch (Throwable e) {
      // Any failure while reading the file is printed and ignored, so class initialization never
      // fails because of it.
      e.printStackTrace();
    } finally {
      try {
        // Closer tolerates the null stream registered when the resource is absent.
        closer.close();
      } catch (Throwable e) {
        // do nothing
      }
    }    
  }
  
  /**
   * Do not instantiate.
   */
  private LogFactory() {}

  /**
   * Configure logging system. Also set the value for ignoreCommonsLogging.
   * @param props configuration
   */
  public static void configure(Properties props) {
    // Overrides the value read from CydeRex.properties; loggers already created keep the
    // implementation they were built with.
    ignoreCommonsLogging = "true".equals( props.getProperty("ignoreCommonsLogging"));
    PropertyConfigurator.configure(props);
  }

  /**
   * Replaces the resolver used by every VariablePatternLayout on its next format call.
   */
  public static void setPatternResolver(VariablePatternResolver patternResolver) {
    LogFactory.patternResolver = patternResolver;
  }

  public static VariablePatternResolver getPatternResolver() {
    return patternResolver;
  }
  
  /**
   * Return a logger bound to the given class.
   * @param clazz class to which the logger is bound
   * @return logger side for the given class
   */
  public static Log getLog(Class<?> clazz) {
    // Unwraps javassist proxies so the logger name is the proxied class, not a generated one.
    clazz = getRealClass(clazz);
    if (ignoreCommonsLogging) {
      return new DirectLog4jLog(clazz.getName());
    }
    return new CommonsLoggingLog(clazz.getName());
  }

  /**
   * Return a logger bound to the given class name.
   * @param className class to which the logger is bound
   * @return logger side for the given class name
   */
  public static Log getLog(String className) {
    if (ignoreCommonsLogging) {
      return new DirectLog4jLog(className);
    }
    return new CommonsLoggingLog(className);
  }
  
  /**
   * Return real class assigned by javassist if the passed class is a proxy-object.
   * @param clazz class to get real
   * @return the first superclass that is not a javassist proxy
   */
  private static Class<?> getRealClass(Class<?> clazz) {
    // Proxy classes extend the class they wrap, so walking superclasses reaches the real type; a
    // class that is not a proxy is returned unchanged.
    while (ProxyObject.class.isAssignableFrom(clazz)) {
      clazz = clazz.getSuperclass();
    }
    return clazz;
  }
 
}
