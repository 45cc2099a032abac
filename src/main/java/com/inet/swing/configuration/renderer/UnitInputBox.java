package com.inet.swing.configuration.renderer;

import com.inet.config.structure.model.UnitConfigProperty;
import com.inet.config.structure.model.UnitConfigProperty.Unit;
import com.inet.swing.LaF;
import com.inet.swing.configuration.util.FormattedTextBox;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.DocumentListener;

/**
 * This class renders two input boxes for the UnitRenderer. It combines a JComboBox for the Units and a FormattedTextBox
 * for the value to be displayed.
 */
public class UnitInputBox extends JComponent
{
    private final Class valueClass;
    private FormattedTextBox numericField;
    private JComboBox<Unit> unitComboBox;
    private UnitChangeListener listener;
    private Unit lastUnit;
    private Unit baseUnit;
    private Number value;
    private NumberFormat numberFormat;
    /**
     * A flag to indicate that we are updating the textfield at the moment and do not want to trigger
     * calculations.
     */
    private boolean updating;
    /**
     * A HashMap to store the number of decimals for each unit. The values are based on the numerical value of the unit.
     * For a conversion by a factor of >1 (a translation to a bigger unit) the assumed decimals are 0. The translation of
     * e.g. 1024 Bytes to Kilobytes would be shown as 1K.<br>
     * For a conversion factor < 1 (a translation to a smaller unit) we assume that 2 decimals are enough. This leads to
     * display e.g. 0.05 Kilobytes for 50 Bytes.
     */
    private HashMap<Unit, Double> unitDecimals;

    /**
     * The Constructor
     * 
     * @param units The units
     * @param valueClass The configuration properties value class
     */
    public UnitInputBox(List<Unit> units, Class valueClass)
    {
        // Values are stored in the base unit, whose factor is 1; the shown number is value ×
        // factor of the selected unit.
        unitDecimals = new HashMap<UnitConfigProperty.Unit, Double>();
        listener = new UnitChangeListener();
        lastUnit = null;
        baseUnit = null;
        value = 0;
        numberFormat = NumberFormat.getNumberInstance();
        updating = false;

        this.valueClass = valueClass;

        initUnits(units);
        
        setLayout(new BorderLayout());

        numberFormat.setGroupingUsed(false);
        numericField = new FormattedTextBox(numberFormat, null);

        // register listener
        numericField.addPropertyChangeListener("valueChange", listener);
        numericField.setName( "UnitInputBox_numericField" );

        unitComboBox = new JComboBox<Unit>();

        for (Unit unit : units)
        {
            unitComboBox.addItem(unit);
            // A unit with factor exactly 1 becomes the base unit; with several, the last one wins.
            // Without one, the first added item stays selected and lastUnit stays null.
            if (unit.getFactor() == 1d)
            {
                unitComboBox.setSelectedItem(unit);
                lastUnit = unit;
            }
        }

        baseUnit = unitComboBox.getItemAt(unitComboBox.getSelectedIndex());

        unitComboBox.setEditable(false);
        unitComboBox.addActionListener(listener);
        unitComboBox.setName( "UnitInputBox_unitfield" );

        add(LaF.COMPONENTWRAPPER.wrapComponent(numericField), BorderLayout.CENTER);
        add(unitComboBox, BorderLayout.EAST);
    }

