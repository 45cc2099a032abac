// Stand-in for the host's library: the source of the configuration structure, read from a definition file.
package com.inet.config.provider;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.inet.config.structure.model.LocalizedKey;
import com.inet.config.structure.model.TreeConfigPropertyNode;

/**
 * Reads the structure definition "structure.json" beside this class: groups, categories, property groups,
 * properties and conditions.
 */
public class DefaultConfigurationProvider
{
    private static Definition definition;

    /**
     * The whole definition.
     */
    public static class Definition
    {
        /** the groups of categories */
        public List<GroupDef>     groups;

        /** the conditions */
        public List<ConditionDef> conditions;
    }

    /**
     * A group of categories.
     */
    public static class GroupDef
    {
        /** key and display name */
        public String            key, displayName;

        /** the categories */
        public List<CategoryDef> categories;
    }

    /**
     * A category.
     */
    public static class CategoryDef
    {
        /** key, display name, help key and icon resource name */
        public String                 key, displayName, helpKey, icon;

        /** the property groups */
        public List<PropertyGroupDef> propertyGroups;
    }

    /**
     * A property group.
     */
    public static class PropertyGroupDef
    {
        /** key and display name */
        public String            key, displayName;

        /** the action of the group, or null */
        public ActionDef         action;

        /** the properties */
        public List<PropertyDef> properties;
    }

    /**
     * An action: "checkDirectory" tells whether the property's value is an existing directory.
     */
    public static class ActionDef
    {
        /** key, display name, the check it runs and the property it checks */
        public String key, displayName, check, property;
    }

    /**
     * A property.
     */
    public static class PropertyDef
    {
        /** key, type, display name, tooltip and the text beside a check box */
        public String                 key, type, displayName, tooltip, postText;

        /** the default value */
        @SerializedName( "default" )
        public String                 defaultValue;

        /** a change needs a restart */
        public boolean                restart;

        /** a change needs the configuration page to reload */
        public boolean                reload;

        /** the options of a select property */
        public List<LocalizedKey>     options;

        /** the file name extensions of a file property */
        public String[]               filter;

        /** the units of a unit property */
        public List<UnitDef>          units;

        /** the columns of a table */
        public List<PropertyDef>      columns;

        /** the widths of the columns in percent */
        public int[]                  columnSizes;

        /** the actions of a table */
        public List<ActionDef>        actions;

        /** the default tree of a tree property */
        public TreeConfigPropertyNode tree;
    }

    /**
     * A unit.
     */
    public static class UnitDef
    {
        /** the label */
        public String label;

        /** the factor from the base unit */
        public double factor;
    }

    /**
     * A condition action.
     */
    public static class ConditionDef
    {
        /** the category, the key it acts on, the kind (Enable, Visible, SetValue) and the value for SetValue */
        public String  category, key, action, value;

        /** the property the condition reads and the value it compares with */
        public String  ifKey, ifValue;

        /** true if the condition holds when the value differs */
        public boolean negated;
    }

    /**
     * @return the definition, read once
     */
    public synchronized Definition getDefinition()
    {
        if( definition == null )
        {
            try( Reader reader = new InputStreamReader( DefaultConfigurationProvider.class.getResourceAsStream( "structure.json" ), StandardCharsets.UTF_8 ) )
            {
                definition = new Gson().fromJson( reader, Definition.class );
            }
            catch( IOException e )
            {
                throw new UncheckedIOException( e );
            }
        }
        return definition;
    }
}
