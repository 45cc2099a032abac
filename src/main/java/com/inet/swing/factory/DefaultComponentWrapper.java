package com.inet.swing.factory;

import com.inet.annotations.InternalApi;

import javax.swing.JComponent;

/**
 * Wraps components. The default implementation returns them unchanged.
 */
@InternalApi
public class DefaultComponentWrapper {

    /**
     * default wrap component. adds nothing
     * @param component to wrap
     * @return input component
     */
    public JComponent wrapComponent( JComponent component ) {
        // Returns the same instance. Subclasses may return a decorating container instead.
        return component;
    }
}
