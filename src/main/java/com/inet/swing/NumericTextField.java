package com.inet.swing;

import com.inet.annotations.InternalApi;
import com.inet.swing.widgets.TristateComponent;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.NumberFormatter;

/**
 * A Swing text field for Longs and Doubles.
 */
@InternalApi
public class NumericTextField extends JFormattedTextField implements TristateComponent
{
    private boolean tristate = false;
    private boolean tristateSet = false;

    /**
     * Background of a plain formatted field, captured once so that setTristate(false) can restore
     * it after the gradient has been applied.
     */
    private Color defaultBackground = new JFormattedTextField().getBackground();

    /**
     * only allow positive numbers
     */
    private boolean positiveOnly;

    public static final String SILENT = "SILENT";

    public NumericTextField()
    {
        this(null, 0, null);
    }

    /**
     * Use the given text, column size and format. If the format is null, the default format will be used.
     * @param text
     * @param columns
     * @param format
     */
    public NumericTextField(String text, int columns, DecimalFormat format)
    {
        super(new NumberFormatter(format));
        setColumns(columns);
        // A null format is replaced by a default DecimalFormat, so the cast in getFormat always
        // finds a DecimalFormat.
        if (format == null)
        {
            setFormat(new DecimalFormat());
        }
        // The text is set after the format, since setFormat shows the value again, which is still
        // empty. A number in the text becomes the value.
        setText(text);
        try
        {
            commitEdit();
        }
        catch (ParseException e)
        {
            // no number: the field has no value
        }

        getDocument().addDocumentListener(new TristateResetListener());
    }

    /**
     * Use the given column size and format.
     * @param columns
     * @param format
     */
    public NumericTextField(int columns, DecimalFormat format)
    {
        this(null, columns, format);
    }

    public NumericTextField(String text)
    {
        this(text, 0, null);
    }

    public NumericTextField(String text, int columns)
    {
        this(text, columns, null);
    }

    public void setFormat(DecimalFormat format)
    {
        ((NumberFormatter)super.getFormatter()).setFormat(format);

        // The minimum is reapplied on every format change, which is why
        // setOnlyPositivNumbersAllowed goes through setFormat. A minimum of 0.0 still admits zero.
        if(positiveOnly)
            ((NumberFormatter)super.getFormatter()).setMinimum(0.0);
        else
            ((NumberFormatter)super.getFormatter()).setMinimum(-Double.MAX_VALUE);

        // Setting the current value again makes the field render its text with the new format.
        setValue(getValue());
    }

    public DecimalFormat getFormat()
    {
        return (DecimalFormat) ((NumberFormatter)super.getFormatter()).getFormat();
    }

    /**
     * @return a Double-object.
     * @throws ParseException
     */
    public Double getDoubleValue() throws ParseException
    {
        // In tristate mode there is no value, so null is returned instead of throwing.
        if(isTristate())
            return null;
        Number n = getNumberValue();
        // A null value from an empty field fails both checks and ends in the ParseException. A
        // Long is widened, so 5L becomes 5.0.
        if (n instanceof Long || n instanceof Double)
        {
            if (n instanceof Long)
                n = Double.valueOf(n.doubleValue());
            return (Double)n;
        }
        throw new ParseException("Not a valid double", 0);
    }

    /**
     * @return a Long- or a Double-object.
     * @throws ParseException
     */
    public Number getNumberValue() throws ParseException
    {
        if(isTristate())
            return null;
        return (Number)getValue();
    }

    @Override
    protected void processFocusEvent(FocusEvent ev)
    {
        super.processFocusEvent(ev);

        // Selecting all on focus gain lets typing replace the whole number.
        if (ev.getID() == FocusEvent.FOCUS_GAINED)
            selectAll();
    }

    public void setValue(long val)
    {
        setValue(Long.valueOf(val));
    }

    public void setValue(double val)
    {
        setValue(Double.valueOf(val));
    }

    /**
     * While a value is set silently, no value change event is sent.
     */
    @Override
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
    {
        if(!"value".equals(propertyName) || !Boolean.TRUE.equals(getClientProperty(SILENT)))
            super.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * Sets the value without a value change event
     * @param val the value
     */
    public void setValueSilent(long val)
    {
        // Value change listeners can read the SILENT client property to skip this change. It is
        // reset to FALSE right after the call.
        putClientProperty(SILENT, Boolean.TRUE);
        setValue(Long.valueOf(val));
        putClientProperty(SILENT, Boolean.FALSE);
    }

    /**
     * Sets the value without a value change event
     * @param val the value
     */
    public void setValueSilent(double val)
    {
        putClientProperty(SILENT, Boolean.TRUE);
        setValue(Double.valueOf(val));
        putClientProperty(SILENT, Boolean.FALSE);
    }

    public String toString()
    {
        return getClass().getName()+"@"+Integer.toHexString(hashCode());
    }

    /**
     * @return true if the tristate is set and no value is given
     */
    @Override
    public boolean isTristate()
    {
        return tristate;
    }

    /**
     * set the tristate state
     * @param tristate the state
     */
    @Override
    public void setTristate(boolean tristate)
    {
        this.tristate = tristate;
        if(tristate)
        {
            // The flag is cleared while the text is removed, so the removal does not end tristate.
            this.tristateSet = false;
            setValue(null);
            setBackground(LaF.CLR_GRADIENT);
        }
        else if(defaultBackground != null)
            setBackground(defaultBackground);
        // Once set, tristateSet stays true, so any later document edit ends tristate.
        this.tristateSet = true;
    }

    /**
     * Any insert or removal in the document ends tristate, but only after setTristate has been
     * called at least once.
     */
    class TristateResetListener implements DocumentListener
    {

        public void changedUpdate(DocumentEvent e)
        {
        }

        public void insertUpdate(DocumentEvent e)
        {
            if(tristateSet)
                setTristate(false);
        }

        public void removeUpdate(DocumentEvent e)
        {
            if(tristateSet)
                setTristate(false);
        }
    }

    /**
     * only allow positive number
     * @param positiveOnly flag
     */
    public void setOnlyPositivNumbersAllowed(boolean positiveOnly)
    {
        this.positiveOnly = positiveOnly;
        setFormat(getFormat());
    }

}
