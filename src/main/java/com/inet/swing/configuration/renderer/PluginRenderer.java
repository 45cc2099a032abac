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
 * This class represents a renderer for plugins.
 * It displays a list of plugins supported by the server. It has a checkbox that enables or disables a plugin.
 *
 */
public class PluginRenderer extends BaseRenderer<String> {

    /**
     * Decides which categories and plugins get rows; rebuild and collectPlugins consult it on
     * every pass.
     */
    private final ConfigurationFilter filter;

    /*
     * maps the key of the group entry, to the node itself
     */
    private HashMap<String, TreeConfigPropertyNode> pluginNodes = new HashMap<>();

    /**
     * Holds the captions of expanded categories as shown after translation, not the raw keys. A
     * category missing from the set shows only its header row. Entries survive rebuilds.
     */
    private HashSet<String> expandedCategories = new HashSet<String>();

    /**
     * Emptied and refilled on every rebuild; only the rows change, the description above it stays.
     */
    private JPanel pluginList;

    /**
     * Create a new renderer instance.
     *
     * @param filter the filter that should be used to filter plugins which are visible in the ui
     * @param text   the description for this renderer
     * @param factory model for this ui
     */
    public PluginRenderer( ConfigurationFilter filter, String text, DataFactory factory ) {
        super( text, factory );
        this.filter = filter;
        pluginList = new JPanel();
        pluginList.setOpaque( false );
        setLayout( new BorderLayout() );
        add( GUIUtils.createWrapper( createDescriptionArea( Renderer.MSG_RENDERER.getMsg( "renderer.plugin.label" ) ), 5 ),
             BorderLayout.NORTH );
        add( pluginList, BorderLayout.CENTER );

        // Keeps the node objects by property key. setPluginEnabled edits these and writes them
        // back, so they must be collected before the values are replaced by JSON below.
        for( ConfigProperty prop : getDataFactory().getProperties( "group.plugins" ) ) {
            if( prop instanceof TreeConfigProperty ) {
                TreeConfigProperty tprop = (TreeConfigProperty)prop;
                if( tprop.getValue() instanceof TreeConfigPropertyNode ) {
                    TreeConfigPropertyNode node = (TreeConfigPropertyNode)tprop.getValue();
                    pluginNodes.put( tprop.getKey(), node );
                }

            }
        }
        /*
         * Store the value of each plugin group as Json.
         */
        for( String pluginkey : pluginNodes.keySet() ) {
            TreeConfigPropertyNode propertyNode = pluginNodes.get( pluginkey );
            // After this, every group property holds a JSON string. That is the form rebuild reads
            // back and setPluginEnabled writes.
            String json = new Json().toJson( propertyNode );
            getDataFactory().getProperty( pluginkey ).setValue( json );
        }

        // Must run after the values are stored, since rebuild reads the properties, not
        // pluginNodes.
        refreshValue();
    }

    /**
     * Recreates all rows from the stored property values. Category order follows HashMap iteration
     * and is not sorted.
     */
    private void rebuild() {
        pluginList.removeAll();
        TableLayout layout = (TableLayout)GUIUtils.getDefaultSingleColumnLayout();
        pluginList.setLayout( layout );
        // Row position shared across categories; each addCategoryRows call continues where the
        // previous one stopped.
        int index = 0;
        HashMap<String, List<TreeConfigPropertyNode>> categories = new HashMap<>();
        for( ConfigProperty prop : getDataFactory().getProperties( "group.plugins" ) ) {
            if( prop instanceof TreeConfigProperty ) {
                TreeConfigProperty tprop = (TreeConfigProperty)prop;
                TreeConfigPropertyNode node;
                // The value is still a node only if nothing has replaced it; after construction it
                // is a JSON string.
                if( tprop.getValue() instanceof TreeConfigPropertyNode ) {
                    node = (TreeConfigPropertyNode)tprop.getValue();
                } else {
                    node = new Json().fromJson( (String)tprop.getValue(), TreeConfigPropertyNode.class );
                }

                // Only the children of the group node are scanned; their display names carry the
                // category list.
                for( TreeConfigPropertyNode subNode : node.getNodes() ) {
                    collectPlugins( categories, subNode );
                }
            }
        }
        for( String category : categories.keySet() ) {
            // This filter sees the raw lower-case key; addCategoryRows checks a second filter
            // against the caption.
            if( !filter.isPluginCategorieAllowed( category ) ) {
                continue;
            }

            List<TreeConfigPropertyNode> list = categories.get( category );
            String caption = ServerPluginDescription.PLUGIN_CATEGORIES_MSG.getMsg( "group." + category );
            if( !caption.contains( category ) ) // a missing translation contains the key itself
            {
                // From here on the caption replaces the key, so the expand state and the second
                // filter work on the translated text. A translation that contains the key text
                // counts as missing.
                category = caption;
            }

            index = addCategoryRows( category, list, layout, index );
        }
        // Rows are added to a panel that is already shown, so its layout has to be redone.
        revalidate();
    }

