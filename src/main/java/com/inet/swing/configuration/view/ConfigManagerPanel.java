/*
 * Shows the stored configurations in three tables, one each for scopes 1, 2 and 4, with toolbar
 * buttons to create, duplicate, import, delete, activate and export them. The owner fills the
 * tables through setConfigurations and passes in the enclosing dialog through setDialog; the close
 * button, Escape, help and every message dialog rely on that dialog. One selection listener,
 * shared by all three tables, keeps the selection inside a single table and recomputes which
 * buttons are enabled; getSelectedConfiguration reads that selection. The panel's own
 * actionPerformed handles the plain buttons, while each menu button carries one
 * ConfigurationAction per scope that can be used. After each change, refreshTables notifies
 * "reloadConfigTable" listeners and redraws all three table models.
 */
package com.inet.swing.configuration.view;

import com.inet.config.Configuration;
import com.inet.config.ConfigurationManager;
import com.inet.help.swing.HelpManager;
import com.inet.swing.LaF;
import com.inet.swing.SwingFunctions;
import com.inet.swing.configuration.icons.IconLoader;
import com.inet.swing.configuration.util.ConfigUtils;
import com.inet.swing.configuration.util.GUIUtils;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;

import javax.annotation.SuppressFBWarnings;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

/**
 * Panel to edit the configurations.
 */
public class ConfigManagerPanel extends JPanel implements ActionListener {

    /**
     * Holds the scope-1 rows; setConfigurations puts each configuration whose getScope() is 1
     * here, and likewise scope 2 goes to userTable and scope 4 to tempTable.
     */
    private ConfigScopeListPanel systemTable; // table for presenting system spaces

    private ConfigScopeListPanel userTable; // table for presenting user spaces

    private ConfigScopeListPanel tempTable; // table for presenting temp spaces

    /**
     * Menu buttons built in createSelectionPanel with one ConfigurationAction per usable scope;
     * the chosen menu entry handles the click, not this panel's actionPerformed.
     */
    private MenuButton newButton = new MenuButton(IconLoader.getIcon("config_new_16.png"));

    private MenuButton duplicateButton = new MenuButton(IconLoader.getIcon("config_duplicate_16.png"));

    private MenuButton importButton = new MenuButton(IconLoader.getIcon("config_import_16.png"));

    /**
     * Plain buttons whose clicks all go to actionPerformed, which tells them apart by comparing
     * the event source.
     */
    private JButton deleteButton = LaF.BUTTONFACTORY.createPlainButton(IconLoader.getIcon("config_delete_16.png"));

    private JButton activateButton = LaF.BUTTONFACTORY.createPlainButton(IconLoader.getIcon("config_activate_16.png"));

    private JButton exportButton = LaF.BUTTONFACTORY.createPlainButton(IconLoader.getIcon("config_export_16.png"));

    private JButton closeButton = LaF.BUTTONFACTORY.createPlainButton(GUIUtils.MSG.getMsg("close"));

    private JButton helpButton = LaF.BUTTONFACTORY.createPlainButton(GUIUtils.MSG.getMsg("help"));

    /**
     * The selection models of all three tables share this one listener, so a new selection in any
     * table clears the other two and the button states follow.
     */
    private ListSelectionListener selectionListener = new ListSelectionListener()
    {

        public void valueChanged( ListSelectionEvent e )
        {
            // Intermediate events, such as during a mouse drag, are ignored; only the settled
            // selection updates the buttons and clears the other tables.
            if( e.getValueIsAdjusting() ) // ignore this event
            {
                return;
            }
            // Runs before the early return below, so the buttons are also updated when a selection
            // is cleared.
            updateButtonStates();
            if( e.getSource() instanceof ListSelectionModel )
            {
                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                // -1 means this model is now empty, for example because clearOtherSelections just
                // cleared it; returning here stops that clearing from cascading back into the
                // table that started it.
                if( lsm.getMinSelectionIndex() == -1 )
                {
                    // nothing selected, don't clear anything
                    return;
                }

                // clearOtherSelections skips the model that fired, so its own selection survives;
                // each model it clears fires its own event, and that event ends at the -1 check
                // above.
                clearOtherSelections( systemTable.getTable().getSelectionModel(), lsm );
                clearOtherSelections( userTable.getTable().getSelectionModel(), lsm );
                clearOtherSelections( tempTable.getTable().getSelectionModel(), lsm );
            }
        }

        private void clearOtherSelections( ListSelectionModel otherModel, ListSelectionModel currentModel )
        {
            if( !otherModel.equals( currentModel ) )
            {
                otherModel.clearSelection();
            }
        }
    };

