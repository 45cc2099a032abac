// Stand-in for the host's library: the structure of a configuration, built from the definition file.
package com.inet.config.structure;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

import com.inet.config.Configuration;
import com.inet.config.provider.DefaultConfigurationProvider;
import com.inet.config.provider.DefaultConfigurationProvider.ActionDef;
import com.inet.config.provider.DefaultConfigurationProvider.CategoryDef;
import com.inet.config.provider.DefaultConfigurationProvider.ConditionDef;
import com.inet.config.provider.DefaultConfigurationProvider.Definition;
import com.inet.config.provider.DefaultConfigurationProvider.GroupDef;
import com.inet.config.provider.DefaultConfigurationProvider.PropertyDef;
import com.inet.config.provider.DefaultConfigurationProvider.PropertyGroupDef;
import com.inet.config.provider.DefaultConfigurationProvider.UnitDef;
import com.inet.config.structure.model.BooleanConfigProperty;
import com.inet.config.structure.model.ConfigAction;
import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigCondition;
import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.config.structure.model.ConfigGroup;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.config.structure.model.ConfigValidationMsg.Type;
import com.inet.config.structure.model.FileConfigProperty;
import com.inet.config.structure.model.LocalizedKey;
import com.inet.config.structure.model.SelectConfigProperty;
import com.inet.config.structure.model.TableConfigProperty;
import com.inet.config.structure.model.TreeConfigProperty;
import com.inet.config.structure.model.TreeConfigPropertyNode;
import com.inet.config.structure.model.UnitConfigProperty;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.lib.json.Json;

/**
 * The groups, categories, property groups and properties of a configuration. The properties it hands out are live:
 * their values are the editor's until {@link #save()} writes them into the configuration.
 */
public class ConfigStructure
{
    /**
     * The result of a save.
     */
    public enum SaveState
    {
        /** saved */
        SAVED,
        /** saved; the configuration page must reload */
        RELOAD
    }

    private final Configuration                     configuration;

    private final Locale                            locale;

    private final Properties                        currentValues;

    private final Definition                        definition;

    private final Map<String, List<ConfigProperty>> handedOut = new LinkedHashMap<>();

    private final Map<String, PropertyDef>          propertyDefs = new HashMap<>();

    /**
     * @param configuration the configuration
     * @param locale the locale of the texts
     * @param withDefaults true to show missing values with their defaults, which this stand-in always does
     * @param currentValues the editor's current values by key, read by validate and the conditions; may be null
     * @param provider the source of the definition
     */
    public ConfigStructure( Configuration configuration, Locale locale, boolean withDefaults, Properties currentValues, DefaultConfigurationProvider provider )
    {
        this.configuration = configuration;
        this.locale = locale;
        this.currentValues = currentValues != null ? currentValues : new Properties();
        this.definition = provider.getDefinition();
        propertyGroups().flatMap( group -> group.properties.stream() ).forEach( property -> propertyDefs.put( property.key, property ) );
    }

    /**
     * @return the groups
     */
    public List<ConfigGroup> getGroups()
    {
        List<ConfigGroup> result = new ArrayList<>();
        for( GroupDef group : definition.groups )
        {
            result.add( new ConfigGroup( group.key, group.displayName ) );
        }
        return result;
    }

    /**
     * @param groupKey the key of a group
     * @return its categories
     */
    public List<ConfigCategory> getCategories( String groupKey )
    {
        List<ConfigCategory> result = new ArrayList<>();
        for( GroupDef group : definition.groups )
        {
            if( group.key.equals( groupKey ) )
            {
                for( CategoryDef category : group.categories )
                {
                    result.add( new ConfigCategory( category.key, category.displayName, category.helpKey ) );
                }
            }
        }
        return result;
    }

    /**
     * @param categoryKey the key of a category
     * @return its property groups
     */
    public List<ConfigPropertyGroup> getPropertyGroups( String categoryKey )
    {
        List<ConfigPropertyGroup> result = new ArrayList<>();
        CategoryDef category = findCategory( categoryKey );
        if( category != null )
        {
            for( PropertyGroupDef group : category.propertyGroups )
            {
                ConfigAction action = group.action == null ? null : new ConfigAction( group.action.key, group.action.displayName );
                result.add( new ConfigPropertyGroup( group.key, group.displayName, action ) );
            }
        }
        return result;
    }

    /**
     * @param propertyGroupKey the key of a property group
     * @return its properties with their values, the same instances on every call
     */
    public List<ConfigProperty> getProperties( String propertyGroupKey )
    {
        return handedOut.computeIfAbsent( propertyGroupKey, groupKey -> {
            List<ConfigProperty> result = new ArrayList<>();
            PropertyGroupDef group = findPropertyGroup( groupKey );
            if( group != null )
            {
                for( PropertyDef property : group.properties )
                {
                    result.add( createProperty( property, storedValue( property ) ) );
                }
            }
            return result;
        } );
    }

