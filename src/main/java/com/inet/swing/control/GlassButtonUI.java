/*
 * Paints buttons with gradient fills in place of the basic look. update fills the background for
 * opaque buttons that are not in a tool bar, then calls paint, which lays out icon and text and
 * layers state gradients (focus, rollover, pressed or selected, or disabled) before drawing the
 * icon and text on top. createUI hands every button one shared delegate, which works because the
 * constructor ignores its component and paint keeps no per-button state.
 */
package com.inet.swing.control;

import com.inet.annotations.InternalApi;
import com.inet.swing.InetLookAndFeel;

import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

/**
 * Class to overwrite the basic look and feel with a simple shaded look. For this
 * class is no configuration possible.
 */
@InternalApi
public class GlassButtonUI extends BasicButtonUI {

    /**
     * Created by the first createUI call and returned by every later one.
     */
    private static GlassButtonUI instance = null;

    /**
     * @param component the component for which the UI delegate is being created, not used
     */
    public GlassButtonUI(JComponent component) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void installDefaults(AbstractButton button) {
        super.installDefaults(button);
    }

    /**
     * Create an instance of the UI delegate for the given component.
     * 
     * @param c
     *            the component for which the UI delegate is being created
     * @return the shared ButtonUI instance
     */
    public static ComponentUI createUI(JComponent c) {
        // The component given on the first call goes to a constructor that ignores it, so the
        // shared delegate is tied to no button.
        if (instance == null) {
            instance = new GlassButtonUI(c);
        }
        return instance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void update(Graphics g, JComponent c) {
        if (c.isOpaque()) {
            AbstractButton b = (AbstractButton)c;
            // Clearing opaque is lasting, so later updates skip the background fill for tool bar
            // buttons and only paint's state overlays appear.
            if (isInToolBar(b)) {
                c.setOpaque(false);
            } else {
                if (b.isContentAreaFilled()) {
                    InetLookAndFeel.paintGradient(g, InetLookAndFeel.ILNF_BUTTON_COLOR, 0, 0, c.getWidth(),
                            c.getHeight());
                }
            }
        }
        paint(g, c);
    }

    private boolean isInToolBar(AbstractButton b) {
        Container parent = b.getParent();
        // Checks the grandparent as well, so a button wrapped in a panel inside a tool bar also
        // counts.
        return parent != null && (parent instanceof JToolBar || parent.getParent() instanceof JToolBar);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        AbstractButton b = (AbstractButton)c;
        ButtonModel model = b.getModel();

        // setup bounding boxes...
        Rectangle viewRect = new Rectangle();
        Rectangle textRect = new Rectangle();
        Rectangle iconRect = new Rectangle();

        FontMetrics fm = g.getFontMetrics();

        Insets i = c.getInsets();

        viewRect.x = i.left;
        viewRect.y = i.top;
        // The view is the button minus its insets; for example, a width of 100 with left and right
        // insets of 6 gives x 6 and width 88.
        viewRect.width = b.getWidth() - (i.right + viewRect.x);
        viewRect.height = b.getHeight() - (i.bottom + viewRect.y);

        textRect.height = 0;
        textRect.width = 0;
        textRect.y = 0;
        textRect.x = 0;

        iconRect.height = 0;
        iconRect.width = 0;
        iconRect.y = 0;
        iconRect.x = 0;

        g.setFont(c.getFont());

        // Fills iconRect and textRect and returns the text to draw, which may be shortened to fit;
        // with null text the icon-text gap is 0, so the icon is placed without it.
        String text = SwingUtilities.layoutCompoundLabel(c, fm, b.getText(), b.getIcon(), b.getVerticalAlignment(),
                b.getHorizontalAlignment(), b.getVerticalTextPosition(), b.getHorizontalTextPosition(), viewRect,
                iconRect, textRect, b.getText() == null ? 0 : b.getIconTextGap());

        // Keeps pressed text from being shifted, since paintText offsets by the text shift offset.
        clearTextShiftOffset();

        // Overlays are drawn in order, so a later state (pressed) covers an earlier one (focus or
        // rollover).
        if (b.isEnabled()) {
            if (b.isFocusPainted() && b.hasFocus()) {
                InetLookAndFeel.paintGradient(g, InetLookAndFeel.ILNF_BUTTON_FOCUSED_COLOR, 0, 0, c.getWidth(),
                        c.getHeight());
            }

            if (model.isRollover()) {
                InetLookAndFeel.paintGradient(g, InetLookAndFeel.ILNF_BUTTON_ROLLOVER_COLOR, 0, 0, c.getWidth(),
                        c.getHeight());
            }

            // Selected toggle buttons keep the pressed shade after release.
            if ((model.isArmed() && model.isPressed()) || model.isSelected()) {
                InetLookAndFeel.paintGradient(g, InetLookAndFeel.ILNF_BUTTON_PRESSED_COLOR, 0, 0, c.getWidth(),
                        c.getHeight());
            }
        } else {
            InetLookAndFeel.paintGradient(g, InetLookAndFeel.ILNF_BUTTON_DISABLED_COLOR, 0, 0, c.getWidth(),
                    c.getHeight());
        }

        if (b.getIcon() != null) {
            paintIcon(g, c, iconRect);
        }

        if ((text != null) && !text.equals("")) {
            // BasicHTML stores a rendered view here when the text is HTML; it is drawn in place of
            // the plain text.
            View v = (View)c.getClientProperty(BasicHTML.propertyKey);
            if (v != null) {
                v.paint(g, textRect);
            } else {
                paintText(g, b, textRect, text);
            }
        }
    }

}
