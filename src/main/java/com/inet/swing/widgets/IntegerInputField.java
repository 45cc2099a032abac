package com.inet.swing.widgets;

import com.inet.swing.i18n.LibConstants;
import com.inet.swing.log.LogMessage;

import java.awt.Color;

/**
 * A TextField that accepts only integers between given bounds<br>
 * Note: setText is disabled for ValidatingInputField. However it can still be
 * accessed as String through toString()
 *
 */
public class IntegerInputField extends ValidatingInputField {
    private static final String ALLOWED_NORMAL = "-1234567890";
    private static final String ALLOWED_POSITIVE = "1234567890";

    private long min, max, initialval;
    private LogMessage missingcontent, invalidformat, notinrange;
    private String allowedchars;

    /**
     * Create a new IntegerInputField with a background-color of red when entered values are
     * not accepted, initial-value 0, lower bound = Long.MIN_VALUE and above bound = Long.MAX_VALUE
     */
    public IntegerInputField() {
        // The initial value stays 0, so a blank or invalid field reads as 0.
        this(0, false, Long.MIN_VALUE, Long.MAX_VALUE, Color.red);
    }

    /**
     * Create a new IntegerInputField with custom error-color, the given initial value, lower bound
     * = Long.MIN_VALUE and above bound = Long.MAX_VALUE
     */
    public IntegerInputField(long initial, Color errcol) {
        this(initial, true, Long.MIN_VALUE, Long.MAX_VALUE, errcol);
    }

    /**
     * Create a new IntegerInputField with lower bound = imin, upper bound = imax,
     * a background-color of red when entered values are not accepted and
     * an initial value of 0 limited to the bounds, which is not displayed
     */
    public IntegerInputField(long imin, long imax) {
        // The initial value is 0 clamped into the bounds, for example 5 for bounds 5..10. It is
        // not displayed, but getValue still falls back to it.
        this(Math.max(Math.min(imax, 0), imin), false, imin, imax, Color.red);
    }

    /**
     * Create a new IntegerInputField with given initial value, lower bound =
     * Long.MIN_VALUE, above bound = Long.MAX_VALUE and red background-color on error
     */
    public IntegerInputField(long initial, boolean init) {
        this(initial, init, Long.MIN_VALUE, Long.MAX_VALUE, Color.red);
    }

    /**
     * Create a new IntegerInputField with initial value = initial, lower
     * bound = imin, upper bound = imax and a red error-color
     */
    public IntegerInputField(long initial, boolean init, long imin, long imax) {
        this(initial, init, imin, imax, Color.red);
    }

    /**
     * create a new IntegerInputField with initial value = initial, lower bound =
     * imin, upper bound = imax, and the given error-color
     */
    public IntegerInputField(long initial, boolean init, long imin, long imax, Color errcol) {
        super(errcol);
        min = imin;
        max = imax;
        // Stored even when init is false, because getValue returns it for empty, invalid or
        // out-of-range text.
        initialval = initial;
        missingcontent = new LogMessage(LogMessage.MSG_ERROR, LibConstants.MSG.getMsg("inet.lib.missingcontent"));
        invalidformat = new LogMessage(LogMessage.MSG_ERROR, LibConstants.MSG.getMsg("inet.lib.invalidformat"));
        notinrange = new LogMessage(LogMessage.MSG_ERROR, LibConstants.MSG.getMsg("inet.lib.valuenotinrange", new Object[]{Long.valueOf(min),
                                                                                                         Long.valueOf(max)}));
        //get the allowed characters
        if (min >= 0) {
            // Without '-', a minus sign cannot be typed once the lower bound is 0 or more.
            allowedchars = ALLOWED_POSITIVE;
        } else {
            allowedchars = ALLOWED_NORMAL;
        }
        //set intitial value if required
        if (init) {
            setValue(initial);
        }
        // Runs even without an initial value, so an empty field is flagged as missing content from
        // the start.
        retestInput();
    }

