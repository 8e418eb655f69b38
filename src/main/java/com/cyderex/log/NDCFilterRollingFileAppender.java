/*
 * Rolling file appender that, when its options are activated, attaches an NDCFilter built from its
 * own acceptOnMatch and stringToMatch settings, so the file receives only events whose thread
 * context does or does not contain that substring.
 */
package com.cyderex.log;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Layout;
import org.apache.log4j.RollingFileAppender;

public class NDCFilterRollingFileAppender extends RollingFileAppender {

  private boolean acceptOnMatch = true;

  private String stringToMatch;

  public NDCFilterRollingFileAppender() {
  }

  public NDCFilterRollingFileAppender(Layout layout, String filename)
      throws IOException {
    super(layout, filename);
  }

  public NDCFilterRollingFileAppender(Layout layout, String filename,
      boolean append) throws IOException {
    super(layout, filename, append);
  }

  public void setAcceptOnMatch(boolean acceptOnMatch) {
    this.acceptOnMatch = acceptOnMatch;
  }

  public void setStringToMatch(String s) {
    stringToMatch = s;
  }

  @Override
  public void activateOptions() {
    super.activateOptions();
    // A blank or unset substring adds no filter, so every event reaches the file.
    if (!StringUtils.isBlank(stringToMatch)) {
      NDCFilter filter = new NDCFilter();
      filter.setAcceptOnMatch(acceptOnMatch);
      filter.setStringToMatch(stringToMatch);
      addFilter(filter);
    }
  }

}
