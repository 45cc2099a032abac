/*
 * Lets the user pick one property value from a fixed list of LocalizedKey options in a combo box
 * with a label beside it. refreshValue fills the box from the property's options and selects the
 * entry that matches the stored value, while the item listener writes user choices back as option
 * keys. The shared updating flag keeps these two paths apart, and the layout and listener are only
 * set up when renderComponent0 runs.
 */
package com.inet.swing.configuration.renderer;

import com.inet.config.structure.model.LocalizedKey;
import com.inet.config.structure.model.SelectConfigProperty;
import com.inet.swing.LaF;
import com.inet.swing.configuration.util.DataFactory;
import com.inet.swing.configuration.util.GUIUtils;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Renderer for selecting from a list of options.
 * 
 */
public class SelectRenderer extends BaseRenderer<String> {

    private JComboBox<LocalizedKey> comboBox;

    /**
     * True only while refreshValue rebuilds the box, so selection events caused by programmatic
     * changes are not stored as user edits.
     */
    private boolean updating;

    private JLabel label;

    /**
     * Create a renderer to select a value from a list of options.
     *
     * @param key the key of the property
     * @param configurationFactory the data factory to convert the data to a String xml representation
     */
    public SelectRenderer( String key, DataFactory configurationFactory )
    {
        super( key, configurationFactory );
        comboBox = new JComboBox<>();
        updating = false;
        label = new JLabel( "" );

        label.setName( "SelectRenderer_lblPropertyName" );
        comboBox.setName( "SelectRenderer_boxPropertySelection" );
        comboBox.setRenderer( new LocalizedKeyCellRenderer() );

        if( LaF.DIALOGFACTORY.getForegroundColor() != null )
            label.setForeground( LaF.DIALOGFACTORY.getForegroundColor() );

        // Fills the options now; no listener is attached yet, so this cannot write a value back.
        refreshValue();
    }

    @Override
    protected JComponent renderComponent0()
    {
        setLayout( GUIUtils.getDefaultTwoColumnLayout() );
        setToolTipText( createToolTipText() );
        label.setText( getProperty().getDisplayName() );
        label.setHorizontalAlignment( SwingConstants.RIGHT );
        label.setName( "SelectRenderer_lblPropertyName" );
        add( label, "0,0" );
        add( comboBox, "1,0" );

        addSelectionListener();

        label.setLabelFor( comboBox );
        GUIUtils.applyBaseLine( label, comboBox );
        return this;
    }

    private void addSelectionListener()
    {
        comboBox.addItemListener( new ItemListener() {

            @Override
            public void itemStateChanged( ItemEvent e )
            {
                // The box also fires DESELECTED for the previous item; only the new selection is
                // stored.
                if( e.getStateChange() == ItemEvent.SELECTED && !updating )
                {
                    final LocalizedKey selectedItem = (LocalizedKey)comboBox.getSelectedItem();
                    if( selectedItem == null )
                    {
                        // A cleared selection is stored as an empty string, not null.
                        setValue( "" );
                    }
                    else
                    {
                        setValue( selectedItem.getKey() );
                    }
                    valueChangedConfirmed();

                }
            }
        } );
    }

    @Override
    public void setEnabled( boolean enabled )
    {
        super.setEnabled( enabled );
        comboBox.setEnabled( enabled );
        label.setEnabled( enabled );
    }

    @Override
    public JLabel getLabelElement()
    {
        return label;
    }

    @Override
    public void setToolTipText( String text )
    {
        super.setToolTipText( text );
        comboBox.setToolTipText( text );
    }

    @Override
    public void refreshValue()
    {
        updating = true;
        // Removing items, or adding the first one into an empty box, changes the selection and
        // fires item events, which is why the flag is set above.
        comboBox.removeAllItems();
        List<LocalizedKey> options = ((SelectConfigProperty)getProperty()).getOptions();
        String configValue = (String)getProperty().getValue();

        LocalizedKey selectedKey = null;
        for( LocalizedKey key : options )
        {
            // A null stored value selects the option whose key is null; otherwise the option with
            // an equal key is selected, and if several match, the last one wins. With keys null,
            // "a" and "b", the value "b" selects the third entry and null selects the first; with
            // no match the selection is cleared.
            if( configValue == null )
            {
                if( key.getKey() == null )
                {
                    selectedKey = key;
                }
            }
            else if( configValue.equals( key.getKey() ) )
            {
                selectedKey = key;
            }
            comboBox.addItem( key );
        }
        comboBox.setSelectedItem( selectedKey );

        updating = false;
    }

    @Override
    public void focusInput()
    {
        comboBox.requestFocus();
    }

}
