/*
 * Edits a long by letting the user type only digits, plus a minus sign when the minimum is
 * negative. checkValue reports the text as missing, badly formed or out of range, and
 * ValidatedTextPane uses that result to colour the text. Callers go through setValue and getValue,
 * because the plain text accessors throw. When the text is invalid, getValue quietly returns the
 * stored default value.
 */
package com.inet.swing.widgets;

import com.inet.swing.i18n.LibConstants;
import com.inet.swing.log.LogEntry;
import com.inet.swing.log.LogMessage;

import java.awt.Color;

/**
 * A text component that only allows for reading and writing long values.
 */
public class LongField extends ValidatedTextPane
{

    private long min;

    private long max;

    /**
     * Kept even when setDefault is false, because getValue falls back to it.
     */
    private long defaultValue;

    private LogEntry missingError;

    private LogEntry formatError;

    private LogEntry rangeError;

    private String allowedChars;

    public LongField()
    {
        // Starts with no value and accepts the full long range, so only bad format or empty text
        // can be reported.
        this( 0, false, Long.MIN_VALUE, Long.MAX_VALUE, Color.red );
    }

    /**
     * @param min minimum value
     * @param max maximum value
     */
    public LongField( long defaultValue, boolean setDefault, long min, long max )
    {
        this( defaultValue, setDefault, min, max, Color.red );
    }

    /**
     * @param min minimum value
     * @param max maximum value
     */
    public LongField( long defaultValue, boolean setDefault, long min, long max, Color errorColor )
    {
        super( errorColor );

        this.min = min;
        this.max = max;
        this.defaultValue = defaultValue;

        // The same entry objects are returned by checkValue each time, so updateStatus fires an
        // event only when the kind of error changes.
        missingError = new LogEntry( LogMessage.MSG_ERROR, LibConstants.MSG.getMsg( "inet.lib.missingcontent" ) );
        formatError = new LogEntry( LogMessage.MSG_ERROR, LibConstants.MSG.getMsg( "inet.lib.invalidformat" ) );
        rangeError = new LogEntry( LogMessage.MSG_ERROR, LibConstants.MSG.getMsg( "inet.lib.valuenotinrange", new Object[]{
                Long.valueOf( this.min ), Long.valueOf( this.max )} ) );

        // No dot is ever allowed, and the minus sign is typeable only when min is negative.
        if( this.min >= 0 )
        {
            allowedChars = "1234567890";
        }
        else
        {
            allowedChars = "-1234567890";
        }

        // allowedChars must be set before this, because the inserted text is filtered through
        // getAllowedChars.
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
        throw new UnsupportedOperationException();
    }

    /**
     * Not allowed, throws UnsupportedOperationException
     */
    public final String getText()
    {
        throw new UnsupportedOperationException();
    }

    public void setValue( long newvalue )
    {
        super.setText( "" + newvalue );
        updateStatus();
    }

    public long getValue()
    {
        try
        {
            // With default 5, min 0 and max 10, the text "12" returns 5 while checkValue shows a
            // range error.
            long v = Long.parseLong( super.getText() );
            if( v >= min && v <= max )
            {
                return v;
            }
            return defaultValue;
        }
        catch( NumberFormatException e )
        {
            return defaultValue;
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

        if( t.length() > 0 )
        {
            try
            {
                // Text too big for a long, such as twenty nines, throws here and is reported as a
                // format error, not a range error.
                long value = Long.parseLong( t );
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
