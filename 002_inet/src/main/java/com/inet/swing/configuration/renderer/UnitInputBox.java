package com.inet.swing.configuration.renderer;

import com.inet.config.structure.model.UnitConfigProperty.Unit;
import com.inet.swing.LaF;
import com.inet.swing.configuration.util.FormattedTextBox;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.DocumentListener;

/**
 * This is a simple number input box with a combobox for the unit value.
 */
public class UnitInputBox extends JComponent
{
    private static final long serialVersionUID = 1L;

    /**
     * Integer.class switches to an integer format and integer results; any other class keeps
     * decimal handling.
     */
    private final Class numberClass;
    
    private FormattedTextBox numericField;
    
    private JComboBox<Unit> unitField;
    
    /**
     * One instance serves both the text field's "valueChange" events and the combo box actions.
     */
    private LocalBehavior changeListener = new LocalBehavior();
    
    /**
     * The unit, which was displayed the last time.
     */
    private Unit currentUnit = null;
    
    /**
     * The unit, which was selected initially (the unit with factor 1.0, if any).
     */
    private Unit defaultUnit = null;
    
    /**
     * The current value of the text field, which is always in relation to the default unit.
     */
    private Number baseNumericValue = 0;
    
    private NumberFormat numberInstance = NumberFormat.getNumberInstance();

    /**
     * Set only while a unit switch writes the converted value, so the resulting change event does
     * not recompute the base value from the rounded display.
     */
    private boolean insertGuard = false;

    /**
     * Each unit can get a rounding factor, which would be applied when we are converting
     * value by applying one of defined units.
     */
    private HashMap<Unit, Double> roundingFactors = new HashMap<Unit, Double>();
    
    /**
     * Creates an instance of the number input box with a list of given units.
     * @param units the list of units, which could be used in this input box. Not <code>null</code>
     */
    public UnitInputBox(List<Unit> units, Class numberClass)
    {
        this.numberClass = numberClass;
        // Runs before the integer format may replace numberInstance, so the fraction digits set
        // there only affect the decimal format.
        calculateRoundingFactors(units);
        
        setLayout(new BorderLayout());
        
        if (numberClass == Integer.class)
        {
            numberInstance = NumberFormat.getIntegerInstance();
        }

        // Without grouping, 1234 shows as "1234" rather than with a separator.
        numberInstance.setGroupingUsed(false);
        
        
        numericField = new FormattedTextBox(numberInstance, null);
        numericField.addPropertyChangeListener("valueChange", changeListener);
        numericField.setName("UnitInputBox_numericField");

        unitField = new JComboBox<Unit>();
        for (Unit unit : units)
        {
            unitField.addItem(unit);
            // Exact comparison; if several units have factor 1.0, the last one becomes the
            // default.
            if (unit.getFactor() == 1.0)
            {
                unitField.setSelectedItem(unit);
                currentUnit = unit;
            }
        }
        // With no unit of factor 1.0, the combo box keeps its first added item selected, so that
        // unit becomes the default while currentUnit stays null.
        defaultUnit = (Unit)unitField.getItemAt(unitField.getSelectedIndex());
        unitField.setEditable(false);
        // Added after filling the list so the selections made above trigger no conversion.
        unitField.addActionListener(changeListener);
        unitField.setName("UnitInputBox_unitfield");

        add(LaF.COMPONENTWRAPPER.wrapComponent(numericField),
                BorderLayout.CENTER);

        add(unitField, BorderLayout.EAST);
    }
    
    /**
     * Looks up the maximum of the rounding factors, which would be used as a number of
     * decimal places in the NumberFormat.
     * @param units the list of units to calculate rounding methods from. Not null.
     */
    private void calculateRoundingFactors(List<Unit> units)
    {
        int maxRounding = 0;
        int c = units.size();
        for (int i = 0; i < c; ++ i)
        {
            Unit unit = units.get(i);
            double cFactor = unit.getFactor();
            
            
            // Decimal places per unit: 0 above factor 1, 2 at exactly 1, and below 1 one more for
            // each step of ten needed to reach 0.5; e.g. 0.001 gives 5, 0.25 gives 3, 0.5 gives 2.
            double cRounding = 2.0;
            double cRoundingFactor = cFactor;
            
            if (cRoundingFactor > 1)
            {
                cRounding = 0.0;
            }
            else if (cRoundingFactor < 1)
            {
                while (cRoundingFactor < 0.5)
                {
                    cRounding += 1;
                    cRoundingFactor *= 10;
                }
            }
            maxRounding = Math.max(maxRounding, (int)cRounding);
            roundingFactors.put(unit, cRounding);
        }
        
        // The largest count of any unit sets the fraction digits, e.g. factors 1 and 1/60 give 4.
        numberInstance.setMaximumFractionDigits(maxRounding);
    }
    
