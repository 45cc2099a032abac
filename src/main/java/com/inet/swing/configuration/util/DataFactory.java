package com.inet.swing.configuration.util;

import com.inet.annotations.InternalApi;
import com.inet.config.Configuration;
import com.inet.config.ConfigurationManager;
import com.inet.config.TempConfiguration;
import com.inet.config.provider.DefaultConfigurationProvider;
import com.inet.config.structure.ConfigStructure;
import com.inet.config.structure.core.CoreSystemStructureProvider;
import com.inet.config.structure.model.ConfigAction;
import com.inet.config.structure.model.ConfigCondition;
import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.config.structure.model.LocalizedKey;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.http.servlet.ClientLocale;
import com.inet.lib.json.Json;
import com.inet.swing.configuration.renderer.Renderer;
import com.inet.swing.configuration.renderer.DefaultPropertyGroupRenderer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Factory class to store and validate all values of property swings.
 */
@InternalApi
public class DataFactory
{

    private ChangeListener changeListener;

    private ConfigStructure structure;

    private HashMap<String, Renderer> renderers = new HashMap<>();

    private String categoryKey;

    private List<ConfigPropertyGroup> propertyGroups;

    private HashMap<String, List<ConfigProperty>> propertiesByGroup = new HashMap<>();

    private HashMap<String, List<ConfigProperty>> inlineProperties = new HashMap<>();

    /**
     * Values captured by the last reset. getChangedValues compares them with collectValues by list
     * index. That works because propertiesByGroup only changes in reset, which takes a new
     * snapshot.
     */
    private ArrayList<ValueEntry> snapshot;

    private boolean writable;

    private DefaultConfigurationProvider provider;

    /**
     * The same object is handed to the ConfigStructure. validate and checkConditions refill it
     * with the current values before asking the structure.
     */
    private Properties properties = new Properties();

    private HashMap<ConfigPropertyGroup, DefaultPropertyGroupRenderer> groupLabels = new HashMap<>();

    /**
     * Counts dialogs that are open at the same time. The editor is unblocked only when it returns
     * to zero.
     */
    private AtomicInteger dialogBlockCount = new AtomicInteger( 0 );

    private boolean trackVisibility = false;

    /**
     * Visibility changes held back while trackVisibility is true. They are reported as one event
     * when tracking ends.
     */
    private AtomicInteger pendingVisibilityChanges = new AtomicInteger( 0 );

    /**
     * New instance.
     *
     * @param configuration configuration, must not be <code>null</code>
     * @param categoryKey category
     * @param changeListener listener which will be notified if the content of one of the properties changed
     */
    public DataFactory( Configuration configuration, String categoryKey, ChangeListener changeListener )
    {
        this.categoryKey = categoryKey;
        this.changeListener = changeListener;
        // Decided once for this instance, so later changes to the scope's write access are not
        // seen.
        this.writable = ConfigurationManager.isWriteable( configuration.getScope() );
        provider = new DefaultConfigurationProvider();
        structure = new ConfigStructure( configuration, Locale.getDefault(), true, properties, provider );
        // Must run after structure is created, because it loads the groups and the baseline
        // snapshot from it.
        reset();
    }

    /**
     * Get all property groups for the currently defined category.
     *
     * @return list of {@link ConfigPropertyGroup}
     */
    public List<ConfigPropertyGroup> getPropertyGroups()
    {
        return propertyGroups;
    }

    /**
     * Get all properties for a property group.
     *
     * @param groupKey key of the property group
     * @return the properties of the group
     */
    public List<ConfigProperty> getProperties( String groupKey )
    {
        return propertiesByGroup.get( groupKey );
    }

    /**
     * Sets inline properties for the given key
     * 
     * @param key the key for the properties
     * @param properties the inline properties
     */
    public void setInlineProperies( String key, ConfigProperty[] properties )
    {
        // Removing first means a null array simply clears the key.
        inlineProperties.remove( key );
        if ( properties != null )
        {
            inlineProperties.put( key, Arrays.asList( properties ) );
        }
    }

    /**
     * Get current inline values by key
     * @param key the key of the inline properties
     * @return the current values mapped by the property key
     */
    public HashMap<String, Object> getCurrentInlineValues(String key)
    {
        HashMap<String, Object> values = new HashMap<>();
        List<ConfigProperty> configProperties = inlineProperties.get( key );
        for (ConfigProperty p : configProperties)
        {
            values.put( p.getKey(), p.getValue() );
        }
        return values;
    }

    /**
     * Indicate that it is currently allowed to save configurations and so enable the editor ui.
     *
     * @return <code>true</code> if user can write, <code>false</code> otherwise
     */
    public boolean isWritable()
    {
        return writable;
    }

