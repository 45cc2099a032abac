package com.inet.swing.widgets;

import com.inet.swing.i18n.LibConstants;
import com.inet.swing.log.LogMessage;

import java.awt.Color;

/**
 * A TextField that accepts only doubles between given bounds<br>
 * Note: setText is disabled for ValidatingInputField. However it can still be
 * accessed as String through toString()
 *
 */

public class DoubleInputField extends ValidatingInputField {

    /**
     * Without '-', a minus sign cannot be typed; this set is used whenever the lower bound is 0 or
     * more.
     */
    private static final String ALLOWED_NORMAL = "-.1234567890";
    private static final String ALLOWED_POSITIVE = ".1234567890";

    private double min, max;
    private LogMessage missingcontent, invalidformat, notinrange;
    private String allowedchars;

    /**
     * Create a new DoubleInputField with a background-color of red when entered values are
     * not accepted, no initial value, lower bound = -Double.MAX_VALUE and above
     * bound = Double.MAX_VALUE
     **/
    public DoubleInputField() {
        // No initial text is shown, so the first retest reports missing content.
        this(0, false, -Double.MAX_VALUE, Double.MAX_VALUE, Color.red);
    }

    /**
     * Create a new DoubleInputField with custom error-color, the given initial value, lower bound =
     * -Double.MAX_VALUE and above bound = Double.MAX_VALUE
     **/
    public DoubleInputField(double initial, Color errcol) {
        this(initial, true, -Double.MAX_VALUE, Double.MAX_VALUE, errcol);
    }

    /**
     * Create a new DoubleInputField with lower bound = imin, upper bound = imax,
     * a background-color of red when entered values are not accepted and
     * no initial value
     */
    public DoubleInputField(double imin, double imax) {
        // The initial value is 0 clamped into the bounds, for example 5 for bounds 5..10. With
        // init false it is never displayed.
        this(Math.max(Math.min(imax, 0), imin), false, imin, imax, Color.red);
    }

    /**
     * Create a new DoubleInputField with given initial value, lower bound = -Double.MAX_VALUE,
     * above bound = Double.MAX_VALUE and red background-color on error
     */
    public DoubleInputField(double initial, boolean init) {
        this(initial, init, -Double.MAX_VALUE, Double.MAX_VALUE, Color.red);
    }

    /**
     * Create a new DoubleInputField with initial value = initial, lower
     * bound = imin, upper bound = imax and a red error-color
     */
    public DoubleInputField(double initial, boolean init, double imin, double imax) {
        this(initial, init, imin, imax, Color.red);
    }

    /**
     * create a new DoubleInputField with initial value = initial, lower bound =
     * imin, upper bound = imax, and the given error-color
     */
    public DoubleInputField(double initial, boolean init, double imin, double imax, Color errcol) {
        super(errcol);
        min = imin;
        max = imax;
        missingcontent = new LogMessage(LogMessage.MSG_ERROR, LibConstants.MSG.getMsg("inet.lib.missingcontent"));
        invalidformat = new LogMessage(LogMessage.MSG_ERROR, LibConstants.MSG.getMsg("inet.lib.invalidformat"));
        // Built after min and max are assigned, because the message embeds the bounds. The setters
        // must refresh it whenever they change the bounds.
        notinrange = new LogMessage(LogMessage.MSG_ERROR, LibConstants.MSG.getMsg("inet.lib.valuenotinrange", new Object[]{new Double(min),
                                                                                                         new Double(max)}));
        //set allowed characters
        if (min >= 0) {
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
    public void setMinimum(double newmin) {
        min = newmin;
        if (min > max) //sort the values
        {
            // A new minimum above the maximum becomes the maximum instead. For example, bounds
            // 0..10 with setMinimum(20) become 10..20.
            swapBounds();
        }
        notinrange.setMessage(LibConstants.MSG.getMsg("inet.lib.valuenotinrange", new Object[]{new Double(min), new Double(max)})); //notify!
        //set allowed characters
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
    public double getMinimum() {
        return min;
    }

    /**
     * set new above bound, keep below the current
     */
    public void setMaximum(double newmax) {
        max = newmax;
        if (max < min) //sort the values
        {
            swapBounds();
        }
        notinrange.setMessage(LibConstants.MSG.getMsg("inet.lib.valuenotinrange", new Object[]{new Double(min), new Double(max)})); //notify!
        //set allowed characters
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
    public double getMaximum() {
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
     * sets a new value to the Double-field<br>
     * The value is displayed even if it is out of bounds, the input is retested afterwards
     */
    public void setValue(double newvalue) {
        // Uses Double.toString, so 5 is shown as "5.0".
        super.setText(newvalue + "");
        retestInput();
    }

    /**
     * returns the current value of the Double-field<br>
     * Tries to deny returning a wrong value, returns NaN if
     * a non-acceptable value (not a double or out of bounds) is displayed
     *
     **/
    public double getValue() {
        try {
            double result = Double.parseDouble(super.getText());
            if (result < min || result > max) {
                // Out-of-range text yields NaN rather than a clamped value, so callers must test
                // with Double.isNaN.
                return Double.NaN;
            }
            return result;
        } catch (NumberFormatException nfe) {
            return Double.NaN;
        }
    }

    @Override
    public String toString() {
        // Gives "NaN" for empty, unparsable or out-of-range text.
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
        // Order of checks: empty text means missing content, unparsable text means invalid format,
        // and a parsed value outside the bounds means out of range. Both bounds are inclusive.
        if (current.length() > 0) {
            try {
                double value = Double.parseDouble(current);
                if (value >= min && value <= max) {
                    return null;
                }
                return notinrange;
            } catch (NumberFormatException nfe) {
                return invalidformat;
            }
        }
        return missingcontent;
    }

    //exchange max and min to keep the bounds in range
    private void swapBounds() {
        double temp = min;
        min = max;
        max = temp;
    }

}
