package com.inet.swing.factory;

import javax.swing.JComponent;

/**
 * Provides the possibility to add additional components to swing components
 */
public class DefaultComponentWrapper {

    /**
     * wrap component by a JPanel
     * default implementation return component
     *
     * @param component The component to wrap
     * @return wrapped component
     */
    public JComponent wrapComponent( JComponent component ) {
        // Returns the same component without wrapping. Subclasses may override this to add
        // surrounding components.
        return component;
    }
}
