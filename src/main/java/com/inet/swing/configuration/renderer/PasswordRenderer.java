package com.inet.swing.configuration.renderer;

import com.inet.swing.configuration.util.DataFactory;

import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.JPasswordField;

/**
 * Renderer for password properties, displayed with a JPasswordField.
 * 
 */
public class PasswordRenderer extends AbstractInputRenderer {

    private JPasswordField passwordField;

    /**
     * Create the password field for the specified property key.
     * 
     * @param key the key of the property
     * @param configurationFactory the data factory to convert the data to a String xml representation
     */
    public PasswordRenderer( String key, DataFactory configurationFactory )
    {
        super( key, configurationFactory );
    }

    protected JPasswordField createPasswordField()
    {
        passwordField = new JPasswordField();
        passwordField.setEnabled( isEnabled() );
        // passwordField must be assigned before refreshValue writes to it.
        refreshValue();
        return passwordField;
    }

    protected String getText()
    {
        // Builds a String from the field's characters on every call.
        return new String( passwordField.getPassword() );
    }

    @Override
    public void setToolTipText( String text )
    {
        super.setToolTipText( text );
        passwordField.setToolTipText( text );
    }

    /**
     * Refreshes the value of the component based on the container configuration
     */
    @Override
    public void refreshValue()
    {
        // The property value must be non-null, since toString is called on it.
        passwordField.setText( getProperty().getValue().toString() );
    }

    @Override
    protected Serializable getEditorValue()
    {
        return getText();
    }

    @Override
    protected JComponent createEditor()
    {
        return createPasswordField();
    }
}
