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
 * JButton that shows a popup menu with actions when clicked.
 *
 */
public class PopupButton extends JButton
{

    private static final long serialVersionUID = 1L;

    private final JPopupMenu popup = new JPopupMenu();

    /**
     * Creates a PopupButton
     */
    public PopupButton()
    {
        this( null );
    }

    /**
     * Creates a PopupButton with an icon.
     * 
     * @param icon the Icon used for this button.
     */
    public PopupButton( final Icon icon )
    {
        setIcon( icon );
        addActionListener( new ActionListener()
        {

            @Override
            public void actionPerformed( final ActionEvent e )
            {
                Point popupLocation = getPopupLocation();
                popup.show( PopupButton.this, popupLocation.x, popupLocation.y );
            }
        } );
        // The look-and-feel UI is applied only if the factory provides one. Otherwise the default
        // button UI stays.
        if( LaF.BUTTONFACTORY.getUI() != null )
            setUI( LaF.BUTTONFACTORY.getUI() );
    }

    /**
     * Adds all attached Actions to the menu.
     * 
     * @param actions Actions to add
     */
    public void addPopupActions( final List<AbstractAction> actions )
    {
        for( AbstractAction action : actions )
        {
            JMenuItem item = new JMenuItem( action );
            // Every action needs a NAME value, because the item's component name is taken from it.
            item.setName( action.getValue( AbstractAction.NAME ).toString() );
            popup.add( item );
        }
    }

    /**
     * Indicates whether this button has any popup actions.
     * 
     * @return true if this button has any popup actions, otherwise false.
     */
    public boolean hasPopupActions()
    {
        // Counts every component in the menu, including ones added through getPopup().
        return popup.getComponentCount() > 0;
    }

    /**
     * Gets location for popup menu.
     * 
     * @return location for popup menu.
     */
    private Point getPopupLocation()
    {
        Point location = new Point();
        // The left edge and y = height place the menu just below the button. For a 24 px high
        // button the popup starts at (0, 24).
        location.y = getHeight();
        location.x = 0;
        return location;
    }

    /**
     * Getter for Popup.
     * 
     * @return JPopupMenu belonging to this button
     */
    public JPopupMenu getPopup()
    {
        return this.popup;
    }
}
