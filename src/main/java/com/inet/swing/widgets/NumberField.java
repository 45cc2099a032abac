package com.inet.swing.widgets;

import com.inet.annotations.InternalApi;
import com.inet.swing.i18n.LibConstants;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;

/**
 * A text field which allows editing of numeric values. Values that are invalid or out of range are marked with a red
 * background and a popup hint.
 */
@InternalApi
public class NumberField extends JFormattedTextField
{

    /**
     * Select an integer style for the format of this field. A integer style will provide no fraction digits.
     */
    public static final int INTEGER_STYLE = 0;

    /**
     * Select an decimal style for the format of this field.
     */
    public static final int NUMBER_STYLE = 1;

    private Color invalidBackground;

    private Number minValue;

    private boolean minInclusive;

    private Number maxValue;

    private boolean maxInclusive;

    private NumberFieldListener listener;

    private Popup popup;

    /**
     * Constructor
     */
    public NumberField()
    {
        this( NumberFormat.getIntegerInstance() );
    }

    /**
     * Constructor
     *
     * @param style the number style
     */
    public NumberField( int style )
    {
        this( style == INTEGER_STYLE ? NumberFormat.getIntegerInstance() : NumberFormat.getNumberInstance() );
    }

    /**
     * Constructor
     *
     * @param format the number format
     */
    public NumberField( NumberFormat format )
    {
        super( format );
        invalidBackground = new Color( 255, 179, 179 );
        // On focus loss, valid text is committed as the value. Invalid text is left as typed and
        // stays marked.
        setFocusLostBehavior( JFormattedTextField.COMMIT );
        setColumns( 10 );
        // This changes the passed format object itself, so the caller's format is altered too.
        // Numbers show and parse without grouping separators.
        format.setGroupingUsed( false );
        listener = new NumberFieldListener();
        addMouseListener( listener );
        addMouseMotionListener( listener );
        getDocument().addDocumentListener( listener );
        addFocusListener( listener );
    }

    /**
     * One object handles mouse, focus and document events. Every insert or remove re-checks the
     * range.
     */
    private class NumberFieldListener extends MouseInputAdapter implements FocusListener, DocumentListener
    {

        @Override
        public void changedUpdate( DocumentEvent e )
        {
        }

        @Override
        public void insertUpdate( DocumentEvent e )
        {
            update();
        }

        @Override
        public void removeUpdate( DocumentEvent e )
        {
            update();
        }

        @Override
        public void focusGained( FocusEvent e )
        {

        }

        @Override
        public void focusLost( FocusEvent e )
        {
            hidePopup();
        }

