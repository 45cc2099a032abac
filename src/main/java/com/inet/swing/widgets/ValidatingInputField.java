package com.inet.swing.widgets;

import java.awt.Color;

import com.inet.swing.api.InputConstraint;
import com.inet.swing.api.ValidatingEditor;
import com.inet.swing.event.ValidatingMediator;
import com.inet.swing.event.ValidationEvent;
import com.inet.swing.event.ValidationListener;
import com.inet.swing.log.LogEntry;
import com.inet.swing.log.LogMessage;

/**
 * A {@link ValidatedTextPane} that checks its text with {@link #approve()} and an optional {@link InputConstraint}
 * and tells every check to its {@link ValidationListener}s.
 */
public abstract class ValidatingInputField extends ValidatedTextPane implements ValidatingEditor
{
    private final ValidatingMediator mediator = new ValidatingMediator();

    private InputConstraint          constraint;

    /**
     * Create a new ValidatingInputField with the given error color.
     *
     * @param errorColor the color of text that is not accepted
     */
    public ValidatingInputField( Color errorColor )
    {
        super( errorColor );
    }

    /**
     * Set an extra constraint, which is asked when {@link #approve()} accepts the text.
     *
     * @param constraint the constraint, or null for none
     */
    public void setInputConstraint( InputConstraint constraint )
    {
        this.constraint = constraint;
        retestInput();
    }

    /**
     * Test the current text again and tell the listeners the result.
     */
    public void retestInput()
    {
        updateStatus();
    }

    @Override
    public void addValidationListener( ValidationListener listener )
    {
        mediator.addValidationListener( listener );
    }

    @Override
    public void remValidationListener( ValidationListener listener )
    {
        mediator.remValidationListener( listener );
    }

    @Override
    public boolean isValidInput()
    {
        return mediator.isValidInput();
    }

    @Override
    protected final String getAllowedChars()
    {
        return allowedChars();
    }

    /**
     * Every check is announced, also when the message object stays the same and only its text changed.
     */
    @Override
    protected final LogEntry checkValue()
    {
        LogMessage message = approve();
        if( message == null && constraint != null )
        {
            message = constraint.confirmInput( this );
        }
        mediator.fireValidationEvent( ValidationEvent.create( this, message ) );
        return message;
    }

    /**
     * Return a String containing the characters that are allowed. All other characters are blocked.
     *
     * @return the allowed chars
     */
    protected abstract String allowedChars();

    /**
     * Test if this text is a valid item.
     *
     * @return <code>null</code> if the text is acceptable, otherwise the message describing the problem
     */
    protected abstract LogMessage approve();
}
