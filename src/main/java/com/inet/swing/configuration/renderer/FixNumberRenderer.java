package com.inet.swing.configuration.renderer;

import com.inet.swing.configuration.util.DataFactory;
import com.inet.swing.configuration.util.FormattedTextBox;

import java.text.Format;
import java.text.NumberFormat;

/**
 * Render a integer number.
 */
public class FixNumberRenderer extends AbstractInputBoxRenderer<String>
{
    private static final long serialVersionUID = 1L;

    private FormattedTextBox numericTextField;

    /**
     * @param key see {@link AbstractInputBoxRenderer#AbstractInputBoxRenderer(String, DataFactory, boolean)}
     * @param dataFactory see {@link AbstractInputBoxRenderer#AbstractInputBoxRenderer(String, DataFactory, boolean)}
     * @param noLabel see {@link AbstractInputBoxRenderer#AbstractInputBoxRenderer(String, DataFactory, boolean)}
     */
    public FixNumberRenderer( String key,
                              DataFactory dataFactory,
                              boolean noLabel )
    {
        super( key, dataFactory, noLabel );
    }

    @Override
    protected FormattedTextBox createTextComponent()
    {
        // The value is loaded here because numericTextField only exists once this method has run.
        numericTextField = new FormattedTextBox( getTextFormat(), null );
        numericTextField.setEnabled( isEnabled() );
        refreshValue();
        return numericTextField;
    }

    @Override
    protected String getEnteredValue()
    {
        // Returns an empty string when the field holds no parsed number.
        Object val = numericTextField.getValue();
        if( val instanceof Number )
        {
            return String.valueOf( ( (Number)val ).longValue() );
        }
        return "";
    }

    @Override
    protected Format getTextFormat()
    {
        // Grouping is off, so 12345 shows as "12345" and not "12,345".
        NumberFormat format = NumberFormat.getIntegerInstance();
        format.setGroupingUsed( false );
        return format;
    }

    @Override
    public void setToolTipText( String text )
    {
        super.setToolTipText( text );
        // Forwards the tooltip so hovering over the input shows it too.
        numericTextField.setToolTipText( text );
    }

    @Override
    public void refreshValue()
    {
        Object val = getProperty().getValue();
        String stringVal = val.toString();
        // The text of the property value must be empty, as getEnteredValue gives it for an empty
        // field, or a plain integer such as "42", or Long.valueOf throws NumberFormatException.
        Long number = stringVal.isEmpty() ? null : Long.valueOf( stringVal );
        numericTextField.setValue( number );
    }
}