    /**
     * @param propertyKey the key of a property, or of a table whose column offers the values
     * @param filter the text typed so far
     * @return the options that contain the text
     */
    public List<LocalizedKey> getSelectValues( String propertyKey, String filter )
    {
        List<LocalizedKey> result = new ArrayList<>();
        PropertyDef property = propertyDefs.get( propertyKey );
        if( property != null && property.options == null && property.columns != null )
        {
            property = property.columns.stream().filter( column -> column.options != null ).findFirst().orElse( null );
        }
        if( property != null && property.options != null )
        {
            String text = filter == null ? "" : filter.toLowerCase( locale );
            for( LocalizedKey option : property.options )
            {
                if( option.getKey().toLowerCase( locale ).contains( text ) || option.toString().toLowerCase( locale ).contains( text ) )
                {
                    result.add( option );
                }
            }
        }
        return result;
    }

    /**
     * Runs the action of a property group.
     * @param actionKey the key of the action
     * @return the messages of the result
     */
    public List<ConfigValidationMsg> action( String actionKey )
    {
        ActionDef action = findAction( actionKey );
        if( action == null || !"checkDirectory".equals( action.check ) )
        {
            return Arrays.asList( new ConfigValidationMsg( Type.Invalid, actionKey, "Unknown action " + actionKey ) );
        }
        ConfigProperty property = findHandedOut( action.property );
        String path = property != null ? toText( property.getValue() ) : storedValue( propertyDefs.get( action.property ) );
        if( path == null || path.trim().isEmpty() )
        {
            return Arrays.asList( new ConfigValidationMsg( Type.Invalid, action.property, "No directory is set." ) );
        }
        boolean exists = new File( path ).isDirectory();
        return Arrays.asList( new ConfigValidationMsg( exists ? Type.Valid : Type.Invalid, action.property, exists
                        ? "The directory " + path + " exists." : "The directory " + path + " does not exist." ) );
    }

    /**
     * Checks the current values of a category: a value that its type refuses is Invalid, a changed value of a
     * property that needs a restart gives Restart.
     * @param categoryKey the key of the category
     * @return the messages, empty if all is well
     */
    public List<ConfigValidationMsg> validate( String categoryKey )
    {
        List<ConfigValidationMsg> result = new ArrayList<>();
        CategoryDef category = findCategory( categoryKey );
        if( category == null )
        {
            return result;
        }
        for( PropertyGroupDef group : category.propertyGroups )
        {
            for( PropertyDef property : group.properties )
            {
                String value = currentValues.getProperty( property.key, storedValue( property ) );
                String refusal = refusal( property, value );
                if( refusal != null )
                {
                    result.add( new ConfigValidationMsg( Type.Invalid, property.key, refusal ) );
                }
                else if( property.restart && !value.equals( storedValue( property ) ) )
                {
                    result.add( new ConfigValidationMsg( Type.Restart, property.key, property.displayName + " takes effect after a restart." ) );
                }
            }
        }
        return result;
    }

    private String refusal( PropertyDef property, String value )
    {
        String text = value == null ? "" : value.trim();
        try
        {
            if( property.type.contains( "FixNumber" ) && !property.type.startsWith( "Select" ) )
            {
                Long.parseLong( text );
            }
            else if( property.type.contains( "FloatNumber" ) )
            {
                Double.parseDouble( text );
            }
        }
        catch( NumberFormatException e )
        {
            return "\"" + text + "\" is not a valid number.";
        }
        if( property.type.startsWith( "Select" ) && property.options != null && !text.isEmpty()
            && property.options.stream().noneMatch( option -> text.equals( option.getKey() ) ) )
        {
            return "\"" + text + "\" is not one of the options.";
        }
        return null;
    }

    /**
     * Writes the values of the properties handed out into the configuration and stores it. Afterwards new properties
     * are handed out.
     * @return RELOAD if a property changed that the configuration page shows, else SAVED
     */
    public SaveState save()
    {
        boolean reload = false;
        for( List<ConfigProperty> properties : handedOut.values() )
        {
            for( ConfigProperty property : properties )
            {
                PropertyDef def = propertyDefs.get( property.getKey() );
                String value = toText( property.getValue() );
                reload |= def.reload && !String.valueOf( value ).equals( storedValue( def ) );
                configuration.put( property.getKey(), value );
            }
        }
        try
        {
            configuration.flush();
        }
        catch( java.util.prefs.BackingStoreException e )
        {
            throw new IllegalStateException( e );
        }
        // The properties handed out from now on are new ones with the saved values.
        handedOut.clear();
        return reload ? SaveState.RELOAD : SaveState.SAVED;
    }

    /**
     * @return the evaluation of the conditions on the current values
     */
    public ConfigStructureSettings getSettings()
    {
        return new ConfigStructureSettings( configuration, locale, currentValues );
    }

