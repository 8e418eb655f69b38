/*
 * Resolver that knows no variables and returns null for every name.
 */
package com.cyderex.log.pattern;

public class DefaultVariablePatternResolver implements VariablePatternResolver {
  
  @Override
  public String getVariableValue(String variableName) {
    return null;
  }

}