    /**
     * Each scope panel fires "ConfigurationChanges"; redrawing every table makes a change made in
     * one panel show in all of them.
     */
    private PropertyChangeListener changeListener = new PropertyChangeListener()
    {

        public void propertyChange( PropertyChangeEvent evt )
        {
            refreshTables();
        }
    };

    /**
     * Set by setDialog and used as the parent of confirmations and errors and disposed on close or
     * Escape, so setDialog must be called before those actions can run.
     */
    private JDialog dialog;

    /**
     * Bottom-bar label that shows the success messages after an export or an import.
     */
    private FadingLabel messagePanel = new FadingLabel();

    /**
     * Creates a new <code>ConfigManagerPanel</code>.
     */
    public ConfigManagerPanel()
    {
        setLayout( new BorderLayout() );
        // The numbers are the scope values that setConfigurations, createScopeActions and
        // ConfigurationAction switch on.
        systemTable = new ConfigScopeListPanel( 1, true );
        userTable = new ConfigScopeListPanel( 2, true );
        tempTable = new ConfigScopeListPanel( 4, true );
        systemTable.setName( "DragDropList.System" );
        userTable.setName( "DragDropList.User" );
        tempTable.setName( "DragDropList.temp" );

        newButton.setToolTipText( GUIUtils.MSG.getMsg( "config.edit.create.tooltip" ) );
        duplicateButton.setToolTipText( GUIUtils.MSG.getMsg( "config.edit.copy.tooltip" ) );
        exportButton.setToolTipText( GUIUtils.MSG.getMsg( "config.edit.export.tooltip" ) );
        importButton.setToolTipText( GUIUtils.MSG.getMsg( "config.edit.import.tooltip" ) );
        deleteButton.setToolTipText( GUIUtils.MSG.getMsg( "config.edit.delete.tooltip" ) );
        activateButton.setToolTipText( GUIUtils.MSG.getMsg( "config.edit.activate.tooltip" ) );
        // The tables must exist before these builders run, because createTablesPanel places them
        // and registerListeners reaches their selection models.
        add( createSelectionPanel(), BorderLayout.NORTH );
        add( createTablesPanel(), BorderLayout.CENTER );
        add( createButtonPanel(), BorderLayout.SOUTH );
        registerListeners();
        // With no selection yet, this disables activate, delete, duplicate and export, and it
        // overrides the duplicate state that createSelectionPanel set.
        updateButtonStates();
    }

    /**
     * Sets the enclosing dialog of this component.
     *
     * @param dialog the dialog to apply to
     */
    public void setDialog( JDialog dialog )
    {
        this.dialog = dialog;
        // Enter in the dialog presses the close button, which actionPerformed handles by disposing
        // the dialog.
        dialog.getRootPane().setDefaultButton( closeButton );
    }

