package com.inet.swing.control;

import com.inet.annotations.InternalApi;
import com.inet.swing.InetTitlePanel;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

/**
 * Represents a ControlBar for all Control instances as Title in the top of the panel.
 *
 */
@InternalApi
public class TitleBar extends InetTitlePanel implements ControlBar {

    /**
     * {@inheritDoc}
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // On SELECTED the new value must be a Control, and its title, description and icon are
        // shown; all other events are ignored.
        if (evt.getPropertyName().equals("SELECTED")) {
            Control control = ((Control)evt.getNewValue());
            setDescription(control.getDescription());
            setTitle(control.getName());
            setIcon(control.getIcon());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBarProperties(Properties properties) {
        // No settings
    }
}
