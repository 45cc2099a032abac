package com.inet.swing.configuration.renderer;

import com.inet.swing.LaF;
import com.inet.swing.configuration.util.DataFactory;
import com.inet.swing.configuration.util.FormattedTextBox;

import java.io.Serializable;
import java.util.Objects;

import javax.swing.JComponent;

/**
 * Renders a simple text box for the configuration properties
 */
public class TextRenderer extends AbstractInputRenderer
{
    /**
     * Exists only after createEditor has run; setToolTipText and refreshValue need it.
     */
    private FormattedTextBox textBox;

    /**
     * Constructor
     * 
     * @param propertyKey The config property key
     * @param dataLoader The form loader factory
     * @param noLabel If <code>true</code>, no label is displayed
     */
    public TextRenderer(String propertyKey, DataFactory dataLoader, boolean noLabel)
    {
        super(propertyKey, dataLoader, noLabel);
    }

    /**
     * Creates the text box and fills it with the current value.
     * 
     * @return the text box
     */
    protected FormattedTextBox createTextBox()
    {
        textBox = new FormattedTextBox();
        if( LaF.DIALOGFACTORY.getForegroundColor() != null )
        {
            textBox.setForeground( LaF.DIALOGFACTORY.getForegroundColor() );
        }
        textBox.setEnabled( isEnabled() );
        refreshValue();
        return textBox;
    }

    /**
     * Returns the current text of the text box.
     * 
     * @return the input text
     */
    protected String getInputText()
    {
        return textBox.getText();
    }
    
    /**
     * {@inheritDoc}
     */
    public void setToolTipText(String toolTip)
    {
        // Requires the text box to exist, i.e. createEditor has already run.
        super.setToolTipText(toolTip);
        textBox.setToolTipText(toolTip);
    }

    /**
     * {@inheritDoc}
     */
    public void refreshValue()
    {
        // The silent flag is set only around the programmatic setText and cleared again
        // afterwards.
        textBox.setInsertSilent(true);
        // A null property value shows as an empty text.
        textBox.setText( Objects.toString( getProperty().getValue(), "" ) );
        textBox.setInsertSilent(false);
    }

    @Override
    protected Serializable getEditorValue()
    {
        return getInputText();
    }

    @Override
    protected JComponent createEditor()
    {
        return createTextBox();
    }
}
