package com.inet.swing.control;

import com.inet.annotations.InternalApi;
import com.inet.logging.LogManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

/**
 * The ControlManager acts as a mediator for {@link Control} &lt;-&gt; Application communication: all
 * {@link com.inet.swing.control.Control}s should be added to the control manager.
 * <p>
 * Events received from the controls and bars are handled as follows:
 * <ul>
 * <li>{@link #PROPERTY_SELECTED}: selects the given control</li>
 * <li>{@link #PROPERTY_COMMIT}: calls {@link #commit()}</li>
 * <li>{@link #PROPERTY_ROLLBACK}: calls {@link #rollback()}</li>
 * <li>{@link #PROPERTY_HELP}: calls {@link #help()}</li>
 * <li>{@link #PROPERTY_APPLY}: calls {@link #apply()}</li>
 * <li>{@link #PROPERTY_VERIFY}: verifies the given control or delegates to
 * {@link #verify(boolean)}</li>
 * <li>{@link #PROPERTY_ENABLE}: enables or disables the given control</li>
 * </ul>
 * All other events are dispatched to the registered listeners.
 */
@InternalApi
public abstract class ControlManager implements PropertyChangeListener {

    /**
     * Select a different item. Expected event content is either the {@link Control} in question or
     * the {@link Control#getName()}.
     */

    public static final String PROPERTY_SELECTED = "SELECTED";

    /**
     * Status update. Expected event content is the {@link Message} to present.
     */
    public static final String PROPERTY_STATUS   = "STATUS";

    /**
     * Close dialog request. Expected event content is VALUE_FIRE.
     */
    public static final String PROPERTY_CLOSE    = "CLOSE";

    /**
     * Commit changes request. Expected event content is VALUE_FIRE. Invokes {@link #commit()}
     */
    public static final String PROPERTY_COMMIT   = "COMMIT";

    /**
     * Rollback changes request. Expected event content is VALUE_FIRE. Invokes {@link #rollback()}
     */
    public static final String PROPERTY_ROLLBACK = "ROLLBACK";

    /**
     * Apply changes request. Expected event content is VALUE_FIRE. Invokes {@link #apply()}
     */
    public static final String PROPERTY_APPLY    = "APPLY";

    /**
     * Help request. Expected event content is VALUE_FIRE. Invokes {@link #help()}
     */
    public static final String PROPERTY_HELP     = "HELP";

    /**
     * Verification request. Expected event content is the {@link Control} to verify, or
     * <code>null</code> to invoke {@link #verify(boolean)}.
     */
    public static final String PROPERTY_VERIFY   = "VERIFY";

    /**
     * Event fired by the controlManager with a {@link com.inet.swing.control.Control} that was added.
     */
    public static final String PROPERTY_ADD = "ADD";

    /**
     * Event fired by the controlManager with a {@link com.inet.swing.control.Control} that was removed.
     */
    public static final String PROPERTY_REMOVE = "REMOVE";

    /**
     * Enable request. Expected event content is the {@link Control} or its name, the old value is
     * the Boolean enabled state.
     */
    public static final String PROPERTY_ENABLE   = "ENABLE";

    /**
     * Content associated with a {@link #PROPERTY_COMMIT} or {@link #PROPERTY_ROLLBACK} event
     * requesting dispatching of the event.
     */
    public static final String VALUE_FIRE        = "FIRE";

    /**
     * Content associated with a {@link #PROPERTY_ENABLE} event requesting enable the destination.
     */
    public static final String VALUE_ENABLE      = "ENABLE";

    /**
     * Content associated with a {@link #PROPERTY_ENABLE} event requesting disable the destination.
     */
    public static final String VALUE_DISABLE     = "DISABLE";

    /**
     * List position is the index used by getControl(int), selectedIndex and add(int, Control).
     */
    private ArrayList<Control> controls = new ArrayList<Control>();

    /**
     * -1 means no selection, and getSelected returns null in that case.
     */
    private int            selectedIndex   = -1;

    private PropertyChangeSupport changeSupport     = new PropertyChangeSupport( this );

    /**
     * Creates an empty manager without a selection.
     */
    protected ControlManager() {}
    
    protected ControlManager(Control[] controls) {
      for (int i=0; i<controls.length; i++) {
        addSilent(controls[i]);
      }
      // The first control becomes selected without firing SELECTED or calling select(); without
      // controls nothing is selected.
      selectedIndex=controls.length > 0 ? 0 : -1;
    }

    /**
     * Get number of entries in the control manager.
     * 
     * @return the number of entries
     */

    public final int getControlCount() {
        return controls.size();
    }

