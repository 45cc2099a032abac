package com.inet.swing;

import com.inet.annotations.InternalApi;

import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * ButtonFactory for creating custom JButtons
 */
@InternalApi
public class ButtonFactory {

    /**
     * Shared by every flat button built here, so it keeps no per-button state and reads the button
     * from the event source. It casts that source to AbstractButton, so it may only be added to
     * AbstractButton instances.
     */
    private static MouseAdapter rolloverListener = new MouseAdapter() {
        public void mouseEntered( MouseEvent ev ) {
            AbstractButton button = ((AbstractButton)ev.getSource());
            // Disabled buttons get no rollover border.
            if ( button.isEnabled() ) {
                button.setBorderPainted( true );
            }
        }

        public void mouseExited( MouseEvent ev ) {
            AbstractButton button = ((AbstractButton)ev.getSource());

            // don't dissapear border for toggle buttons if it is selected
            if (button instanceof JToggleButton) {
            	if (button.getModel().isSelected())
            		return;
            }
            
            // Plain buttons and unselected toggles go back to the flat look, even when they are
            // disabled.
            button.setBorderPainted( false );
        }
    };


    /**
     * create a flat toolbar with toggling buttons
     *
     * @param orientation the orientation of the toolbar (JToolBar.VERTICAL or JToolBar.HORIZONTAL
     * @return  the JToolBar
     */
    public static JToolBar createFixedToolBar( int orientation ) {
        // Overriding add(Action) means every action added to this toolbar goes through
        // createToggleButton instead of becoming the default toolbar button.
        JToolBar bar = new JToolBar( orientation ) {
            /* (non-Javadoc)
             * @see javax.swing.JToolBar#add(javax.swing.Action)
             */
            @Override
            public JButton add( Action action ) {
                // A JToolBar adds only JButtons through add(Action), so the toggle button is added as
                // a component and no JButton is returned.
                super.add( createToggleButton( action, null ) );
                return null;
            }
        };
        // The toolbar cannot be dragged out, so it stays fixed in its container.
        bar.setFloatable( false );
        bar.setRollover(true);
        return bar;
    }

    /**
     * @return the plain swing button
     * @deprecated use {@link LaF#BUTTONFACTORY} instead
     */
    @Deprecated()
    public static JButton createPlainButton() {
    	return LaF.BUTTONFACTORY.createPlainButton();
	}
	
    /**
     * @param icon icon of the button
     * @return the plain swing button with an icon
     * @deprecated use {@link LaF#BUTTONFACTORY} instead
     */
	@Deprecated()
    public static JButton createPlainButton(final Icon icon) {
		return LaF.BUTTONFACTORY.createPlainButton(icon);
	}
	
    /**
     * @param icon icon of the button
     * @param tooltip the tooltip of the button
     * @return the plain swing button
     * @deprecated use {@link LaF#BUTTONFACTORY} instead
     */
	@Deprecated()
    public static JButton createPlainButton(final Icon icon, final String tooltip) {
		return LaF.BUTTONFACTORY.createPlainButton(icon, tooltip);
	}
	
	/**
	 * @param text the text of the button
	 * @return the plain button 
	 * @deprecated use {@link LaF#BUTTONFACTORY} instead
	 */
	@Deprecated()
	public static JButton createPlainButton(String text) {
		return LaF.BUTTONFACTORY.createPlainButton(text);
	}

    /**
     * create a simple toolbar button
     *
     * @param action  the button action
     * @param tooltip the tooltip
     * @return   the button
     * @see #createToolBarButton(Action, String, Insets, int, int)
     */
    public static JButton createToolBarButton( Action action, String tooltip ) {
        // The action's text is hidden and the size is fixed at 26x26, so only the icon shows.
        JButton button = LaF.BUTTONFACTORY.createPlainButton( action );
        return decorateToolBarButton( button, tooltip );
    }


