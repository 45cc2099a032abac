/*
 * Extends a text field with a clear icon in a reserved strip at its right edge, a gray italic
 * placeholder and a search shortcut. getInsets widens the right inset so both the text layout and
 * paintComponent leave room for the icon. The mouse handler uses the same inset to decide whether
 * a pointer is over the icon. Releasing Enter fires KEY_ENTER at once and "filter_enter_event"
 * later. The menu shortcut key plus F focuses the field and selects its text from anywhere in the
 * window.
 */
package com.inet.swing.search;

import com.inet.annotations.InternalApi;
import com.inet.swing.IconCache;
import com.inet.swing.i18n.LibConstants;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * A JTextField with a custom delete-button on the right
 * <em>The class is <b>&#64;InternalApi</b>, so all methods it implements from super classes or interfaces are also
 * <b>&#64;InternalApi</b>.</em>
 */
@InternalApi
public class SearchTextField extends JTextField {

    /**
     * The name of property which is set when the key enter is pressed.
     */
    public static final String KEY_ENTER = "key_enter";

    /**
     * Used both for painting and for the inset width in getInsets, so it must be non-null before
     * the field is laid out or painted.
     */
    private Icon deleteIcon;

    private MouseInputAdapter mouseHandler;
    
    public SearchTextField() {
        deleteIcon = IconCache.getIcon("searchdelete.png");
        mouseHandler = new ClearButtonMouseHandler();
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
        addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent evt) {
            }
            @Override
            public void keyReleased(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Old and new values differ, so listeners are notified on every Enter release.
                    firePropertyChange(KEY_ENTER, false, true);
                    // Deferred with invokeLater, so this second event reaches listeners only after
                    // the current key event has been handled.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            firePropertyChange("filter_enter_event", false, true);
                        }
                    });
                }
            }
            @Override
            public void keyPressed(KeyEvent evt) {
            }
        });
        setName("SearchTextField");
        // Repaints on each focus change because paint shows the placeholder only while the field
        // is unfocused.
        addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent e) {
                repaint();
            }
            @Override
            public void focusGained(FocusEvent e) {
                repaint();
            }
        });

        // The menu shortcut mask is the platform's usual accelerator modifier, and
        // WHEN_IN_FOCUSED_WINDOW makes the binding fire even when another component in the window
        // has focus.
        KeyStroke strokeCtrlF = KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(strokeCtrlF, "Find");
        getActionMap().put("Find", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // If requestFocusInWindow reports failure, it falls back to requestFocus.
                if (!requestFocusInWindow())
                    requestFocus();
                selectAll();
            }
        });
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // getInsets().right already includes the icon width plus 2, so this is the left edge of
        // the reserved strip: width 200, border right 3 and icon 16 give right 21 and x 179.
        int x = getWidth() - getInsets().right;
        int y = (getHeight() - deleteIcon.getIconHeight()) / 2;
        if (isEnabled() && getText().length() > 0) {
            deleteIcon.paintIcon(this, g, x, y);
        }
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // Drawn after super.paint, so the hint lies over the painted field. Its baseline is one
        // font height from the top.
        if (!hasFocus() && getText().length() == 0) {
            Font font = g.getFont().deriveFont(Font.ITALIC);
            int height = g.getFontMetrics().getHeight();
            g.setColor(Color.gray);
            ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setFont(font);
            g.drawString(LibConstants.MSG.getMsg("Search.search"), getInsets().left, height);

        }
    }

    @Override
    public Insets getInsets() {
        Insets insets = super.getInsets();
        // Text layout reads these insets, which keeps typed text out of the icon strip.
        insets.right += deleteIcon.getIconWidth() + 2;
        return insets;
    }

    private boolean isOverDeleteIcon(Point point) {
        // True across the whole right inset, border and gap included: width 200, right 21 and
        // point x 185 give 15 <= 21.
        return getWidth() - point.x <= getInsets().right;
    }

    private class ClearButtonMouseHandler extends MouseInputAdapter {
        @Override
        public void mouseReleased(MouseEvent evt) {
            // A release anywhere in the strip clears the text, which fires the document's removal
            // events.
            if (isOverDeleteIcon(evt.getPoint()))
                setText("");
        }
        @Override
        public void mouseMoved(MouseEvent evt) {
            if (isOverDeleteIcon(evt.getPoint()))
                SearchTextField.this.setCursor(Cursor.getDefaultCursor());
            // Shows the default cursor over the strip and the text cursor elsewhere.
            SearchTextField.this.setCursor(isOverDeleteIcon(evt.getPoint()) ? Cursor.getDefaultCursor()
                    : Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        }
    }

}
