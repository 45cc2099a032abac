// Stand-in for the host's library: part of the configuration structure model.
package com.inet.config.structure.model;

/**
 * A property whose value is a list of rows, each a String[] with one cell per column.
 */
public class TableConfigProperty extends ConfigProperty
{
    private final ConfigProperty[] columns;

    private final int[]            columnSizes;

    private final ConfigAction[]   actions;

    /**
     * @param key the key
     * @param type the type
     * @param displayName the display name
     * @param tooltip the tooltip
     * @param value the rows, a List of String[]
     * @param columns the columns; their values are the defaults of a new row
     * @param columnSizes the widths of the columns in percent, or null
     * @param actions the actions of the table, or null
     */
    public TableConfigProperty( String key, String type, String displayName, String tooltip, Object value, ConfigProperty[] columns, int[] columnSizes, ConfigAction[] actions )
    {
        super( key, type, displayName, tooltip, value );
        this.columns = columns;
        this.columnSizes = columnSizes;
        this.actions = actions;
    }

    /**
     * @return the columns, the same instances on every call
     */
    public ConfigProperty[] getColumns()
    {
        return columns;
    }

    /**
     * @return the widths of the columns in percent, or null
     */
    public int[] getColumnSizes()
    {
        return columnSizes;
    }

    /**
     * @return the actions of the table, or null
     */
    public ConfigAction[] getActions()
    {
        return actions;
    }
}
