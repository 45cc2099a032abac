/*
 * Tests the numeric input widgets and the objects that forward their results. Values go in through
 * setters, through setText or typed one character at a time with replaceSelection. The tests then
 * read the value, the background, the colour of the first character, or the change, validation and
 * action events sent to listeners. Range checks, refused characters, tristate, silent setting,
 * partner checks of a min/max pair and composite validity are each tested this way.
 */
package com.inet.swing.widgets;

import static com.inet.swing.SwingTestUtil.onEdt;
import static com.inet.swing.SwingTestUtil.run;
import static com.inet.swing.SwingTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.text.StyleConstants;

import org.junit.Test;

import com.inet.swing.NumericTextField;
import com.inet.swing.SwingFunctions;
import com.inet.swing.api.ValidatingEditor;
import com.inet.swing.event.ActionMediator;
import com.inet.swing.event.CompositeValidatingMediator;
import com.inet.swing.event.SwingLogEvent;
import com.inet.swing.event.ValidationEvent;
import com.inet.swing.event.ValidationListener;

/**
 * The numeric inputs and their validation events.
 */
public class NumericInputsTest
{
    private static Color textColor( ValidatedTextPane pane )
    {
        // The colour of the first character stands for the whole text, because these fields show
        // errors by recolouring the text and are checked against getErrorColor.
        return StyleConstants.getForeground( pane.getStyledDocument().getCharacterElement( 0 ).getAttributes() );
    }

    /** Types the characters one by one. */
    private static void type( ValidatedTextPane pane, String text ) throws Exception
    {
        for( char c : text.toCharArray() )
        {
            // Each character is inserted by its own replaceSelection call on the event thread, as
            // a keystroke would be, so the field's filtering sees the characters one at a time.
            run( () -> pane.replaceSelection( String.valueOf( c ) ) );
        }
    }

    @Test
    public void numberFieldFlagsValuesOutsideItsRange() throws Exception
    {
        NumberField field = onEdt( () -> new NumberField( NumberField.INTEGER_STYLE ) );
        run( () -> {
            // The minimum is 10 with true and the maximum is 20 with false; the assertions below
            // show that 10 is accepted and 20 is flagged, so the flag decides whether the bound
            // itself is allowed.
            field.setMinValue( 10, true );
            field.setMaxValue( 20, false );
            field.setNumber( 15 );
        } );
        // The background at the valid value 15 is kept as the reference for a valid look.
        Color valid = field.getBackground();
        assertEquals( 15L, field.getNumber().longValue() );
        run( () -> field.setText( "20" ) );
        assertFalse( valid.equals( field.getBackground() ) );
        run( () -> field.setText( "10" ) );
        assertEquals( valid, field.getBackground() );
    }

    @Test
    public void numericTextFieldKeepsTristateSilentSetAndPositiveOnly() throws Exception
    {
        // With the pattern 0.00, setValue(2.5) shows as 2.50.
        NumericTextField field = onEdt( () -> new NumericTextField( 10, new DecimalFormat( "0.00" ) ) );
        List<Object> values = new ArrayList<>();
        // The listener counts value property changes; setValueSilent must not add one, so only the
        // change made by setValue(2.5) stays recorded.
        field.addPropertyChangeListener( "value", e -> values.add( e.getNewValue() ) );
        NumericTextField given = onEdt( () -> new NumericTextField( "12", 8 ) );
        assertEquals( "12", given.getText() );
        assertEquals( 12, given.getDoubleValue(), 0 );
        run( () -> field.setValue( 2.5 ) );
        assertEquals( "2.50", field.getText() );
        assertEquals( 2.5, field.getDoubleValue(), 0 );
        run( () -> field.setValueSilent( 3.5 ) );
        assertEquals( 1, values.size() );
        assertEquals( 3.5, field.getDoubleValue(), 0 );

        // tristate on a field with a value, ended by typing
        run( () -> field.setTristate( true ) );
        assertTrue( field.isTristate() );
        // In tristate the field reports no number, even though 3.5 was set.
        assertNull( field.getNumberValue() );
        run( () -> field.setText( "4" ) );
        assertFalse( field.isTristate() );

        run( () -> {
            // With only positive numbers allowed, -5 either fails to commit, in which case the
            // catch puts 0 in, or ends up as a non-negative value; in both cases the value read
            // afterwards has to be at least 0.
            field.setOnlyPositivNumbersAllowed( true );
            field.setText( "-5" );
            try
            {
                field.commitEdit();
            }
            catch( java.text.ParseException e )
            {
                field.setValue( 0L );
            }
        } );
        assertTrue( field.getNumberValue().doubleValue() >= 0 );
    }

