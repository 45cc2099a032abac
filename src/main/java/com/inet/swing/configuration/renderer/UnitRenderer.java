package com.inet.swing.configuration.renderer;

import com.inet.config.structure.model.UnitConfigProperty;
import com.inet.config.structure.model.UnitConfigProperty.Unit;
import com.inet.swing.configuration.util.DataFactory;

import java.io.Serializable;
import java.text.Format;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.JComponent;

/**
 * This renderer inherits from the AbstractInputRenderer and uses an UnitInputBox to allow users to edit a constrained
 * value.
 */

public class UnitRenderer extends AbstractInputRenderer
{
    private UnitInputBox unitInput;
    private boolean integerValued;
    
    /**
     * Constructor
     * 
     * @param propertyKey The config property key
     * @param dataLoader The form loader factory
     * @param noLabel If <code>true</code>, no label is displayed
     */
    public UnitRenderer( String propertyKey, DataFactory dataLoader, boolean noLabel )
    {
        super( propertyKey, dataLoader, noLabel );
        Object value = getProperty().getValue();
        // The property value must be non-null here. Integer handling is fixed at construction.
        integerValued = Integer.class == value.getClass();
    }

    /**
     * Creates the unit input box and fills it with the current value.
     * 
     * @return the unit input box
     */
    protected UnitInputBox createUnitInput()
    {
        UnitConfigProperty unitConfigProperty = (UnitConfigProperty)getProperty();
        List<Unit> units = unitConfigProperty.getUnits();

        // The value's class decides whether UnitInputBox answers whole numbers.
        unitInput = new UnitInputBox(units, unitConfigProperty.getValue().getClass());
        unitInput.setEnabled( isEnabled() );
        refreshValue();
        return unitInput;
    }

    /**
     * Returns the current value of the unit input box as text.
     * 
     * @return the input text, or an empty string if there is no numeric value
     */
    protected String getInputText()
    {
        Object value = unitInput.getValue();

        // An empty or non-numeric field yields "".
        if ((value instanceof Number))
            if (integerValued)
                return String.valueOf(((Number)value).intValue());
            else
                return String.valueOf(((Number)value).doubleValue());
        return "";
    }

    /**
     * This renderer needs to display differently formatted values so we build our own Format object here and return it.
     * This format is going to be used from the AbstractInputRenderer.
     */
    @Override
    protected Format createFormat()
    {
        // No grouping separators, so a number like 1234.5 keeps no thousands separator.
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setGroupingUsed(false);
        return nf;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setToolTipText( String toolTip )
    {
        super.setToolTipText( toolTip );
        // Requires the unit input to exist, i.e. createEditor has already run.
        unitInput.setToolTipText( toolTip );
    }

    /**
     * {@inheritDoc}
     */
    public void refreshValue()
    {
        Object oValue = getProperty().getValue();

        // A null value leaves the previous display unchanged.
        if (oValue == null)
        {
            return;
        }

        if ((oValue instanceof Integer))
        {
            unitInput.setValue(Integer.valueOf(oValue.toString()));
        }
        else
        {
            // Any non-Integer value is parsed from its text as a Double, e.g. a Long 5 shows as
            // 5.0 converted to the selected unit's format.
            unitInput.setValue(Double.valueOf(oValue.toString()));
        }
    }

    @Override
    protected Serializable getEditorValue()
    {
        return getInputText();
    }

    @Override
    protected JComponent createEditor()
    {
        return createUnitInput();
    }
}
