package com.inet.swing.widgets;

import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.border.BevelBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import com.inet.swing.api.LogProvider;
import com.inet.swing.api.SwingApiMarker;
import com.inet.swing.event.SwingEventDispatcher;
import com.inet.swing.event.SwingLogEvent;
import com.inet.swing.log.LogEntry;

/**
 * A text pane that validates input during typing and indicates errors by changing the foreground color. The JTextPane
 * is used internally to allow for the attributes set the foreground color.
 */
public abstract class ValidatedTextPane extends JTextPane implements SwingApiMarker
{
    /** Color to use when invalid data is entered */
    private Color errorColor;

    /** If there is a current error, this is the problem, otherwise, <code>null</code> */
    private LogEntry currentError;

    /** The styled document */
    private DefaultStyledDocument styledDoc;

    /** Attributes for formatting the document */
    private SimpleAttributeSet attrs;

    /** Associated status handler */
    private LogProvider statusHandler;

    /** Do we have base text? */
    private int baseLength;

    /** The Change Dispatcher for this widget */
    private SwingEventDispatcher changeDispatcher;

    /**
     * Create a new ValidatedTextPane with the given error color. Subclasses implement the getAllowedChars() method and
     * the checkValue() method to validate the text.
     */
    public ValidatedTextPane( Color errorColor )
    {
        super();
        // The document must be installed before styledDoc is cached from it. The cast holds
        // because ValidatingDocument extends DefaultStyledDocument.
        setDocument( new ValidatingDocument() );
        setBorder( new BevelBorder( BevelBorder.LOWERED ) );
        styledDoc = (DefaultStyledDocument)getDocument();
        attrs = new SimpleAttributeSet();
        statusHandler = null;
        this.errorColor = errorColor;
        baseLength = 0;
        currentError = null;
        changeDispatcher = new SwingEventDispatcher();
        // The text attributes start from the foreground in effect after construction.
        StyleConstants.setForeground( attrs, getForeground() );
    }

    /**
     * Apply a Status Handler to this Validated Text Pane.
     *
     * @param handler the status handler.
     */
    public void applyStyle( LogProvider handler )
    {
        if( handler == null )
        {
            throw new IllegalArgumentException();
        }

        statusHandler = handler;
    }

    public boolean isFocusCycleRoot()
    {
        return false;
    }

    public boolean isManagingFocus()
    {
        return false;
    }

    /**
     * Explicitly set the foreground color of this validated text pane.
     *
     * @param fgcol the new color
     */
    public void setForeground( Color fgcol )
    {
        super.setForeground( fgcol );

        // attrs is still null while the superclass constructor runs, and that constructor can
        // already call setForeground. isValid() is the inherited layout check, not the input
        // check.
        if( isValid() && attrs != null )
        {
            StyleConstants.setForeground( attrs, getForeground() );
            // Passing false merges the color into the existing character attributes instead of
            // replacing them.
            styledDoc.setCharacterAttributes( 0, styledDoc.getLength(), attrs, false );
        }
    }

    /**
     * Get the dispatcher that tells its listeners when the error state changes.
     *
     * @return the change dispatcher of this widget.
     */
    public SwingEventDispatcher getChangeDispatcher()
    {
        return changeDispatcher;
    }

    /**
     * Get the error color for this text pane.
     *
     * @return the color to use when the text is in error.
     */
    public Color getErrorColor()
    {
        return errorColor;
    }

    public void setEnabled( boolean enabled )
    {
        super.setEnabled( enabled );
        // Re-colors the text so the disabled color is applied or removed.
        applyColor( currentError );
    }

    /**
     * Update the status of the TextPane, after a text changed event.
     */
    public final void updateStatus()
    {
        LogEntry old = currentError;
        // The subclass check comes first. Only text it accepts is passed on to the status handler,
        // which may still report an entry.
        currentError = checkValue();

        if( currentError == null )
        {
            if( statusHandler != null )
            {
                currentError = statusHandler.getWidgetLogger( this );
            }
        }
        applyColor( currentError );
        // Compared by reference. Subclasses return one prebuilt entry per error kind, so repeated
        // checks with the same error fire no event.
        if( old != currentError )
        {
            changeDispatcher.fire( SwingLogEvent.create( this, currentError ) );
        }
    }

    /**
     * Apply a specific color to the text, based on the currentError state.
     */
    private void applyColor( LogEntry logger )
    {
        if( isEnabled() )
        {
            if( logger == null )
            {
                if( baseLength > 0 )
                {
                    if( styledDoc.getLength() > baseLength )
                    {
                        StyleConstants.setForeground( attrs, getErrorColor() );
                    }
                    else
                    {
                        StyleConstants.setForeground( attrs, getForeground() );
                    }
                }
                else
                {
                    StyleConstants.setForeground( attrs, getForeground() );
                }
            }
            else
            {
                StyleConstants.setForeground( attrs, getErrorColor() );
            }
        }
        else
        {
            // Disabled text always uses the disabled color, whatever the error state.
            StyleConstants.setForeground( attrs, getDisabledTextColor() );
        }

        // The whole document is recolored, since any change can flip the state of all the text.
        styledDoc.setCharacterAttributes( 0, styledDoc.getLength(), attrs, false );
    }

    /**
     * Return a String containing the characters that are allowed. All other characters are blocked.
     *
     * @return the allowed chars
     */
    protected abstract String getAllowedChars();

    /**
     * Test if this text is a valid item. If the text is acceptable, return <code>null</code>, otherwise, return an
     * entry describing the error shown to the user.
     *
     * @return an entry describing the problem with the text.
     */
    protected abstract LogEntry checkValue();

    /**
     * This document blocks characters that are not allowed and updates the status after changes.
     */
    private class ValidatingDocument extends DefaultStyledDocument
    {

        /**
         * Overridden to prevent the insertion of unacceptable characters.
         */
        public void insertString( int offset, String str, AttributeSet a ) throws BadLocationException
        {
            // A null string inserts nothing and triggers no status update.
            if( str == null )
            {
                return;
            }

            for( int i = 0; i < str.length(); i++ )
            {
                // One disallowed character rejects the whole string silently, so pasting "12a"
                // inserts nothing.
                if( getAllowedChars().indexOf( str.charAt( i ) ) == -1 )
                {
                    return;
                }
            }

            super.insertString( offset, str, a );
            // Every accepted insert updates the status, so typing re-validates at once.
            updateStatus();
        }

        /**
         * Overriden to provide status update after a removal.
         */
        public void remove( int offset, int len ) throws BadLocationException
        {
            super.remove( offset, len );
            updateStatus();
        }
    }

}
