/*
 * Exercises NDCFilter.decide on an event logged while a given NDC is pushed, with and without a
 * match string, and with matching inverted.
 */
package com.cyderex.log;

import static org.junit.Assert.assertEquals;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.NDC;
import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Test;

public class NDCFilterTest {

  private final NDCFilter filter = new NDCFilter();

  private int decideWithin(String ndc) {
    NDC.push(ndc);
    int decision = filter.decide(new LoggingEvent(null, Logger.getLogger("ndc"), Level.INFO, "m", null));
    NDC.pop();
    return decision;
  }

  @After
  public void clearNdc() {
    NDC.remove();
  }

  @Test
  public void decidesByWhetherTheNdcContainsTheString() {
    // Before setStringToMatch is called, the filter returns NEUTRAL and leaves the decision to
    // later filters.
    assertEquals(Filter.NEUTRAL, decideWithin("order 7"));
    filter.setStringToMatch("order");
    assertEquals(Filter.ACCEPT, decideWithin("order 7"));
    assertEquals(Filter.DENY, decideWithin("invoice 7"));
    // Turning off acceptOnMatch swaps ACCEPT and DENY for the same NDCs.
    filter.setAcceptOnMatch(false);
    assertEquals(Filter.DENY, decideWithin("order 7"));
    assertEquals(Filter.ACCEPT, decideWithin("invoice 7"));
  }

}
