/*
 * Edits a double by letting the user type only digits and a dot, plus a minus sign when the
 * minimum is negative. checkValue reports the text as missing, badly formed or out of range, and
 * ValidatedTextPane uses that result to colour the text. Callers read and write the value only
 * through setValue and getValue; the plain text accessors are blocked. getValue returns NaN
 * whenever checkValue would report an error.
 */
package com.inet.swing.widgets;

import com.inet.swing.i18n.LibConstants;
import com.inet.swing.log.LogEntry;
import com.inet.swing.log.LogMessage;

import java.awt.Color;

/**
 * A text component that only allows for reading and writing Double values.
 */
public class DoubleField extends ValidatedTextPane
{
    private double min;

    private double max;

    private LogEntry missingError;

    private LogEntry formatError;

    private LogEntry rangeError;

    private String allowedChars;

    public DoubleField()
    {
        // Starts with no value and accepts every finite double; the lower bound is
        // -Double.MAX_VALUE because Double.MIN_VALUE is the smallest positive double.
        this( 0, false, -Double.MAX_VALUE, Double.MAX_VALUE, Color.red );
    }

    /**
     * @param min minimum value
     * @param max maximum value
     */
    public DoubleField( double defaultValue, boolean setDefault, double min, double max )
    {
        this( defaultValue, setDefault, min, max, Color.red );
    }

    /**
     * Create a new DoubleField.
     *
     * @param min minimum value
     * @param max maximum value
     */
    public DoubleField( double defaultValue, boolean setDefault, double min, double max, Color errorColor )
    {
        super( errorColor );

        this.min = min;
        this.max = max;

        // The entries are created once and checkValue returns these same objects, so
        // updateStatus's identity check fires an event only when the kind of error changes.
        missingError = new LogEntry( LogMessage.MSG_ERROR, LibConstants.MSG.getMsg( "inet.lib.missingcontent" ) );
        formatError = new LogEntry( LogMessage.MSG_ERROR, LibConstants.MSG.getMsg( "inet.lib.invalidformat" ) );
        rangeError = new LogEntry( LogMessage.MSG_ERROR, LibConstants.MSG.getMsg( "inet.lib.valuenotinrange", new Object[]{
                new Double( this.min ), new Double( this.max )} ) );

        // A non-negative minimum makes the minus sign untypeable; with min -5 the minus is
        // allowed.
        if( this.min >= 0 )
        {
            allowedChars = ".1234567890";
        }
        else
        {
            allowedChars = "-.1234567890";
        }
        // allowedChars and the error entries must already be set here, because setValue inserts
        // text through the validating document and then runs checkValue.
        if( setDefault )
        {
            setValue( defaultValue );
        }

        // Runs even without a default, so an empty field starts in the missing-content error
        // state.
        updateStatus();
    }

    /**
     * Not allowed, throws UnsupportedOperationException
     */
    public final void setText( String text )
    {
        // The class's own code reaches the text through super.setText and super.getText.
        throw new UnsupportedOperationException();
    }

    /**
     * Not allowed, throws UnsupportedOperationException
     */
    public final String getText()
    {
        throw new UnsupportedOperationException();
    }

    public void setValue( double newvalue )
    {
        super.setText( "" + newvalue );
        updateStatus();
    }

    public double getValue()
    {
        try
        {
            // Empty text also throws NumberFormatException, so it yields NaN; with min 0 and max
            // 10, "12.5" gives NaN and "7.5" gives 7.5.
            double v = Double.parseDouble( super.getText() );
            if( v < min || v > max )
            {
                return Double.NaN;
            }
            return v;
        }
        catch( NumberFormatException e )
        {
            return Double.NaN;
        }
    }

    public String toString()
    {
        return "" + getValue();
    }

    /**
     * @see ValidatedTextPane#getAllowedChars()
     */
    protected String getAllowedChars()
    {
        return allowedChars;
    }

    /**
     * @see ValidatedTextPane#checkValue()
     */
    protected LogEntry checkValue()
    {
        String t = super.getText();

        // Checks run in this order: "" gives missingError, "1.2.3" gives formatError, and "12"
        // with max 10 gives rangeError.
        if( t.length() > 0 )
        {
            try
            {
                double value = Double.parseDouble( t );
                if( value >= min && value <= max )
                {
                    return null;
                }
                return rangeError;
            }
            catch( NumberFormatException e )
            {
                return formatError;
            }
        }
        return missingError;
    }
}
