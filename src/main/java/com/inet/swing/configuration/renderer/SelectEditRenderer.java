package com.inet.swing.configuration.renderer;

import com.inet.config.structure.model.LocalizedKey;
import com.inet.swing.SuggestionPopup;
import com.inet.swing.configuration.util.DataFactory;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Custom ui component for value selection from a list or editing of a value for an option
 * 
 */
public class SelectEditRenderer extends AbstractInputBoxRenderer<String>
{
    private static final long serialVersionUID = 1L;

    private JTextField editor;

    private SuggestionPopup popup;

    DefaultListModel<LocalizedKey> model;

    /**
     * @param propertyKey for this {@link SelectEditRenderer}.
     * @param dataFactory each {@link ElementRenderer} needs access to the
     *            {@link DataFactory} creating it.
     */
    public SelectEditRenderer(String propertyKey, DataFactory dataFactory)
    {
        super(propertyKey, dataFactory);
        // refreshValue writes into editor, so the text field must already exist when the
        // constructor body runs.
        refreshValue();
    }

    /**
     * @param propertyKey for this {@link SelectEditRenderer}.
     * @param dataFactory each {@link ElementRenderer} needs access to the
     *            {@link DataFactory} creating it.
     * @param hideLabel defines if the label should be hidden.
     */
    public SelectEditRenderer(String propertyKey, DataFactory dataFactory, boolean hideLabel)
    {
        super(propertyKey, dataFactory, hideLabel);
        refreshValue();
    }

    @Override
    protected JTextField createTextComponent()
    {
        // The arrow is drawn over the normal field painting. At width 100 and height 20, offX is
        // 84 and offY is 9. That gives a downward triangle from (84,9) to (90,9) with its tip at
        // (87,12), 10 px from the right edge.
        editor = new JTextField()
        {
            @Override
            protected void paintComponent( Graphics g )
            {
                super.paintComponent( g );
                // paint drop down icon
                int offX = getWidth() - 16;
                int offY = getHeight() / 2 - 1;
                g.setColor( getCaretColor() );
                g.fillPolygon( new int[]{offX + 3, offX + 6, offX}, new int[]{offY + 3, offY, offY}, 3 );
            }
        };
        editor.addFocusListener( new FocusListener()
        {

            @Override
            public void focusLost( FocusEvent e )
            {
                // A temporary focus loss, such as the window being deactivated, keeps the popup
                // open.
                if( !e.isTemporary() )
                {
                    Component component = e.getOppositeComponent();
                    // Focus moving into the popup's own list must not close it, or a click on a
                    // suggestion could never be applied.
                    if( !popup.getList().equals( component ) )
                    {
                        popup.hidePopup();
                    }
                }
            }

            @Override
            public void focusGained( FocusEvent e )
            {
                // The popup is created on first focus rather than in the constructor, because
                // getWindowAncestor only finds the owner window once the field is inside a window.
                if( popup == null )
                {
                    popup = new SelectEditPopup( editor );
                    popup.getList().setCellRenderer( new LocalizedKeyCellRenderer() );
                    // This fills the list for the new popup without opening it. Only typing opens
                    // it.
                    updateFilter( false );

                }
            }
        } );
        // Every edit, including setText from refreshValue or applySuggestion, rebuilds the list.
        // While the popup is still null, only the model is rebuilt.
        editor.getDocument().addDocumentListener( new DocumentListener()
        {

            public void removeUpdate( DocumentEvent e )
            {
                updateFilter( true );
            }

            public void insertUpdate( DocumentEvent e )
            {
                updateFilter( true );
            }

            public void changedUpdate( DocumentEvent e )
            {
                updateFilter( true );
            }
        } );
        return editor;
    }

    private void updateFilter( boolean openPopup )
    {
        String key = getPropertyKey();
        // For example, "a.b.column3" becomes "a.b". The index must be greater than 0, so a key
        // that starts with ".column" is kept whole.
        int index = key.indexOf( ".column" );
        if( index > 0 )
        {
            key = key.substring( 0, index );
        }
        // The choices depend on the text typed so far.
        List<LocalizedKey> selectValues = getDataFactory().getSelectValues( key, getEnteredValue() );
        model = new DefaultListModel<>();
        for( LocalizedKey localizedKey : selectValues )
        {
            model.addElement( localizedKey );
        }
        if( popup != null )
        {
            popup.getList().setModel( model );
            if( openPopup )
                popup.showPopup();
        }
    }

    /**
     * @return the current entered text in the editor field.
     */
    @Override
    protected String getEnteredValue()
    {
        return editor.getText();
    }

    @Override
    public void setToolTipText( String text )
    {
        super.setToolTipText( text );
    }

    @Override
    public void refreshValue()
    {
        editor.setText( (String)getProperty().getValue() );
    }

    /**
     * A pop up that sets the value of a generic {@link SelectEditRenderer}.
     * 
     */
    private class SelectEditPopup extends SuggestionPopup
    {

        /**
         * Pop up that sets the value of the given text field.
         * 
         * @param textEditor the text field that receives the selected value
         */
        public SelectEditPopup( JTextComponent textEditor )
        {
            super( SwingUtilities.getWindowAncestor( textEditor ), textEditor );
            // A single click applies a suggestion, and clicking the field opens the list.
            setClickCount( 1 );
            setOpenOnClick( true );
        }

        @Override
        public void applySuggestion()
        {
            Object selectedValue = getList().getSelectedValue();
            if( selectedValue instanceof LocalizedKey )
            {
                String key = ((LocalizedKey)selectedValue).getKey();

                // The key is stored, not the display name. The setText call fires the document
                // listener, so the list is filtered again with the key.
                getTextComponent().setText( key );
            }
        }

    }
}