    @Test
    public void longFieldRefusesCharactersAndReportsInvalidValues() throws Exception
    {
        // The field is built with the value 5 and the range 0 to 100.
        LongField field = onEdt( () -> new LongField( 5, false, 0, 100 ) );
        List<SwingLogEvent> events = new CopyOnWriteArrayList<>();
        field.getChangeDispatcher().addListener( events::add );
        // The characters x and - are refused, so only 4 and 2 reach the text.
        type( field, "4x2-" );
        assertEquals( "42", field.toString() );
        assertEquals( 42, field.getValue() );
        // Typing 0 makes the text 420, which is above the maximum of 100, so getValue gives the
        // constructor value 5 and the text turns the error colour.
        type( field, "0" );
        assertEquals( 5, field.getValue() );
        assertEquals( field.getErrorColor(), onEdt( () -> textColor( field ) ) );
        // The last change event carries a log while the text is invalid.
        waitFor( () -> !events.isEmpty() && events.get( events.size() - 1 ).getLog() != null );

        // a removal checks the field again
        run( () -> {
            // Removing the character at index 2, the 0 of 420, leaves 42, which is in range again.
            field.select( 2, 3 );
            field.replaceSelection( "" );
        } );
        assertEquals( 42, field.getValue() );
        assertFalse( field.getErrorColor().equals( onEdt( () -> textColor( field ) ) ) );
        waitFor( () -> events.get( events.size() - 1 ).getLog() == null );

        DoubleField number = onEdt( () -> new DoubleField( 0.5, true, 0, 1 ) );
        // 2 lies outside the range 0 to 1, and getValue then reports NaN.
        run( () -> number.setValue( 2 ) );
        assertTrue( Double.isNaN( number.getValue() ) );
    }

    @Test
    public void minMaxPairChecksEachEditedFieldAgainstItsPartner() throws Exception
    {
        // The names used below treat pair[0] as the minimum field and pair[1] as the maximum
        // field.
        LongField[] pair = onEdt( () -> SwingFunctions.createMinMaxInput( 0, 100, 10, 20 ) );
        List<SwingLogEvent> events = new CopyOnWriteArrayList<>();
        pair[0].getChangeDispatcher().addListener( events::add );
        pair[1].getChangeDispatcher().addListener( events::add );
        // With the minimum at 30 and the maximum at 20, the two fields contradict each other, and
        // both are expected to show the error colour.
        run( () -> pair[0].setValue( 30 ) );
        run( () -> pair[1].setValue( 20 ) );
        waitFor( () -> pair[0].getErrorColor().equals( textColor( pair[0] ) ) && pair[1].getErrorColor().equals( textColor( pair[1] ) ) );
        // After a pause, fewer than 10 events show that the two fields do not keep triggering each
        // other's checks without end.
        Thread.sleep( 300 );
        assertTrue( events.size() < 10 );
        // Raising the maximum to 40, above the minimum of 30, clears the error colour of the
        // maximum field.
        run( () -> pair[1].setValue( 40 ) );
        waitFor( () -> !pair[1].getErrorColor().equals( textColor( pair[1] ) ) );
    }

