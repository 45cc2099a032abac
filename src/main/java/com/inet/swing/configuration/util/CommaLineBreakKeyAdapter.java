/*
 * Adds a line break in a text area right after the user types a comma or semicolon, so each entry
 * lands on its own line.
 */
package com.inet.swing.configuration.util;

import com.inet.annotations.InternalApi;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextArea;

/**
 * Inserts a new line for JTextArea if user types comma or semicolon.
 */
@InternalApi
public class CommaLineBreakKeyAdapter extends KeyAdapter {

    @Override
    public void keyReleased( KeyEvent keyEvent )
    {
        if( keyEvent.getKeyChar() == ',' || keyEvent.getKeyChar() == ';' )
        {
            // Other component types are ignored, so attaching this adapter elsewhere does nothing.
            if( keyEvent.getSource() instanceof JTextArea )
            {
                JTextArea textArea = (JTextArea)keyEvent.getSource();
                // Runs on key release, after the typed character reaches the text, so the break
                // lands after it.
                textArea.insert( "\n", textArea.getCaretPosition() );
            }
        }
        super.keyReleased( keyEvent );
    }
}
