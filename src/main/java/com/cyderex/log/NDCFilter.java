/*
 * Log4j filter that accepts or denies each event depending on whether the current thread's nested
 * diagnostic context contains a configured substring.
 */
package com.cyderex.log;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.NDC;
import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

public class NDCFilter extends Filter {

  private boolean acceptOnMatch = true;

  private String stringToMatch;
  
  public void setAcceptOnMatch(boolean acceptOnMatch) {
    this.acceptOnMatch = acceptOnMatch;
  }

  public void setStringToMatch(String s) {
    stringToMatch = s;
  }

  public int decide(LoggingEvent event) {
    // With no substring configured, the filter stays neutral and leaves the decision to later
    // filters.
    if (stringToMatch == null) {
      return Filter.NEUTRAL;
    }
    // A missing context counts as empty text.
    String ndcVal = StringUtils.defaultString(NDC.get());
    if (acceptOnMatch) {
      return (ndcVal.indexOf(stringToMatch) != -1) ? Filter.ACCEPT : Filter.DENY;
    } else {
      return (ndcVal.indexOf(stringToMatch) != -1) ? Filter.DENY : Filter.ACCEPT;
    }
  }
  
}
