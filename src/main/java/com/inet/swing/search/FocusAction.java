package com.inet.swing.search;

import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class FocusAction implements Activatable {

    private JComponent component;

    /**
     * Create action how to focus a component.
     * 
     * @param component to focus
     */
    public FocusAction( JComponent component) {
        this.component = component;
    }

    @Override
    public void activate() {
        // Deferred to the event dispatch thread; hidden components are neither focused nor
        // scrolled.
        SwingUtilities.invokeLater( new Runnable() {

            @Override
            public void run() {
                if (component.isShowing()) {
                    // Focuses within its window only and does not bring the window to the front.
                    component.requestFocusInWindow();
                    // The rectangle is in the component's own coordinates.
                    component.scrollRectToVisible( new Rectangle( component.getSize() ) );
                }
            }
        } );

    }

}