    /**
     * create a simple toolbar button with text.
     *
     * @param action  the button action
     * @param tooltip the tooltip
     * @return   the button
     */
    public static JButton createToolBarTextButton( Action action,
                                                   String tooltip ) {
        JButton button = LaF.BUTTONFACTORY.createPlainButton( action );
        // The text variant keeps the action text and sets no fixed size, so the button grows with
        // its label.
        return decorateTextToolBarButton( button, tooltip );
    }


    /**
     * create a simple toolbar button with text.
     *
     * @param text the button text
     * @param tooltip the tooltip
     * @return   the button
     */
    public static JButton createToolBarButton( String text, String tooltip ) {
        JButton button = LaF.BUTTONFACTORY.createPlainButton( text );
        return decorateTextToolBarButton( button, tooltip );
    }


    /**
     * create a simple toolbar button with icon
     *
     * @param icon   the button icon
     * @param tooltip the tooltip
     * @see #createToolBarButton(Action, String, Insets, int, int)
     * @return   the button
     */
    public static JButton createToolBarButton( Icon icon, String tooltip ) {
        JButton button = LaF.BUTTONFACTORY.createPlainButton( icon );
        return decorateToolBarButton( button, tooltip );
    }

    /**
     * create a simple toolbar button
     *
     * @param action  the button action
     * @param tooltip the tooltip
     * @param margin  the margin of the button
     * @param width   the width
     * @param height  the height
     * @return   the button
     */
    public static JButton createToolBarButton( Action action,
                                               String tooltip,
                                               Insets margin,
                                               int width,
                                               int height ) {
        JButton button = LaF.BUTTONFACTORY.createPlainButton( action );
        return decorateToolBarButtonSized( button, tooltip, margin, width,
                height );
    }


    /**
     * This is the standard toolbar look: a 26x26 box with a 2-pixel margin on every side.
     */
    private static <T extends AbstractButton> T decorateToolBarButton( T button,
                                                      String tooltip ) {
        return decorateToolBarButtonSized( button, tooltip, new Insets( 2, 2,
                        2, 2 ), 26, 26 );
    }


    /**
     * The method is generic over AbstractButton, so JButton and JToggleButton callers get their
     * own type back without a cast. Each call adds rolloverListener again, so decorating one
     * button twice registers the listener twice.
     */
    private static <T extends AbstractButton> T decorateToolBarButtonSized( T button,
                                                       String tooltip,
                                                       Insets margin,
                                                       int width,
                                                       int height ) {
        // A null or empty tooltip leaves any tooltip already on the button, such as one from its
        // Action, in place.
        if ( tooltip != null && !tooltip.isEmpty() ) {
            button.setToolTipText( tooltip );
        }
        // A null margin keeps the margin the look-and-feel gave the button.
        if ( margin != null ) {
            button.setMargin( margin  );
        }
        button.setHideActionText( true );
        SwingFunctions.setFixedSize( button, width, height );
        button.setOpaque( false );
        // The border starts hidden; rolloverListener shows it only while the mouse is over an
        // enabled button.
        button.setBorderPainted( false );
        button.addMouseListener( rolloverListener );
        return button;
    }


    private static <T extends AbstractButton> T decorateTextToolBarButton( T button,
                                                           String tooltip ) {
        if ( tooltip != null && !tooltip.isEmpty() ) {
            button.setToolTipText( tooltip );
        }
        button.setMargin( new Insets( 2, 2, 2, 2 ) );
        button.setOpaque( false );
        button.setBorderPainted( false );
        button.addMouseListener( rolloverListener );
        return button;
    }


    /**
     * create a simple 16x16 tool button
     *
     * @param action  the button action
     * @param tooltip the tooltip
     * @return   the button
     */
    public static JButton createSmallButton( Action action, String tooltip ) {
        JButton button = LaF.BUTTONFACTORY.createPlainButton( action );
        // Same decoration as the toolbar buttons, but in a 16x16 box; the 2-pixel margins still
        // apply inside it.
        return decorateToolBarButtonSized( button, tooltip, new Insets( 2, 2,
                        2, 2 ), 16, 16 );
    }


