package com.inet.swing.configuration.renderer;

import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.TreeConfigProperty;
import com.inet.config.structure.model.TreeConfigPropertyNode;
import com.inet.lib.json.Json;
import com.inet.plugin.ServerPluginDescription;
import com.inet.plugin.ServerPluginManager;
import com.inet.swing.LaF;
import com.inet.swing.configuration.icons.ConfigIcons;
import com.inet.swing.configuration.util.DataFactory;
import com.inet.swing.configuration.util.GUIUtils;
import com.inet.swing.configuration.view.ConfigurationFilter;
import com.inet.swing.image.ImageUtils;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * This renderer use the TreeConfigProperty to visualize it into a table view. The content of the tree is displayed by the
 * {@link TreeConfigPropertyNodePanel} class.
 *
 */
public class TreePluginRenderer extends BaseRenderer<String>
{
    /**
     * Applied at three levels: raw category labels in refreshGui, plugin keys in readNodes, and
     * the displayed category text in render.
     */
    private final ConfigurationFilter filter;

    /**
     * Map to save all property keys of {@link TreeConfigProperty} and the {@link TreeConfigPropertyNode} saved in it. This
     * nodes is visualized at this class.
     */
    private HashMap<String, TreeConfigPropertyNode> propertyKeyToNode = new HashMap<>();

    /**
     * Container for the rows of categories and plugins.
     */
    private JPanel treePluginContainer;

    /**
     * This elements contains all open labels/categories.
     */
    private HashSet<String> open = new HashSet<>();

    /**
     * Creates the renderer for the plugin tree properties.
     *
     */
    public TreePluginRenderer(ConfigurationFilter filter, String propertyKey, DataFactory dataFactory)
    {
        super(propertyKey, dataFactory);
        this.filter = filter;

        treePluginContainer = new JPanel();
        treePluginContainer.setOpaque(false);

        setLayout(new BorderLayout());

        //add header
        add(GUIUtils.createWrapper(createTextArea(Renderer.MSG_RENDERER.getMsg("renderer.plugin.label")), 5), BorderLayout.NORTH);
        //add list area
        add(treePluginContainer, BorderLayout.CENTER);

        // find property with propertyID "group.plugins" which category is TreeConfigProperty
        for (ConfigProperty propertyGroup : getDataFactory().getProperties("group.plugins"))
        {
            if (propertyGroup instanceof TreeConfigProperty)
            {
                TreeConfigProperty treeConfigProperty = (TreeConfigProperty) propertyGroup;
                // Only properties still holding a node object are registered here; a property
                // whose value is already a string is never updated by changePluginState.
                if (treeConfigProperty.getValue() instanceof TreeConfigPropertyNode)
                {
                    // The map keeps these node instances; checkbox changes edit them in place and
                    // serialize them again, so they are what gets stored.
                    propertyKeyToNode.put(treeConfigProperty.getKey(), (TreeConfigPropertyNode) treeConfigProperty.getValue());
                }
            }
        }
        //store the nodes as JSON in their properties
        for (String key: propertyKeyToNode.keySet()){
            // From here on each property holds a JSON string, which is why refreshGui parses
            // strings as well as node objects.
            getDataFactory().getProperty(key).setValue(new Json().toJson(propertyKeyToNode.get(key)));
        }
        // Builds the initial rows from the property values just written.
        refreshValue();

    }

    /**
     * Refresh view of tree plugin.
     */
    private void refreshGui()
    {
        //remove all components, because we have not a good management to update the table layout
        treePluginContainer.removeAll();
        //create new layout
        TableLayout tableLayout = (TableLayout) GUIUtils.getDefaultSingleColumnLayout();
        // Each refresh discards all rows and starts a new layout, so the row index below always
        // begins at 0.
        treePluginContainer.setLayout(tableLayout);

        // Maps a category label to its end nodes; as a HashMap, the order in which categories are
        // shown does not follow the tree order.
        HashMap<String, List<TreeConfigPropertyNode>> idToPlugins = new HashMap<>();
        int currentComponentIndex = 0;

        // find property with propertyID "group.plugins" which category is TreeConfigProperty
        for (ConfigProperty propertyGroup : getDataFactory().getProperties("group.plugins"))
        {
            if (propertyGroup instanceof TreeConfigProperty)
            {
                TreeConfigProperty treeConfigProperty = (TreeConfigProperty) propertyGroup;
                TreeConfigPropertyNode treeConfigPropertyNode;

                // After the constructor the value is a JSON string, so every refresh parses a
                // fresh tree; any other non-node value fails the String cast.
                if (treeConfigProperty.getValue() instanceof TreeConfigPropertyNode)
                    treeConfigPropertyNode = (TreeConfigPropertyNode) treeConfigProperty.getValue();
                else
                    treeConfigPropertyNode = new Json().fromJson((String) treeConfigProperty.getValue(), TreeConfigPropertyNode.class);

                // create category, and add all nodes to this category
                for (TreeConfigPropertyNode node : treeConfigPropertyNode.getNodes())
                {
                    // Only the root's children act as categories; the root's own display name is
                    // not used.
                    readNodes(idToPlugins, node);
                }

            }
        }

        // add every category to tree view
        for (String s : idToPlugins.keySet())
        {
            // This check sees the lowercased raw label, while render later checks the displayed
            // text.
            if ( filter.isPluginCategorieAllowed( s ) )
            {
            List<TreeConfigPropertyNode> treeConfigPropertyNodes = idToPlugins.get(s);
            String msg = ServerPluginDescription.PLUGIN_CATEGORIES_MSG.getMsg("group." + s);
            // A message that contains the id is treated as untranslated and the raw lowercase id
            // is shown; e.g. a message "group.reporting" for id "reporting" shows "reporting".
            if (!msg.contains(s))
            {
                // The returned index is the next free row, so categories stack in the order
                // visited.
                currentComponentIndex = render(msg, treeConfigPropertyNodes, tableLayout, currentComponentIndex);
            }
            else
            {
                currentComponentIndex = render(s, treeConfigPropertyNodes, tableLayout, currentComponentIndex);
            }
        }
        }
        // Needed because components were replaced after the container was laid out.
        revalidate();
    }

