// Stand-in for the host's library: part of the configuration structure model.
package com.inet.config.structure.model;

/**
 * A condition on the value of a property: it holds when the value equals the expected value, or when it differs if
 * negated.
 */
public class ConfigCondition
{
    private final String  key;

    private final String  value;

    private final boolean negated;

    /**
     * @param key the key of the property
     * @param value the expected value
     * @param negated true if the condition holds when the value differs
     */
    public ConfigCondition( String key, String value, boolean negated )
    {
        this.key = key;
        this.value = value;
        this.negated = negated;
    }

    /**
     * @param actual the current value of the property
     * @return true if the condition holds for the value
     */
    public boolean matches( String actual )
    {
        return value.equals( actual ) != negated;
    }

    /**
     * @return the key of the property
     */
    public String getKey()
    {
        return key;
    }
}
