package com.inet.swing.control;

import com.inet.annotations.InternalApi;
import com.inet.swing.border.GlassButtonBorder;
import com.inet.swing.search.Searchable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * Represents a ControlBar for all Control instances as a navigation panel.
 * <p>
 * The selected Control will be stored separately for every ControlBar.
 */
@InternalApi
public class SideNavigationBar extends SideBar implements ControlBarComponent {

    /** Minimum width of the Control buttons, as Integer value */
    public final static String PROPERTY_MIN_WIDTH = "NavigationBar.MinWidth";

    /**
     * Pairs a toggle with its wrapping panel; the panel, not the toggle, is what sits in the box.
     */
    static class NavigationItem {

        private JPanel panel;

        private JToggleButton toggle;

    }

    /**
     * Fires a "SELECTED" property change with the name of the Control whose button was pressed.
     */
    class SelectionListener implements ActionListener {

        /**
         * Walks up the parents until one has a non-blank CONTROL_NAME, and returns null if none
         * has.
         */
        private String findControlName(JComponent comp) {
            String name = (String)comp.getClientProperty("CONTROL_NAME");
            if (name != null && name.trim().length() > 0) {
                return name;
            }
            Container parent = comp.getParent();
            if (parent != null && parent instanceof JComponent) {
                return findControlName((JComponent)parent);
            }
            return null;
        }

        public void actionPerformed(ActionEvent e) {
            if (e.getSource() instanceof JComponent) {
                String name = findControlName((JComponent)e.getSource());
                if (name != null && name.trim().length() > 0) {
                    // With a null old value the event is always delivered, even when the same name
                    // is selected again.
                    SideNavigationBar.this.firePropertyChange("SELECTED", null, name);
                }
            }
        }

    }

    class ButtonList {

        private Box box = Box.createVerticalBox();

        private int selectedIndex = 0;

        private ArrayList<NavigationItem> items = new ArrayList<NavigationItem>();

        private ButtonGroup group = new ButtonGroup();

        /**
         * Computed once from the initial count. Controls added later do not change it, and it
         * decides whether a Searchable gets its button as activation object.
         */
        private boolean hasMultipleControls;

        ButtonList(JPanel content, ControlManager controlManager) {
            content.add(box);
            hasMultipleControls = controlManager.getControlCount() > 1;
            for (int i = 0; i < controlManager.getControlCount(); i++) {
                Control c = controlManager.getControl(i);
                addControl(c);
            }

            // Registered after the initial buttons, so building the initial list does not trigger
            // checkSize.
            box.addContainerListener(new ContainerAdapter() {

                public void componentAdded(ContainerEvent e) {
                    checkSize();
                }

                public void componentRemoved(ContainerEvent e) {
                    checkSize();
                }
            });
        }

        void addControl(Control c) {
            insertControl(c, items.size());
        }

        void insertControl(Control c, int index) {
            NavigationItem item = new NavigationItem();
            item.toggle = createToggleButton(c, hasMultipleControls);
            group.add(item.toggle);
            item.toggle.setUI(new GlassButtonUI(item.toggle));
            item.toggle.setBorder(new GlassButtonBorder(new Insets(3, 6, 3, 6)));
            item.toggle.setRolloverEnabled(true);
            item.toggle.addActionListener(selectionListener);
            item.panel = wrapInPanel(item.toggle);

            // The box alternates panel, strut, panel. Appending puts the strut before the new
            // panel, and inserting puts it after, so the pattern holds.
            if (items.size() == 0) {
                box.add(item.panel);
                items.add(0, item);
            } else {
                if (index == items.size()) {
                    box.add(Box.createVerticalStrut(10));
                    box.add(item.panel);
                    items.add(item);

                } else {

                    JPanel currentPanel = items.get(index).panel;
                    int x = -1;
                    for (int i = 0; i < box.getComponentCount(); i++) {
                        if (currentPanel == box.getComponent(i)) {
                            x = i;
                            break;
                        }
                    }

                    // If the panel at that index is not in the box, the new one is appended at the
                    // end.
                    if (x == -1) {
                        x = box.getComponentCount();
                    }
                    // Keeps the selection on the same control, e.g. selected 2, insert at 1 gives
                    // 3.
                    if (selectedIndex >= index) {
                        selectedIndex++;
                    }
                    box.add(item.panel, x);    // current one
                    box.add(Box.createVerticalStrut(10), x + 1);    // strut after that
                    items.add(index, item);
                }
            }

        }

        private JPanel wrapInPanel(JToggleButton button) {
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(button, BorderLayout.CENTER);
            return panel;
        }

        void removeControl(Control c) {
            int index = -1;
            for (int i = 0; i < items.size(); i++) {
                // Buttons are matched by name, and only the first match is removed. An unknown
                // control is ignored.
                if (items.get(i).toggle.getClientProperty("CONTROL_NAME").equals(c.getName())) {
                    index = i;
                    break;
                }
            }

            if (index == -1) {
                return;
            }
            NavigationItem item = items.get(index);
            item.toggle.removeActionListener(selectionListener);
            group.remove(item.toggle);
            int found = -1;
            for (int i = 0; i < box.getComponentCount(); i++) {
                if (item.panel == box.getComponent(i)) {
                    found = i;
                    break;
                }
            }

            // Removes the strut that follows the panel, or the one before it when the panel is
            // last in the box.
            if (found < box.getComponentCount() - 1) {
                box.remove(found + 1);   // remove strut that comes after it
            } else if (found > 0) {
                box.remove(--found);   // remove strut that comes before it
            }
            box.remove(found); // remove component itself
            // Captured before the index is adjusted, so it reflects whether the removed control
            // was the selected one.
            boolean changeSelected = selectedIndex == index;
            if (selectedIndex > index) {
                selectedIndex--;
            }
            items.remove(item);
            // Clamps to the new last item, e.g. removing the selected third of 3 items selects
            // index 1.
            if (selectedIndex >= items.size()) {
                selectedIndex = items.size() - 1;
            }
            // Make sure that a new Control will be selected, if one is left
            if (changeSelected && selectedIndex >= 0) {
                String name = (String)items.get(selectedIndex).toggle.getClientProperty("CONTROL_NAME");
                if (name != null && name.trim().length() > 0) {
                    SideNavigationBar.this.firePropertyChange("SELECTED", null, name);
                }
            }

        }
    }

