package com.inet.swing.configuration.view;

import com.inet.swing.LaF;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A {@link JButton} which shows an action menu when clicked.
 */
public class MenuButton extends JButton
{
    private final JPopupMenu popupMenu = new JPopupMenu();

    /**
     * Creates a new instance of this button.
     */
    public MenuButton()
    {
        this( null );
    }

    /**
     * Creates a new instance of this button.
     *
     * @param icon the icon
     */
    public MenuButton( Icon icon )
    {
        setIcon( icon );
        addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                // The menu opens directly below the button, left-aligned. For example, a button 24
                // pixels high shows the menu at (0, 24).
                Point point = getPopupLocation();
                popupMenu.show( MenuButton.this, point.x, point.y );
            }
        } );
        // The look-and-feel UI is applied only when the factory supplies one. Otherwise the
        // default button UI remains.
        if( LaF.BUTTONFACTORY.getUI() != null )
        {
            setUI( LaF.BUTTONFACTORY.getUI() );
        }
    }

    /**
     * Adds the actions in <code>actions</code> to the action menu shown when the button is clicked.
     *
     * @param actions list of {@link AbstractAction}s.
     */
    public void addActions( List<AbstractAction> actions )
    {
        for( AbstractAction action : actions )
        {
            JMenuItem menuItem = new JMenuItem( action );
            // Every action must carry a "Name" value, because toString is called on it without a
            // null check.
            menuItem.setName( action.getValue( "Name" ).toString() );
            popupMenu.add( menuItem );
        }
    }

    /**
     * @return <code>true</code> if the action menu contains menu items.
     */
    public boolean hasMenuItems()
    {
        return popupMenu.getComponentCount() > 0;
    }

    /**
     * @return the offset of the popup menu.
     */
    private Point getPopupLocation()
    {
        Point point = new Point();
        point.y += getHeight();
        return point;
    }
}
