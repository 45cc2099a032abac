package com.inet.swing;

import com.inet.annotations.InternalApi;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.text.JTextComponent;

/**
 * Implements a PopupMenu specifically for text components which displays a
 * customizable JList in a JScrollPane. Provides a callback method for applying
 * the selected suggestion.
 */
@InternalApi
public abstract class SuggestionPopup extends JPopupMenu
{
    private JTextComponent textComponent;
    private JList list = new JList();
    private PopupInputListener popupListener = new PopupInputListener();
    /**
     * The click count must match exactly. With 2, a single click only selects, and a triple click
     * reports 3 and applies nothing.
     */
    private int clickCount = 2;
    private boolean openOnClick = false;
    private MouseListener mouseClickListener = new MouseAdapter()
    {
        /**
         * {@inheritDoc}
         */
        public void mouseClicked(MouseEvent e)
        {
            super.mouseClicked(e);

            if (e.getClickCount() == clickCount)
            {
                // The suggestion is applied while the list selection still stands, then the popup
                // is hidden and the event consumed so that no later list listener reacts.
                applySuggestion();
                hidePopup();
                e.consume();
            }
        }
    };

    /**
     * Creates a new instance of SuggestionPopup for a given optional owner
     * Window and the corresponding TextField (needed for event processing).
     *
     * @param owner optional parent Window
     * @param textEditor TextField associated with this Popup
     */
    public SuggestionPopup(Window owner, JTextComponent textEditor)
    {
        // This runs before textComponent is set and before any subclass field initializers, so
        // overrides cannot rely on either.
        initListener();

        setName("completionPopup");

        // Opening with the Down key is only wired for a JTextField. In other text components, Down
        // opens nothing.
        if (textEditor instanceof JTextField)
        {
            textEditor.addKeyListener(new KeyAdapter()
            {
                public void keyPressed(KeyEvent e)
                {
                    // While the popup is visible, PopupInputListener handles Down instead and
                    // moves the selection.
                    if (!isVisible() && e.getKeyCode() == KeyEvent.VK_DOWN)
                        showPopup();
                }
            });
        }

        // textComponent must be assigned before setupComponents, which registers listeners on it.
        textComponent = textEditor;
        setupComponents();

        list.addMouseListener(getListMouseListener());
        // The same listener sits on the list, so the arrow keys, Enter and Escape also work while
        // the list has focus.
        list.addKeyListener(popupListener);
    }

    /**
     * Internal init method.
     */
    protected void initListener()
    {

    }

    /**
     * Sets the behavior of the completionPopup.<br>
     * If the param {@code openOnClick} is {@code true} then the
     * completionPopup will expand if you click on the Owning component.
     * Otherwise you will have to use keyEvents (up, down, escape, or enter) to
     * show/hide the completionPopup.
     *
     * @param openOnClick true if the completionPopup will be visible if the
     * user click on the textEditor
     */
    public void setOpenOnClick(boolean openOnClick)
    {
        this.openOnClick = openOnClick;
    }

    /**
     * Set the clickcount event to accept a selection from the Jlist <br/>
     * Attention: by default the value is 2
     *
     * @param clickCount a new clickcount.
     */
    public void setClickCount(int clickCount)
    {
        this.clickCount = clickCount;
    }

    /**
     * Has to do whatever has to be done with the selected item in
     * {@link #list}.
     */
    public abstract void applySuggestion();

    /**
     * Returns a MouseListener for the suggestionList. By default, this
     * returns a MouseAdapter which calls {@link #applySuggestion()} on a
     * double mouse click.
     *
     * @return a MouseListener for the JList of this Popup
     */
    protected MouseListener getListMouseListener()
    {
        return mouseClickListener;
    }

    /**
     * Returns the internal JList.
     *
     * @return the internal JList
     */
    public JList getList()
    {
        return list;
    }