    private void registerListeners()
    {
        systemTable.getTable().getSelectionModel().addListSelectionListener( selectionListener );
        userTable.getTable().getSelectionModel().addListSelectionListener( selectionListener );
        tempTable.getTable().getSelectionModel().addListSelectionListener( selectionListener );

        systemTable.addPropertyChangeListener( "ConfigurationChanges", changeListener );
        userTable.addPropertyChangeListener( "ConfigurationChanges", changeListener );
        tempTable.addPropertyChangeListener( "ConfigurationChanges", changeListener );

        // Escape and F1 are bound at window level, so they work whichever child has focus; both
        // actions use the dialog field.
        getInputMap( WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), "escape" );
        getActionMap().put( "escape", new AbstractAction()
        {
            public void actionPerformed( ActionEvent e )
            {
                dialog.dispose();
            }
        } );
        getInputMap( WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( KeyEvent.VK_F1, 0 ), "help" );
        getActionMap().put( "help", new AbstractAction()
        {
            public void actionPerformed( ActionEvent e )
            {
                HelpManager.showHelp( "manage-configurations", dialog );
            }
        } );
    }

    private void refreshTables()
    {
        // Passing false and true means old and new values differ, so the event is delivered on
        // every call instead of being suppressed as a non-change.
        firePropertyChange( "reloadConfigTable", false, true );
        // Redraws every row of each table, since a delete, an activation or an import can affect
        // rows in any scope.
        systemTable.getTableModel().fireTableDataChanged();
        userTable.getTableModel().fireTableDataChanged();
        tempTable.getTableModel().fireTableDataChanged();
    }

    /**
     * Gets the <code>Configuration</code> that is selected.
     *
     * @return the selected configuration or <code>null</code> if nothing is
     * selected
     */
    public Configuration getSelectedConfiguration()
    {
        // Checks temp first, then user, then system. The listener first calls updateButtonStates
        // and only then clears the other tables, so for a moment two tables can hold a selection;
        // this order decides which one wins until the clearing event recomputes the buttons.
        Object tempSel = getSelectedValue( tempTable.getTable(), 0 );
        Object userSel = getSelectedValue( userTable.getTable(), 0 );
        Object systemSel = getSelectedValue( systemTable.getTable(), 0 );

        if( tempSel != null && tempSel instanceof Configuration )
        {
            return (Configuration)tempSel;
        }

        if( userSel != null && userSel instanceof Configuration )
        {
            return (Configuration)userSel;
        }

        if( systemSel != null && systemSel instanceof Configuration )
        {
            return (Configuration)systemSel;
        }

        return null;
    }

    private Object getSelectedValue( JTable table, int column )
    {
        // getSelectedRow gives the first selected row or -1; for -1 the method returns null, which
        // getSelectedConfiguration treats as no selection.
        int i = table.getSelectedRow();
        if( i >= 0 )
        {
            return table.getModel().getValueAt( i, column );
        }
        return null;
    }

    /**
     * Only activate, delete, duplicate and export change here; new and import keep the state
     * createSelectionPanel gave them.
     */
    private void updateButtonStates()
    {
        Configuration selected = getSelectedConfiguration();
        if( selected != null )
        {
            // Activate is disabled when the selection is already the current configuration, as
            // decided by equals on the current configuration.
            boolean selectedActive = ConfigurationManager.getInstance().getCurrent().equals( selected );

            activateButton.setEnabled( !selectedActive );
            // Delete depends only on whether the selected configuration's scope is writeable.
            deleteButton.setEnabled( ConfigurationManager.isWriteable( selected.getScope() ) );
            // hasMenuItems is false when createScopeActions found no scope that is both readable
            // and writeable, so duplicate stays disabled even for a readable selection.
            duplicateButton.setEnabled( duplicateButton.hasMenuItems() && ConfigurationManager.isReadable( selected.getScope() ) );
            // Export needs only a selection, whatever its scope allows.
            exportButton.setEnabled( true );
        }
        else
        {
            activateButton.setEnabled( false );
            deleteButton.setEnabled( false );
            duplicateButton.setEnabled( false );
            exportButton.setEnabled( false );

        }

    }

    /**
     * Sets the configurations to display.
     *
     * @param configs configurations to display
     */
    public void setConfigurations( List<Configuration> configs )
    {
        // All three tables are emptied before redistributing, so an empty list leaves them all
        // empty; configs itself must not be null, because the loop dereferences it.
        systemTable.clearRows();
        userTable.clearRows();
        tempTable.clearRows();

        for( Configuration cfg : configs )
        {
            // A configuration whose scope is not 1, 2 or 4 matches no case and is not shown
            // anywhere.
            switch( cfg.getScope() )
            {
                case 1:
                    systemTable.getTableModel().addRow( new Object[]{cfg} );
                    systemTable.getTableModel().fireTableDataChanged();
                    break;
                case 2:
                    userTable.getTableModel().addRow( new Object[]{cfg} );
                    userTable.getTableModel().fireTableDataChanged();
                    break;
                case 4:
                    tempTable.getTableModel().addRow( new Object[]{cfg} );
                    tempTable.getTableModel().fireTableDataChanged();
                    break;

            }
        }

        // The rows were replaced, so the previous selection may be gone and the buttons are
        // recomputed.
        updateButtonStates();
    }

    private JComponent createButtonPanel()
    {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setBorder( BorderFactory.createCompoundBorder( LaF.getBorder( LaF.BORDER_TOP ), BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) ) );

        // Column 0 fills the spare width with the message label, which pushes the two buttons to
        // the right edge in columns 1 and 2.
        double[][] s = new double[][]{{TableLayoutConstants.FILL, TableLayoutConstants.PREFERRED, TableLayoutConstants.PREFERRED},{TableLayoutConstants.PREFERRED}};

        TableLayout layout = new TableLayout( s );
        layout.setHGap( 10 );
        layout.setVGap( 10 );
        buttonPanel.setLayout( layout );

        helpButton.setName( "inet.lib.help"); //$NON-NLS-1$
        helpButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                HelpManager.showHelp( "manage-configurations", dialog );
            }
        } );
        closeButton.setName( "inet.lib.ok"); //$NON-NLS-1$
        closeButton.addActionListener( this );

        buttonPanel.add( messagePanel, "0,0" );

        List<JButton> buttons = new ArrayList<JButton>();
        buttons.add( closeButton );
        buttons.add( helpButton );
        // The buttons are placed in the array order that SwingFunctions.sortButtons leaves; index
        // 0 goes to cell "1,0" and index 1 to "2,0".
        JButton[] buttonsSorted = buttons.toArray( new JButton[buttons.size()] );
        SwingFunctions.sortButtons( buttonsSorted );
        for (int i = 0; i < buttonsSorted.length; i++) {
            buttonPanel.add( buttonsSorted[i], i + 1 + ",0" );
        }
        return buttonPanel;
    }

    private JComponent createTablesPanel()
    {
        JPanel scrollPanel = new JPanel();
        scrollPanel.setOpaque( true );
        Color bgColor = scrollPanel.getBackground();
        if (bgColor == null) {
            // Falls back to the background of a fresh JDialog when the panel reports no background
            // of its own.
            bgColor = new JDialog().getBackground();
        }
        scrollPanel.setBackground( GUIUtils.getBackgroundColor( 0, bgColor ) );

        List<JLabel> labels = new ArrayList<JLabel>();

        // Three rows of preferred height take the scope tables and a fourth FILL row takes the
        // leftover height, so the tables stay packed at the top.
        scrollPanel.setLayout( new TableLayout( new double[][]{{TableLayoutConstants.FILL}, {TableLayoutConstants.PREFERRED, TableLayoutConstants.PREFERRED,TableLayoutConstants.PREFERRED, TableLayoutConstants.FILL}} ) );
        // A table is added only when its scope is readable; its label is collected so that
        // GUIUtils.formatLabels can format all shown labels together.
        if( ConfigurationManager.isReadable( 1 ) )
        {
            scrollPanel.add( systemTable, "0,0" );
            labels.add( systemTable.getScopeLabel() );
        }
        if( ConfigurationManager.isReadable( 2 ) )
        {
            scrollPanel.add( userTable, "0,1" );
            labels.add( userTable.getScopeLabel() );
        }
        if( ConfigurationManager.isReadable( 4 ) )
        {
            scrollPanel.add( tempTable, "0,2" );
            scrollPanel.add( new JPanel(), "0,3" );
            labels.add( tempTable.getScopeLabel() );
        } else {
            // Without the temp table, the filler panel takes row 2 and row 3 stays empty.
            scrollPanel.add( new JPanel(), "0,2" );
        }

        GUIUtils.formatLabels( labels );

        return GUIUtils.createScollPanel( scrollPanel );
    }

    private JComponent createSelectionPanel()
    {
        JPanel bpanel = new JPanel();
        bpanel.setBorder( BorderFactory.createCompoundBorder( LaF.getBorder( LaF.BORDER_BOTTOM ), BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) ) );

        // Columns 0 to 3 hold new, duplicate, delete and activate; column 4 fills the gap, which
        // pushes import and export in columns 5 and 6 to the right edge.
        double[][] s = new double[][]{{TableLayoutConstants.PREFERRED, TableLayoutConstants.PREFERRED, TableLayoutConstants.PREFERRED, TableLayoutConstants.PREFERRED, TableLayoutConstants.FILL, TableLayoutConstants.PREFERRED, TableLayoutConstants.PREFERRED},{TableLayoutConstants.PREFERRED}};

        TableLayout layout = new TableLayout( s );
        layout.setHGap( 10 );
        layout.setVGap( 10 );
        bpanel.setLayout( layout );

        newButton.setName( "ConfigSelectionPanel_btnNew" );
        // Each menu button gets its own action list, because each ConfigurationAction remembers
        // its owning button to decide between import and create.
        List<AbstractAction> actionsNew = createScopeActions( newButton );
        newButton.addActions( actionsNew );
        // Disabled when no scope is both readable and writeable, because the menu would then be
        // empty.
        newButton.setEnabled( actionsNew.size() > 0 );

        duplicateButton.setName( "ConfigSelectionPanel_btnDuplicate" );
        List<AbstractAction> actionsDup = createScopeActions( duplicateButton );
        duplicateButton.addActions( actionsDup );
        // updateButtonStates later overrides this state whenever the selection changes.
        duplicateButton.setEnabled( actionsDup.size() > 0 );

        deleteButton.setName( "ConfigSelectionPanel_btnDelete");
        deleteButton.addActionListener( this );

        activateButton.setName( "ConfigSelectionPanel_btnActivate");
        activateButton.addActionListener( this );

        importButton.setName( "ConfigSelectionPanel_btnImport" );
        List<AbstractAction> actionsImport = createScopeActions( importButton );
        importButton.addActions( actionsImport );
        importButton.setEnabled( actionsImport.size() > 0 );

        exportButton.setName( "ConfigEditPanel_btnExport" );
        exportButton.addActionListener( this );

        bpanel.add( newButton, "0,0" );
        bpanel.add( duplicateButton, "1,0" );


        bpanel.add( deleteButton, "2,0" );
        bpanel.add( activateButton, "3,0" );

        bpanel.add( importButton, "5,0" );
        bpanel.add( exportButton, "6,0" );

        return bpanel;
    }

    /**
     * Builds the actions in scope order 1, 2, 4 and skips any scope that isn't both readable and
     * writeable; for example, if scope 1 is readable but not writeable, the list holds only the
     * actions for 2 and 4.
     */
    private List<AbstractAction> createScopeActions( Object source )
    {
        List<AbstractAction> actions = new ArrayList<AbstractAction>();

        if( ConfigurationManager.isReadable( 1 ) && ConfigurationManager.isWriteable( 1 ) )
        {
            actions.add( new ConfigurationAction( 1, source, IconLoader.getIcon("config_system_16.png") ) );
        }
        if( ConfigurationManager.isReadable( 2 ) && ConfigurationManager.isWriteable( 2 ) )
        {
            actions.add( new ConfigurationAction( 2, source, IconLoader.getIcon("config_user_16.png") ) );
        }
        if( ConfigurationManager.isReadable( 4 ) && ConfigurationManager.isWriteable( 4 ) )
        {
            actions.add( new ConfigurationAction( 4, source, IconLoader.getIcon("config_temp_16.png") ) );
        }
        return actions;
    }

    /**
     * Listen to action events.
     *
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @SuppressFBWarnings( value = "PATH_TRAVERSAL_IN", justification = "Only used in desktop UI" )
    public void actionPerformed( ActionEvent e )
    {
        // The panel is registered only on delete, activate, close and export, so any other source
        // falls through every branch.
        Object source = e.getSource();

        if( source.equals( deleteButton ) )
        {
            Configuration selected = getSelectedConfiguration();
            if( selected == null )
            {
                return;
            }

            String title = GUIUtils.MSG.getMsg( "config.edit.delete.title" );
            String msg = GUIUtils.MSG.getMsg( "config.edit.delete.message", selected.getName() );
            Configuration curCfg = ConfigurationManager.getInstance().getCurrent();
            // Deleting the active configuration shows its own title and message instead of the
            // plain delete wording.
            if( selected.equals( curCfg ) )
            {
                title = GUIUtils.MSG.getMsg( "config.edit.deleteActive.title" );
                msg = GUIUtils.MSG.getMsg( "config.edit.deleteActive.message", selected.getName() );
            }
            if( LaF.DIALOGFACTORY.showConfirmDialog( dialog, msg, title, JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION )
            {
                //remove configuration form GUI, then actually delete it
                int temp = tempTable.getTable().getSelectedRow();
                // Each table with a selected row loses that row; since the listener keeps the
                // selection in one table, normally one row goes. Removing the row changes the
                // selection, and the listener then updates the buttons.
                if( temp != -1 )
                {
                    tempTable.getTableModel().removeRow( temp );
                }

                int sys = systemTable.getTable().getSelectedRow();
                if( sys != -1 )
                {
                    systemTable.getTableModel().removeRow( sys );
                }

                int user = userTable.getTable().getSelectedRow();
                if( user != -1 )
                {
                    userTable.getTableModel().removeRow( user );
                }

                // The manager deletes the configuration only after its row has left the tables;
                // refreshTables then notifies listeners and redraws.
                ConfigurationManager.getInstance().delete( selected );

                refreshTables();
            }
        }
        else if( source.equals( activateButton ) )
        {
            Configuration selected = getSelectedConfiguration();
            if( selected == null )
            {
                return;
            }
            // Activates by handing the selection to the manager, then redraws all tables and
            // notifies "reloadConfigTable" listeners.
            ConfigurationManager.getInstance().setCurrent( selected );
            refreshTables();
        }
        else if( source.equals( closeButton ) )
        {
            // Fired before dispose so that listeners can react while the dialog still exists.
            firePropertyChange( "closeDialog", false, true );
            dialog.dispose();
        }
        else if( source.equals( exportButton ) )
        {
            Configuration selected = getSelectedConfiguration();
            if( selected == null )
            {
                return;
            }

            JFileChooser fileChooser = new JFileChooser();
            // Suggests a file named after the configuration.
            fileChooser.setSelectedFile( new File( selected.getName() ) );
            FileFilter filter = new FileNameExtensionFilter( "Configuration files (*.properties)", "properties" );
            fileChooser.setFileFilter( filter );
            int state = fileChooser.showSaveDialog( this );
            if( state == JFileChooser.APPROVE_OPTION )
            {
                FileOutputStream out = null;
                try
                {
                    File selectedFile = fileChooser.getSelectedFile();
                    if( selectedFile != null )
                    {
                        // The extension is added only when the name has no dot at all: "Default"
                        // becomes "Default.properties", while "my.cfg" stays as it is.
                        if( selectedFile.getName().indexOf( "." ) == -1 )
                        {
                            selectedFile = new File( selectedFile.getAbsolutePath() + ".properties" );
                        }
                        boolean write = true;
                        // If the user declines to overwrite, nothing is written and no message is
                        // shown.
                        if( selectedFile.exists() )
                        {
                            int yesno = LaF.DIALOGFACTORY.showConfirmDialog( dialog, GUIUtils.MSG.getMsg( "filechooser.fileExistsOverwrite.question" ), GUIUtils.MSG.getMsg( "filechooser.fileExistsOverwrite.title" ), JOptionPane.YES_NO_OPTION );
                            if( yesno != JOptionPane.YES_OPTION )
                            {
                                write = false;
                            }
                        }
                        if( write )
                        {
                            // The wait cursor is reset after the finally block, which every path
                            // past the approval reaches.
                            this.setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
                            out = new FileOutputStream( selectedFile );
                            // The manager exports by the configuration's scope and name, not by
                            // the object itself.
                            ConfigurationManager.getInstance().exportToStream( selected.getScope(), selected.getName(), out );
                            messagePanel.showMessage( GUIUtils.MSG.getMsg( "config.edit.export.ok", selected.getName() ) );
                        }
                    }
                }
                catch( SecurityException securityException )
                {
                    LaF.DIALOGFACTORY.showErrorMessageDialog( dialog, GUIUtils.MSG.getMsg( "filechooser.errorExport.S.msg" ), GUIUtils.MSG.getMsg( "filechooser.errorExport.title" ), JOptionPane.ERROR_MESSAGE, securityException );
                }
                catch( FileNotFoundException fileNotFoundException )
                {
                    // FileNotFoundException is a subclass of IOException, so it must be caught
                    // first to get its own message.
                    LaF.DIALOGFACTORY.showErrorMessageDialog( dialog, GUIUtils.MSG.getMsg( "filechooser.errorExport.FNF.msg" ), GUIUtils.MSG.getMsg( "filechooser.errorExport.title" ), JOptionPane.ERROR_MESSAGE, fileNotFoundException );
                }
                catch( IOException ioException )
                {
                    LaF.DIALOGFACTORY.showErrorMessageDialog( dialog, GUIUtils.MSG.getMsg( "filechooser.errorExport.IOE.msg" ), GUIUtils.MSG.getMsg( "filechooser.errorExport.title" ), JOptionPane.ERROR_MESSAGE, ioException );
                }
                finally
                {
                    // The stream is closed on every path; a failure while closing is swallowed, so
                    // no error dialog follows a success message.
                    if( out != null )
                    {
                        try
                        {
                            out.close();
                        }
                        catch( IOException ioException )
                        {
                        }
                    }
                }
                this.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
            }
        }
    }

    // implementation of AbstractAction
    private class ConfigurationAction extends AbstractAction
    {

        /**
         * Fixed per menu entry; source is the menu button that owns this action, and
         * actionPerformed checks it to choose between import and create or duplicate.
         */
        private final int scope;

        private final Object source;

        public ConfigurationAction( int scope, Object source, Icon icon)
        {
            this.scope = scope;
            this.source = source;

            // Only scopes 1, 2 and 4 replace these values.
            String name = "";
            String desc = "";

            // Any other scope leaves the name and the description empty.
            switch( scope )
            {
                case 1:
                    name = GUIUtils.MSG.getMsg( "config.edit.create.system" );
                    desc = GUIUtils.MSG.getMsg( "config.edit.scope.system.tooltip" );
                    break;
                case 2:
                    name = GUIUtils.MSG.getMsg( "config.edit.create.user" );
                    desc = GUIUtils.MSG.getMsg( "config.edit.scope.user.tooltip" );
                    break;
                case 4:
                    name = GUIUtils.MSG.getMsg( "config.edit.create.temp" );
                    desc = GUIUtils.MSG.getMsg( "config.edit.scope.temp.tooltip" );
                    break;
            }

            putValue( NAME, name );
            // The icon is stored under both keys, so the menu shows it whichever icon key the
            // component reads.
            putValue( LARGE_ICON_KEY, icon );
            putValue( SMALL_ICON, icon );
            putValue( SHORT_DESCRIPTION, desc );
        }

        public void actionPerformed( ActionEvent e )
        {


            if( source.equals( importButton ) )
            {
                // For scope 4 the notice is only informational; the import continues afterwards.
                if( scope == 4 ) {
                    LaF.DIALOGFACTORY.showErrorMessageDialog(  dialog, GUIUtils.MSG.getMsg("config.edit.create.temp.designer"), "Title", JOptionPane.INFORMATION_MESSAGE, null);
                }
                String cfgName = "";

                JFileChooser fc = new JFileChooser();
                FileFilter filter = new FileNameExtensionFilter( "Configuration files (*.properties)", "properties" ); //$NON-NLS-1$
                fc.setFileFilter( filter );
                int status = fc.showOpenDialog( ConfigManagerPanel.this );
                if( status == JFileChooser.APPROVE_OPTION )
                {
                    FileInputStream in = null;
                    try
                    {
                        File selectedFile = fc.getSelectedFile();
                        if( selectedFile != null )
                        {
                            // Cuts at the last dot: "sales.prod.properties" gives "sales.prod",
                            // and a name without a dot is kept whole.
                            String name = selectedFile.getName();
                            if( name.indexOf( "." ) > -1 )
                            {
                                name = name.substring( 0, name.lastIndexOf( "." ) );
                            }
                            setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
                            // The name returned by ConfigUtils.getAvailableConfigName for this
                            // scope is what gets imported and reported, not the raw file name.
                            cfgName = ConfigUtils.getAvailableConfigName( scope, name );
                            in = new FileInputStream( selectedFile );
                            ConfigurationManager.getInstance().importFromStream( scope, cfgName, in );
                            messagePanel.showMessage( GUIUtils.MSG.getMsg( "config.edit.import.ok", cfgName ) );
                        }
                    }
                    catch( SecurityException securityException )
                    {
                        LaF.DIALOGFACTORY.showErrorMessageDialog( dialog, GUIUtils.MSG.getMsg( "filechooser.errorImport.S.msg" ), GUIUtils.MSG.getMsg( "config.edit.import.error.title" ), JOptionPane.ERROR_MESSAGE, securityException );
                    }
                    catch( FileNotFoundException fileNotFoundException )
                    {
                        LaF.DIALOGFACTORY.showErrorMessageDialog( dialog, GUIUtils.MSG.getMsg( "filechooser.errorImport.FNF.msg" ), GUIUtils.MSG.getMsg( "config.edit.import.error.title" ), JOptionPane.ERROR_MESSAGE, fileNotFoundException );
                    }
                    catch( IOException ioException )
                    {
                        LaF.DIALOGFACTORY.showErrorMessageDialog( dialog, GUIUtils.MSG.getMsg( "filechooser.errorImport.IOE.msg" ), GUIUtils.MSG.getMsg( "config.edit.import.error.title" ), JOptionPane.ERROR_MESSAGE, ioException );
                    }
                    catch( IllegalArgumentException iae )
                    {
                        // An IllegalArgumentException from the import gets its own message key.
                        LaF.DIALOGFACTORY.showErrorMessageDialog( dialog, GUIUtils.MSG.getMsg( "filechooser.errorExport.IAE.msg" ), GUIUtils.MSG.getMsg( "config.edit.import.error.title" ), JOptionPane.ERROR_MESSAGE, iae );
                    }
                    finally
                    {
                        if( in != null )
                        {
                            try
                            {
                                in.close();
                            }
                            catch( IOException ioException )
                            {
                            }
                        }
                    }
                    setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
                }
                // Runs even when the file chooser was cancelled or the import failed.
                refreshTables();
            }
            else if( source.equals( newButton ) || source.equals( duplicateButton ) )
            {
                // Creating or duplicating in scope 4 first shows the same notice, then continues.
                if( scope == 4 ) {
                    JOptionPane.showMessageDialog(ConfigManagerPanel.this, GUIUtils.MSG.getMsg("config.edit.create.temp.designer"));
                }
                Configuration newConf = null;
                if( source.equals( duplicateButton ) )
                {
                    // Duplicating needs a selection; without one the action returns silently.
                    Configuration selectedConf = getSelectedConfiguration();
                    if( selectedConf == null )
                    {
                        return;
                    }

                    newConf = ConfigUtils.duplicateConfig( scope, selectedConf );
                }
                else
                {
                    // A new configuration starts from the base name "Default", passed through
                    // getAvailableConfigName for the target scope.
                    newConf = ConfigurationManager.getInstance().create( scope, ConfigUtils.getAvailableConfigName( scope, "Default" ) );
                }

                if( newConf != null )
                {
                    try
                    {
                        // Writes the new configuration to its backing store; a failure is only
                        // printed, and the tables are still refreshed.
                        newConf.flush();
                    }
                    catch( BackingStoreException ex )
                    {
                        ex.printStackTrace();
                    }
                    refreshTables();

                    // Picks the table for the action's scope; any other scope leaves it null and
                    // nothing is selected.
                    ConfigScopeListPanel table = null;
                    switch( scope )
                    {
                        case 1:
                            table = systemTable;
                            break;
                        case 2:
                            table = userTable;
                            break;
                        case 4:
                            table = tempTable;
                            break;
                    }

                    if( table != null )
                    {
                        DefaultTableModel model = table.getTableModel();

                        // Scans the rows for one equal to the new configuration; selecting it
                        // triggers the shared listener, which clears the other tables and updates
                        // the buttons, and the scroll brings the row into view. If no row matches,
                        // the selection is left unchanged.
                        for( int i = 0; i < model.getRowCount(); i++ )
                        {
                            if( model.getValueAt( i, 0 ).equals( newConf ) )
                            {
                                JTable table2 = table.getTable();
                                table2.getSelectionModel().setSelectionInterval( i, i );
                                table2.scrollRectToVisible( table2.getCellRect( i, 0, true ) );
                                break;

                            }
                        }
                    }

                }
            }
        }


    }

    /**
     * Sets focus to close button
     */
    public void focusCloseButton()
    {
        // invokeLater defers the focus request until the events already queued have run, for
        // example until the dialog has been shown.
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                closeButton.requestFocus();
            }
        } );
    }
}