    /**
     * create a toolbar toogle button
     *
     * @param action  the button action
     * @param tooltip the tooltip
     * @return   the JToggleButton
     */
    public static JToggleButton createToggleButton( Action action,
                                                    String tooltip ) {
        JToggleButton button = new JToggleButton( action ) {
            /*
             * (non-Javadoc)
             *
             * @see javax.swing.JToggleButton#setSelected(boolean)
             */
            @Override
            public void setSelected( boolean selected ) {
                super.setSelected( selected );
                // The border follows the selection, so a selected toggle stays outlined without
                // the mouse over it. rolloverListener's mouseExited relies on this and leaves
                // selected toggles alone.
                setBorderPainted( selected );
            }
        };
        return decorateToolBarButton( button, tooltip );
    }

    /**
     * Creates a flat JToggleButton with an icon and tootip.
     * @param icon the icon of the button
     * @param tooltip the tooltip text
     * @return the new created button.
     */
    public static JToggleButton createToggleButton(Icon icon, String tooltip) {
        // Unlike the Action variant, this one gets neither a fixed size nor a changed margin.
        JToggleButton button = new JToggleButton(icon) {
            /*
             * (non-Javadoc)
             *
             * @see javax.swing.JToggleButton#setSelected(boolean)
             */
            @Override
            public void setSelected(boolean selected) {
                if (selected == true) {
                    // The "selected" client property records whether the button was already
                    // selected. A button that is selected again takes the focus itself; a newly
                    // selected one hands the focus to its focus cycle root.
                    if (getClientProperty("selected") != null && (Boolean)getClientProperty("selected")) {
                        requestFocus();
                    } else {
                        // Requires the button to sit under a focus cycle root whenever it changes
                        // from unselected to selected.
                        getFocusCycleRootAncestor().requestFocus();
                    }
                    putClientProperty("selected", Boolean.TRUE);
                } else {
                    putClientProperty("selected", Boolean.FALSE);
                }
                // The client property is updated before super.setSelected, so anything notified by
                // the model already sees the new value.
                super.setSelected(selected);
                setBorderPainted(selected);
            }
        };
        button.setOpaque(false);
        button.setBorderPainted(false);
        button.addMouseListener(rolloverListener);
        // Unlike the decorate helpers, this passes a null tooltip straight through, which clears
        // the tooltip.
        button.setToolTipText(tooltip);
        return button;
    }

    /**
     * create a flat button and a flat dropdown button. This creates a
     * "drop down" button
     *
     * @param invoke the invoke button
     * @param select the dropdown button
     */
    public static void createDropDownButton( final JButton invoke,
                                             final JButton select ) {

        // set the button styles
        decorateToolBarButtonSized( invoke, null, new Insets( 2, 2, 2, 0 ), 26, 26 );

        // The arrow half gets no fixed size, so its width follows its content. Neither margin has
        // space on the side where the halves meet (invoke right 0, select left 0), so the two
        // touch.
        select.setHideActionText( true );
        select.setMargin( new Insets( 2, 0, 2, 2 ) );
        select.setOpaque( false );
        select.setBorderPainted( false );

        // add the roover effects
        select.addMouseListener( new MouseAdapter() {
            @Override
            public void mouseEntered( MouseEvent ev ) {
                // Hovering the arrow also outlines the invoke half and sets its rollover, so both
                // read as one control. invoke keeps rolloverListener for its own hover.
                AbstractButton source = (AbstractButton)ev.getSource();
                if ( source.isEnabled() ) {
                    source.setBorderPainted( true );
                }
                if ( invoke.isEnabled() ) {
                    invoke.setBorderPainted( true );
                    invoke.getModel().setRollover( true );
                }
            }

            @Override
            public void mouseExited( MouseEvent ev ) {
                ((AbstractButton)ev.getSource()).setBorderPainted( false );
                // Leaving the arrow always clears invoke's border and rollover. invoke's own
                // rolloverListener shows the border again when the mouse enters it.
                invoke.setBorderPainted( false );
                invoke.getModel().setRollover( false );
            }
        } );
    }
}
