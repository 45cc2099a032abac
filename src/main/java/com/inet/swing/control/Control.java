package com.inet.swing.control;

import com.inet.annotations.InternalApi;

import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * This is the general interface for components that initiate user interaction and wish to give
 * feedback to the user. It is intended to be used with the
 * {@link com.inet.swing.control.ControlDialog}.
 * <p>
 * It causes this component to display additional controls around itself which may either act on the
 * displayed component (like close the dialog or apply settings), or display status or help. Most
 * of these functions are emitted to the {@link ControlManager} this control lives in.
 * <p>
 * This interface mediates between the application (in the guise of the
 * {@link ControlManager}) and some code for the control.
 * 
 * {@link ControlPanel} is an implementation of this interface for panels suitable for dialog use.
 * 
 * @see ControlManager
 * @see ControlDialog
 */
@InternalApi
public interface Control {
    /**
     * Display the <i>OK</i> button. Clicking it will fire a {@link ControlManager#PROPERTY_COMMIT}
     * .
     */
    public static final int BUTTON_OK     = 1;

    /**
     * Display the <i>Cancel</i> button.
     */
    public static final int BUTTON_CANCEL = 2;

    /**
     * Display the <i>Help</i> button. Clicking it will fire a {@link ControlManager#PROPERTY_HELP}
     * .
     */
    public static final int BUTTON_HELP   = 4;

    /**
     * Display the <i>Apply</i> button. Clicking it will fire a {@link ControlManager#PROPERTY_APPLY}
     * .
     */
    public static final int BUTTON_APPLY  = 8;

    /**
     * Default button set, a combination of {@link #BUTTON_OK}, {@link #BUTTON_CANCEL} and
     * {@link #BUTTON_HELP}.
     */
    public static final int BUTTON_DEFAULT = BUTTON_OK | BUTTON_CANCEL | BUTTON_HELP;

    /**
    * Immutable empty array of Actions.
    */
    public static final Action[] NO_ACTION = new Action[ 0 ];

    /**
     * User has committed dialog contents.
     */
    void commit();

    /**
     * User has closed dialog without committing.
     */
    public void rollback();

    /**
     * User has requested help.
     * 
     * @return a key into the help subsystem. <code>null</code> can be
     *         returned to state that no help is available.
     */
    public String help();

    /**
     * User has requested to apply dialog contents.
     */
    public void apply();

    /**
     * Verify dialog state. What the user enters into the dialog is not necessarily consistent;
     * additionally, not all combinations are always viable.
     * 
     * @param onCommit whether the verification is done on commit
     * @return a {@link Message} describing a problem, or <code>null</code> if there is none
     */
    public Message verify( boolean onCommit );

    /**
     * Returns a (short) name for this control.
     * 
     * @return a short name suitable for interface display
     */
    public String getName();

    /**
     * Returns a combination of the BUTTON_* constants for which buttons the dialog should display.
     * 
     * @return the buttons needed
     */
    public int getButtons();

    /**
     * @return Return additional Actions
     */
    public Action[] getAdditionalActions();

    /**
     * Request that verification be run on this component.
     */
    public void requestVerify();

    /**
     * Release information that is not needed later and takes memory.
     */
    public void cleanUp();

    /**
     * Returns an icon to show in navigation bars.
     * 
     * @return the icon
     */
    public Icon getIcon();

    /**
     * Adds a PropertyChangeListener to the listener list. The listener is registered for all
     * properties.
     * 
     * @param listener The PropertyChangeListener to be added
     */
    public void addPropertyChangeListener( final PropertyChangeListener listener );

    /**
     * Removes a PropertyChangeListener from the listener list. This method should be used to remove
     * PropertyChangeListeners that were registered for all bound properties of this class.
     * 
     * @param listener The PropertyChangeListener to be removed
     */
    public void removePropertyChangeListener( final PropertyChangeListener listener );

    /**
     * Set the enabled state of the Control.
     * 
     * @param enable true to enable the Control.
     */
    public void setControlEnabled( boolean enable );

    /**
     * Return the enabled state of the Control.
     * 
     * @return true if the Control is enabled.
     */
    public boolean isControlEnabled();

    /**
     * Handle the select event.
     */
    public void select();

    /**
     * Get control description
     * 
     * @return the control description
     */
    public String getDescription();
}
