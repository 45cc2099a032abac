package com.inet.swing.control;

import com.inet.annotations.InternalApi;
import com.inet.swing.IconCache;
import com.inet.swing.InetLookAndFeel;
import com.inet.swing.LaF;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;

/**
 * A inside component which can scroll up and down. Use {@link #setContent(JPanel)} to associate the sidebar with a
 * content panel
 */
@InternalApi
public class SideBar extends JPanel {

    /** Client property key; if set when the GUI is built, the scroll buttons are not added. */
    public static final String KEY_NAVI_UP_DOWN_OFF = "KEY_NAVI_UP_DOWN_OFF";

    /**
     * Inner class to scroll up and down repeatedly while the mouse is over a button.
     */
    private final class RepeatScroller extends MouseAdapter implements ActionListener {

        /**
         * Non-null exactly while the mouse is over the button; the null check keeps a second timer
         * from starting on a repeated enter.
         */
        private Timer timer = null;

        private int step;

        public RepeatScroller(int step) {
            this.step = step;
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            if (timer == null) {
                // Fires every 100 ms, so a step of 5 scrolls 50 units per second while hovering.
                timer = new Timer(100, this);
                timer.start();
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            if (timer != null) {
                timer.stop();
                timer = null;
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The scrollbar keeps the value within its range, so scrolling past either end stops
            // at the limit.
            scrollPane.getVerticalScrollBar().setValue(scrollPane.getVerticalScrollBar().getValue() + step);
        }
    }

    private final class WheelScroller implements MouseWheelListener {

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            // Only unit scrolls are handled. The distance is units times the block increment, e.g.
            // 3 units with an increment of 10 moves 30.
            if (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
                int amount = e.getUnitsToScroll() * scrollPane.getVerticalScrollBar().getBlockIncrement();
                scrollPane.getVerticalScrollBar().setValue(scrollPane.getVerticalScrollBar().getValue() + amount);
            }
        }

    }

    private JPanel content;

    private final JScrollPane scrollPane;

    private JButton upButton;

    private JButton downButton;

    private WheelScroller wheelListener=new WheelScroller();

    /**
     * A panel which can scroll up and down. The content can be set with
     * {@link #setContent(JPanel)}.
     */
    public SideBar() {
        this(new JPanel());
    }

    /**
     * Create a new SideBar with the given content
     *
     * @param content A content pane for the sidebar
     */
    public SideBar(JPanel content) {
        this.content = content;
        scrollPane = new JScrollPane(content, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                                     JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) {
            // A preferred height of 0 stops the content's full height from enlarging the sidebar;
            // the surrounding layout sets the height and any overflow is scrolled.
            public Dimension getPreferredSize() {
                Dimension dim = super.getPreferredSize();
                dim.height = 0;
                return dim;
            }
        };
        setupGUI();
    }

    /**
     * Set a new Panel for the SideBar
     *
     * @param content new content pane
     */
    public void setContent(JPanel content) {
        // The wheel listener moves from the old content to the new one, so wheel scrolling follows
        // the current content.
        this.content.removeMouseWheelListener(wheelListener);
        this.content = content;
        this.content.addMouseWheelListener(wheelListener);
        scrollPane.setViewportView(content);
    }

    /**
     * Build a basic GUI
     */
    protected void setupGUI() {
        setLayout(new BorderLayout());
        upButton = InetLookAndFeel.createScrollButton(new AbstractAction(null,
                            IconCache.getIcon("navi_up.gif")) {

            public void actionPerformed(ActionEvent e) {
                // A click scrolls 25 units; hovering adds the repeated 5-unit steps set below.
                scrollPane.getVerticalScrollBar().setValue(scrollPane.getVerticalScrollBar().getValue() - 25);
            }
        });
        downButton = InetLookAndFeel.createScrollButton(new AbstractAction(null,
                            IconCache.getIcon("navi_down.gif")) {

            public void actionPerformed(ActionEvent e) {
                scrollPane.getVerticalScrollBar().setValue(scrollPane.getVerticalScrollBar().getValue() + 25);
            }
        });
        content.addMouseWheelListener(wheelListener);
        setBorder(LaF.getBorder(LaF.BORDER_RIGHT));

        downButton.addMouseListener(new RepeatScroller(5));
        upButton.addMouseListener(new RepeatScroller(-5));
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                checkSize();
            }
        });
        content.setBorder(null);
        scrollPane.setBorder(null);
        // Checked when setupGUI runs from the constructor; setting the property later does not
        // remove buttons already added.
        if (getClientProperty(KEY_NAVI_UP_DOWN_OFF) == null) {
            add(upButton, BorderLayout.NORTH);
            add(downButton, BorderLayout.SOUTH);
        }
        add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Checks the preferred height; if the content fits into this component,
     * hide the buttons for scrolling.
     */
    protected void checkSize() {
        double maxSize = getSize().getHeight();
        // Validation comes first so the preferred height reflects the current children. With a
        // height of 300 and content wanting 280, both buttons are hidden.
        content.validate();
        boolean isSmall = maxSize >= content.getPreferredSize().getHeight();
        upButton.setVisible(!isSmall);
        downButton.setVisible(!isSmall);
    }

}
