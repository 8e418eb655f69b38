/*
 * Supplies values for the named variables that VariablePatternLayout fills in.
 */
package com.cyderex.log.pattern;

public interface VariablePatternResolver {

  public String getVariableValue(String variableName);

}