    /**
     * Fetches the units and calculates the number of decimals needed for them.
     * 
     * @param units The units
     */
    private void initUnits( List<Unit> units )
    {
        // determine the number of decimals from the units
        int decimals = 0;
        int amount = units.size();
        for (int i = 0; i < amount; i++)
        {
            Unit unit = units.get(i);
            double factor = unit.getFactor();
            // Factor above 1 gives 0 decimals and exactly 1 gives 2. Below 1, one decimal is added
            // per ×10 until the factor reaches 0.5, e.g. 0.001 → 5 and 0.25 → 3.
            double unitDecimal = 2;
            if (factor > 1)
            {
                unitDecimal = 0;
            }
            else if (factor < 1)
            {
                double x = factor;
                while (x < 0.5)
                {
                    unitDecimal++;
                    x *= 10;
                }
            }
            decimals = Math.max(decimals, (int)unitDecimal);
            unitDecimals.put(unit, unitDecimal);
        }

        // The format allows the largest count of any unit; this must be set before the field is
        // created with it.
        numberFormat.setMaximumFractionDigits(decimals);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setToolTipText( String toolTip )
    {
        super.setToolTipText( toolTip );

        numericField.setToolTipText( toolTip );
        unitComboBox.setToolTipText( toolTip );
    }

    /**
     * {@inheritDoc}
     */
    public void setEnabled( boolean enabled )
    {
        super.setEnabled( enabled );
        numericField.setEnabled( enabled );
        unitComboBox.setEnabled( enabled );
    }

    /**
     * Handler for unit selection changes and value changes of the numeric field
     */
    class UnitChangeListener implements ActionListener, PropertyChangeListener
    {
        /* handle actions from the JComboBox and PropertyChangeEvents from the FormattedTextBox */
        private void handleChange(Object source)
        {
            if (source == unitComboBox)
            {
                // new unit has been chosen, announce update to ui and formatted textbox
                Unit newUnit = (Unit)unitComboBox.getSelectedItem();
                
                if (lastUnit == newUnit)
                    return;
                
                // Base value converted to the new unit, e.g. 2048 × 0.001 = 2.048. It is rounded
                // to that unit's decimals (5 here). An empty field stays empty.
                Double newValue = value == null ? null : value.doubleValue() * newUnit.getFactor();
                // round to the number of decimals of the unit to avoid numerical errors like 0.0010000000001
                double decimals = Math.pow( 10, unitDecimals.get( newUnit ).doubleValue() );
                newValue = value == null ? null : Math.round( newValue * decimals ) / decimals;
                // setValue fires a valueChange event; the flag stops that event from recomputing
                // the base value.
                updating = true;
                numericField.setValue(newValue);
                updating = false;
                lastUnit = newUnit;
            }
            else
            {
                if (updating)
                    return;
                if (!readValue())
                {
                    // update buttons
                    numericField.fireChangeUpdateEvent();
                }
            }
        }

        /**
         * Reads the number of the numeric field into the value of the base unit.
         *
         * @return false if the field holds no number
         */
        private boolean readValue()
        {
            // number has been altered. Recalculate it to the base unit before storing it.
            Object newValue = numericField.getValue();
            if (newValue instanceof Number)
            {
                // Back to the base unit, e.g. 3 shown with factor 0.5 gives 6. It is rounded
                // to the base unit's decimals.
                newValue = ((Number)newValue).doubleValue()
                        / ((Unit)unitComboBox.getSelectedItem()).getFactor();
                // round to the number of decimals of the base unit to avoid numerical errors like 0.0010000000001
                double decimals =  Math.pow( 10, unitDecimals.get( baseUnit ).doubleValue() );
                newValue = Math.round( ((Double)newValue).doubleValue()
                        * decimals ) / decimals;
                value = (Number)newValue;
                return true;
            }
            // clear numeric value to disable buttons
            value = null;
            return false;
        }

        /**
         * {@inheritDoc}
         */
        public void actionPerformed(ActionEvent e)
        {
            handleChange(e.getSource());
        }

        /**
         * {@inheritDoc}
         */
        public void propertyChange(PropertyChangeEvent e)
        {
            handleChange(e.getSource());
        }
    }

    /**
     * Set the value. This method is used to display correctly formatted values.
     * 
     * @param value The value
     */
    public void setValue( Number value )
    {
        // The field shows the value in the selected unit.
        this.value = value;
        lastUnit = null;
        listener.handleChange( unitComboBox );
    }

    /**
     * This method returns the numerical value. The unit is automatically set to base unit.
     * 
     * @return The value as an object and with class value.
     */
    public Object getValue()
    {
        // While the user types, the value follows the text of the field.
        if (!updating)
        {
            listener.readValue();
        }
        if (valueClass == Integer.class && value != null)
        {
            // Truncates for integer properties, e.g. 2.7 → 2.
            return value.intValue();
        }
        return value;
    }

    /**
     * The focus listeners are added to the numeric field, which is the input of this box.
     */
    @Override
    public void addFocusListener( FocusListener focusListener )
    {
        numericField.addFocusListener( focusListener );
    }

    @Override
    public boolean isFocusOwner()
    {
        return numericField.isFocusOwner();
    }

    @Override
    public void requestFocus()
    {
        numericField.requestFocus();
    }

    /**
     * Add a document listener for value changes
     * 
     * @param listener the listener
     */
    public void addDocumentListener( DocumentListener listener )
    {
        numericField.addDocumentListener( listener );
    }
}