    /**
     * Recursive read all end nodes of this tree. The categories are taken from the display name of the current node and
     * every allowed end node is put into the map for each of these categories.
     *
     * @param currentNode {@link TreeConfigPropertyNode} to interpret
     */
    private void readNodes(HashMap<String, List<TreeConfigPropertyNode>> idToPlugins, TreeConfigPropertyNode currentNode)
    {

        // The categories are located in the display name, multiple categories are separated by ';'.
        // A node without display name counts as one with an empty name.
        String labels = currentNode.getDisplayName() == null ? "" : currentNode.getDisplayName().toLowerCase();
        // E.g. "Reporting;Admin" yields "reporting" and "admin"; parts are not trimmed, and an
        // empty name yields the single label "".
        String [] subLabels = labels.split(";");
        // A category without children contributes nothing.
        if (currentNode.getNodes() == null) return;

        for (TreeConfigPropertyNode node : currentNode.getNodes())
        {
            // if node has no display name it is no endNode in the tree, but maybe it has leafs
            if (node.getDisplayName() == null || node.getDisplayName().isEmpty())
            {
                // End nodes found below a nameless node are grouped under that node's own labels,
                // not under the labels of this node.
                readNodes(idToPlugins, node);
            }

            else if ( filter.isPluginAllowed( node.getKey() ) )
            {
                // Plugins rejected by the filter are dropped from every category.
                for( String subLabel : subLabels )
                {
                    // A plugin named under several labels is added to each; a repeated label adds
                    // it twice to the same list.
                    List<TreeConfigPropertyNode> treeConfigPropertyNodes = idToPlugins.computeIfAbsent(subLabel, k -> new ArrayList<>());
                    treeConfigPropertyNodes.add(node); //add new end node in this category
                }
            }
        }
    }

    /**
     * Render all element to the {@link TableLayout}. All ends nodes of this tree is created by
     * {@link TreeConfigPropertyNodePanel}.
     *
     * @param category   name of category
     * @param nodes      list of content
     * @param tableLayout {@link TableLayout} to add content
     * @param currentIndex  index row
     * @return next index to render
     */
    private int render(String category, List<TreeConfigPropertyNode> nodes, TableLayout tableLayout, int currentIndex)
    {
        // only render allowed categories
        if ( filter.isCategorieAllowed( category ) )
        {
        // Rows are inserted at the running index; a category rejected by the filter consumes no
        // rows.
        tableLayout.insertRow(currentIndex, TableLayout.PREFERRED);
        // The header text is the same string used as the key in open, so toggling and rendering
        // agree.
        treePluginContainer.add(new TreeConfigPropertyNodePanel(TreePluginRenderer.this, category), "0," + (currentIndex++));

        // if open
        if (open.contains(category))
        {
            // fill all end nodes
            for (TreeConfigPropertyNode node : nodes)
            {
                // Children only get rows while the category is expanded; collapsing drops them on
                // the next rebuild.
                tableLayout.insertRow(currentIndex, TableLayout.PREFERRED);
                treePluginContainer.add(new TreeConfigPropertyNodePanel(node), "0," + (currentIndex++));
            }
        }
        }


        // Unchanged when the category was filtered out.
        return currentIndex;
    }

    /**
     * Inner panel to represent a {@link TreeConfigPropertyNode}. The renderer is also used for created it.
     *
     */
    public class TreeConfigPropertyNodePanel extends JPanel
    {
        /**
         * Use for change backgroundcolor. If the mouse cursor is over this component is true.
         */
        private boolean isHover = false;

