package com.inet.swing.configuration.renderer;

import com.inet.config.structure.model.UnitConfigProperty;
import com.inet.swing.configuration.util.DataFactory;

import java.io.Serializable;
import java.text.Format;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.JComponent;

/**
 * ClassName: UnitRenderer
 * Description: Renderer that displays textfields with a unit.
 */
public class UnitRenderer extends AbstractRenderer {

    private UnitInputBox inputBox;

    /**
     * Fixed at construction from the runtime class of the value, which must be non-null then. It
     * decides how getInputText formats.
     */
    private boolean integerValued;

    /**
     * Create a new renderer instance.
     *
     * @param content the content of this renderer
     * @param dataFactory model for this ui
     * @param restart the restart flag passed to the base renderer
     */
    public UnitRenderer( String content, DataFactory dataFactory, boolean restart ) {
        super( content, dataFactory, restart );
        Object value = getProperty().getValue();
        integerValued = (Integer.class == value.getClass());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected JComponent createInputComponent() {
        return createInputBox();
    }

    /**
     * Create a new input box.
     *
     * @return the created input box
     */
    protected UnitInputBox createInputBox() {
        UnitConfigProperty unitProperties = (UnitConfigProperty)getProperty();
        List<UnitConfigProperty.Unit> units = unitProperties.getUnits();
        // The class of the value chooses integer or decimal formatting inside the box.
        inputBox = new UnitInputBox( units, unitProperties.getValue().getClass() );
        inputBox.setEnabled( isEnabled() );
        // Needs inputBox assigned first, since refreshValue writes into it.
        refreshValue();
        return inputBox;
    }

    /**
     * Gets the current value contained within the numeric field.
     *
     * @return String value of the contained number
     */
    protected String getInputText() {
        Object value = inputBox.getValue();
        if( value instanceof Number ) {
            if( integerValued ) {
                return String.valueOf( ((Number)value).intValue() );
            }
            // Doubles keep their decimal point, so 5 in a decimal property is stored as "5.0".
            return String.valueOf( ((Number)value).doubleValue() );
        }
        // Empty text stands for input that is not a number.
        return "";
    }

    /**
     * { @inheritDoc }
     */
    @Override
    protected Format createFormat() {
        NumberFormat defaultFormat = NumberFormat.getNumberInstance();
        defaultFormat.setGroupingUsed( false );
        return defaultFormat;
    }

    /**
     * { @inheritDoc }
     */
    @Override
    public void setToolTipText( String text ) {
        super.setToolTipText( text );
        inputBox.setToolTipText( text );
    }

    /**
     * { @inheritDoc }
     */
    @Override
    public void refreshValue() {
        Object value = getProperty().getValue();
        if( value == null ) {
            return;
        }
        // Integer values stay Integer. Any other value is parsed from its text, so its text must
        // read as a decimal number.
        if( value instanceof Integer ) {
            inputBox.setValue( Integer.valueOf( value.toString() ) );
        } else {
            inputBox.setValue( Double.valueOf( value.toString() ) );
        }
    }

    /**
     * { @inheritDoc }
     */
    @Override
    protected Serializable getInputValue() {
        /*
         * The value is stored as its text.
         */
        return getInputText();
    }

}
