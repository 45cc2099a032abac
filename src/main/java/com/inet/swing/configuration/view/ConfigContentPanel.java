/*
 * Shows a configuration picker and, below it, a scrollable stack of group panels for the picked
 * configuration. The configurations come from the ConfigurationManager and are shown in a combo
 * box, with a scope header string before each run of configurations that share a scope. The edit
 * dialog's panel fires "reloadConfigTable", which refills the combo through setConfigurations. A
 * selection goes through configChanged, which builds a ConfigStructure, rebuilds the group panels
 * in initConfigGroups and updates the searcher on a background thread. The field current and the
 * combo selection are the state that these methods share.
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
import com.inet.swing.configuration.renderer.GroupRenderer;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

public class ConfigContentPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Combo box that refuses to select anything but a Configuration, so scope headers and the "no
     * configuration" message cannot become the user's choice.
     */
    private JComboBox cmbboxConfigs = new JComboBox() {

        private static final long serialVersionUID = 1L;

        /*
         * (non-Javadoc)
         * @see javax.swing.JComboBox#setSelectedIndex(int)
         */
        @Override
        public void setSelectedIndex(int anIndex) {
            // A header at the target index is skipped in the direction of travel. For example, if
            // the selection is at 2 and the header is at 3, then 2 < 3 and index 4 is tried. If
            // the header is the last or first item, nothing changes. Index -1 yields no item and
            // is also ignored.
            Object itemAt = getItemAt(anIndex);
            if (itemAt instanceof Configuration) {
                super.setSelectedIndex(anIndex);
            } else {
                // look for next index item
                int lastIndex = super.getSelectedIndex();
                if (lastIndex < anIndex) {
                    if (anIndex < getItemCount() - 1) {
                        setSelectedIndex(anIndex + 1);
                    }
                } else {
                    if (anIndex > 0) {
                        setSelectedIndex(anIndex - 1);
                    }
                }
            }
        }

        /*
         * (non-Javadoc)
         * @see javax.swing.JComboBox#setSelectedItem(java.lang.Object)
         */
        @Override
        public void setSelectedItem(Object anObject) {
            // Null and header strings are dropped here. super.setSelectedIndex also ends up here
            // with a Configuration, so that call passes.
            if (anObject instanceof Configuration) {
                super.setSelectedItem(anObject);
            }
        }

    };

    /**
     * Updates current and rebuilds the group view for each user selection. It is detached while
     * setConfigurations refills the combo, so the view is not rebuilt once per added item.
     */
    private ActionListener configSelectListener = new ActionListener() {

        public void actionPerformed(ActionEvent e) {
            final Object selectedItem = ((JComboBox)e.getSource()).getSelectedItem();
            if (selectedItem instanceof Configuration) {
                final Configuration selectedConfiguration = (Configuration)selectedItem;
                current = selectedConfiguration;
                configChanged(selectedConfiguration);
            } else {
                configChanged(null);
            }
        }
    };

    private JButton btnEdit = LaF.BUTTONFACTORY.createPlainButton(GUIUtils.MSG.getMsg("config.edit.button")); //$NON-NLS-1$

    private JLabel lblConfig = new JLabel(GUIUtils.MSG.getMsg("config.selectionLabel")); //$NON-NLS-1$

    private JPanel pnlConfigGroups = new JPanel();

    /**
     * This is read from a fresh JPanel at field initialisation. The constructor falls back to a
     * JDialog background when it is null. bgColor then serves as the base for group backgrounds in
     * initConfigGroups.
     */
    private Color pnlColor = pnlConfigGroups.getBackground();

    private Color bgColor;

    private JDialog editDialog;

    private final ConfigManagerPanel configEditPanel;

    private Configuration current;

    private ConfigurationPanel panel;

    private ConfigurationFilter filter;

    public ConfigContentPanel(ConfigurationPanel panel, ConfigurationFilter filter) {
        if (pnlColor == null) {
            JDialog d = new JDialog();
            pnlColor = d.getBackground();
        }
        bgColor = pnlColor;
        this.panel = panel;
        this.filter = filter;

        setOpaque(false);
        setName("MainViewImpl_pnlContent"); //$NON-NLS-1$

        // There is one column that fills the width. Row 0 takes its preferred height for the
        // selector bar, and row 1 fills the rest with the scrolled groups.
        final double[][] size = {{TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.FILL}};
        final TableLayout mgr = new TableLayout(size);
        setLayout(mgr);

        // Configuration edit dialog
        configEditPanel = new ConfigManagerPanel();
        // This listener is the only place the combo gets filled. Scopes 1, 2 and 4 are appended in
        // that order, so each scope forms one contiguous run, which setConfigurations relies on to
        // emit one header per run.
        configEditPanel.addPropertyChangeListener("reloadConfigTable", new PropertyChangeListener() { //$NON-NLS-1$

            public void propertyChange(final PropertyChangeEvent evt) {
                final ConfigurationManager instance = ConfigurationManager.getInstance();
                final Configuration[] system = instance.getAll(1);
                final Configuration[] user = instance.getAll(2);
                final Configuration[] temp = instance.getAll(4);
                final List<Configuration> list = new ArrayList<>();
                // Combine system, user and temporary configurations
                Collections.addAll(list, system);
                Collections.addAll(list, user);
                Collections.addAll(list, temp);

                setConfigurations(list);
            }
        });

        final JPanel selectConfig = new JPanel();
        selectConfig.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        selectConfig.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        cmbboxConfigs.setName("MainViewImpl_cmbboxConfigs"); //$NON-NLS-1$
        cmbboxConfigs.setRenderer(new ConfigListCellRenderer(System.getProperty("user.name"))); //$NON-NLS-1$
        btnEdit.setName("MainViewImpl_btnEdit"); //$NON-NLS-1$
        // FlowLayout ignores these BorderLayout constraints, so label, combo and button appear in
        // add order, aligned right.
        selectConfig.add(lblConfig, BorderLayout.WEST);
        selectConfig.add(cmbboxConfigs, BorderLayout.CENTER);
        selectConfig.add(btnEdit, BorderLayout.EAST);

        final JScrollPane scroll = GUIUtils.createScollPanel(pnlConfigGroups);
        scroll.setBorder(null);
        scroll.setOpaque(false);
        scroll.setName("MainViewImpl_scrollConfigView"); //$NON-NLS-1$
        scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        // The filter decides whether the selector bar appears. Without it the scroll pane takes
        // row 0.
        if (filter.isConfigurationManagerVisible()) {
            add(selectConfig, "0,0"); //$NON-NLS-1$
            add(scroll, "0,1"); //$NON-NLS-1$
        } else {
            add(scroll, "0,0"); //$NON-NLS-1$
        }

        cmbboxConfigs.addActionListener(configSelectListener);
        btnEdit.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                openConfigSelectionDialog();
            }
        });

        // Init list
        configEditPanel.firePropertyChange("reloadConfigTable", true, false); //$NON-NLS-1$
    }

    /**
     * Rebuilds the combo from configs. Example: configs S1, S2 (scope 1) and U1 (scope 2), with U1
     * current. The items become header1, S1, S2, header2, U1, and selectedIndex is 4, the item
     * count just before U1 is added.
     */
    public void setConfigurations(final List<Configuration> configs) {
        cmbboxConfigs.removeActionListener(configSelectListener);
        cmbboxConfigs.removeAllItems();
        // This must be non-null whenever configs is non-empty, because its scope and name are read
        // below.
        current = ConfigurationManager.getInstance().getCurrent();
        // add configurations using the groupItems to separate configuration by scope
        int currentScope = 0;
        if (configs != null && configs.size() > 0) {
            int selectedIndex = 0;
            lblConfig.setEnabled(true);
            cmbboxConfigs.setEnabled(true);
            for (final Configuration configuration : configs) {
                if (currentScope != configuration.getScope()) {
                    currentScope = configuration.getScope();
                    cmbboxConfigs.addItem(GUIUtils.scopeToString(currentScope, System.getProperty("user.name"))); //$NON-NLS-1$
                }
                // A configuration matches current by scope and name, not by object identity.
                if ((configuration.getScope() == current.getScope()) && (configuration.getName().equals(current.getName()))) {
                    selectedIndex = cmbboxConfigs.getItemCount();
                }
                cmbboxConfigs.addItem(configuration);
            }
            // Index 0 holds the first header, so 0 means no match, and no configuration is
            // selected explicitly here.
            if (selectedIndex > 0) {
                cmbboxConfigs.setSelectedIndex(selectedIndex);
            }
        } else {
            // For null or empty input, only a message string is added. The combo override cannot
            // select it, so the view below falls back to the "no configuration" label.
            lblConfig.setEnabled(false);
            cmbboxConfigs.setEnabled(false);
            cmbboxConfigs.addItem(GUIUtils.MSG.getMsg("config.noConfigAvailableShort")); //$NON-NLS-1$
        }
        // Set configurations also to the configuration edit panel
        configEditPanel.setConfigurations(configs);

        // The listener is detached, so the view is rebuilt once here from the final selection, and
        // the listener is then reattached for later user choices.
        final Object selectedItem = cmbboxConfigs.getSelectedItem();
        if (selectedItem instanceof Configuration) {
            configChanged((Configuration)selectedItem);
        } else {
            configChanged(null);
        }
        cmbboxConfigs.addActionListener(configSelectListener);
    }

    /**
     * Null shows the placeholder. Otherwise a new ConfigStructure is built for the default locale.
     * This method does not update current, which its callers handle.
     */
    private void configChanged(final Configuration config) {
        if (config == null) {
            initConfigGroups(null);
            return;
        }
        final ConfigStructure configStructure = new ConfigStructure(config, Locale.getDefault(), true, null, new DefaultConfigurationProvider());

        // update panel
        initConfigGroups(configStructure);
        // Update searcher
        final Searcher searcher = panel.getSearcher();
        if (searcher != null) {
            // A new thread is started on every change so that the searcher update does not run on
            // the calling thread, usually the event thread.
            final Thread initializer = new Thread(null, null, "Searcher initializer Thread") { //$NON-NLS-1$

                @Override
                public void run() {
                    searcher.update();
                }
            };
            initializer.start();
        }
    }

    /**
     * Updates the group elements according to the current configuration and the
     * currently selected locale.
     */
    public void refreshGroups() {
        // Uses current, which setConfigurations takes from the manager and the combo listener
        // takes from the user. Building the structure anew picks up the current default locale.
        configChanged(current);
    }

    /**
     * Initialises the GUI with the groups of the given configuration structure.
     * 
     * @param structure The configuration structure, or null.
     */
    public void initConfigGroups(final ConfigStructure structure) {
        // Without a structure, configGroups stays null and the placeholder branch runs.
        List<ConfigGroup> configGroups = null;
        if (structure != null) {
            configGroups = structure.getGroups();
        }
        pnlConfigGroups.removeAll();
        pnlConfigGroups.setOpaque(true);
        if (LaF.DIALOGFACTORY.getBackgroundColor() != null) {
            pnlConfigGroups.setBackground(LaF.DIALOGFACTORY.getBackgroundColor());
        }

        if (configGroups != null && configGroups.size() > 0) {
            // The layout starts with one preferred row. Each shown group inserts a row at the
            // current component count and is added there, so the first group goes to "0,0" and the
            // second to "0,1", and the initial row ends up as an empty last row.
            final TableLayout mgr = new TableLayout(new double[][]{{TableLayout.FILL}, {TableLayout.PREFERRED}});

            pnlConfigGroups.setLayout(mgr);
            GroupRenderer grpRenderer = null;
            for (final ConfigGroup configGroup : configGroups) {
                // A group is shown only if the filter allows it and at least one of its categories
                // is allowed, so no empty group panels appear.
                if (filter.isCategorieGroupAllowed(configGroup.getKey())) {
                    boolean hasOneElement = false;
                    for (final ConfigCategory category : structure.getCategories(configGroup.getKey())) {
                        if (filter.isCategorieAllowed(category.getKey())) {
                            hasOneElement = true;
                            break;
                        }
                    }
                    if (hasOneElement) {
                        grpRenderer = new GroupRenderer(structure, configGroup, new ActionListener() {

                            public void actionPerformed(final ActionEvent e) {
                                final Object source = e.getSource();
                                if (source instanceof CategoryButton) {
                                    final CategoryButton catButton = (CategoryButton)source;
                                    // The category is stored on the button as client property
                                    // "CATEGORY_KEY". The view opens for the combo's selected
                                    // item, with this panel's window as owner.
                                    final ConfigCategory cat = (ConfigCategory)catButton.getClientProperty("CATEGORY_KEY"); //$NON-NLS-1$
                                    new CategoryViewImpl((Configuration)cmbboxConfigs.getSelectedItem(), cat, ConfigContentPanel.this, SwingUtilities.getWindowAncestor(ConfigContentPanel.this), filter).show();
                                }
                            }
                        }, filter);
                        // Without a look-and-feel dialog background, renderers are opaque and
                        // bordered. The first one gets a full box border, and later ones leave out
                        // the top edge so that neighbouring borders do not double. With that
                        // background set, only padding is applied.
                        grpRenderer.setOpaque(LaF.DIALOGFACTORY.getBackgroundColor() == null);

                        Border b = BorderFactory.createEmptyBorder(10, 0, 10, 0);
                        if (LaF.DIALOGFACTORY.getBackgroundColor() == null) {
                            // The background depends on the group's position, taken from the
                            // component count before adding, and on bgColor.
                            grpRenderer.setBackground(GUIUtils.getBackgroundColor(pnlConfigGroups.getComponentCount(), bgColor));

                            final CompoundBorder groupBorderFirst = BorderFactory.createCompoundBorder(LaF.getBorder(LaF.BORDER_TOP + LaF.BORDER_BOTTOM + LaF.BORDER_LEFT + LaF.BORDER_RIGHT), b);
                            final CompoundBorder groupBorder = BorderFactory.createCompoundBorder(LaF.getBorder(LaF.BORDER_BOTTOM + LaF.BORDER_LEFT + LaF.BORDER_RIGHT), b);
                            grpRenderer.setBorder(pnlConfigGroups.getComponentCount() == 0 ? groupBorderFirst : groupBorder);
                        } else {
                            grpRenderer.setBackground(LaF.DIALOGFACTORY.getBackgroundColor());
                            grpRenderer.setBorder(b);
                        }
                        // Category buttons are filled before the renderer is sized into its row.
                        grpRenderer.fillCategories();
                        mgr.insertRow(pnlConfigGroups.getComponentCount(), TableLayout.PREFERRED);
                        pnlConfigGroups.add(grpRenderer, "0," + pnlConfigGroups.getComponentCount()); //$NON-NLS-1$
                    }
                }
            }
            // This lays out the rows at once, before validate() below revalidates the whole panel.
            mgr.layoutContainer(pnlConfigGroups);
        } else {
            // The placeholder text embeds the edit button's label, so it names the button the user
            // should press.
            pnlConfigGroups.setLayout(new BorderLayout());

            final JLabel lblNoConfig = new JLabel(GUIUtils.MSG.getMsg("config.noConfigAvailable", GUIUtils.MSG.getMsg("config.edit.button"))); //$NON-NLS-1$ //$NON-NLS-2$
            lblNoConfig.setHorizontalAlignment(SwingConstants.CENTER);
            lblNoConfig.setVerticalAlignment(SwingConstants.CENTER);
            pnlConfigGroups.add(lblNoConfig, BorderLayout.CENTER);
        }
        validate();
    }

    /**
     * Opens the modal configuration edit dialog.
     */
    private void openConfigSelectionDialog() {
        // The dialog is created lazily on first use and then reused. Its owner is the window
        // ancestor at that time, and the same configEditPanel serves as its content each time.
        if (editDialog == null) {
            editDialog = LaF.DIALOGFACTORY.createDialog(SwingUtilities.getWindowAncestor(this));
            editDialog.setTitle(GUIUtils.MSG.getMsg("config.edit.title")); //$NON-NLS-1$
            editDialog.setModal(true);
            // Document modal, so setVisible below blocks until the dialog closes, and the reload
            // listener refreshes the combo after edits.
            editDialog.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
            editDialog.setSize(600, 500);

            // Set the ConfigManagerPanel as content
            editDialog.setContentPane(configEditPanel);
            // The panel gets the dialog so that it can act on its own window.
            configEditPanel.setDialog(editDialog);
        }

        // The dialog is re-centred on its owner at each opening.
        editDialog.setLocationRelativeTo(editDialog.getOwner());
        configEditPanel.focusCloseButton();
        editDialog.setVisible(true);
    }

    /**
     * The selected configuration.
     * 
     * @return a configuration or null
     */
    public Configuration getSelectedConfiguration() {
        // Returns null while a header or the "no configuration" message is selected, or when the
        // combo is empty.
        Object item = cmbboxConfigs.getSelectedItem();
        if (item instanceof Configuration) {
            return (Configuration)item;
        }
        return null;
    }

    /**
     * This cell renderer shows the configurations. The active configuration is
     * highlighted with its own background when it is not selected. This
     * renderer "knows" its means but it should only be created where and when
     * it shows configurations only.<br>
     * It is also able to cope with separators used for the different scopes of
     * "system" and "user" so in this case they are marked as disabled and
     * unselectable.
     */
    private class ConfigListCellRenderer extends DefaultListCellRenderer {

        /**
         * Name of the current user, used to describe the scope of a
         * configuration.
         */
        private final String currentUserName;

        /**
         * Creates a new configuration list renderer.
         * 
         * @param currentUserName name of the current user
         */
        public ConfigListCellRenderer(final String currentUserName) {
            // This name is passed to GUIUtils.scopeToString to label each configuration's scope.
            this.currentUserName = currentUserName;
        }

        /*
         * (non-Javadoc)
         * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList,
         * java.lang.Object, int, boolean, boolean)
         */
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The label is reused from DefaultListCellRenderer, so every branch must set enabled
            // state and text explicitly.
            JLabel defaultLabel = null;
            if (value instanceof Configuration) {
                defaultLabel = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                final Configuration config = (Configuration)value;
                // is this the active configuration?
                final boolean isActiveConfig = (ConfigurationManager.getInstance().getCurrent().equals(config));
                // The highlight is skipped for the selected row, so the normal selection colour
                // still shows.
                if (isActiveConfig && !isSelected) {
                    defaultLabel.setBackground(ConfigUtils.COLOR_ACTIVE);
                }
                // index is -1 if called for the combobox, otherwise for the popup list
                if (index == -1) {
                    // show in combo box
                    defaultLabel.setText("<html>&nbsp;<b>" + config.getName() + "</b>&nbsp;&nbsp;&nbsp;<small>" + GUIUtils.scopeToString(config.getScope(), currentUserName) + "</small>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                } else {
                    // show in popup list
                    defaultLabel.setText("     " + config.getName());//$NON-NLS-1$
                }
                // enable and focus this configuration
                defaultLabel.setEnabled(true);
                // Header cells are disabled on the shared label, so configuration cells re-enable
                // it here.
                defaultLabel.setFocusable(true);
            } else {
                // disable separators
                defaultLabel = (JLabel)super.getListCellRendererComponent(list, value, index, false, false);
                // Headers are rendered as unselected and unfocused, so they never show selection
                // colours and appear disabled.
                defaultLabel.setEnabled(false);
                defaultLabel.setFocusable(false);
            }
            return defaultLabel;
        }
    }

}