    /**
     * @param i position in the control manager (not sorted in any way)
     * @return the {@link Control}
     */

    public final Control getControl( int i ) {
        return controls.get( i );
    }

    /**
     * @param name Name to look for a the {@link Control#getName()}.
     * @return the given control or <code>null</code>.
     */

    public final Control getControl( String name ) {
        for( int i = 0; i < getControlCount(); i++ ) {
            Control control = getControl( i );
            // Every control needs a non-null name for this comparison; with duplicate names the
            // first match wins.
            if( control.getName().equals( name ) ) {
                // init() runs on every successful name lookup, including name lookups done by
                // resolveValue and by SELECTED events. Lookups by index never call it.
                if( control instanceof Initializable ) {
                    ((Initializable)control).init();
                }
                return control;
            }
        }
        return null;
    }

    /**
     * @param c the given {@link Control}
     * @return the position or -1 if none found.
     */

    public final int indexOf( Control c ) {
        return controls.indexOf( c );
    }

    /**
     * @param ctrl the given {@link Control}
     * @return <code>true</code> if the Control is in the manager
     */

    public final boolean contains( Control ctrl ) {
        return indexOf( ctrl ) != -1;
    }

    /**
     * @return the currently-active item
     */

    public final Control getSelected() {
        if( selectedIndex == -1 ) {
            return null;
        }
        return getControl( selectedIndex );
    }

    /**
     * @param selected the new selected item; ignored if it is not in the manager
     */

    public final void setSelected( Control selected ) {
        // Unknown controls are ignored silently; re-selecting the current control still calls
        // select() and fires SELECTED again.
        int pos = controls.indexOf( selected );
        if( pos != -1 ) {
            selectedIndex = pos;
            // A page is initialized before it is shown, also when it is selected by index.
            if( selected instanceof Initializable ) {
                ((Initializable)selected).init();
            }
            selected.select();
            firePropertyChange( PROPERTY_SELECTED, selected );
        }
    }

    /**
     * Add a control panel without firing events. You should use this only when called to add the
     * control by a control manager, and when you'd like to do batch-adding for improved performance
     * and reduced complexity.
     * 
     * @param newItem the given {@link Control}
     */

    protected final void addSilent( Control newItem ) {
        addSilent( controls.size(), newItem );
    }

    /**
     * Add a control panel without firing events. You should use this only when called to add the
     * control by a control manager, and when you'd like to do batch-adding for improved performance
     * and reduced complexity.
     * 
     * @param index the position to add the control
     * @param newItem the given control
     */

    protected final void addSilent( int index, Control newItem ) {
        // An index outside 0..size throws IndexOutOfBoundsException before the manager registers
        // as a listener on the control.
        controls.add( index, newItem );
        // The selection stays on its control.
        if( index <= selectedIndex ) {
            selectedIndex++;
        }
        newItem.addPropertyChangeListener( this );
    }

    /**
     * Remove a control panel without firing events. You should use this only when expected to do so
     * by a control manager, and when you'd like to do batch-removing for improved performance and
     * reduced complexity.
     * 
     * @param oldItem the control to remove
     * @return the removed control or <code>null</code> if it was not contained
     */

    protected final Control removeSilent( Control oldItem ) {
        int index = controls.indexOf( oldItem );
        // Removal uses equals and removes only the first matching entry.
        if( index != -1 ) {
            controls.remove( index );
            // The selection stays on its control; a removed selection goes to the control after
            // it, or to the new last one.
            if( index < selectedIndex || selectedIndex == controls.size() ) {
                selectedIndex--;
            }
            oldItem.removePropertyChangeListener( this );
            return oldItem;
        }
        return null;
    }

    /**
     * Add a control panel. A {@link #PROPERTY_ADD} event will be fired containing the item as
     * content.
     * 
     * @param newItem a control panel
     */

    public final void add( Control newItem ) {
        // Duplicates are ignored and no ADD event is fired.
        if( indexOf( newItem ) != -1 ) {
            return;
        }
        addSilent( newItem );
        firePropertyChange( PROPERTY_ADD, newItem );
    }

    /**
     * Add a control panel. A {@link #PROPERTY_ADD} event will be fired containing the item as
     * content and the index as old value.
     * 
     * @param index the new position
     * @param newItem a control panel
     */
    
    public final void add( int index, Control newItem ) {
      if( indexOf( newItem ) != -1 ) {
          return;
      }
      addSilent( index, newItem );
      // The index travels as the event's old value; ContentBar reads it as the card insertion
      // position.
      firePropertyChange( PROPERTY_ADD, newItem, new Integer(index) );
    }

