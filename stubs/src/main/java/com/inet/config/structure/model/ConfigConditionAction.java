// Stand-in for the host's library: part of the configuration structure model.
package com.inet.config.structure.model;

/**
 * What happens to a property, a property group or a group action depending on a condition.
 */
public class ConfigConditionAction
{
    /**
     * The kinds of condition actions.
     */
    public enum Action
    {
        /** enabled only while the condition holds */
        Enable,
        /** visible only while the condition holds */
        Visible,
        /** gets the value when the condition holds */
        SetValue
    }

    private final String          key;

    private final Action          action;

    private final ConfigCondition condition;

    private final Object          value;

    /**
     * @param key the key of the property, group or action
     * @param action the kind
     * @param condition the condition
     * @param value the value for SetValue
     */
    public ConfigConditionAction( String key, Action action, ConfigCondition condition, Object value )
    {
        this.key = key;
        this.action = action;
        this.condition = condition;
        this.value = value;
    }

    /**
     * @return the key of the property, group or action
     */
    public String getKey()
    {
        return key;
    }

    /**
     * @return the kind
     */
    public Action getAction()
    {
        return action;
    }

    /**
     * @return the condition
     */
    public ConfigCondition getCondition()
    {
        return condition;
    }

    /**
     * @return the value for SetValue
     */
    public Object getValue()
    {
        return value;
    }
}