    /**
     * set new lower bound, keep above the current
     */
    public void setMinimum(long newmin) {
        min = newmin;
        if (min > max) {
            // A new minimum above the maximum becomes the maximum. For example, bounds 0..10 with
            // setMinimum(20) become 10..20.
            swapBounds(); //sort the values
        }
        notinrange.setMessage(LibConstants.MSG.getMsg("inet.lib.valuenotinrange", new Object[]{Long.valueOf(min),
                                                                                               Long.valueOf(max)})); //notify!
        //get the allowed characters
        if (min >= 0) {
            allowedchars = ALLOWED_POSITIVE;
        } else {
            allowedchars = ALLOWED_NORMAL;
        }
        // The displayed text is kept; only its validity is re-evaluated against the new bounds.
        retestInput(); //make a new test on the validity of current input
    }

    /**
     * returns the current lower bound
     */
    public long getMinimum() {
        return min;
    }

    /**
     * set new above bound, keep below the current
     */
    public void setMaximum(long newmax) {
        max = newmax;
        if (max < min) {
            // A new maximum below the minimum becomes the minimum. For example, bounds 10..20 with
            // setMaximum(5) become 5..10.
            swapBounds(); //sort the values
        }
        notinrange.setMessage(LibConstants.MSG.getMsg("inet.lib.valuenotinrange", new Object[]{Long.valueOf(min),
                                                                                               Long.valueOf(max)})); //notify!
        //get the allowed characters
        if (min >= 0) {
            allowedchars = ALLOWED_POSITIVE;
        } else {
            allowedchars = ALLOWED_NORMAL;
        }
        retestInput(); //make a new test on the validity of current input
    }

    /**
     * returns the current above bound
     */
    public long getMaximum() {
        return max;
    }

    /**
     * setText MUST NOT be used with ValidatingInputField!<br>
     * Always throws an UnsupportedOperationException, use setValue instead
     */
    @Override
    public final void setText(String t) {
        // Display text is written only through setValue, via super.setText, so every change is
        // retested.
        throw new UnsupportedOperationException();
    }

    /**
     * getText MUST NOT be called for a ValidatingInputField!<br>
     * Always throws an UnsupportedOperationException, use getValue or toString instead
     */
    @Override
    public final String getText() {
        throw new UnsupportedOperationException();
    }

    /**
     * sets a new value to the Integer-field<br>
     * The value is displayed even if it is out of bounds, the input is retested afterwards
     */
    public void setValue(long newvalue) {
        super.setText(newvalue + "");
        retestInput();
    }

    /**
     * returns the current value of the Integer-field<br>
     * Tries to deny returning a wrong value, returns the initial-value if
     * a non-acceptable value (not a integer or out of bounds) is displayed
     *
     **/
    public long getValue() {
        try {
            long result = Long.parseLong(super.getText());
            if (result < min || result > max) {
                // Out-of-range text yields the initial value rather than a clamped one, so callers
                // cannot tell it apart from a real entry of that value.
                return initialval;
            }
            return result;
        } catch (NumberFormatException nfe) {
            return initialval;
        }
    }

    @Override
    public String toString() {
        return getValue() + "";
    }

    /**
     * Should only be used internally!
     */
    @Override
    protected String allowedChars() {
        return allowedchars;
    }

    /**
     * Should only be used internally!
     */
    @Override
    protected LogMessage approve() {
        String current = super.getText();
        if (current.length() > 0) {
            try {
                // Text beyond the long range, such as twenty nines, throws and is reported as
                // invalid format rather than out of range.
                long value = Long.parseLong(current);
                if (value < min || value > max) {
                    // Both bounds are inclusive.
                    return notinrange;
                }
                return null;
            } catch (NumberFormatException nfe) {
                return invalidformat;
            }
        }
        return missingcontent;
    }

    //exchange max and min to keep the bounds in range
    private void swapBounds() {
        long temp = min;
        min = max;
        max = temp;
    }

}
