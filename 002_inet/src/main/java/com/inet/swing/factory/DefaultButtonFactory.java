package com.inet.swing.factory;

import com.inet.annotations.InternalApi;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.plaf.ButtonUI;

@InternalApi
public class DefaultButtonFactory {
    
    /**
     * UI-Object for LnF - if necessary
     */
    protected ButtonUI butotnUI = null;
    
    /**
     * Every overload starts here, so a UI set in butotnUI applies to all created buttons. A null
     * UI keeps the look-and-feel default.
     */
    public JButton createPlainButton() {
        JButton button = new JButton();
        if (getUI() != null) {
            button.setUI(getUI());
        }
        return button;
    }

    public JButton createPlainButton(Icon icon) {
        JButton button = createPlainButton();
        button.setIcon(icon);
        return button;
    }

    public JButton createPlainButton(Icon icon, String tooltip) {
        JButton button = createPlainButton(icon);
        button.setToolTipText(tooltip);
        return button;
    }
    
    public JButton createPlainButton(String text) {
        JButton button = createPlainButton();
        button.setText(text);
        return button;
    }
    
    public JButton createPlainButton(final Action action) {
        JButton button = createPlainButton();
        button.setAction(action);
        return button;
    }
    
    
    /**
     * Subclasses can set butotnUI or override this to supply a shared button UI.
     */
    public ButtonUI getUI() {
        return this.butotnUI;
    }
}
