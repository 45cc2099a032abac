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
 * Custom ui component for value selection of a property from a drop down box
 * 
 */
public class SelectRenderer extends BaseRenderer<String>
{
    /**
     * Current combo box that handles the selection of a specific value from a {@link SelectConfigProperty}.
     */
    private JComboBox<LocalizedKey> boxPropertySelection = new JComboBox<>();
    /**
     * If the program triggers a filling of the combo box, this value is stored here. <br>
     * Otherwise a program based reaction is triggered for every item, which is added to the box.
     */
    private boolean programAddsItems = false;
    /**
     * Label containing the name of a property.
     */
    private JLabel lblPropertyName = new JLabel( "" );

    /**
     * @param propertyKey for this {@link ElementRenderer}.
     * @param dataFactory each {@link ElementRenderer} needs access to the {@link DataFactory} creating it.
     */
    public SelectRenderer( String propertyKey, DataFactory dataFactory )
    {
        super( propertyKey, dataFactory );
        lblPropertyName.setName( "SelectRenderer_lblPropertyName" );
        boxPropertySelection.setName( "SelectRenderer_boxPropertySelection" );
        boxPropertySelection.setRenderer( new LocalizedKeyCellRenderer() );
        // The label colour is changed only when the dialog factory defines a foreground colour.
        // Otherwise the default is kept.
        if( LaF.DIALOGFACTORY.getForegroundColor() != null )
        {
            lblPropertyName.setForeground( LaF.DIALOGFACTORY.getForegroundColor() );
        }
        refreshValue();
    }

    @Override
    protected JComponent renderComponent0()
    {
        setLayout( GUIUtils.getDefaultTwoColumnLayout() );
        setToolTipText( createToolTipText() );

        lblPropertyName.setText( getProperty().getDisplayName() );
        lblPropertyName.setHorizontalAlignment( SwingConstants.RIGHT );
        lblPropertyName.setName( "SelectRenderer_lblPropertyName" );
        add( lblPropertyName, "0,0" );
        add( boxPropertySelection, "1,0" );
        bind();
        lblPropertyName.setLabelFor( boxPropertySelection );
        GUIUtils.applyBaseLine( lblPropertyName, boxPropertySelection );
        return this;
    }

    private void bind()
    {
        this.boxPropertySelection.addItemListener( new ItemListener()
        {
            @Override
            public void itemStateChanged( ItemEvent e )
            {
                // The programAddsItems guard is needed because removeAllItems and addItem fire
                // selection events. Adding to an empty box selects the first item. Without the
                // guard, refilling would write the first option back to the property.
                if( e.getStateChange() == ItemEvent.SELECTED && !programAddsItems )
                {
                    LocalizedKey selectedKey = (LocalizedKey)boxPropertySelection.getSelectedItem();
                    if( selectedKey == null )
                    {
                        // An empty selection is stored as an empty string, never as null.
                        setValue( "" );
                    }
                    else
                    {
                        setValue( selectedKey.getKey() );
                    }
                    // This runs only for selections made by the user.
                    valueChangedConfirmed();
                }
            }
        } );
    }

    @Override
    public void setEnabled( boolean enabled )
    {
        super.setEnabled( enabled );
        boxPropertySelection.setEnabled( enabled );
        lblPropertyName.setEnabled( enabled );
    }

    @Override
    public JLabel getLabelElement()
    {
        return lblPropertyName;
    }

    @Override
    public void setToolTipText( String text )
    {
        super.setToolTipText( text );
        boxPropertySelection.setToolTipText( text );
    }

    @Override
    public void refreshValue()
    {
        // The flag must be set before removeAllItems, since clearing also changes the selection.
        programAddsItems = true;

        boxPropertySelection.removeAllItems();

        // The cast goes through Object so it compiles. It throws ClassCastException if the
        // property is not a SelectConfigProperty.
        SelectConfigProperty prop = (SelectConfigProperty)(Object)getProperty();
        List<LocalizedKey> options = prop.getOptions();

        String value = (String)getProperty().getValue();

        LocalizedKey selectValue = null;
        for( LocalizedKey option : options )
        {
            // A null value matches an option whose key is null. If several options match, the last
            // one wins.
            if( value == null )
            {
                if( option.getKey() == null )
                {
                    selectValue = option;
                }
            }
            else
            {
                if( value.equals( option.getKey() ) )
                {
                    selectValue = option;
                }
            }

            boxPropertySelection.addItem( option );
        }

        // When no option matches, selectValue is null and the box shows no selection. Because
        // events are still suppressed here, the stored value is not overwritten.
        boxPropertySelection.setSelectedItem( selectValue );

        programAddsItems = false;
    }

    @Override
    public void focusInput()
    {
        this.boxPropertySelection.requestFocus();
    }
}
