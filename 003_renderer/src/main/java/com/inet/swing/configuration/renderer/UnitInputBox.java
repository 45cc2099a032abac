package com.inet.swing.configuration.renderer;

import com.inet.config.structure.model.UnitConfigProperty;
import com.inet.swing.LaF;
import com.inet.swing.configuration.util.FormattedTextBox;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.DocumentListener;

/**
 * Simple component with a text field for the value, and a combo for the unit.
 *
 */
public class UnitInputBox extends JComponent {

    private FormattedTextBox textBox;

    private JComboBox<UnitConfigProperty.Unit> unitCombo;

    private UnitInputListener changeHandler = new UnitInputListener();

    private final Class valueType; //the type of the value

    /**
     * the unit selected last, initially the unit with factor 1.0
     */
    private UnitConfigProperty.Unit previousUnit = null;

    /**
     * The unit selected after construction: the last unit with factor 1.0, or the first unit when
     * none has it. Typed values are rounded to its decimals.
     */
    private UnitConfigProperty.Unit baseUnit = null;

    /**
     * keeps a reference to the current value of the input box
     */
    private Number currentValue = 0;

    private NumberFormat numberFormat = NumberFormat.getNumberInstance();
    
    private boolean updating = false; //Guard flag to avoid conflict with listener

    /**
     * Filled by computeDecimals. handleChange looks up both the selected unit and the base unit
     * here, so every unit passed in is a key.
     */
    private HashMap<UnitConfigProperty.Unit, Double> decimalsByUnit = new HashMap<>();

    /**
     * Creates a unit box with the given units
     *
     * @param units set of unit entries to choose from
     * @param type  type of the value numeric is either Integer.class or a class that extends Number.class.
     */
    public UnitInputBox( List<UnitConfigProperty.Unit> units, Class type ) {
        valueType = type;
        // Runs before the integer format is chosen, so for Integer values the fraction-digit limit
        // set there goes with the replaced format.
        computeDecimals( units );
        setLayout( new BorderLayout() );

        if( valueType == Integer.class ) {
            numberFormat = NumberFormat.getIntegerInstance();
        }
        // Without grouping, 10000 is shown as "10000", not "10,000".
        numberFormat.setGroupingUsed( false );

        textBox = new FormattedTextBox( numberFormat, null );
        textBox.addPropertyChangeListener( "valueChange", changeHandler );
        textBox.setName( "UnitInputBox_numericField" );

        unitCombo = new JComboBox<>();
        for( UnitConfigProperty.Unit unit : units ) {
            unitCombo.addItem( unit );
            // If several units have factor 1.0 the last one wins. If none has it, the combo keeps
            // the first item added and previousUnit stays null.
            if( unit.getFactor() == 1.0 ) {
                unitCombo.setSelectedItem( unit );
                previousUnit = unit;
            }
        }

        int index = unitCombo.getSelectedIndex();
        baseUnit = unitCombo.getItemAt( index );

        unitCombo.setEditable( false );
        // Added after the items are filled, so the initial selection triggers no conversion.
        unitCombo.addActionListener( changeHandler );
        unitCombo.setName( "UnitInputBox_unitfield" );

        add( LaF.COMPONENTWRAPPER.wrapComponent( textBox ), BorderLayout.CENTER );
        add( unitCombo, BorderLayout.EAST );
    }