    /**
     * @param categoryKey the key of a category
     * @return the condition actions of the category
     */
    public List<ConfigConditionAction> getConditions( String categoryKey )
    {
        List<ConfigConditionAction> result = new ArrayList<>();
        for( ConditionDef condition : definition.conditions )
        {
            if( condition.category.equals( categoryKey ) )
            {
                result.add( new ConfigConditionAction( condition.key, ConfigConditionAction.Action.valueOf( condition.action ),
                                new ConfigCondition( condition.ifKey, condition.ifValue, condition.negated ), condition.value ) );
            }
        }
        return result;
    }

    /**
     * @param categoryKey the key of a category
     * @return the URL of its icon
     */
    public static URL getCategoryIcon( String categoryKey )
    {
        String icon = "default_32.png";
        for( GroupDef group : new DefaultConfigurationProvider().getDefinition().groups )
        {
            for( CategoryDef category : group.categories )
            {
                if( category.key.equals( categoryKey ) && category.icon != null )
                {
                    icon = category.icon;
                }
            }
        }
        return DefaultConfigurationProvider.class.getResource( "icons/" + icon );
    }

    private String storedValue( PropertyDef property )
    {
        String value = configuration.get( property.key );
        return value != null ? value : property.defaultValue;
    }

    private ConfigProperty createProperty( PropertyDef def, String value )
    {
        String type = def.type;
        if( type.startsWith( "Unit" ) )
        {
            List<UnitConfigProperty.Unit> units = new ArrayList<>();
            for( UnitDef unit : def.units )
            {
                units.add( new UnitConfigProperty.Unit( unit.label, unit.factor ) );
            }
            Number number = type.contains( "FixNumber" ) ? (Number)Integer.valueOf( value ) : (Number)Double.valueOf( value );
            return new UnitConfigProperty( def.key, type, def.displayName, def.tooltip, number, units );
        }
        if( type.startsWith( "Table" ) )
        {
            ConfigProperty[] columns = new ConfigProperty[def.columns.size()];
            for( int i = 0; i < columns.length; i++ )
            {
                columns[i] = createProperty( def.columns.get( i ), def.columns.get( i ).defaultValue );
            }
            ConfigAction[] actions = null;
            if( def.actions != null )
            {
                actions = def.actions.stream().map( action -> new ConfigAction( action.key, action.displayName ) ).toArray( ConfigAction[]::new );
            }
            List<String[]> rows = new ArrayList<>( Arrays.asList( new Json().fromJson( value, String[][].class ) ) );
            return new TableConfigProperty( def.key, type, def.displayName, def.tooltip, rows, columns, def.columnSizes, actions );
        }
        if( type.startsWith( "Tree" ) )
        {
            String json = value != null ? value : new Json().toJson( def.tree );
            return new TreeConfigProperty( def.key, type, def.displayName, def.tooltip, new Json().fromJson( json, TreeConfigPropertyNode.class ) );
        }
        if( type.equals( "Boolean" ) )
        {
            return new BooleanConfigProperty( def.key, type, def.displayName, def.tooltip, value, def.postText );
        }
        if( type.startsWith( "Select" ) && def.options != null && !type.equals( "SelectEdit" ) )
        {
            return new SelectConfigProperty( def.key, type, def.displayName, def.tooltip, value, def.options );
        }
        if( type.equals( "File" ) || type.equals( "Directory" ) )
        {
            return new FileConfigProperty( def.key, type, def.displayName, def.tooltip, value, def.filter );
        }
        return new ConfigProperty( def.key, type, def.displayName, def.tooltip, value );
    }

    private static String toText( Object value )
    {
        if( value instanceof Collection || value instanceof Object[] )
        {
            return new Json().toJson( value );
        }
        return value == null ? null : value.toString();
    }

    private Stream<CategoryDef> categories()
    {
        return definition.groups.stream().flatMap( group -> group.categories.stream() );
    }

    private Stream<PropertyGroupDef> propertyGroups()
    {
        return categories().flatMap( category -> category.propertyGroups.stream() );
    }

    private CategoryDef findCategory( String categoryKey )
    {
        return categories().filter( category -> category.key.equals( categoryKey ) ).findFirst().orElse( null );
    }

    private PropertyGroupDef findPropertyGroup( String groupKey )
    {
        return propertyGroups().filter( group -> group.key.equals( groupKey ) ).findFirst().orElse( null );
    }

    private ActionDef findAction( String actionKey )
    {
        return propertyGroups().map( group -> group.action ).filter( action -> action != null && action.key.equals( actionKey ) ).findFirst().orElse( null );
    }

    private ConfigProperty findHandedOut( String key )
    {
        for( List<ConfigProperty> properties : handedOut.values() )
        {
            for( ConfigProperty property : properties )
            {
                if( property.getKey().equals( key ) )
                {
                    return property;
                }
            }
        }
        return null;
    }
}
