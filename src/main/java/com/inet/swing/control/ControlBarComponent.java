package com.inet.swing.control;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Eine interne Leiste mit Behandlung von PropertyChangeListener wie {@link NavigationBar}.
 */
public interface ControlBarComponent extends ControlBar {

    /**
     * @param border der Rand
     * @see javax.swing.JComponent#setBorder(javax.swing.border.Border)
     */
    public void setBorder( Border border );

    /**
     * Registriert einen PropertyChangeListener. <br>
     * @param propertyListener PropertyChangeListener
     */
    public void addPropertyChangeListener( PropertyChangeListener propertyListener );

    /**
     * Bietet die Componente an, die zum Komponent hinzugefügt werden kann
     * 
     * @return die Komponente, die dieses ControLBarComponent implementiert.
     */
    public JComponent getComponent();
}
