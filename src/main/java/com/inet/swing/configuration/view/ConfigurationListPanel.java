/*
 * Shows a combo box of configurations grouped under scope headers and, below it, a scrolling list
 * of category group panels for the chosen configuration. A reload listener on the
 * ConfigManagerPanel gathers configurations from ConfigurationManager and passes them to
 * updateConfigurations, which refills the combo and calls showConfiguration. showConfiguration
 * builds a ConfigStructure, hands it to showStructure, and refreshes the searcher on a new thread.
 * currentConfiguration is written by the combo listener and by updateConfigurations, and read back
 * by refreshCurrent. Clicking a category button opens a CategoryViewImpl for the combo's selected
 * configuration, and the edit button opens a modal dialog, built on first use, around the same
 * ConfigManagerPanel.
 */
package com.inet.swing.configuration.view;

import com.inet.config.Configuration;
import com.inet.config.ConfigurationManager;
import com.inet.config.provider.DefaultConfigurationProvider;
import com.inet.config.structure.ConfigStructure;
import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigGroup;
import com.inet.swing.LaF;
import com.inet.swing.configuration.renderer.CategoryButton;
import com.inet.swing.configuration.renderer.CategoryGroupPanel;
import com.inet.swing.configuration.util.ConfigUtils;
import com.inet.swing.configuration.util.GUIUtils;
import com.inet.swing.search.Searcher;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

public class ConfigurationListPanel extends JPanel
{

    /**
     * Combo entries mix Configuration objects with plain scope header strings, and these two
     * overrides keep a header from ever becoming the selection.
     */
    private JComboBox configCombo = new JComboBox()
    {

        @Override
        public void setSelectedIndex( int anIndex )
        {
            // A header index is skipped in the direction of travel, judged against the current
            // selection. Example with items [header, A, B, header, C] and B (index 2) selected: a
            // request for 3 is above 2, so 4 (C) is tried. With C (4) selected, a request for 3 is
            // below 4, so 2 (B) is tried. The recursive call re-enters this override while the old
            // selection is unchanged, so a run of several headers is crossed too.
            if (getItemAt( anIndex ) instanceof Configuration)
            {
                super.setSelectedIndex( anIndex );
            }
            else
            {
                if (super.getSelectedIndex() < anIndex)
                {
                    // At either end of the list there is nothing to skip to, so the request is
                    // dropped and the selection stays as it was.
                    if (anIndex < getItemCount() - 1)
                    {
                        setSelectedIndex( anIndex + 1 );
                    }
                }
                else
                {
                    if (anIndex > 0)
                    {
                        setSelectedIndex( anIndex - 1 );
                    }
                }
            }
        }

        @Override
        public void setSelectedItem( Object anObject )
        {
            // Any other object, such as a header string clicked in the popup, is ignored and the
            // selection stays unchanged.
            if (anObject instanceof Configuration)
                super.setSelectedItem( anObject );
        }

    };

    /**
     * Stores the picked configuration as currentConfiguration and shows it. A non-Configuration
     * selection clears the content but leaves currentConfiguration as it was.
     */
    private ActionListener selectionListener = new ActionListener()
    {

        @Override
        public void actionPerformed( ActionEvent e )
        {
            Object selectedItem = ((JComboBox)e.getSource()).getSelectedItem();
            if (selectedItem instanceof Configuration)
            {
                Configuration configuration = (Configuration)selectedItem;
                currentConfiguration = configuration;
                showConfiguration( configuration );
            }
            else
            {
                showConfiguration( null );
            }
        }

    };

    private JButton editButton = LaF.BUTTONFACTORY.createPlainButton( GUIUtils.MSG.getMsg( "config.edit.button" ) );

    private JLabel selectionLabel = new JLabel( GUIUtils.MSG.getMsg( "config.selectionLabel" ) );

    private JPanel configContent = new JPanel();