    /**
     * Get the localized list of property for the select values with the given key.
     *
     * @param propertyKey the key of the property
     * @param filter the filter for the values
     * @return list of ConfigurationLocalized objects
     */
    public List<LocalizedKey> getSelectValues( String propertyKey, String filter )
    {
        return structure.getSelectValues( propertyKey, filter );
    }

    /**
     * Register a renderer for a property. The renderer is used to enable or disable it.
     *
     * @param renderer the swing to register
     * @param propertyKey property key
     */
    public void registerRenderer( Renderer renderer, String propertyKey )
    {
        renderers.put( propertyKey, renderer );
    }

    /**
     * Get the renderer for the given key.
     *
     * @param key the key of the property
     * @return the renderer or null if no renderer is registered for this key
     */
    public Renderer getRenderer( String key )
    {
        return renderers.get( key );
    }

    /**
     * Register a {@link DefaultPropertyGroupRenderer} for group. The renderer is used to enable or disable it.
     *
     * @param groupRenderer the renderer for the registration
     * @param group the group the renderer is bound to
     */
    public void registerGroupLabel( DefaultPropertyGroupRenderer groupRenderer, ConfigPropertyGroup group )
    {
        groupLabels.put( group, groupRenderer );
    }

    /**
     * Run the given action.
     *
     * @param key key of the action
     * @return the validation result messages
     */
    public List<ConfigValidationMsg> action( String key )
    {
        return structure.action( key );
    }

    /**
     * Get values of all properties that had changed. The value is serialized into a string.
     *
     * @return all changed values mapped by the key, never <code>null</code>
     */
    public HashMap<String, String> getChangedValues()
    {
        HashMap<String, String> result = new HashMap<>();
        ArrayList<ValueEntry> list = collectValues();
        for( int i = 0, n = list.size(); i < n; i++ )
        {
            ValueEntry entry = list.get( i );
            ValueEntry old = snapshot.get( i );
            // entry.value is never null, because valueToString turns null into the text "null". A
            // null value and the string "null" therefore count as unchanged.
            if( !entry.value.equals( old.value ) )
            {
                result.put( entry.key, entry.value );
            }
        }
        return result;
    }

    /**
     * Get all the values of the properties. The value is serialized into a string.
     *
     * @return all values mapped by the key, never <code>null</code>
     */
    public HashMap<String, String> getAllValues()
    {
        HashMap<String, String> result = new HashMap<>();
        ArrayList<ValueEntry> list = collectValues();
        for( int i = 0, n = list.size(); i < n; i++ )
        {
            ValueEntry entry = list.get( i );
            result.put( entry.key, entry.value );
        }
        return result;
    }

    /**
     * Reload and reset all properties from the structure.
     */
    public void reset()
    {
        propertiesByGroup.clear();
        properties.clear();
        propertyGroups = structure.getPropertyGroups( categoryKey );
        for( ConfigPropertyGroup listItem : propertyGroups )
        {
            List<ConfigProperty> listProperties;
            String key = listItem.getKey();
            listProperties = structure.getProperties( key );
            propertiesByGroup.put( key, listProperties );
        }
        // Becomes the baseline for getChangedValues until the next reset.
        snapshot = collectValues();
    }

    /**
     * Only properties of the category's groups are collected. Inline properties are never part of
     * the changed or all values.
     */
    private ArrayList<ValueEntry> collectValues()
    {
        ArrayList<ValueEntry> result = new ArrayList<>();

        for( Map.Entry<String, List<ConfigProperty>> listItem : propertiesByGroup.entrySet() )
        {
            for( ConfigProperty prop : listItem.getValue() )
            {
                ValueEntry entry = new ValueEntry();
                entry.key = prop.getKey();
                entry.value = valueToString( prop.getValue(), false );
                result.add( entry );
            }
        }

        return result;
    }

    /**
     * Gives a string form used only to compare and pass on values. Arrays are built element by
     * element, with elements going through Json, while a plain top-level value uses toString.
     */
    private String valueToString( Object value, boolean itemForArray )
    {
        if( value == null )
        {
            return "null";
        }

        if( value.getClass().isArray() )
        {
            return arrayToString( value );
        }

        if( value instanceof Collection )
        {
            return collectionToJson( value );
        }

        return itemForArray ? new Json().toJson( value ) : value.toString();
    }

    private String collectionToJson( Object value )
    {
        return new Json().toJson( value );
    }

    private String arrayToString( Object values )
    {
        StringBuilder sb = new StringBuilder( "[" );
        Object[] arr = (Object[])values;
        for( int i = 0; i < arr.length; i++ )
        {
            if( i > 0 )
            {
                sb.append( ',' );
            }
            sb.append( valueToString( arr[i], true ) );
        }
        sb.append( ']' );
        return sb.toString();
    }