    @Override
    public void setToolTipText(String text)
    {
        super.setToolTipText(text);
        numericField.setToolTipText(text);
        unitField.setToolTipText(text);
    }
    
    @Override
    public void setEnabled(boolean enabled)
    { 
        super.setEnabled(enabled);       
        numericField.setEnabled(enabled);
        unitField.setEnabled(enabled);
        
    }
    /**
     * Initializes the combo box and the text box with a value
     * @param value The value, which should be set. This value is defined in terms of
     * the default unit, the user has selected. (Unit, which factor is 1.0)
     */
    public void setValue(Number value)
    {
        // Setting the field may fire a change that derives a base value from the field; assigning
        // afterwards keeps the exact given value.
        numericField.setValue(value);
        baseNumericValue = value;
    }
    
    /**
     * Returns the value of the text box. THis value is always in terms of the default unit,
     * the user has selected. (Unit, which factor is 1.0);
     * @return The value, which was entered by the user. This value is decimal with a precision
     * of round(10, abs(log(smallest factor))). 
     */
    public Object getValue()
    {
        // Integer results are truncated, e.g. a base of 2.5 returns 2; null means the text was not
        // a number.
        if (numberClass == Integer.class && baseNumericValue != null)
        {
            return baseNumericValue.intValue();
        }
        return baseNumericValue;
    }
    
    /**
     * Adds a document listener, which will be notified when the text in this component changes.
     * @param l The listener to add. Not <code>null</code>
     */
    public void addDocumentListener(DocumentListener l)
    {
        numericField.addDocumentListener(l);
    }

    /**
     * Internal behaviour class for the input box.
     * This class listens for changes in the combobox and the text field in order to resolve the correct value
     */
    class LocalBehavior implements ActionListener, PropertyChangeListener
    {
        /**
         * Actually changes the modifydValue and writes it back, when one thing was modifyd.
         * @param source the source of the event, which was thrown by whatever
         */
        private void changeValues(Object source)
        {
            if (source == unitField)
            {
                // ah, there was a change in the unit combo box.
                Unit selectedUnit = (Unit)unitField.getSelectedItem();
                // Reselecting the current unit still fires an action event; it changes nothing.
                if (currentUnit == selectedUnit)
                {
                    // ok, I was not really modifyd.
                    return;
                }
    
                //Calculate the new text field modifydValue from the base modifydValue in the new unit
                double value = baseNumericValue.doubleValue() * selectedUnit.getFactor();
                double rndFactor = Math.pow(10.0, roundingFactors.get(selectedUnit));
                double rvalue = Math.round(value * rndFactor) / rndFactor;
                insertGuard = true;
                numericField.setValue(rvalue);
                insertGuard = false;
                currentUnit = selectedUnit;
            }
            else
            {
                // oh, something was typed in the text field.
                if (insertGuard)
                {
                    // I am just inserting a value, so I should not handle this.
                    return;
                }
                Object value = numericField.getValue();
                // Empty or unparsable text clears the base value, and getValue then returns null.
                if (!(value instanceof Number))
                {
                    // not a number at all. No base value available!
                    baseNumericValue = null;
                    numericField.fireChangeUpdateEvent();
                    return;
                }
                
                double numberValue = ((Number)value).doubleValue();
                Unit selectedUnit = (Unit)unitField.getSelectedItem();
                
                // convert into default value.
                double baseValue = numberValue / selectedUnit.getFactor();

                // correct the value. We use this value for calculations, and not the value of the textfield.
                // So we always have a correct rounded value.
                double rndFactor = Math.pow(10.0, roundingFactors.get(defaultUnit));
                // The base is rounded to the default unit's places, e.g. 1.2345 typed with factor
                // 1/60 gives 74.07.
                double rvalue = Math.round(baseValue * rndFactor) / rndFactor;
                baseNumericValue = rvalue;
            }
        }
        
        /* (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e)
        {
            changeValues(e.getSource());
        }
        
        /* (non-Javadoc)
         * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
         */
        public void propertyChange(PropertyChangeEvent e)
        {
            changeValues(e.getSource());
        }
    }
}
