package com.inet.swing.configuration.renderer;

import com.inet.swing.configuration.util.DataFactory;

import javax.swing.JPasswordField;

/**
 * Renderer for a JPasswordField.
 */
public class PasswordRenderer extends AbstractInputBoxRenderer<String>
{
    private static final long serialVersionUID = 1L;

    private JPasswordField field;

    /**
     * @param key see {@link AbstractInputBoxRenderer#AbstractInputBoxRenderer(String, DataFactory)}
     * @param dataFactory see {@link AbstractInputBoxRenderer#AbstractInputBoxRenderer(String, DataFactory)}
     */
    public PasswordRenderer( String key,
                             DataFactory dataFactory )
    {
        super( key, dataFactory );
    }

    @Override
    protected JPasswordField createTextComponent()
    {
        field = new JPasswordField();
        field.setEnabled( isEnabled() );
        // Loaded here because field only exists once this method has run.
        refreshValue();
        return field;
    }

    @Override
    protected String getEnteredValue()
    {
        // Copies the char array from the field into a new String.
        return new String( field.getPassword() );
    }

    @Override
    public void setToolTipText( String text )
    {
        super.setToolTipText( text );
        field.setToolTipText( text );
    }

    @Override
    public void refreshValue()
    {
        // The property value must not be null. Its toString text becomes the password.
        field.setText( getProperty().getValue().toString() );
    }
}