        /**
         * Mouse listener.
         *
         */
        private class MouseAdapterHover extends MouseAdapter
        {
            @Override
            public void mouseExited(MouseEvent e)
            {
                // The guard avoids repainting when the state does not change; moving onto a child
                // that shares this adapter fires an exit here, then an enter, so the highlight
                // comes back at once.
                if (isHover)
                {
                    isHover = false;
                    repaint();
                }
            }

            @Override
            public void mouseEntered(MouseEvent e)
            {
                if (!isHover)
                {
                    isHover = true;
                    repaint();
                }
            }
        }

        /**
         * Use only one mouse listener for all components of this class.
         */
        private MouseAdapterHover mouseAdapterHover = new MouseAdapterHover();

        /**
         * Is used if a category is create ({@link TreeConfigPropertyNode} is null).
         *
         * @param mainRenderer of the {@link TreePluginRenderer} class
         * @param category     name to display
         */
        public TreeConfigPropertyNodePanel(final TreePluginRenderer mainRenderer, String category)
        {
            setOpaque(false);
            setLayout(GUIUtils.getDefaultSingleColumnLayout());
            // The 10 px top and 15 px bottom insets fall inside the fixed 600 by 40 pixel
            // preferred size.
            setBorder(BorderFactory.createEmptyBorder(10, 5, 15, 5));
            setPreferredSize(new Dimension(600, 40));

            JPanel topLevel = new JPanel();
            topLevel.setLayout(new BorderLayout());
            topLevel.setOpaque(false);

            JLabel jLabel = new JLabel(category);
            if (LaF.DIALOGFACTORY.getForegroundColor() != null)
                jLabel.setForeground(LaF.DIALOGFACTORY.getForegroundColor());

            jLabel.setFont(jLabel.getFont().deriveFont(Font.BOLD));

            // The whole header is clickable; the click rebuilds every row, so this panel is
            // replaced rather than updated.
            addMouseListener(new MouseAdapter()
            {
                @Override
                public void mouseClicked(MouseEvent e)
                {
                    if (open.contains(category))
                        open.remove(category);
                    else
                        open.add(category);
                    // mainRenderer is the enclosing renderer; refreshGui reads the open set again
                    // to pick icons and child rows.
                    mainRenderer.refreshGui();
                }
            });

            //create plus/minus
            topLevel.add(GUIUtils.createWrapper(new JLabel(createOpenIcon(open.contains(category))), 5), BorderLayout.WEST);
            topLevel.add(jLabel, BorderLayout.CENTER);

            // The header gets no hover listener, so paint only draws its outline.
            add(topLevel, "0,0");
        }

