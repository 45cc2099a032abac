// Stand-in for the host's library: part of the configuration structure model.
package com.inet.config.structure.model;

import java.util.List;

/**
 * A number stored in a base unit and shown in one of its units.
 */
public class UnitConfigProperty extends ConfigProperty
{
    private final List<Unit> units;

    /**
     * A unit: the shown number is the base value multiplied by the factor.
     */
    public static class Unit
    {
        private final String label;

        private final double factor;

        /**
         * @param label the label
         * @param factor the factor from the base unit
         */
        public Unit( String label, double factor )
        {
            this.label = label;
            this.factor = factor;
        }

        /**
         * @return the factor from the base unit
         */
        public double getFactor()
        {
            return factor;
        }

        @Override
        public String toString()
        {
            return label;
        }
    }

    /**
     * @param key the key
     * @param type the type
     * @param displayName the display name
     * @param tooltip the tooltip
     * @param value the value in the base unit, an Integer or a Double
     * @param units the units
     */
    public UnitConfigProperty( String key, String type, String displayName, String tooltip, Object value, List<Unit> units )
    {
        super( key, type, displayName, tooltip, value );
        this.units = units;
    }

    /**
     * @return the units, the same instances on every call
     */
    public List<Unit> getUnits()
    {
        return units;
    }
}
