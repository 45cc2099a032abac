/*
 * Shows the latest status message, which arrives as a "STATUS" property change, as text with an
 * icon chosen by the message type. When the message names a control, the label keeps it as a
 * client property and shows a hand cursor, and a click re-fires "SELECTED" with that control
 * followed by one property change for each entry of the message. The client property is the only
 * state shared between propertyChange and the mouse listener.
 */
package com.inet.swing.control;

import com.inet.swing.IconCache;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.Map;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Ein Label zum anzeigen von Statusmeldungen. Zustandsnachrichten werden mit einem Icon Signalisiert. <br>
 * 
 * @exclude
 */
@SuppressWarnings("serial")
public class StatusLabel extends JLabel implements ControlBar {

    /**
     * An empty 16 by 16 icon keeps the icon slot in place when the message type has no icon of its
     * own.
     */
    private final static Icon BLANK_ICON = new Icon() {

        @Override
        public int getIconHeight() {
            return 16;
        }

        @Override
        public int getIconWidth() {
            return 16;
        }

        @Override
        public void paintIcon( Component c, Graphics g, int x, int y ) {
            // Draw nothing
        }
    };

    /**
     * Loaded once for the class and shared by all labels.
     */
    private static final Icon WARNING_ICON = IconCache.getIcon( "warning_14.png" );

    private static final Icon ERROR_ICON = IconCache.getIcon( "error_14.png" );

    private static final Icon INFO_ICON = IconCache.getIcon( "info_14.png" );

    /**
     * Erzeugt eine leere Statuszeile.
     */
    public StatusLabel() {
        // A single space rather than empty text makes the label measure a line of text from the
        // start.
        super( " ", BLANK_ICON, SwingConstants.LEFT );
        setName( "com.inet.lib.statusbar" );
        addMouseListener( new MouseAdapter() {

            @Override
            public void mouseClicked( MouseEvent e ) {
                // Null when the last status named no control, in which case a click does nothing.
                Message message = (Message)getClientProperty( "SELECT_CONTROL" );
                if( message != null ) {
                    firePropertyChange( "SELECTED", null, message.getControl() );
                    for( Map.Entry<?, ?> entry : message.entrySet() ) {
                        // Message keys must be Strings, or the cast fails; the events follow the
                        // order in which entrySet returns the entries.
                        firePropertyChange( (String)entry.getKey(), null, entry.getValue() );
                    }
                }
            }
        } );
        // Adds 5 pixels of space only on the left, between the edge and the icon.
        setBorder( new EmptyBorder( 0, 5, 0, 0 ) );
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        // Sets a minimum height of 18: a computed height of 16 becomes 18, while 20 stays 20.
        return new Dimension( dim.width, Math.max( 18, dim.height ) );
    }

    /**
     * Die Nachrichten, welche die Anzeige der Statusmeldung beinhalten. <br>
     */
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
        if( evt.getPropertyName().equals( "STATUS" ) ) {
            // The new value must be a non-null Message.
            Message message = (Message)evt.getNewValue();
            if( message.getControl() != null ) {
                putClientProperty( "SELECT_CONTROL", message );
                setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
            } else {
                putClientProperty( "SELECT_CONTROL", null );
                setCursor( Cursor.getDefaultCursor() );
            }
            setText( message.getMessage() );
            // Typ: 2 = Warnung, 1 = Fehler, 0 = Info
            if( message.getType() == Message.TYPE_WARNING ) {
                setIcon( WARNING_ICON );
            } else if( message.getType() == Message.TYPE_ERROR ) {
                setIcon( ERROR_ICON );
            } else if( message.getType() == Message.TYPE_INFO ) {
                setIcon( INFO_ICON );
            } else {
                // A type other than warning, error or info falls back to the blank icon, so the
                // text does not shift.
                setIcon( BLANK_ICON );
            }
        }
    }

    /**
     * Führt keine Aktion aus. <br>
     * @param properties Properties
     */
    @Override
    public void setBarProperties( Properties properties ) {
    }
}