    /**
     * Creates a JScroll pane and adds them to this completionPopup. In
     * addition to this the otherProperties are set.
     */
    private void setupComponents()
    {
        textComponent.addKeyListener(popupListener);
        textComponent.addMouseListener(popupListener);
        textComponent.addComponentListener(popupListener);

        JScrollPane scrollPane = new JScrollPane(list);
        add(scrollPane);

        scrollPane.setViewportView(list);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Twelve rows fix the preferred height. The width is overridden in getPreferredSize.
        list.setVisibleRowCount(12);
        scrollPane.setBorder(null);
    }

    /**
     * Overrides a normal getPreferredSize so that the dimension of the
     * underlying scrollpane is always the same as the textComponent.
     *
     * @return the preferred size (width and height)
     */
    public Dimension getPreferredSize()
    {
        Dimension popupSize = super.getPreferredSize();
        // The width follows the text component and the height comes from the scroll pane content.
        return new Dimension(textComponent.getWidth(), popupSize.height);
    }

    /**
     * Returns the textComponent associated with this Popup.
     *
     * @return the textComponentassociated with this Popup
     */
    public JTextComponent getTextComponent()
    {
        return textComponent;
    }

    /**
     * Moves the Selection in the List up.
     */
    public void selectionUp()
    {
        int index = list.getSelectedIndex();
        // With index 0 or no selection (-1), nothing moves.
        if (index >= 1)
        {
            list.setSelectedIndex(index - 1);
            list.ensureIndexIsVisible(index - 1);
        }
        repaint();
    }

    /**
     * Moves the selection in the List down.
     */
    public void selectionDown()
    {
        int index = list.getSelectedIndex();

        if (index < list.getModel().getSize() - 1)
        {
            list.setSelectedIndex(index + 1);
            list.ensureIndexIsVisible(index + 1);
        }
        repaint();
    }

    /**
     * calculate the popup location
     * @return the location
     */
    protected Point getPopupPosition()
    {
        // The position is relative to textComponent: directly below its bottom edge, left-aligned.
        return new Point(0, textComponent.getHeight());
    }

    /**
     * Shows the internal Popup.
     */
    public void showPopup()
    {
        // Focus goes to the text field first, and the popup is made non-focusable, so typing
        // continues in the field while the list is open.
        textComponent.requestFocusInWindow();
        // An empty list never shows, and an open popup is hidden instead.
        if (list.getModel().getSize() > 0)
        {
            Point popupPos = getPopupPosition();
            setFocusable(false);
            show(textComponent, popupPos.x, popupPos.y);
        }
        else
        {
            hidePopup();
        }
    }

    public void hidePopup()
    {
        if (isVisible())
        {
            setVisible(false);
            // Focus is handed back only if the text component has lost it.
            if (!textComponent.isFocusOwner())
                textComponent.requestFocusInWindow();
        }
    }

    class PopupInputListener extends MouseAdapter implements ComponentListener, KeyListener, MouseListener
    {

        public void keyPressed(KeyEvent e)
        {
            if (isVisible())
            {
                if (e.getKeyCode() == KeyEvent.VK_UP)
                {
                    selectionUp();
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_DOWN)
                {
                    selectionDown();
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    // Enter is consumed before hiding, so the key press does not also act on the
                    // text field.
                    applySuggestion();
                    e.consume();
                    hidePopup();
                }
                else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    e.consume();
                    hidePopup();
                }
            }
        }

        public void keyReleased(KeyEvent e)
        {

        }

        public void keyTyped(KeyEvent e)
        {
        }

        /**
         * Hiding, moving or resizing the text component closes the popup, since its position and
         * width are taken from that component.
         */
        public void componentHidden(ComponentEvent e)
        {
            hidePopup();

        }

        public void componentMoved(ComponentEvent e)
        {
            hidePopup();
        }

        public void componentResized(ComponentEvent e)
        {
            hidePopup();
        }

        public void componentShown(ComponentEvent e)
        {
        }

        public void mousePressed(MouseEvent e)
        {
            // Any press while the popup is showing closes it. With openOnClick false, every press
            // only hides.
            if (openOnClick && !isShowing())
            {
                showPopup();
            }
            else
            {
                hidePopup();
            }
        }
    }
}