        @Override
        public void mousePressed( MouseEvent e )
        {
            // When a click also brings the focus, the caret position from the press is applied
            // again after pending events, including focus handling, have run. The bounds check
            // covers text that got shorter in between.
            if( !hasFocus() )
            {
                final int caretPosition = getCaretPosition();
                SwingUtilities.invokeLater( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if( caretPosition >= 0 && caretPosition <= getDocument().getLength() )
                        {
                            setCaretPosition( caretPosition );
                        }
                    }
                } );
            }
        }

        @Override
        public void mouseMoved( MouseEvent e )
        {
            // Any mouse movement over the field closes the hint. The next edit can show it again.
            hidePopup();
        }
    }

    private void update()
    {
        if( isInRange() )
        {
            // Colors come from the look and feel and match the enabled state.
            setBackground( isEnabled() ? UIManager.getColor( "TextField.background" )
                                       : UIManager.getColor( "TextField.inactiveBackground" ) );
            hidePopup();
        }
        else
        {
            setBackground( invalidBackground );
            showPopup();
        }
    }

    private void showPopup()
    {
        // No hint is shown without any bound or for text that doesn't parse. Such text still gets
        // the red background from update().
        if( minValue == null && maxValue == null || parseValue() == null )
        {
            return;
        }
        // At most one popup is shown. Its message depends only on the bounds, so a visible one
        // needs no refresh.
        if( popup != null )
        {
            return;
        }
        // getLocationOnScreen needs the field showing. Requiring focus keeps hints off fields the
        // user isn't editing.
        if( isDisplayable() && isShowing() && isFocusOwner() )
        {
            JToolTip tip = new JToolTip();
            tip.setTipText( getRangeMessage() );

            Point loc = getLocationOnScreen();
            // Placed 2 pixels below the field's bottom edge.
            popup = PopupFactory.getSharedInstance().getPopup( this, tip, loc.x, loc.y + getHeight() + 2 );
            popup.show();
        }
    }

    private void hidePopup()
    {
        if( popup != null )
        {
            popup.hide();
            popup = null;
        }
    }

    /**
     * Sets a minimum value for the allowed range. If set, values lower than this value will implicate a red background
     * and a popup hint in this components.
     *
     * @param minValue The minimum allowed value.
     * @param inclusive <code>true</code>: values equal to <code>minValue</code> are in range.
     */
    public void setMinValue( Number minValue, boolean inclusive )
    {
        // Takes effect with the next edit; the current text is not re-checked here. The same holds
        // for setMaxValue.
        this.minValue = minValue;
        this.minInclusive = inclusive;
    }

    /**
     * Sets the maximum allowed value.
     *
     * @param maxValue Maximum allowed value.
     * @param inclusive <code>true</code>: values equal to <code>maxValue</code> are in range.
     */
    public void setMaxValue( Number maxValue, boolean inclusive )
    {
        this.maxValue = maxValue;
        this.maxInclusive = inclusive;
    }

    /**
     * Creates a message describing the range of allowed values. May return <code>null</code> if no range is set.
     *
     * @return Message.
     */
    private String getRangeMessage()
    {
        String text = null;
        if( minValue != null && maxValue != null )
        {
            // Interval notation: a bracket facing the number means inclusive, one facing away
            // means exclusive. Inclusive 0 and exclusive 10 give [0 and 10[.
            char ch1 = minInclusive ? '[' : ']';
            char ch2 = maxInclusive ? ']' : '[';
            String msgKey = "inet.lib.valuenotinrange";
            text =
                    LibConstants.MSG.getMsg( msgKey, new Object[]{
                            "<b>" + ch1 + formatNumber( minValue ) + "</b>",
                            "<b>" + formatNumber( maxValue ) + ch2 + "</b>"} );
        }
        else if( minValue != null )
        {
            String msgKey = minInclusive ? "inet.lib.notgreaterequal" : "inet.lib.notgreater";
            String ch = "<b>" + formatNumber( minValue ) + "</b>";
            // Messages for a single bound take the bound as the second argument. The first is left
            // empty.
            text = LibConstants.MSG.getMsg( msgKey, new Object[]{"", ch} );
        }
        else if( maxValue != null )
        {
            String msgKey = maxInclusive ? "inet.lib.notlowerequal" : "inet.lib.notlower";
            String ch = "<b>" + formatNumber( maxValue ) + "</b>";
            text = LibConstants.MSG.getMsg( msgKey, new Object[]{"", ch} );
        }
        if( text != null )
        {
            // Wrapped in HTML so the tool tip renders the bold tags.
            text = "<html>" + text + "</html>";
        }
        return text;
    }

    private String formatNumber( Number number )
    {
        try
        {
            return getFormatter().valueToString( number );
        }
        catch( ParseException e )
        {
            // A number the formatter can't render shows as an empty string in the message.
            return "";
        }
    }

    /**
     * Returns if the current value is in range.
     *
     * @return <code>false</code> means currently there is an illegal value in this field. <code>true</code> means value
     *         is in range.
     */
    private boolean isInRange()
    {
        Number value = parseValue();
        if( value == null )
        {
            // Empty or blank text counts as in range. Text that isn't blank and doesn't parse does
            // not.
            if( getText().trim().length() > 0 )
            {
                return false;
            }
        }
        else
        {
            // Compared as double, so long values beyond 2^53 may compare inexactly. With an
            // exclusive minimum of 0, 0 is out and 0.5 is in.
            double num = value.doubleValue();
            if( minValue != null && ( minInclusive ? num < minValue.doubleValue() : num <= minValue.doubleValue() ) )
            {
                return false;
            }
            if( maxValue != null && ( maxInclusive ? num > maxValue.doubleValue() : num >= maxValue.doubleValue() ) )
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setEnabled( boolean enabled )
    {
        super.setEnabled( enabled );
        if( !enabled )
        {
            // Enabling again leaves the background as it is until the next edit runs update().
            setBackground( UIManager.getColor( "TextField.inactiveBackground" ) );
        }
    }

    private Number parseValue()
    {
        try
        {
            return (Number)getFormatter().stringToValue( getText() );
        }
        catch( ParseException e )
        {
            return null;
        }
    }

    /**
     * Returns the entered number. This method returns <code>null</code> if there is no number entered or the number is
     * out of range.
     *
     * @return number.
     */
    public Number getNumber()
    {
        // Parses the current text rather than the committed value, so it reflects edits not yet
        // committed. Returns null for empty, unparseable or out-of-range text.
        if( isInRange() )
        {
            try
            {
                return (Number)getFormatter().stringToValue( getText() );
            }
            catch( ParseException ex )
            {
                return null;
            }
        }
        return null;
    }

    /**
     * Sets a number.
     *
     * @param number Number to paint in this field.
     */
    public void setNumber( Number number )
    {
        // The new text goes through the document, so the listener re-checks the range.
        setValue( number );
    }

    /**
     * Sets a number.
     *
     * @param number Number to paint in this field.
     */
    public void setNumber( int number )
    {
        setNumber( new Integer( number ) );
    }

    /**
     * Sets a number.
     *
     * @param number Number to paint in this field.
     */
    public void setNumber( long number )
    {
        setNumber( new Long( number ) );
    }

    /**
     * Sets a number.
     *
     * @param number Number to paint in this field.
     */
    public void setNumber( float number )
    {
        setNumber( new Float( number ) );
    }

    /**
     * Sets a number.
     *
     * @param number Number to paint in this field.
     */
    public void setNumber( double number )
    {
        setNumber( new Double( number ) );
    }

}