        /**
         * Is used to create a {@link TreeConfigPropertyNode} in the tree. The {@link JCheckBox} is used to
         * enable/disable the plugin.
         *
         * @param treeConfigPropertyNode instance of {@link TreeConfigPropertyNode} to create
         */
        public TreeConfigPropertyNodePanel(TreeConfigPropertyNode treeConfigPropertyNode)
        {
            setOpaque(false);

            setBorder(BorderFactory.createEmptyBorder(5, 15, 5, 5));
            // Three columns: icon, the text part filling the remaining width, and the checkbox.
            setLayout(new TableLayout(new double[][]{{TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}, {TableLayout.PREFERRED}}));

            // retrieve the icon URL from the plugin manager
            final URL icon = ServerPluginManager.getInstance().getPluginDescription(treeConfigPropertyNode.getKey()).getIcon();
            final JLabel iconLabel = new JLabel(ImageUtils.getImageIcon(icon));
            iconLabel.setHorizontalAlignment(SwingConstants.LEFT);

            // create main label
            JPanel middlePart = new JPanel();
            middlePart.setOpaque(false);
            middlePart.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
            middlePart.setLayout(new BorderLayout());
            JLabel labelKey = new JLabel(treeConfigPropertyNode.getDisplayName());
            if (LaF.DIALOGFACTORY.getForegroundColor() != null)
                labelKey.setForeground(LaF.DIALOGFACTORY.getForegroundColor());
            labelKey.setHorizontalAlignment(SwingConstants.LEFT);

            // Expects a "description" entry in the node's details.
            JTextArea textAreaDescription = createTextArea(treeConfigPropertyNode.getDetails().get("description").toString());
            // Child components receive their own mouse events, so the shared adapter is added to
            // them to keep the highlight while the pointer is over them.
            textAreaDescription.addMouseListener(mouseAdapterHover);

            middlePart.add(labelKey, BorderLayout.NORTH);
            middlePart.add(GUIUtils.createWrapper(textAreaDescription), BorderLayout.CENTER);

            JCheckBox jCheckBox = new JCheckBox("");
            jCheckBox.setOpaque(false);
            // The checkbox follows the renderer's state, not the state of this new inner panel.
            jCheckBox.setEnabled(TreePluginRenderer.this.isEnabled());
            jCheckBox.setHorizontalAlignment(SwingConstants.RIGHT);
            // Only the exact string "true" counts as checked, the form changePluginState stores; a
            // missing entry shows unchecked.
            jCheckBox.setSelected("true".equals(treeConfigPropertyNode.getDetails().get("value")));
            jCheckBox.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Writes into the nodes kept from the constructor, not into the tree parsed
                    // for this view.
                    changePluginState(treeConfigPropertyNode.getKey(), jCheckBox.isSelected());
                }
            });
            jCheckBox.addMouseListener(mouseAdapterHover);

            add(GUIUtils.createWrapper(iconLabel, 0, 0, 0, 10), "0,0");
            add(middlePart, "1,0");
            add(jCheckBox, "2,0");

            addMouseListener(mouseAdapterHover);
        }

        @Override
        public void paint(Graphics g)
        {
            // Drawn before super.paint so the children paint over the outline and the hover shade;
            // the panel is not opaque, so nothing clears it.
            g.setColor(new Color(125, 125, 125));
            // Width and height minus 1 keep the 1 px outline inside the bounds.
            g.drawRect(0, 0, getSize().width - 1, getSize().height - 1);
            // Alpha 30 of 255 gives a light shade over the background.
            g.setColor(new Color(25, 25, 25, 30));

            if (isHover)
                g.fillRect(0, 0, getSize().width - 1, getSize().height - 1);
            super.paint(g);
        }
    }

    /**
     * Set TreeConfigProperty state new.
     *
     * @param keyPlugin key of plugin from ServerPluginManager
     * @param newState  state (activate/deactivate)
     */
    private void changePluginState(String keyPlugin, boolean newState)
    {
        // set value new for every rendered elements

        for (String key : this.propertyKeyToNode.keySet())
        {
            // Every registered tree is searched, because the same plugin key may occur in more
            // than one.
            TreeConfigPropertyNode treeConfigPropertyNode = this.propertyKeyToNode.get(key);
            changePluginState(keyPlugin, newState, treeConfigPropertyNode);
            // Each tree is written back and reported once per call, whether or not it contained
            // the plugin.
            this.getDataFactory().getProperty(key).setValue(new Json().toJson(treeConfigPropertyNode));
            valueChangedConfirmed();
        }

    }

    /**
     * Recursive update state for plugin element.
     *
     * @param keyPlugin           key of plugin
     * @param newState            value of plugin
     * @param treeConfigPropertyNode node to interpret.
     */
    private void changePluginState(String keyPlugin, boolean newState, TreeConfigPropertyNode treeConfigPropertyNode)
    {
        // Descent stops at a matching node; its children are not visited.
        if (keyPlugin.equals(treeConfigPropertyNode.getKey()))
        {
            // Stored as the strings "true" and "false", the form the checkbox reads.
            treeConfigPropertyNode.getDetails().put("value", newState ? "true" : "false");
        }
        else
        {
            if (treeConfigPropertyNode.getNodes() != null)
            {
                for (TreeConfigPropertyNode node : treeConfigPropertyNode.getNodes())
                {
                    changePluginState(keyPlugin, newState, node);
                }
            }
        }
    }

    /**
     * return plus or minus for icon
     *
     * @param isActivate is this element is open
     * @return image for open/close
     */
    private Icon createOpenIcon(boolean isActivate)
    {
        return isActivate ? ConfigIcons.getIcon("tree-expanded_invert.png") : ConfigIcons.getIcon("tree-collapsed_invert.png");
    }

    /**
     * @param text to display in this {@link JTextArea}
     * @return a read-only, word wrapping text area with the given text
     */
    private JTextArea createTextArea(String text)
    {
        JTextArea textAreaDescription = new JTextArea(text);
        textAreaDescription.setOpaque(false);
        textAreaDescription.setEditable(false);
        textAreaDescription.setLineWrap(true);
        textAreaDescription.setWrapStyleWord(true);

        //set foreground for the labels only if our LaF returns a foreground color
        if (LaF.DIALOGFACTORY.getForegroundColor() != null)
            textAreaDescription.setForeground(LaF.DIALOGFACTORY.getForegroundColor());

        return textAreaDescription;
    }

    @Override
    protected JComponent renderComponent0()
    {
        // The renderer is itself the component.
        return this;
    }

    @Override
    public void focusInput()
    {
        //nothing to focus
    }

    @Override
    public void refreshValue()
    {
        // Rebuilds the whole view from the current property values.
        refreshGui();
    }

    @Override
    public void setEnabled( boolean enabled )
    {
        super.setEnabled( enabled );
        // The rows are built again, so that their checkboxes follow the new state.
        refreshGui();
    }
}