    /**
     * Remove a control panel. A {@link #PROPERTY_REMOVE} event will be fired containing the item as
     * content.
     * 
     * @param oldItem a control panel
     * @return the removed control or <code>null</code> if it was not contained
     */
    public final Control remove( Control oldItem ) {
        if( indexOf( oldItem ) == -1 ) {
            return null;
        }
        try {
            return removeSilent( oldItem );
        } finally {
            // Runs in finally, so REMOVE is fired even if unregistering from the control throws.
            firePropertyChange( PROPERTY_REMOVE, oldItem );
        }
    }

    /**
     * @param listener the listener to add
     */

    public final void addPropertyChangeListener( PropertyChangeListener listener ) {
        changeSupport.addPropertyChangeListener( listener );
    }

    /**
     * @param listener the listener to remove
     */

    public final void removePropertyChangeListener( PropertyChangeListener listener ) {
        changeSupport.removePropertyChangeListener( listener );
    }

    /**
     * Remove all listener references to release any held objects by the listeners.
     */
    public void removeAllListenerReferences() {
        // getPropertyChangeListeners returns an array, so removing listeners inside this loop does
        // not disturb the iteration.
        for( PropertyChangeListener listener : changeSupport.getPropertyChangeListeners() ) {
            changeSupport.removePropertyChangeListener( listener );
        }
        for( Control control : controls ) {
            control.removePropertyChangeListener( this );
        }
        controls.clear();
        selectedIndex = -1;
    }

    /**
     * @param propertyName the type of the event
     * @param propertyObject the event target
     * @return the correct object for received event propertyName.
     */

    private Object resolveValue( String propertyName, Object propertyObject ) {
        // Only SELECTED, ADD and REMOVE turn a name into a Control. An unknown name becomes null,
        // and all other properties pass their value through unchanged.
        if( !(propertyName.equals( ControlManager.PROPERTY_SELECTED )
            || propertyName.equals( ControlManager.PROPERTY_ADD ) || propertyName.equals( ControlManager.PROPERTY_REMOVE )) ) {
            return propertyObject;
        }
        if( propertyObject instanceof String ) {
            Control control = getControl( (String)propertyObject );
            if( control == null ) {
                return null;
            }
            return control;
        }
        return propertyObject;
    }

    /**
     * @param propertyName the type of event to fire
     * @param propertyObject the content of the event
     */

    public final void firePropertyChange( String propertyName, Object propertyObject ) {
        // A status message of TYPE_ERROR fires COMMIT with VALUE_DISABLE and any other type fires
        // VALUE_ENABLE; listeners get this COMMIT event before the STATUS event.
        if( propertyName.equals( PROPERTY_STATUS ) && propertyObject instanceof Message ) {
            Message message = (Message)propertyObject;
            if( message.getType() == Message.TYPE_ERROR ) {
                firePropertyChange( PROPERTY_COMMIT, VALUE_DISABLE );
            } else {
                firePropertyChange( PROPERTY_COMMIT, VALUE_ENABLE );
            }
        }
        // With a null old value PropertyChangeSupport never suppresses the event, so repeated
        // identical values are still delivered.
        changeSupport.firePropertyChange( propertyName, null, resolveValue( propertyName, propertyObject ) );
    }

