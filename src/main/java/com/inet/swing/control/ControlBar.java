package com.inet.swing.control;

import java.beans.PropertyChangeListener;
import java.util.Properties;

/**
 * Ein Action- oder Statusleisten Element für Controls, das mit Messages gesteuert wird und ggf. eine individuelle Konfiguration durch Properties unterstützt. <br>
 * Interne Implementierungen:
 * <ul>
 * <li>{@link NavigationBar} für die Navigation zwischen den Controls.</li>
 * <li>{@link ButtonBarPanel} für die Control abhängigen Standard Action Buttons.</li>
 * <li>{@link StatusLabel} für die Anzeige aktueller Control abhängiger Nachrichten und Aktionen.</li>
 * </ul>
 * 
 * @exclude
 */
public interface ControlBar extends PropertyChangeListener {

    /**
     * Die Properties der Control oder des ControlManager <br>
     * @param properties Properties
     */
    public void setBarProperties( Properties properties );
}