    /**
     * Read from a fresh panel before any background is set; the constructor falls back to a new
     * JDialog's background when this is null.
     */
    private Color defaultBackground = configContent.getBackground();

    private Color background;

    /**
     * Built on first use by openEditDialog and reused afterwards.
     */
    private JDialog editDialog;

    /**
     * Holds the configuration table shown in the edit dialog; its reloadConfigTable property
     * change is what refills the combo.
     */
    private final ConfigManagerPanel configTablePanel;

    /**
     * The configuration that refreshCurrent shows again. It is set from ConfigurationManager's
     * current one on each refill and from each combo pick.
     */
    private Configuration currentConfiguration;

    private ConfigurationPanel configurationPanel;

    private ConfigurationFilter configurationFilter;


    public ConfigurationListPanel( ConfigurationPanel configurationPanel, ConfigurationFilter configurationFilter )
    {
        super();
        if (defaultBackground == null)
        {
            defaultBackground = (new JDialog()).getBackground();
        }
        background = defaultBackground;
        this.configurationPanel = configurationPanel;
        this.configurationFilter = configurationFilter;

        setOpaque( false );

        setName( "MainViewImpl_pnlContent" );

        // One full-width column; row 0 takes the top bar's preferred height and row 1 takes the
        // rest.
        double[][] sizes =
            {
                {
                    TableLayout.FILL
                },
                {
                    TableLayout.PREFERRED, TableLayout.FILL
                }
            };

        setLayout( new TableLayout( sizes ) );

        configTablePanel = new ConfigManagerPanel();
        configTablePanel.addPropertyChangeListener( "reloadConfigTable", new PropertyChangeListener()
        {

            @Override
            public void propertyChange( PropertyChangeEvent evt )
            {
                // reload configuration list
                ConfigurationManager instance = ConfigurationManager.getInstance();
                // The three scope groups are appended in this order. updateConfigurations adds a
                // header each time the scope changes between neighbours, so keeping same-scope
                // configurations together gives one header per scope.
                Configuration[] systemConfigs = instance.getAll( 1 );
                Configuration[] userConfigs = instance.getAll( 2 );
                Configuration[] tempConfigs = instance.getAll( 4 );

                ArrayList<Configuration> list = new ArrayList<Configuration>();

                Collections.addAll( list, systemConfigs );
                Collections.addAll( list, userConfigs );
                Collections.addAll( list, tempConfigs );

                updateConfigurations( list );

            }

        } );

        JPanel topPanel = new JPanel();
        topPanel.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
        topPanel.setLayout( new FlowLayout( FlowLayout.RIGHT, 5, 5 ) );
        configCombo.setName( "MainViewImpl_cmbboxConfigs" );
        // The user name is passed on to scopeToString when the closed combo shows a
        // configuration's scope.
        configCombo.setRenderer( new ConfigurationCellRenderer( System.getProperty( "user.name" ) ) );

        editButton.setName( "MainViewImpl_btnEdit" );

        // FlowLayout places these right-aligned in the order they are added: label, then combo,
        // then button.
        topPanel.add( selectionLabel, BorderLayout.WEST );
        topPanel.add( configCombo, BorderLayout.CENTER );
        topPanel.add( editButton, BorderLayout.EAST );

        JScrollPane scrollPanel = GUIUtils.createScollPanel( configContent );
        scrollPanel.setBorder( null );
        scrollPanel.setOpaque( false );
        scrollPanel.setName( "MainViewImpl_scrollConfigView" );
        scrollPanel.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );

        // Without the configuration manager the selection bar is never added, but the combo is
        // still filled and drives the content. The content always takes the remaining height, so
        // it scrolls.
        if (configurationFilter.isConfigurationManagerVisible())
        {
            this.add( topPanel, "0,0" );
            this.add( scrollPanel, "0,1" );
        }
        else
        {
            this.add( scrollPanel, "0,1" );
        }

        // updateConfigurations removes and re-adds this listener around each refill.
        configCombo.addActionListener( selectionListener );

