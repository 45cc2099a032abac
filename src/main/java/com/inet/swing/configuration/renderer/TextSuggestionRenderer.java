/*
 * Edits a text property in a text field that offers suggestions from the data factory in a popup
 * list. The popup is created on the first focus gain. After that, every document change reloads
 * suggestions for the current text and opens the popup, and losing focus permanently to anything
 * but the list hides it. Picking a suggestion writes its key into the field, which in turn fires
 * the document listener.
 */
package com.inet.swing.configuration.renderer;

import com.inet.config.structure.model.LocalizedKey;
import com.inet.swing.SuggestionPopup;
import com.inet.swing.configuration.util.DataFactory;

import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.Serializable;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Renderer for string values. Inserting a value shows a list of possible suggestions. <br>
 * If the renderer is used to display columns the property key has the suffix <code>.column</code>
 * 
 *
 */
public class TextSuggestionRenderer extends AbstractInputRenderer {

    private JTextField textField;

    private SuggestionPopup popup;

    /**
     * Replaced by a new model on each update; the popup list always shows the latest one.
     */
    DefaultListModel<LocalizedKey> model;

    /**
     * Create a TextSuggestionRenderer with the specified property key.
     *
     * @param key the key of the property
     * @param configurationFactory the data factory to convert the data to a String xml representation
     * @param noLabel if <code>true</code>, no label is displayed
     */
    public TextSuggestionRenderer( String key, DataFactory configurationFactory, boolean noLabel )
    {
        super( key, configurationFactory, noLabel );
        // textField must already be assigned here, as refreshValue writes to it.
        refreshValue();
    }

    protected JTextField createTextField()
    {
        textField = new JTextField()
        {
            @Override
            protected void paintComponent( Graphics g )
            {
                super.paintComponent( g );
                // small arrow at the right side to indicate the suggestion list
                int x = getWidth() - 3 - 13;
                int y = getHeight() / 2 - 1;
                g.setColor( getCaretColor() );
                g.fillPolygon( new int[]{ x + 3, x + 6, x }, new int[]{ y + 3, y, y }, 3 );
            }
        };
        textField.addFocusListener( new FocusListener() {

            @Override
            public void focusLost( FocusEvent e )
            {
                // Temporary focus losses and moves into the suggestion list keep the popup open,
                // so a click on an entry still reaches it.
                if( !e.isTemporary() && !popup.getList().equals( e.getOppositeComponent() ) )
                {
                    popup.hidePopup();
                }
            }

            @Override
            public void focusGained( FocusEvent e )
            {
                if( popup == null )
                {
                    popup = new SuggestionListPopup( textField );
                    popup.getList().setCellRenderer( new LocalizedKeyCellRenderer() );
                    // Loads the list without opening it, so just entering the field shows no
                    // popup.
                    updateSuggestions( false );
                }
            }
        } );
        textField.getDocument().addDocumentListener( new DocumentListener() {

            @Override
            public void removeUpdate( DocumentEvent e )
            {
                updateSuggestions( true );
            }

            @Override
            public void insertUpdate( DocumentEvent e )
            {
                updateSuggestions( true );
            }

            @Override
            public void changedUpdate( DocumentEvent e )
            {
                updateSuggestions( true );
            }
        } );
        return textField;
    }

    private void updateSuggestions( boolean open )
    {
        String propertyName = getPropertyKey();
        // A key such as "font.column" is looked up as "font"; the index > 0 test leaves a key that
        // starts with ".column" unchanged.
        int index = propertyName.indexOf( ".column" );
        if( index > 0 )
        {
            propertyName = propertyName.substring( 0, index );
        }
        List<LocalizedKey> values = getDataFactory().getSelectValues( propertyName, getText() );
        model = new DefaultListModel<>();
        for( LocalizedKey value : values )
        {
            model.addElement( value );
        }
        // Before the first focus gain there is no popup, so the model is built but not shown.
        if( popup != null )
        {
            popup.getList().setModel( model );
            if( open )
            {
                popup.showPopup();
            }
        }
    }

    protected String getText()
    {
        return textField.getText();
    }

    @Override
    public void setToolTipText( String text )
    {
        // The tooltip is set on the panel only, not on the text field.
        super.setToolTipText( text );
    }

    @Override
    public void refreshValue()
    {
        textField.setText( (String)getProperty().getValue() );
    }

    @Override
    protected Serializable getEditorValue()
    {
        return getText();
    }

    @Override
    protected JComponent createEditor()
    {
        return createTextField();
    }

    private class SuggestionListPopup extends SuggestionPopup {

        /**
         * @param text the text component to show the suggestions for
         */
        public SuggestionListPopup( JTextComponent text )
        {
            super( SwingUtilities.getWindowAncestor( text ), text );
            setClickCount( 1 );
            setOpenOnClick( true );
        }

        @Override
        public void applySuggestion()
        {
            Object selected = getList().getSelectedValue();
            if( selected instanceof LocalizedKey )
            {
                // The key, not the displayed text, goes into the field. setText fires the document
                // listener, which reloads suggestions for that key and shows the popup again.
                String key = ((LocalizedKey)selected).getKey();
                getTextComponent().setText( key );
            }
        }
    }
}
