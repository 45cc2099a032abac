/*
 * Keeps one card per control of the manager, in the manager's order, and shows one card at a time.
 * Each card is keyed by its control's getName(). The manager's events drive it: SELECTED shows the
 * named card, ADD inserts a card and REMOVE drops one. A control whose CONTROL_SCROLLABLE client
 * property is Boolean.TRUE is put inside a borderless JScrollPane first.
 */
package com.inet.swing.control;

import com.inet.annotations.InternalApi;

import java.awt.CardLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This is the center content bar area of the control dialog.<br>
 * The content bar uses a CardLayout to show the selected control.
 */
@InternalApi
public class ContentBar extends JPanel implements ControlBar {

    /**
     * The same instance is installed as the layout and used by show(), so show() finds the cards
     * added here.
     */
    private CardLayout cardLayout = new CardLayout();

    /**
     * Creates a new instance.
     * 
     * @param manager the {@link ControlManager}
     */
    public ContentBar( ControlManager manager ) {
        populate( manager );
    }

    private void populate( ControlManager manager ) {
        setLayout( cardLayout );

        for( int i = 0; i < manager.getControlCount(); i++ ) {
            addControl( manager.getControl( i ) );
        }
    }

    private void addControl( Control control ) {
        // Appends, so the cards keep the order of the manager.
        addControlAt( control, getComponentCount() );
    }

    private void addControlAt( Control control, int index ) {
        // Each Control handed in must also be a JComponent, or this cast throws
        // ClassCastException.
        JComponent component = (JComponent)control;
        if( Boolean.TRUE.equals( component.getClientProperty( ControlDialog.CONTROL_SCROLLABLE ) ) ) {
            component = new JScrollPane( component );
            component.setBorder( null );
            ((JScrollPane)component).getVerticalScrollBar().setUnitIncrement( 10 );
        }
        // The control's name becomes the card key that cardLayout.show() looks up.
        add( component, control.getName(), index );
    }

    private void removeControl( Control control ) {
        // A card is either the control itself or a scroll pane wrapping it, so both cases are
        // checked.
        for( int i = 0; i < getComponentCount(); i++ ) {
            Component component = getComponent( i );
            if( component == control ) {
                remove( component );
            } else if( component instanceof JScrollPane ) {
                if( ((JScrollPane)component).getViewport().getView() == control ) {
                    remove( component );
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
        // change layout
        if( evt.getPropertyName().equals( ControlManager.PROPERTY_SELECTED ) ) {
            Control newValue = (Control)evt.getNewValue();
            // This switches cards only if the control's name still matches the name it was added
            // under.
            cardLayout.show( this, newValue.getName() );
        }
        if( evt.getPropertyName().equals( ControlManager.PROPERTY_ADD ) ) {
            Control newValue = (Control)evt.getNewValue();
            // The manager's add(int, Control) puts the insert position in the old value.
            // add(Control) leaves it null, so the card is appended.
            Integer index = (Integer)evt.getOldValue();
            if( index == null ) {
                addControl( newValue );
            } else {
                addControlAt( newValue, index.intValue() );
            }
        }
        if( evt.getPropertyName().equals( ControlManager.PROPERTY_REMOVE ) ) {
            removeControl( (Control)evt.getNewValue() );
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBarProperties( Properties properties ) {
    }

}