    /*
     * Computes the number of decimals shown for each unit from its factor.
     */
    private void computeDecimals( List<UnitConfigProperty.Unit> units ) {
        // Factor 0.001 takes three steps (0.01, 0.1, 1.0) and gets 5 decimals. 0.25 gets 3, 0.5
        // and 1.0 get 2, anything above 1.0 gets 0. The largest count becomes the format's
        // fraction-digit limit.
        int maxCount = 0;

        for( final UnitConfigProperty.Unit unit : units ) {
            double factor = unit.getFactor();
            double exp = 2; // use always at least two decimals even for 1.0;

            if( factor > 1.0 ) {
                /*
                 * Use no decimals if the factor is bigger than one.
                 */
                exp = 0; 
                
            } else if( factor < 1.0 ) {
                // add one decimal for every decade needed to bring the factor to at least 0.5
                while( factor < 0.5 ) {
                    factor *= 10;
                    exp += 1;
                }
            }

            maxCount = Math.max( maxCount, (int)exp );

            decimalsByUnit.put( unit, exp );

        }
        numberFormat.setMaximumFractionDigits( maxCount );

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void setToolTipText( String s ) {
        super.setToolTipText( s );
        textBox.setToolTipText( s );
        unitCombo.setToolTipText( s );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEnabled( boolean flag ) {
        super.setEnabled( flag );
        textBox.setEnabled( flag );
        unitCombo.setEnabled( flag );
    }

    /**
     * Set the current value of the unit input box. The value is interpreted in the
     * current selected unit value.
     *
     * @param value the value shown in the textbox
     */
    public void setValue( Number value ) {
        textBox.setValue( value );
        currentValue = value;
    }

    /**
     * Get the current value converted to the base unit. If the value is not a legal number,
     * it is null
     *
     * @return the current value
     */
    public Object getValue() {
        // Integer values are truncated toward zero, so 2.75 becomes 2. Null means the text was not
        // a number.
        if( valueType == Integer.class && currentValue != null ) {
            return currentValue.intValue();
        } else {
            return currentValue;
        }
    }

    /**
     * Adds a listener to our text field.  Delegates the call to the FormattedTextBox
     * to handle the addition.
     *
     * @param listener - a DocumentListener to be notified of document changes
     */
    public void addDocumentListener( DocumentListener listener ) {
        textBox.addDocumentListener( listener );
    }

    class UnitInputListener implements ActionListener, PropertyChangeListener {

        /*
         * Combined implementation for react on a property change or on action changed events
         * because they both invoke us.
         */
        private void handleChange( Object source ) {
            // The text shows currentValue times the factor, so a unit switch changes only the
            // display, never currentValue. For example, 1500 with factor 0.001 shows 1.5.
            if( source == unitCombo ) {
                //The combo box changed selected item, update the text field.
                UnitConfigProperty.Unit newUnit = (UnitConfigProperty.Unit)unitCombo.getSelectedItem();

                if( previousUnit == newUnit ) {
                    // the unit did not change
                    return;
                }

                double factor = newUnit.getFactor();
                double newValue = currentValue.doubleValue() * factor;

                double exponent = decimalsByUnit.get( newUnit );
                double tenExp = Math.pow( 10, exponent ); 
                double roughValue = Math.round( newValue*tenExp ) / tenExp;
                
                // Any change event the text box fires during setValue is ignored, so the rounded
                // display is not converted back into currentValue.
                updating = true;
                textBox.setValue( roughValue );
                updating = false;
                previousUnit = newUnit;
                
            } else { //The text box field changed values
                if ( updating ) {
                    // ignore the events that we produce if the user changes
                    // the unit and we therefore update the text-box.
                    return;
                    
                }
                Object newValue = textBox.getValue();
                if( newValue instanceof Number ) {

                    double value = ((Number)newValue).doubleValue();
                    UnitConfigProperty.Unit currentUnit = (UnitConfigProperty.Unit)unitCombo.getSelectedItem();
                    double factor = currentUnit.getFactor();
                    // Reverse of the combo branch, keeping currentValue in the base unit. 1.5
                    // typed with factor 0.001 gives about 1500.0000000000002; the rounding below
                    // makes it 1500.0.
                    value = value / factor;

                    // round to the number of decimals of the base unit
                    double exponent = decimalsByUnit.get( baseUnit );
                    double tenExp = Math.pow( 10, exponent );
                    double roughValue = Math.round( value * tenExp ) / tenExp;

                    currentValue = roughValue;
                } else {
                    // Null marks text that is not a number; getValue passes it on.
                    currentValue = null;
                    textBox.fireChangeUpdateEvent();
                }
            }
        }

        /**
         * Event handler for the unit combo
         */
        @Override
        public void actionPerformed( ActionEvent e ) {
            handleChange( e.getSource() );
        }

        /**
         * Event handler for value changes of the text field.
         */
        @Override
        public void propertyChange( PropertyChangeEvent evt ) {
            handleChange( evt.getSource() );
        }
    }
}
