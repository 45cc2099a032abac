package com.inet.swing.configuration.renderer;

import com.inet.swing.configuration.util.DataFactory;
import com.inet.swing.configuration.util.FormattedTextBox;

import java.io.Serializable;
import java.text.Format;
import java.text.NumberFormat;

import javax.swing.JComponent;

/**
 * Renderer for numeric values. Creates a FormattedTextBox with a number format. The value for NumberRenderer has to
 * be a number in String format, which may have a fraction.
 *
 */
public class NumberRenderer extends AbstractInputRenderer {

    private FormattedTextBox textBox;

    /**
     * Create a NumberRenderer with the specified property key.
     *
     * @param key the key of the property
     * @param configurationFactory the data factory to convert the data to a String xml representation
     * @param noLabel if <code>true</code>, no label is displayed
     */
    public NumberRenderer( String key, DataFactory configurationFactory, boolean noLabel )
    {
        super( key, configurationFactory, noLabel );
    }

    protected FormattedTextBox createTextBox()
    {
        textBox = new FormattedTextBox( createFormat(), null );
        textBox.setEnabled( isEnabled() );
        // textBox must be assigned before refreshValue writes to it.
        refreshValue();
        return textBox;
    }

    protected String getText()
    {
        Object value = textBox.getValue();
        if( value instanceof Number )
        {
            return String.valueOf( ((Number)value).doubleValue() );
        }
        else
        {

            return "";
        }

    }

    @Override
    protected Format createFormat()
    {
        NumberFormat format = NumberFormat.getNumberInstance();
        // Without grouping, 12345 is shown and parsed as "12345", not as "12,345".
        format.setGroupingUsed( false );
        return format;
    }

    @Override
    public void setToolTipText( String text )
    {
        super.setToolTipText( text );
        textBox.setToolTipText( text );
    }

    /**
     * Refreshes the value of the component based on the container configuration
     */
    @Override
    public void refreshValue()
    {
        // The property value must be non-null and be empty, as getText gives it for an empty
        // field, or parse as a double; otherwise this throws.
        String text = getProperty().getValue().toString();
        textBox.setValue( text.isEmpty() ? null : Double.valueOf( text ) );
    }

    @Override
    protected Serializable getEditorValue()
    {
        return getText();
    }

    @Override
    protected JComponent createEditor()
    {
        return createTextBox();
    }

}