    /**
     * Validate all values of the properties. For the validation the current raw values are used.
     *
     * @return the validation messages or <code>null</code> if there are no values or no messages.
     */
    public List<ConfigValidationMsg> validate()
    {
        HashMap<String, String> vals = getAllValues();
        // With no properties the structure is not asked at all. An empty message list is also
        // reported as null.
        if( vals.size() > 0 )
        {
            properties.clear();
            properties.putAll( vals );
            List<ConfigValidationMsg> result = structure.validate( categoryKey );
            if( result != null && result.size() > 0 )
            {
                return result;
            }
        }
        return null;
    }

    /**
     * Save the current values.
     *
     * @param vals the values known as changed
     * @return true - Save was success and config provider must reload the configurations<br>
     *         false - Save was success and config provider must not reload the configurations or save was obsolete
     */
    public boolean save( HashMap<String, String> vals )
    {
        // Only the size of vals matters. The structure saves its own state, so an empty map skips
        // the save and returns false.
        if( vals.size() > 0 )
        {
            return structure.save() == ConfigStructure.SaveState.RELOAD;
        }
        return false;
    }

    /**
     * Get the property with the given key.
     *
     * @param key the key of the property
     * @return the property with the given key
     */
    public ConfigProperty getProperty( String key )
    {
        // Group properties are searched before inline ones. With a duplicate key, the first match
        // wins.
        if( key != null )
        {
            for( ConfigPropertyGroup group : getPropertyGroups() )
            {
                for( ConfigProperty property : getProperties( group.getKey() ) )
                {
                    if( key.equals( property.getKey() ) )
                    {
                        return property;
                    }
                }
            }
            for( List<ConfigProperty> inlineProps : inlineProperties.values() )
            {
                for( ConfigProperty property : inlineProps )
                {
                    if( key.equals( property.getKey() ) )
                    {
                        return property;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Get the groups with the given key.
     *
     * @param key the key of the group
     * @return the group with the given key
     */
    private ConfigPropertyGroup findPropertyGroup( String key )
    {
        if( key != null )
        {
            for( ConfigPropertyGroup group : getPropertyGroups() )
            {
                if( key.equals( group.getKey() ) )
                {
                    return group;
                }
            }
        }
        return null;
    }

    /**
     * Get the group action with the give key.
     *
     * @param key the key of the action
     * @return the action
     */
    private ConfigAction findAction( String key )
    {
        if( key != null )
        {
            for( ConfigPropertyGroup group : getPropertyGroups() )
            {
                ConfigAction action = group.getAction();
                if( action != null )
                {
                    if( key.equals( action.getKey() ) )
                    {
                        return action;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Enable / disable the properties based on whether their conditions are true.
     */
    public void checkConditions()
    {
        // The structure evaluates conditions against properties, so it is refilled with the
        // current editor values first.
        HashMap<String, String> vals = getAllValues();
        properties.clear();
        properties.putAll( vals );
        ConfigStructureSettings settings = structure.getSettings();
        List<ConfigConditionAction> actions = structure.getConditions( categoryKey );
        for( ConfigConditionAction action : actions )
        {
            String key = action.getKey();

            // A key is tried as a property, then as a group, then as a group action. The first
            // kind that matches handles it, and continue skips the rest.
            ConfigProperty property = getProperty( key );
            if( property != null )
            {
                Renderer renderer = renderers.get( property.getKey() );
                if( renderer != null ) // the groups may not be visible -> so the action has no swing.
                {
                    ConfigCondition condition = action.getCondition();
                    switch( action.getAction() )
                    {
                        case Enable:
                            if( writable )
                            { // if not writable, then all should be disabled
                                renderer.setEnabled( settings.isEnabled( key, actions ) );
                            }
                            break;
                        case Visible:
                            renderer.setVisible( settings.isVisible( key, actions ) );
                            break;
                        case SetValue:
                            // The value is written only when the condition holds. The renderer is
                            // refreshed so the editor shows the new value.
                            if( settings.evalCondition( condition ) )
                            {
                                property.setValue( action.getValue() );
                                renderer.refreshValue();
                            }
                            break;
                        default:
                            break;
                    }
                }
                continue;
            }

            // A group action applies to every registered property renderer of the group, to its
            // label and to its action button.
            ConfigPropertyGroup group = findPropertyGroup( key );
            if( group != null )
            {
                switch( action.getAction() )
                {
                    case Enable:
                        if( writable )
                        { // if not writable, then all should be disabled
                            // Every group reaching this point needs a label from
                            // registerGroupLabel, because the label lookup is used without a null
                            // check.
                            boolean b = settings.isEnabled( key, actions );
                            for( ConfigProperty prop : getProperties( group.getKey() ) )
                            {
                                Renderer renderer = renderers.get( prop.getKey() );
                                if( renderer != null )
                                {
                                    renderer.setEnabled( b );
                                }
                            }
                            // enable the group label
                            groupLabels.get( group ).setEnabled( b );

                            ConfigAction groupAction = group.getAction();
                            if( groupAction != null )
                            {
                                Renderer renderer = renderers.get( groupAction.getKey() );
                                if( renderer != null )
                                {
                                    renderer.setEnabled( b );
                                }
                            }
                        }
                        break;
                    case Visible:
                        // Visibility is applied even when not writable. Only enabling depends on
                        // writable.
                        boolean b = settings.isVisible( key, actions );
                        for( ConfigProperty prop : getProperties( group.getKey() ) )
                        {
                            Renderer renderer = renderers.get( prop.getKey() );
                            if( renderer != null )
                            {
                                renderer.setVisible( b );
                            }
                        }
                        // show / hide the group label
                        groupLabels.get( group ).setVisible( b );
                        ConfigAction groupAction = group.getAction();
                        if( groupAction != null )
                        {
                            Renderer renderer = renderers.get( groupAction.getKey() );
                            if( renderer != null )
                            {
                                renderer.setVisible( b );
                            }
                        }
                        break;
                    default:
                        break;
                }
                continue;
            }

            // The key belongs to a group's action button only, so SetValue has nothing to act on
            // here.
            ConfigAction groupAction = findAction( key );
            if( groupAction != null )
            {
                Renderer renderer = renderers.get( groupAction.getKey() );
                if( renderer != null )
                {
                    switch( action.getAction() )
                    {
                        case Enable:
                            if( writable )
                            {
                                renderer.setEnabled( settings.isEnabled( key, actions ) );
                            }
                            break;
                        case Visible:
                            renderer.setVisible( settings.isVisible( key, actions ) );
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * One key and its string value, as collected by collectValues.
     */
    private class ValueEntry
    {

        private String key;

        private String value;
    }

    /**
     * If set to true all property visibility changes will be tracked instead of triggering a stateChanged-call by the
     * change listener. These tracked changes are reported as one change event when this method is called with false,
     * via call of change listeners stateChanged method. This tracking mechanism should be reset on every editor swing
     * restart, by stetting true/false on every invisible/visible change of the swing.
     * 
     * @param trackVisibilityChange true starts tracking by switching into change tracking mode off, forces a
     *            notification by the change lsitener when set to false
     */
    public void setTrackVisibilityChange( boolean trackVisibilityChange )
    {
        this.trackVisibility = trackVisibilityChange;
        // Checked after the flag is cleared, so propertyVisibilityChanged notifies instead of
        // counting. Any number of held back changes gives one stateChanged call.
        if( !trackVisibility && pendingVisibilityChanges.get() > 0 )
        {
            propertyVisibilityChanged();
            pendingVisibilityChanges.set( 0 );
        }
    }

    /**
     * Inform the factory that the visibility of a property has changed.
     */
    public void propertyVisibilityChanged()
    {
        if( trackVisibility )
        {
            pendingVisibilityChanges.incrementAndGet();
            return;
        }
        // A visibility change is sent with a null event. setDialogBlocked always sends an event,
        // which lets the listener tell the two apart.
        changeListener.stateChanged( null );
    }

    /**
     * Set if any dialog is visible. This is used to disable the entire swing.
     * 
     * @param blocked true if a dialog is visible now.
     */
    public void setDialogBlocked( boolean blocked )
    {
        // The event source is a Boolean that is true only when the count returns to zero. Example:
        // two dialogs open give count 2; closing one gives 1 (false), closing the other gives 0
        // (true).
        boolean unblocked = (blocked ? dialogBlockCount.incrementAndGet() : dialogBlockCount.decrementAndGet()) == 0;
        changeListener.stateChanged( new ChangeEvent( unblocked ) );
    }

    /**
     * Request tiral license with specific properties.
     * 
     * @param request the properties for the request
     * @return te license string or null
     */
    public String requestTrialLicense( Properties request )
    {
        // Uses a throwaway configuration and the thread's client locale. The key is read back from
        // the settings after the request, and may be null.
        TempConfiguration tempConfiguration = new TempConfiguration( "" );
        Locale locale = ClientLocale.getThreadLocale();
        ConfigStructureSettings settings = new ConfigStructureSettings( tempConfiguration, locale, request );
        CoreSystemStructureProvider.requestTrialLicense( settings );
        return settings.getLicenseKey();
    }
}
