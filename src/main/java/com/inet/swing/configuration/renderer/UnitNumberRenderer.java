package com.inet.swing.configuration.renderer;

import com.inet.config.structure.model.UnitConfigProperty;
import com.inet.swing.configuration.util.DataFactory;

import java.text.Format;
import java.text.NumberFormat;
import java.util.List;

/**
 * This renderer shows a number input field, wrapped with an additional
 * combobox for
 * allowing the user to select an unit of his liking. This renderer expects a
 * {@link UnitConfigProperty} !
 */
public class UnitNumberRenderer extends AbstractInputBoxRenderer<String>
{

    private static final long serialVersionUID = 1L;

    /**
     * The number input field, which handles units and reformatting.
     */
    private UnitInputBox numericTextField;

    private boolean isInteger;

    /**
     * Constructs a number renderer for displaying one
     * {@link com.inet.config.structure.model.ConfigProperty}.
     * The {@link com.inet.config.structure.model.ConfigProperty}
     * must have a numeric value.
     * 
     * @param propertyKey the propertyKey of the
     *            {@link com.inet.config.structure.model.ConfigProperty}
     *            for this renderer. Must not be <b>null<b>.
     * @param dataFactory the data factory for getting the correct data from the
     *            server. Must not be <b>null<b>.
     * @param noLabel true, if the renderer should not render a label.
     */
    public UnitNumberRenderer(String propertyKey, DataFactory dataFactory, boolean noLabel)
    {
        super(propertyKey, dataFactory, noLabel);
        Object value = getProperty().getValue();
        // The property value must be non-null here; its runtime class fixes whether values are
        // saved as integers.
        isInteger = Integer.class == value.getClass();

    }

    /**
     * creates the text component for editing. This text component creates a
     * {@link javax.swing.JComboBox} with all possible units displayed by the
     * {@link UnitConfigProperty}
     */
    @Override
    protected UnitInputBox createTextComponent()
    {
        //a unit config property saves the value and the units
        UnitConfigProperty property = (UnitConfigProperty) (Object) getProperty();
        // The value's runtime class passed below makes the box format integers for Integer values,
        // matching isInteger.
        List<UnitConfigProperty.Unit> units = property.getUnits();

        //wrap the property by the unit textarea
        numericTextField = new UnitInputBox(units, property.getValue().getClass());

        numericTextField.setEnabled(isEnabled());

        //set the correct information
        refreshValue();
        return numericTextField;
    }

    @Override
    protected String getEnteredValue()
    {
        //return the correct calculated value
        Object value = numericTextField.getValue();
        // A null value, from non-numeric text, is stored as the empty string.
        if (value instanceof Number)
        {
            if (isInteger)
            {
                // Integer properties are stored like "5"; others go through double, so 5 becomes
                // "5.0", always with '.' as separator.
                return String.valueOf(((Number) value).intValue());
            }
            return String.valueOf(((Number) value).doubleValue());
        }
        // value is null
        return "";
    }

    /**
     * An NumberFormat for the float without the grouping separator. We do not
     * want spaces or commas or something within our value.
     */
    @Override
    protected Format getTextFormat()
    {
        NumberFormat numberInstance = NumberFormat.getNumberInstance();
        // Without grouping the formatted value contains no separators such as "1,234".
        numberInstance.setGroupingUsed(false);
        return numberInstance;
    }

    @Override
    public void setToolTipText(String text)
    {
        super.setToolTipText(text);
        numericTextField.setToolTipText(text);
    }

    @Override
    public void refreshValue()
    {
        Object value = getProperty().getValue();
        // A null value leaves the box showing what it already held.
        if (value == null)
        {
            return;
        }
        if (value instanceof Integer)
        {
            // Values go through their string form; a non-Integer such as the string "1.5" is
            // parsed as a Double and must be numeric.
            numericTextField.setValue(Integer.valueOf(value.toString()));
        }
        else
        {
            numericTextField.setValue(Double.valueOf(value.toString()));
        }
    }
}
