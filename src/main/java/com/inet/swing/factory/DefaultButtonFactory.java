package com.inet.swing.factory;

import com.inet.annotations.InternalApi;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.plaf.ButtonUI;

@InternalApi
public class DefaultButtonFactory {
    
    /**
     * Null keeps the UI delegate the look and feel installs on each button. Subclasses can set it.
     */
    protected ButtonUI buttonUI = null;
    
    /**
     * Plain button, using the configured UI if one is set
     * 
     * @return button
     */
    public JButton createPlainButton(){
        // Every other overload starts here, so the configured UI applies to all buttons this
        // factory makes.
        JButton jbutton = new JButton();
        // Reads through getUI so that a subclass overriding getUI takes effect.
        if(getUI() != null){
            jbutton.setUI(getUI());
        }
        return jbutton;
    }

    /**
     * Button with an icon.
     * @param icon
     *            the icon shown in the button area.
     * @return button
     */
    public JButton createPlainButton( Icon icon ) {
        JButton jButton = createPlainButton();
        jButton.setIcon( icon );
        return jButton;
    }

    /**
     * Button with an icon and a ToolTip.
     * @param icon
     *            the icon shown in the button area.
     * @param toolTipText tooltip
     * @return button
     */
    public JButton createPlainButton( Icon icon, String toolTipText) {
        JButton jButton = createPlainButton( icon );
        jButton.setToolTipText( toolTipText );
        return jButton;
    }

    /**
     * Simple text button
     * @param text
     *            the label for the button
     * @return button
     */
    public JButton createPlainButton( String text ) {
        JButton jbutton = createPlainButton();
        jbutton.setText( text );
        return jbutton;
    }   
    
    /**
     * Button controlled by an action.
     * @param action
     *            the action that controls the icon, tooltip, text, ..
     * @return button
     */
    public JButton createPlainButton( Action action ) {
        JButton jButton = createPlainButton();
        // The action replaces the text, icon and tooltip settings with its own values.
        jButton.setAction( action );
        return jButton;
    }
    
    public ButtonUI getUI(){
        return buttonUI;
    }
}
