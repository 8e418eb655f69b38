/*
 * Pattern layout that fills the %X{name} variables of its conversion pattern from the resolver
 * held by LogFactory before formatting each event. The variable names are parsed once, on the
 * first format call, and reused afterwards. Events with a null message, and timing messages below
 * a configured threshold, format to an empty string.
 */
package com.cyderex.log.pattern;

import com.cyderex.log.LogFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A PatternLayout inserting variables gets from context (using VariablePatternResolver)
 */
public class VariablePatternLayout extends PatternLayout {

  private static final Pattern VARIABLE_PATTERN = Pattern.compile("\\%X\\{(\\w*)\\}");
  private static final String NULL_VALUE = "";

  private Set<String> propNames;
  private int timeThreshold= -1;
  private String emptyValue = NULL_VALUE;
  
  public VariablePatternLayout() {
  }

  public void setEmptyValue(String value) {
    this.emptyValue = value;
  }

  /**
   * Unparsable text becomes -1, and any value of zero or less turns the threshold check off.
   */
  public void setTimeThreshold(String value) {
    this.timeThreshold = NumberUtils.toInt(value, -1);
  }

  public VariablePatternLayout(String pattern) {
    super(pattern);
  }
  
  @Override
  public String format(LoggingEvent event) {
    Object message = event.getMessage();
    if (message == null) {
      return "";
    }
    
    // skip timing messages ("<n> ms") below the threshold
    if (timeThreshold > 0) {
      String messageString = message.toString();
      if (messageString.endsWith(" ms")) {
        Pattern millisecondsPattern = Pattern.compile("\\d+ ms$");
        Matcher matcher = millisecondsPattern.matcher(messageString);
        if (matcher.find()) {
          // For example, a message ending in "1200 ms" parses to 1200 and is dropped when the
          // threshold is 1500.
          int milliseconds = Integer.parseInt(matcher.group().replaceAll(" ms", ""));
          if (milliseconds < this.timeThreshold) {
            return "";
          }
        }
      }
    }
    // The names are taken from the conversion pattern on first use under the layout's lock, so the
    // pattern must be set before the first event is formatted.
    if (propNames == null) {
      synchronized (this) {
        if (propNames == null) {
          Set<String> temp = new HashSet<String>();
          Matcher matcher = VARIABLE_PATTERN.matcher(getConversionPattern());
          while (matcher.find()) {
            temp.add(matcher.group(1));
          }
          propNames = Collections.unmodifiableSet(temp);
        }
      }
    }
    if (!propNames.isEmpty()) {
      VariablePatternResolver resolver = LogFactory.getPatternResolver();
      // Every variable is set as an event property, with null or empty values replaced by
      // emptyValue, so the parent layout sees a value for each one.
      for (String propName: propNames) {
        Object value = resolver.getVariableValue(propName);
        if (value != null) { 
          event.setProperty(propName, StringUtils.defaultIfEmpty(value.toString(), this.emptyValue));
        } else {
          event.setProperty(propName, this.emptyValue);
        }
      }
    }
    return super.format(event);
  }
  
}
