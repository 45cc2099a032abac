package com.inet.swing.control;

import com.inet.annotations.InternalApi;
import com.inet.swing.search.ObjectActivator;
import com.inet.swing.search.SearchCollector;
import com.inet.swing.search.SearchEntry;
import com.inet.swing.search.Searchable;
import com.inet.swing.search.Searcher;

import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * This is a base class for {@link com.inet.swing.control.Control}s shown in a
 * {@link ControlDialog}. It provides empty default implementations for the methods of the
 * interface.
 * <p>
 * If you really need feedback from outside the scope of your control, fire an
 * {@link ControlManager#PROPERTY_ENABLE} with the control name, and accept that
 * {@link com.inet.swing.control.Control#setControlEnabled(boolean)} might be called.
 * 
 * @see ControlDialog
 */
@InternalApi
public abstract class  ControlPanel extends JPanel implements Control, Searchable {

    private Object[] activateObjects;

    private boolean enabled = true;

    private Searcher searcher;

    /**
     * @param name Name to show in navigation pane.
     */

    protected ControlPanel( String name ) {
        // This name is the key for ControlManager.getControl(String) and the card name in
        // ContentBar, so it must not be null.
        setName( name );
    }

    @Override
    public void commit() {
    }

    @Override
    public void rollback() {
    }

    @Override
    public String help() {
        return null;
    }

    @Override
    public void apply() {
    }

    @Override
    public Message verify( boolean onCommit ) {
        return null;
    }

    @Override
    public int getButtons() {
        // 1 | 2 | 4 = 7: OK, Cancel and Help, without Apply.
        return BUTTON_DEFAULT;
    }

    @Override
    public Action[] getAdditionalActions() {
        return NO_ACTION;
    }

    @Override
    public void requestVerify() {
        // The old value is null and the new value is this panel, so the manager's VERIFY branch
        // verifies this panel alone. The manager receives the event because addSilent registers it
        // as a listener.
        firePropertyChange( ControlManager.PROPERTY_VERIFY, null, this );
    }

    @Override
    public void cleanUp() {
    }

    @Override
    public Icon getIcon() {
        return null;
    }
    
    /**
     * Handles the call to {@link Control#setControlEnabled(boolean)}
     */
    @Override
    public final void setControlEnabled(boolean enable) {
    	// Only the flag is stored; the Swing enabled state of the panel is not changed.
    	enabled=enable;
    }
    
    /**
     * Handles the call to {@link Control#isControlEnabled()}
     */
    @Override
    public boolean isControlEnabled() {
    	return enabled;
    }
    
    @Override
    public void select() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public void setActivateObjects( Object... obj ) {
        // Stays null until set; calling with no arguments stores an empty array, so entries still
        // get activators.
        activateObjects = obj;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSearcher( Searcher searcher ) {
        this.searcher = searcher;

    }

    /**
     * Get the current {@link Searcher} of this object if it is set by {@link #setSearcher(Searcher)}.
     * 
     * @return the current searcher or null
     */
    public Searcher getSearcher() {
        return searcher;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<SearchEntry> getSearchEntries( SearchCollector search ) {
        List<SearchEntry> searchEntries = search.collectChildEntries( this );
        // Without activation objects the collected entries are returned unchanged; otherwise each
        // entry gets its own ObjectActivator over the same objects.
        if( activateObjects != null ) {
            for( SearchEntry searchEntry : searchEntries ) {
                ObjectActivator activator = new ObjectActivator( activateObjects );
                searchEntry.addAction( activator );
                searchEntry.addExtraText( activator.getTitle() );
            }
        }
        return searchEntries;
    }

    /**
     * Get the stored activation objects.
     * 
     * @return the activation objects
     */
    protected Object[] getActivateObjects() {
        return activateObjects;
    }
}
