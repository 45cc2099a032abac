package com.inet.swing.configuration.util;

/**
 * Resolves a value for a variable name.
 */
public interface Resolver
{
    /**
     * Resolve the value for the given variable.
     *
     * @param variableName the name of the requested variable
     * @return the resolved value
     */
    public String resolve( String variableName );

}