    /*
     * looks for the plugin nodes and their categories.
     * Some plugins may be in several categories, and therefore their categories are encoded as
     * semicolon separated list in the display name
     */
    private void collectPlugins( HashMap<String, List<TreeConfigPropertyNode>> categories, TreeConfigPropertyNode cNode ) {

        // Lower-casing merges names differing only in case. A name like "a;b" puts each child
        // plugin into both lists, so it gets a row under each.
        // A node without display name counts as one with an empty name.
        String[] categoryNames = ( cNode.getDisplayName() == null ? "" : cNode.getDisplayName() ).toLowerCase().split( ";" );
        if( cNode.getNodes() == null ) {
            return;
        }
        for( TreeConfigPropertyNode node : cNode.getNodes() ) {
            if( node.getDisplayName() == null //
                || node.getDisplayName().isEmpty() ) //
            {
                // A child without a display name is a nested group. Its children are collected
                // with that nested node's own name as categories, not this node's.
                collectPlugins( categories, node );
                continue;
            }
            // Rejected plugins are left out of every category. A category whose plugins are all
            // rejected gets no entry and no header.
            if( filter.isPluginAllowed( node.getKey() ) ) {
                for( String category : categoryNames ) {
                    categories.computeIfAbsent( category, k -> new ArrayList<>() ).add( node );
                }
            }

        }
    }