        editButton.addActionListener( new ActionListener()
        {

            @Override
            public void actionPerformed( ActionEvent e )
            {
                openEditDialog();
            }

        } );

        // The old and new values differ, so the event reaches the reload listener above, which
        // does the first fill of the combo and the content.
        configTablePanel.firePropertyChange( "reloadConfigTable", true, false );
    }

    public void updateConfigurations( List<Configuration> configList )
    {
        // Detached during the refill so the addItem and setSelectedIndex calls below do not each
        // trigger showConfiguration; the content is shown once at the end instead.
        configCombo.removeActionListener( selectionListener );
        configCombo.removeAllItems();
        currentConfiguration = ConfigurationManager.getInstance().getCurrent();
        // Starting at 0 means the first configuration gets a header unless its own scope is 0.
        int lastScope = 0;
        int selectedIndex = 0;
        if (configList != null && configList.size() > 0)
        {
            selectionLabel.setEnabled( true );
            configCombo.setEnabled( true );
            for (Configuration configuration : configList)
            {
                if (lastScope != configuration.getScope())
                {
                    lastScope = configuration.getScope();
                    // Header strings are rejected as selections by the combo overrides and drawn
                    // disabled by the renderer.
                    configCombo.addItem( GUIUtils.scopeToString( lastScope, System.getProperty( "user.name" ) ) );
                }
                if (configuration.getScope() == currentConfiguration.getScope()
                    && configuration.getName().equals( currentConfiguration.getName() ))
                {
                    // The item count before adding is the index this configuration will take.
                    // Example: after one header, the first configuration lands at index 1.
                    selectedIndex = configCombo.getItemCount();
                }
                configCombo.addItem( configuration );
            }
            // When nothing matched, no selection call is made here and the model keeps whatever it
            // selected while filling; the instanceof check below then decides what is shown.
            if (selectedIndex > 0)
            {
                configCombo.setSelectedIndex( selectedIndex );
            }
        }
        else
        {
            // With a null or empty list the combo holds one placeholder string, and the content
            // falls back to the no-configuration message.
            selectionLabel.setEnabled( false );
            configCombo.setEnabled( false );
            configCombo.addItem( GUIUtils.MSG.getMsg( "config.noConfigAvailableShort" ) );
        }
        // The edit dialog's table receives the same list, null included.
        configTablePanel.setConfigurations( configList );

        Object selectedItem = configCombo.getSelectedItem();
        if (selectedItem instanceof Configuration)
        {
            showConfiguration( (Configuration)selectedItem );
        }
        else
        {
            showConfiguration( null );
        }

        configCombo.addActionListener( selectionListener );
    }

    private void showConfiguration( Configuration configuration )
    {

        if (configuration == null)
        {
            showStructure( null );
        }
        else
        {
            // A new structure is built on every call, so showing the same configuration again
            // rebuilds all its group panels.
            showStructure( new ConfigStructure( configuration, Locale.getDefault(), true, null,
                new DefaultConfigurationProvider() ) );

            final Searcher searcher = configurationPanel.getSearcher();
            if (searcher != null)
            {
                Thread t = new Thread( null, null, "Searcher initializer Thread" )
                {

                    @Override
                    public void run()
                    {
                        searcher.update();
                    }

                };
                // Started once the current event is done, so a panel that is still being built
                // is already in place when the searcher walks the dialog.
                SwingUtilities.invokeLater( t::start );
            }
        }
    }

    /**
     * Shows currentConfiguration again. That is ConfigurationManager's current one after a refill,
     * or the last configuration picked in the combo since then.
     */
    public void refreshCurrent()
    {
        showConfiguration( currentConfiguration );
    }

    /**
     * Replaces every child of configContent. A null structure, or one with no groups, shows a
     * centred message instead.
     */
    public void showStructure( ConfigStructure structure )
    {
        List<ConfigGroup> groups = null;

        if (structure != null)
        {
            groups = structure.getGroups();
        }
        configContent.removeAll();
        configContent.setOpaque( true );
        if (LaF.DIALOGFACTORY.getBackgroundColor() != null)
        {
            configContent.setBackground( LaF.DIALOGFACTORY.getBackgroundColor() );
        }
        if (groups != null && groups.size() > 0)
        {
            TableLayout tableLayout = new TableLayout( new double[][]
            {
                {
                    TableLayout.FILL
                },
                {
                    TableLayout.PREFERRED
                }
            } );

            configContent.setLayout( tableLayout );

            CategoryGroupPanel categoryGroupPanel = null;
            for (ConfigGroup group : groups)
            {
                // A group is shown only if the filter allows it and at least one of its categories
                // is allowed. CategoryGroupPanel receives the same filter.
                if (configurationFilter.isCategorieGroupAllowed( group.getKey() ))
                {
                    boolean hasCategory = false;
                    List<ConfigCategory> categories = structure.getCategories( group.getKey() );
                    for (ConfigCategory category : categories)
                    {
                        if (configurationFilter.isCategorieAllowed( category.getKey() ))
                        {
                            hasCategory = true;
                            break;
                        }
                    }
                    if (!hasCategory)
                    {
                        continue;
                    }
                    categoryGroupPanel = new CategoryGroupPanel( structure, group, new ActionListener()
                    {

                        @Override
                        public void actionPerformed( ActionEvent e )
                        {
                            // The category travels on the button as its CATEGORY_KEY client
                            // property. The view opens for whatever configuration the combo shows
                            // at click time.
                            if (e.getSource() instanceof CategoryButton)
                            {
                                CategoryButton categoryButton = (CategoryButton)e.getSource();
                                ConfigCategory category = (ConfigCategory)categoryButton
                                    .getClientProperty( "CATEGORY_KEY" );
                                new CategoryViewImpl( (Configuration)configCombo.getSelectedItem(), category,
                                    ConfigurationListPanel.this, SwingUtilities
                                        .getWindowAncestor( ConfigurationListPanel.this ), configurationFilter ).show();
                            }
                        }

                    }, configurationFilter );
                    // With a dialog colour set, group panels are see-through and get only spacing.
                    // Without one, they are opaque with their own background and outline borders.
                    categoryGroupPanel.setOpaque( LaF.DIALOGFACTORY.getBackgroundColor() == null );
                    Border emptyBorder = BorderFactory.createEmptyBorder( 10, 0, 10, 0 );
                    if (LaF.DIALOGFACTORY.getBackgroundColor() == null)
                    {

                        // The component count is read before adding, so it is this panel's
                        // position. Position 0 gets lines on all four sides; later panels get no
                        // top line.
                        categoryGroupPanel.setBackground( GUIUtils.getBackgroundColor( configContent.getComponentCount(),
                            background ) );

                        CompoundBorder borderTop = BorderFactory.createCompoundBorder( LaF
                            .getBorder( LaF.BORDER_TOP + LaF.BORDER_BOTTOM + LaF.BORDER_LEFT + LaF.BORDER_RIGHT ), emptyBorder );
                        CompoundBorder borderBottom = BorderFactory.createCompoundBorder( LaF
                            .getBorder( LaF.BORDER_BOTTOM + LaF.BORDER_LEFT + LaF.BORDER_RIGHT ), emptyBorder );

                        categoryGroupPanel.setBorder( (configContent.getComponentCount() == 0) ? borderTop
                            : borderBottom );
                    }
                    else
                    {
                        categoryGroupPanel.setBackground( LaF.DIALOGFACTORY.getBackgroundColor() );
                        categoryGroupPanel.setBorder( emptyBorder );
                    }
                    categoryGroupPanel.addCategoryButtons();

                    // Row index and constraint both use the component count before adding, so they
                    // match. Example: the first panel has count 0, so row 0 is inserted and it
                    // goes to 0,0; the second has count 1, so it goes to row 1 and 0,1.
                    tableLayout.insertRow( configContent.getComponentCount(), TableLayout.PREFERRED );
                    configContent.add( categoryGroupPanel, "0," + configContent.getComponentCount() );
                }
            }
            tableLayout.layoutContainer( configContent );
        }
        else
        {
            configContent.setLayout( new BorderLayout() );
            // The edit button's label is passed as the argument of the message.
            JLabel noConfigLabel = new JLabel( GUIUtils.MSG.getMsg( "config.noConfigAvailable", new Object[]
            {
                GUIUtils.MSG.getMsg( "config.edit.button" )
            } ) );
            noConfigLabel.setHorizontalAlignment( SwingConstants.CENTER );
            noConfigLabel.setVerticalAlignment( SwingConstants.CENTER );
            configContent.add( noConfigLabel, BorderLayout.CENTER );
        }
        // Lays out this panel again after its content's children were swapped.
        validate();
    }

    private void openEditDialog()
    {
        // The dialog is created once, owned by this panel's window at that time, and keeps
        // configTablePanel as its content for every later opening.
        if (editDialog == null)
        {
            editDialog = LaF.DIALOGFACTORY.createDialog( SwingUtilities.getWindowAncestor( this ) );
            editDialog.setTitle( GUIUtils.MSG.getMsg( "config.edit.title" ) );
            editDialog.setModal( true );
            // This modality type replaces the one set by setModal, so only windows of the same
            // document are blocked.
            editDialog.setModalityType( Dialog.ModalityType.DOCUMENT_MODAL );
            editDialog.setSize( 600, 500 );
            editDialog.setContentPane( configTablePanel );
            configTablePanel.setDialog( editDialog );
        }
        editDialog.setLocationRelativeTo( editDialog.getOwner() );
        configTablePanel.focusCloseButton();
        // Because the dialog is modal, this call returns only after it is closed.
        editDialog.setVisible( true );
    }

    /**
     * Returns null while a header or the placeholder string is selected.
     */
    public Configuration getSelectedConfiguration()
    {
        Object selectedItem = configCombo.getSelectedItem();
        if (selectedItem instanceof Configuration)
        {
            return (Configuration)selectedItem;
        }
        return null;
    }

    /**
     * Draws configurations as selectable rows and header or placeholder strings as disabled rows.
     */
    private class ConfigurationCellRenderer extends DefaultListCellRenderer
    {
        private final String userName;

        public ConfigurationCellRenderer( String userName )
        {
            this.userName = userName;
        }

        @Override
        public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected,
                                                       boolean cellHasFocus )
        {
            JLabel c = null;
            if (value instanceof Configuration)
            {
                c = (JLabel)super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
                Configuration configuration = (Configuration)value;
                // The configuration that ConfigurationManager reports as current gets the active
                // colour, unless the row is highlighted as selected.
                if (ConfigurationManager.getInstance().getCurrent().equals( configuration ) && !isSelected)
                {
                    c.setBackground( ConfigUtils.COLOR_ACTIVE );
                }
                // Index -1 is the closed combo's display area, which shows the name in bold with
                // its scope in small text. Popup rows show the name indented under its header.
                if (index == -1)
                {
                    c.setText( "<html>&nbsp;<b>"
                        + configuration.getName()
                        + "</b>&nbsp;&nbsp;&nbsp;<small>"
                        + GUIUtils.scopeToString( configuration.getScope(), userName )
                        + "</small>" );
                }
                else
                {
                    c.setText( "     " + configuration.getName() );
                }
                c.setEnabled( true );
                c.setFocusable( true );
            }
            else
            {
                // Strings are always rendered unselected and unfocused, so a header never shows
                // the selection highlight.
                c = (JLabel)super.getListCellRendererComponent( list, value, index, false, false );
                c.setEnabled( false );
                c.setFocusable( false );
            }
            return c;
        }
    }

}
