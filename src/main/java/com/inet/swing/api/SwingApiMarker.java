package com.inet.swing.api;

/**
 * Marker interface of this package.
 */
public interface SwingApiMarker {

}