    /**
     * Adds the header row and, if expanded, one row per plugin, then returns the next free index.
     * A rejected category adds nothing. Each row takes its cell's preferred height.
     */
    private int addCategoryRows( String category, List<TreeConfigPropertyNode> list, TableLayout layout, int index ) {
        if( filter.isCategorieAllowed( category ) ) {
            layout.insertRow( index, TableLayout.PREFERRED );
            pluginList.add( new PluginListCell( this, category ), "0," + index );
            index++;
            if( expandedCategories.contains( category ) ) {
                for( TreeConfigPropertyNode node : list ) {
                    layout.insertRow( index, TableLayout.PREFERRED );
                    pluginList.add( new PluginListCell( node ), "0," + index );
                    index++;
                }
            }
        }
        return index;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected JComponent renderComponent0() {
        // The renderer is its own component; the rows live in pluginList inside it.
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refreshValue() {
        rebuild();
    }

    @Override
    public void setEnabled( boolean enabled ) {
        super.setEnabled( enabled );
        // The rows are built again, so that their checkboxes follow the new state.
        rebuild();
    }

    /**
     * Every group is searched and rewritten, because the key may sit in any group.
     * valueChangedConfirmed runs once per group, not once per change.
     */
    private void setPluginEnabled( String key, boolean selected ) {
        for( String pluginkey : pluginNodes.keySet() ) {
            TreeConfigPropertyNode propertyNode = pluginNodes.get( pluginkey );
            //propertyNode == group

            applyPluginEnabled( key, selected, propertyNode );
            getDataFactory().getProperty( pluginkey ).setValue( new Json().toJson( propertyNode ) );
            valueChangedConfirmed();
        }
    }

    private void applyPluginEnabled( String key, boolean selected, TreeConfigPropertyNode propertyNode ) {
        if( key.equals( propertyNode.getKey() ) ) {
            // Stored as the text "true" or "false", the form the checkbox reads back. A matching
            // node is not descended into further.
            propertyNode.getDetails().put( "value", selected ? "true" : "false" );
        } else {
            /* Plugin category contains multiple plugins */
            if( propertyNode.getNodes() != null ) {
                for( TreeConfigPropertyNode node : propertyNode.getNodes() ) {
                    applyPluginEnabled( key, selected, node );
                }
            }
        }
    }

    /**
     * { @inheritDoc }
     */
    @Override
    public void focusInput() {
        //Not used
    }

    /**
     * This class represents a cell in the plugin list, which contains a checkbox, the plugin icon, the plugin name
     * and a description
     */
    public class PluginListCell extends JPanel {

        private boolean hovered = false;

        private HoverListener hoverListener = new HoverListener();

        /**
         * Create a cell for plugin categories
         * @param category shown caption
         */
        public PluginListCell( PluginRenderer pluginRenderer, String category ) {
            super();
            setOpaque( false );
            setLayout( GUIUtils.getDefaultSingleColumnLayout() );
            setBorder( BorderFactory.createEmptyBorder( 10, 5, 15, 5 ) );
            setPreferredSize( new Dimension( 600, 40 ) );
            JPanel line = new JPanel();
            line.setLayout( new BorderLayout() );
            line.setOpaque( false );
            JLabel label = new JLabel( category );
            if( LaF.DIALOGFACTORY.getForegroundColor() != null ) {
                label.setForeground( LaF.DIALOGFACTORY.getForegroundColor() );
            }
            label.setFont( label.getFont().deriveFont( Font.BOLD ) );
            // A click anywhere on the header toggles the category and rebuilds the whole list. The
            // new header then gets the matching arrow, since the icon is chosen only at
            // construction.
            addMouseListener( new MouseAdapter() {
                @Override
                public void mouseClicked( MouseEvent e ) {
                    if( expandedCategories.contains( category ) ) {
                        expandedCategories.remove( category );
                    } else {
                        expandedCategories.add( category );
                    }
                    pluginRenderer.rebuild();
                }
            } );
            JLabel toggle = new JLabel( getToggleIcon( expandedCategories.contains( category ) ) );
            line.add( GUIUtils.createWrapper( toggle, 5 ), BorderLayout.WEST );
            line.add( label, BorderLayout.CENTER );
            add( line, "0,0" );
        }

        /**
         * create a cell for a plugin
         * @param node the node of the plugin
         */
        public PluginListCell( TreeConfigPropertyNode node ) {
            super();
            setOpaque( false );
            setBorder( BorderFactory.createEmptyBorder( 5, 15, 5, 5 ) );
            setLayout( new TableLayout( new double[][]{ { TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED },
                                                        { TableLayout.PREFERRED } } ) );

            URL pluginIcon = ServerPluginManager.getInstance().getPluginDescription( node.getKey() ).getIcon();
            JLabel labelIcon = new JLabel( ImageUtils.getImageIcon( pluginIcon ) );
            labelIcon.setHorizontalAlignment( SwingConstants.LEFT );
            JPanel labels = new JPanel();
            labels.setOpaque( false );
            labels.setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 5 ) );
            labels.setLayout( new BorderLayout() );
            JLabel pluginName = new JLabel( node.getDisplayName() );
            if( LaF.DIALOGFACTORY.getForegroundColor() != null ) {
                pluginName.setForeground( LaF.DIALOGFACTORY.getForegroundColor() );
            }
            pluginName.setHorizontalAlignment( SwingConstants.LEFT );
            // The description detail must be present, because toString is called on it directly.
            JTextArea descr = createDescriptionArea( node.getDetails().get( "description" ).toString() );
            // The text area and the checkbox take mouse events themselves, so moving onto them
            // sends mouseExited to the cell. Sharing the listener sets hovered again and keeps the
            // highlight.
            descr.addMouseListener( hoverListener );
            labels.add( pluginName, BorderLayout.NORTH );
            labels.add( GUIUtils.createWrapper( descr ), BorderLayout.CENTER );
            JCheckBox checkBox = new JCheckBox( "" );
            checkBox.setOpaque( false );
            // The checkbox follows the renderer's state, not the state of this new cell.
            checkBox.setEnabled( PluginRenderer.this.isEnabled() );
            checkBox.setHorizontalAlignment( SwingConstants.RIGHT );
            // Any value other than the string "true" leaves the box unchecked.
            checkBox.setSelected( "true".equals( node.getDetails().get( "value" ) ) );
            checkBox.addActionListener( new ActionListener() {
                @Override
                public void actionPerformed( ActionEvent e ) {
                    setPluginEnabled( node.getKey(), checkBox.isSelected() );
                }
            } );
            checkBox.addMouseListener( hoverListener );
            add( GUIUtils.createWrapper( labelIcon, 0, 0, 0, 10 ), "0,0" );
            add( labels, "1,0" );
            add( checkBox, "2,0" );
            addMouseListener( hoverListener );
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void paint( Graphics g ) {
            // border
            g.setColor( new Color( 125, 125, 125 ) );
            // Border first, then a translucent fill (alpha 30 of 255) when hovered, then the
            // children on top. The cell is not opaque, so no background paint covers the fill.
            g.drawRect( 0, 0, getSize().width - 1, getSize().height - 1 );
            g.setColor( new Color( 25, 25, 25, 30 ) );
            if( hovered ) {
                // Highlight color
                g.fillRect( 0, 0, getSize().width - 1, getSize().height - 1 );
            }
            super.paint( g );
        }

        /**
         * This class represents the mouse listener for highlighting the plugin cell.
         */
        private class HoverListener extends MouseAdapter {

            /**
             * {@inheritDoc}
             */
            @Override
            public void mouseExited( MouseEvent e ) {
                // Repaints only when the state flips, so repeated events cause no extra painting.
                if( hovered ) {
                    hovered = false;
                    repaint();
                }
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void mouseEntered( MouseEvent e ) {
                if( !hovered ) {
                    hovered = true;
                    repaint();
                }
            }
        }
    }

    private Icon getToggleIcon( boolean flag ) {
        return flag ? ConfigIcons.getIcon( "tree-expanded_invert.png" ) : ConfigIcons.getIcon( "tree-collapsed_invert.png" );
    }

    /**
     * Read-only, word-wrapped and transparent. Used for the header text and for each plugin
     * description.
     */
    private JTextArea createDescriptionArea( String message ) {
        JTextArea descr = new JTextArea( message );
        descr.setOpaque( false );
        descr.setEditable( false );
        descr.setLineWrap( true );
        descr.setWrapStyleWord( true );
        if( LaF.DIALOGFACTORY.getForegroundColor() != null ) {
            descr.setForeground( LaF.DIALOGFACTORY.getForegroundColor() );
        }
        return descr;
    }
}