    @Test
    public void validatingInputFieldsAnnounceEveryCheck() throws Exception
    {
        // The field accepts values from 1 to 10.
        IntegerInputField integer = onEdt( () -> new IntegerInputField( 1, 10 ) );
        List<ValidationEvent> events = new CopyOnWriteArrayList<>();
        integer.addValidationListener( events::add );
        run( () -> integer.setValue( 5 ) );
        waitFor( () -> !events.isEmpty() && events.get( events.size() - 1 ).isValid() );
        assertTrue( integer.isValidInput() );

        // new bounds test the value again and tell the new message
        run( () -> integer.setMaximum( 4 ) );
        // A maximum of 4 makes the current value 5 invalid, and the message of the new event names
        // the bound 4.
        waitFor( () -> !events.get( events.size() - 1 ).isValid() );
        assertTrue( events.get( events.size() - 1 ).getMessage().getMessage().contains( "4" ) );
        // The count taken here makes the wait below require a new event for the maximum 3, instead
        // of accepting the one sent for 4.
        int count = events.size();
        run( () -> integer.setMaximum( 3 ) );
        waitFor( () -> events.size() > count && events.get( events.size() - 1 ).getMessage().getMessage().contains( "3" ) );

        // a constraint is asked when the value itself is fine
        run( () -> {
            integer.setMaximum( 10 );
            // The constraint accepts only the text 7 and otherwise returns a message; a null
            // return means the value passes.
            integer.setInputConstraint( field -> "7".equals( field.toString() ) ? null : new com.inet.swing.log.LogMessage( 2, "only 7" ) );
        } );
        // The value 5 is back inside 1 to 10, yet it fails the constraint.
        assertFalse( integer.isValidInput() );
        run( () -> integer.setValue( 7 ) );
        assertTrue( integer.isValidInput() );
        run( () -> {
            integer.selectAll();
            // Once all text is removed, the field is invalid.
            integer.replaceSelection( "" );
        } );
        assertFalse( integer.isValidInput() );

        DoubleInputField decimal = onEdt( () -> new DoubleInputField() );
        // The trailing a is refused, so the value stays 1.5.
        type( decimal, "1.5a" );
        assertEquals( 1.5, decimal.getValue(), 0 );
    }

    @Test
    public void compositeIsValidOnlyWhileAllEditorsAreAndActionsAreDelivered() throws Exception
    {
        IntegerInputField first = onEdt( () -> new IntegerInputField( 0, 10 ) );
        IntegerInputField second = onEdt( () -> new IntegerInputField( 0, 10 ) );
        // panel is the first field seen through the ValidatingEditor interface, which is the type
        // that addValidatingEditor takes.
        ValidatingEditor panel = first;
        CompositeValidatingMediator composite = new CompositeValidatingMediator( onEdt( () -> new IntegerInputField( 0L, true ) ) );
        List<ValidationEvent> events = new CopyOnWriteArrayList<>();
        composite.addValidationListener( events::add );
        run( () -> {
            composite.addValidatingEditor( panel );
            composite.addValidatingEditor( second );
            first.setValue( 1 );
            second.setValue( 2 );
        } );
        waitFor( composite::isValidInput );
        // 20 is above the second field's maximum of 10, so the whole composite turns invalid until
        // a valid value comes back.
        run( () -> second.setValue( 20 ) );
        waitFor( () -> !composite.isValidInput() );
        run( () -> second.setValue( 3 ) );
        waitFor( composite::isValidInput );

        ActionMediator actions = new ActionMediator();
        List<ActionEvent> delivered = new CopyOnWriteArrayList<>();
        actions.addActionListener( delivered::add );
        // A single fired event has to reach the listener exactly once with its command go.
        actions.fireActionEvent( new ActionEvent( this, 1, "go" ) );
        waitFor( () -> delivered.size() == 1 && "go".equals( delivered.get( 0 ).getActionCommand() ) );
    }
}
