package com.inet.swing.configuration.renderer;

import com.inet.swing.LaF;
import com.inet.swing.configuration.util.DataFactory;
import com.inet.swing.configuration.util.FormattedTextBox;

import java.util.Objects;

/**
 * Renders a {@link ConfigProperty}
 */
public class TextBoxRenderer extends AbstractInputBoxRenderer<String> {

    private static final long     serialVersionUID = 1L;

    private FormattedTextBox      field;

    /**
     * Creates a new TextBoxRenderer.
     * 
     * @param propertyKey the property which should be renderer represented with this renderer.
     * @param dataFactory the dataFactory which is responsible for building this renderer.
     */
    public TextBoxRenderer( final String propertyKey, final DataFactory dataFactory, boolean noLabel ) {
        super( propertyKey, dataFactory, noLabel );
    }

    @Override
    protected FormattedTextBox createTextComponent() {
        // refreshValue below dereferences the field, so it is assigned first.
        field = new FormattedTextBox();
        if( LaF.DIALOGFACTORY.getForegroundColor() != null ) {
            field.setForeground( LaF.DIALOGFACTORY.getForegroundColor() );
        }
        field.setEnabled( isEnabled() );
        refreshValue();
        return field;
    }

    @Override
    protected String getEnteredValue() {
        return field.getText();
    }

    @Override
    public void setToolTipText( String text ) {
        super.setToolTipText( text );
        // Needs the field, so it must not be called before createTextComponent.
        field.setToolTipText( text );
    }

    @Override
    public void refreshValue() {
        // Silent insert is switched on only for this programmatic setText and back off afterwards.
        // A null value shows as an empty text.
        field.setInsertSilent( true );
        field.setText( Objects.toString( getProperty().getValue(), "" ) );
        field.setInsertSilent( false );
    }
}
