package com.inet.swing.search;

import com.inet.swing.IconCache;
import com.inet.swing.i18n.LibConstants;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Text field with a clear icon drawn in its widened right inset and a gray italic prompt while
 * empty and unfocused. The menu-shortcut+F key focuses it.
 */
public class SearchTextField extends JTextField
{

    public static final String KEY_ENTER = "key_enter";
    private Icon deleteIcon;
    private MouseInputAdapter mouseHandler = new MouseHandler();

    public SearchTextField()
    {
        deleteIcon = IconCache.getIcon( "searchdelete.png" );

        this.addMouseListener( mouseHandler );
        this.addMouseMotionListener( mouseHandler );
        this.addKeyListener( new KeyListener()
        {

            public void keyTyped( KeyEvent e )
            {
            }

            public void keyReleased( KeyEvent e )
            {
                if( e.getKeyCode() == KeyEvent.VK_ENTER )
                {
                    // Fired on key release; false to true always differs, so it always fires.
                    // "filter_enter_event" follows only after pending events are handled.
                    firePropertyChange( KEY_ENTER, false, true );
                    SwingUtilities.invokeLater( new Runnable()
                    {
                        public void run()
                        {
                            firePropertyChange( "filter_enter_event", false, true );
                        }
                    } );
                }
            }

            public void keyPressed( KeyEvent e )
            {
            }
        } );
        setName( "SearchTextField" );
        addFocusListener( new FocusListener()
        {
            public void focusLost( FocusEvent e )
            {
                repaint();
            }

            public void focusGained( FocusEvent e )
            {
                repaint();
            }
        } );

        // The menu shortcut mask is Ctrl or Command depending on the platform;
        // WHEN_IN_FOCUSED_WINDOW makes the key work from any component in the window.
        KeyStroke key = KeyStroke.getKeyStroke( KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() );
        getInputMap( WHEN_IN_FOCUSED_WINDOW ).put( key, "Find" );
        getActionMap().put( "Find", new AbstractAction()
        {
            public void actionPerformed( ActionEvent e )
            {
                // The in-window request is tried first; requestFocus is the fallback.
                if( !requestFocusInWindow() )
                {
                    requestFocus();
                }
                selectAll();
            }

        } );
    }

    protected void paintComponent( Graphics g )
    {
        super.paintComponent( g );

        // The icon starts at the left edge of the widened right inset. y centers it: height 24
        // with a 16 px icon gives 4.
        int x = getWidth() - getInsets().right;
        int y = ( getHeight() - deleteIcon.getIconHeight() ) / 2;
        // Drawn only when there is text to clear.
        if( isEnabled() && getText().length() > 0 )
        {
            deleteIcon.paintIcon( this, g, x, y );
        }
    }

    @Override
    public void paint( Graphics g )
    {
        super.paint( g );
        // Paint the prompt text if the textfield is empty and dont have the focus
        if( !hasFocus() && getText().length() == 0 )
        {
            Font font = g.getFont();
            font = font.deriveFont( Font.ITALIC );
            // The baseline is the font height measured before the italic font is set, drawn from
            // the top inset-free edge.
            int height = g.getFontMetrics().getHeight();
            g.setColor( Color.gray );
            Graphics2D g2d = (Graphics2D)g;
            g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
            g.setFont( font );
            g.drawString( LibConstants.MSG.getMsg( "Search.search" ), getInsets().left, height );
        }
    }

    /*
     * Alter the inset to give the deleteIcon some room.
     */
    public Insets getInsets()
    {
        Insets ins = super.getInsets();
        // Widens the right inset by the icon width plus 2 px, so the text stops before the icon.
        // Painting and hit testing use this same value.
        ins.right += deleteIcon.getIconWidth() + 2;
        return ins;
    }

    private boolean isOverDeleteIcon( Point p )
    {
        // Any point within the right inset counts, border included; width 200 with a right inset
        // of 20 means x >= 180.
        if( ( getWidth() - p.x ) <= getInsets().right )
        {
            return true;
        }
        return false;
    }

    private class MouseHandler extends MouseInputAdapter
    {
        public void mouseReleased( MouseEvent e )
        {
            if( isOverDeleteIcon( e.getPoint() ) )
            {
                // Release anywhere over the icon area clears the text, even when the press began
                // elsewhere; listeners see a removal.
                setText( "" );
            }
        }

        public void mouseMoved( MouseEvent e )
        {
            if( isOverDeleteIcon( e.getPoint() ) )
            {
                setCursor( Cursor.getDefaultCursor() );
            }
            // An arrow cursor shows over the icon and a text cursor elsewhere.
            setCursor( isOverDeleteIcon( e.getPoint() ) ? Cursor.getDefaultCursor() : Cursor.getPredefinedCursor( Cursor.TEXT_CURSOR ) );
        }
    }
}