    private ButtonList buttonList;

    private SelectionListener selectionListener = new SelectionListener();

    /**
     * The preferred width is clamped to these bounds, e.g. a natural width of 80 becomes 100 and
     * 300 becomes 250.
     */
    private int minWidth = 100;

    private int maxWidth = 250;

    /**
     * Constructor for SideNavigationBar.
     * @see SideBar
     * @param cb {@link ControlManager} with all controls
     */
    public SideNavigationBar(ControlManager controlManager) {
        // Initialize layouts
        initLayout(controlManager);
    }

    /**
     * Returns the minimum width of a navigation button for the given control.
     *
     * @param control the current control
     * @return the needed with for the navigation bar
     */
    static public int getWidthForControl(Control control) {
        // A throwaway button set up like createToggleButton's but without the width bounds, so the
        // result is the unclamped minimum width.
        JToggleButton toggle = new JToggleButton();
        toggle.setHorizontalAlignment(SwingUtilities.LEFT);
        toggle.setHorizontalTextPosition(SwingUtilities.RIGHT);
        toggle.setText(control.getName());
        toggle.setIcon(control.getIcon());
        return toggle.getMinimumSize().width;
    }

    /**
     * Create a JToggleButton for the navigation bar
     *
     * @param c {@link Control} to set the name and the icon
     * @param withName if true, a {@link Searchable} control gets the button as activation object
     * @return created JToggleButton
     */
    private JToggleButton createToggleButton(Control c, boolean withName) {
        JToggleButton toggle = new JToggleButton() {

            @Override
            public Dimension getPreferredSize() {
                Dimension dim = super.getPreferredSize();
                // If minWidth is set above maxWidth, maxWidth wins here, while getMinimumSize
                // still returns minWidth.
                return new Dimension(Math.min(maxWidth, Math.max(minWidth, dim.width)), dim.height);
            }

            @Override
            public Dimension getMinimumSize() {
                Dimension dim = super.getMinimumSize();
                return new Dimension(Math.max(minWidth, dim.width), dim.height);
            }

            @Override
            public Dimension getMaximumSize() {
                Dimension dim = super.getMaximumSize();
                return new Dimension(Math.min(maxWidth, dim.width), dim.height);
            }
        };
        if (withName && c instanceof Searchable) {
            ((Searchable)c).setActivateObjects(toggle);
        }
        toggle.setHorizontalAlignment(SwingUtilities.LEFT);
        toggle.setHorizontalTextPosition(SwingUtilities.RIGHT);
        toggle.setText(c.getName());
        toggle.setIcon(c.getIcon());
        toggle.setName("com.inet.lib.navigationbar." + c.getName());
        // CONTROL_NAME is the key by which findControlName, removeControl and propertyChange match
        // buttons to controls.
        toggle.putClientProperty("CONTROL_NAME", c.getName());
        return toggle;
    }

    /**
     * Initialize all needed controls.
     *
     * @param cb {@link ControlManager} with all valid
     */
    private void initLayout(ControlManager controlManager) {
        JPanel content = new JPanel();
        content.setBackground(Color.white);
        content.setOpaque(true);
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        buttonList = new ButtonList(content, controlManager);
        // Passing through setContent moves the wheel listener from the constructor's default panel
        // onto this content.
        super.setContent(content);
    }

    /**
     * Handles the "SELECTED", "ADD" and "REMOVE" property events of the controls.
     *
     * @param evt the property {@link PropertyChangeEvent}
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("SELECTED")) {

            // The new value must be a Control. If no button matches its name, the previously
            // selected index is selected again.
            String name = ((Control)evt.getNewValue()).getName();
            for (int i = 0; i < buttonList.items.size(); i++) {
                JToggleButton b = buttonList.items.get(i).toggle;
                if (b.getClientProperty("CONTROL_NAME").equals(name)) {
                    buttonList.selectedIndex = i;
                    // The control is higher than the content pane or off the "screen" -> scroll to
                    // it; the rectangle is in the button's own coordinates.
                    b.scrollRectToVisible(new Rectangle(b.getSize()));
                    break;
                }
            }
            // The ButtonGroup deselects the other toggles.
            buttonList.items.get(buttonList.selectedIndex).toggle.setSelected(true);
        }
        if (evt.getPropertyName().equals("ADD")) {
            Control c = (Control)evt.getNewValue();
            // The old value optionally carries the insert position; null appends at the end.
            Integer index = (Integer)evt.getOldValue();
            if (index == null) {
                buttonList.addControl(c);
            } else {
                buttonList.insertControl(c, index.intValue());
            }
            this.revalidate();
        }
        if (evt.getPropertyName().equals("REMOVE")) {
            Control c = (Control)evt.getNewValue();
            buttonList.removeControl(c);
            this.revalidate();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBarProperties(Properties properties) {
        if (properties.containsKey(PROPERTY_MIN_WIDTH)) {
            // Only the minimum width is configurable; a non-numeric value makes Integer.valueOf
            // throw NumberFormatException.
            minWidth = Integer.valueOf(properties.getProperty(PROPERTY_MIN_WIDTH));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JComponent getComponent() {
        return this;
    }
}