    /**
     * @param propertyName the type of event to fire
     * @param propertyObject the content of the event
     * @param oldValue set {@link PropertyChangeEvent#oldValue}
     */
    public final void firePropertyChange( String propertyName, Object propertyObject, Object oldValue ) {
        // Unlike the two-argument variant, this event is suppressed when oldValue equals the
        // resolved new value and both are non-null.
        changeSupport.firePropertyChange( propertyName, oldValue, resolveValue( propertyName, propertyObject ) );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void propertyChange( PropertyChangeEvent evtReceived ) {
        // Events handled here are consumed by the return statements. Anything that falls through,
        // such as an unknown selection target, is forwarded to the listeners at the end.
        boolean isOk = true;
        // propagate the selected event after updating the internal data

        if( evtReceived.getPropertyName().equals( PROPERTY_SELECTED ) ) {
            Object source = evtReceived.getNewValue();
            if( source instanceof String ) {
                String sourceName = (String)source;
                Control control = getControl( sourceName );
                if( control != null ) {
                    setSelected( control );
                    return;
                }
                LogManager.getApplicationLogger().debug( "Control not found: " + sourceName );
            } else if( source instanceof Control ) {
                if( indexOf( (Control)source ) != -1 ) {
                    setSelected( (Control)source );
                    return;
                }
                LogManager.getApplicationLogger().debug( "Control index not found: " + source );
            }
        }

        // Only VALUE_FIRE triggers commit(); COMMIT events carrying ENABLE or DISABLE fall through
        // and are forwarded.
        if( evtReceived.getPropertyName().equals( ControlManager.PROPERTY_COMMIT ) && evtReceived.getNewValue().equals( VALUE_FIRE ) ) {
            isOk = commit();
            if( isOk ) {
                firePropertyChange( ControlManager.PROPERTY_CLOSE, VALUE_FIRE );
            }
            return;
        }

        if( evtReceived.getPropertyName().equals( PROPERTY_ROLLBACK ) ) {
            // ROLLBACK is always consumed. rollback() is called only for VALUE_FIRE, and the
            // dialog closes only when it returns true.
            if( evtReceived.getNewValue().equals( VALUE_FIRE ) && rollback() ) {
                firePropertyChange( ControlManager.PROPERTY_CLOSE, VALUE_FIRE );
            }
            return;
        }

        if( evtReceived.getPropertyName().equals( ControlManager.PROPERTY_HELP ) ) {
            if( evtReceived.getNewValue().equals( VALUE_FIRE ) ) {
                // The help key becomes the new value and the received old value is passed on; a
                // help key equal to that old value suppresses the event.
                firePropertyChange( ControlManager.PROPERTY_HELP, help(), evtReceived.getOldValue() );
            }
            return;
        }
        if( evtReceived.getPropertyName().equals( ControlManager.PROPERTY_APPLY ) && evtReceived.getNewValue().equals( VALUE_FIRE ) ) {
            isOk = apply();
            if( isOk ) {
                // On success APPLY is fired again to the listeners; a false result from apply()
                // sends nothing.
                firePropertyChange( ControlManager.PROPERTY_APPLY, VALUE_FIRE );
            }
            return;
        }

        if( evtReceived.getPropertyName().equals( PROPERTY_VERIFY ) ) {
            // The new value must be a Control or null; ControlPanel.requestVerify sends the panel
            // itself.
            Control item = (Control)evtReceived.getNewValue();
            Message message;
            if( item != null ) {
                message = item.verify( false );
            } else {
                message = verify( false );
            }
            // A null message and a message of TYPE_NONE both reset the status to Message.NONE. This
            // branch has no return, so the VERIFY event is also forwarded below.
            if( message == null || message.getType() == Message.TYPE_NONE ) {
                firePropertyChange( PROPERTY_STATUS, Message.NONE );
            } else {
                firePropertyChange( PROPERTY_STATUS, message );
            }

        }
        // propagate the enable event 

        if( evtReceived.getPropertyName().equals( ControlManager.PROPERTY_ENABLE ) ) {
            Object source = evtReceived.getNewValue();
            // The enabled state travels in the old value and must be a Boolean; the new value
            // names the target. An unknown target falls through to forwarding.
            boolean enable = ((Boolean)evtReceived.getOldValue()).booleanValue();
            if( source instanceof String ) {
                String sourceName = (String)source;
                Control control = getControl( sourceName );
                if( control != null ) {
                    control.setControlEnabled( enable );
                    return;
                }
            } else if( source instanceof Control ) {
                if( indexOf( (Control)source ) != -1 ) {
                    ((Control)source).setControlEnabled( enable );
                    return;
                }
            }
        }

        // dispatch all other events to the listeners
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(
                                                                           this,
                                                                           evtReceived.getPropertyName(),
                                                                           null,
                                                                           resolveValue(
                                                                                         evtReceived.getPropertyName(),
                                                                                         evtReceived.getNewValue() ) );
        // The forwarded event has this manager as its source and a null old value, so the received
        // old value is not passed on.
        changeSupport.firePropertyChange( propertyChangeEvent );
    }

    /**
     * The user has approved.
     * 
     * @return <code>true</code> to allow the dialog to be closed.
     */
    public abstract boolean commit();

    /**
     * This is called when any changed Control should be rolled back.
     * 
     * @return <code>true</code> if it is allowed to close the dialog.
     */
    public abstract boolean rollback();

    /**
     * Called when a help item is requested.
     * 
     * @return the help key, or <code>null</code> if no help is available
     */
    public abstract String help();

    /**
     * Verify the state of this ControlManager, as a whole.
     * 
     * @param onCommit if this is performed when committing
     * @return <code>null</code> or a {@link com.inet.swing.control.Message}
     */
    public abstract Message verify( boolean onCommit );
    
    /**
     * Applying the state of the current {@link ControlManager} to the wrapped component.
     * 
     * @return <code>true</code> if the changes were applied
     */
    public abstract boolean apply();
}
