// Stand-in for the host's library: evaluates the conditions of a structure on the current values.
package com.inet.config.structure.provider;

import java.util.List;
import java.util.Locale;
import java.util.Properties;

import com.inet.config.Configuration;
import com.inet.config.structure.model.ConfigCondition;
import com.inet.config.structure.model.ConfigConditionAction;

/**
 * Evaluates conditions on the current values, falling back to the values of the configuration.
 */
public class ConfigStructureSettings
{
    private final Configuration configuration;

    private final Properties    values;

    /**
     * @param configuration the configuration
     * @param locale the locale
     * @param values the current values by key
     */
    public ConfigStructureSettings( Configuration configuration, Locale locale, Properties values )
    {
        this.configuration = configuration;
        this.values = values;
    }

    /**
     * @param key the key of a property, group or action
     * @param actions the condition actions
     * @return true unless an Enable action of the key has a condition that does not hold
     */
    public boolean isEnabled( String key, List<ConfigConditionAction> actions )
    {
        return allHold( key, actions, ConfigConditionAction.Action.Enable );
    }

    /**
     * @param key the key of a property, group or action
     * @param actions the condition actions
     * @return true unless a Visible action of the key has a condition that does not hold
     */
    public boolean isVisible( String key, List<ConfigConditionAction> actions )
    {
        return allHold( key, actions, ConfigConditionAction.Action.Visible );
    }

    private boolean allHold( String key, List<ConfigConditionAction> actions, ConfigConditionAction.Action kind )
    {
        for( ConfigConditionAction action : actions )
        {
            if( action.getAction() == kind && action.getKey().equals( key ) && !evalCondition( action.getCondition() ) )
            {
                return false;
            }
        }
        return true;
    }

    /**
     * @param condition the condition
     * @return true if it holds for the current value of its property
     */
    public boolean evalCondition( ConfigCondition condition )
    {
        String value = values.getProperty( condition.getKey() );
        return condition.matches( value != null ? value : configuration.get( condition.getKey() ) );
    }

    /**
     * @return the licence key that the licence server granted; its stand-in grants none
     */
    public String getLicenseKey()
    {
        return null;
    }
}
