/*
 * Edits a floating-point property in a FormattedTextBox that uses the default locale's number
 * format with grouping turned off. createTextComponent builds the field and fills it from the
 * property through refreshValue. getEnteredValue turns the field's Number back into text.
 * refreshValue parses the property's text with Double.valueOf, so the stored text must be empty or
 * a Java double literal.
 */
package com.inet.swing.configuration.renderer;

import com.inet.swing.configuration.util.DataFactory;
import com.inet.swing.configuration.util.FormattedTextBox;

import java.text.Format;
import java.text.NumberFormat;

/**
 * Render a double number.
 */
public class FloatNumberRenderer extends AbstractInputBoxRenderer<String>
{
    private static final long serialVersionUID = 1L;

    private FormattedTextBox numericTextField;

    /**
     * @param key see {@link AbstractInputBoxRenderer#AbstractInputBoxRenderer(String, DataFactory, boolean)}
     * @param dataFactory see {@link AbstractInputBoxRenderer#AbstractInputBoxRenderer(String, DataFactory, boolean)}
     * @param noLabel see {@link AbstractInputBoxRenderer#AbstractInputBoxRenderer(String, DataFactory, boolean)}
     */
    public FloatNumberRenderer( String key,
                                DataFactory dataFactory,
                                boolean noLabel )
    {
        super( key, dataFactory, noLabel );
    }

    @Override
    protected FormattedTextBox createTextComponent()
    {
        numericTextField = new FormattedTextBox( getTextFormat(), null );
        numericTextField.setEnabled( isEnabled() );
        // Runs only after numericTextField is assigned, since refreshValue writes into it.
        refreshValue();
        return numericTextField;
    }

    @Override
    protected String getEnteredValue()
    {
        Object val = numericTextField.getValue();
        if( val instanceof Number )
        {
            // Gives Java's double text: 12.75 stays "12.75", and a whole 3 becomes "3.0".
            return String.valueOf( ( (Number)val ).doubleValue() );
        }
        return "";
    }

    @Override
    protected Format getTextFormat()
    {
        NumberFormat format = NumberFormat.getNumberInstance();
        // Without grouping, 1234.5 shows as "1234.5" rather than "1,234.5" in an English locale.
        format.setGroupingUsed( false );
        return format;
    }

    @Override
    public void setToolTipText( String text )
    {
        super.setToolTipText( text );
        numericTextField.setToolTipText( text );
    }

    @Override
    public void refreshValue()
    {
        Object val = getProperty().getValue();
        String stringVal = val.toString();
        // Empty, as getEnteredValue gives it for an empty field, or a number such as "12.75".
        Double number = stringVal.isEmpty() ? null : Double.valueOf( stringVal );
        numericTextField.setValue( number );
    }
}
