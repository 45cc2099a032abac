/*
 * Shows the configurations of one scope of the configuration manager as a one-column table, next
 * to a label that names the scope. Only when the manager reports the scope as writable does the
 * table get a move cursor, dragging, and a drop listener for configurations from another scope. A
 * dropped string has the form scope name, "::", configuration name. The listener checks that the
 * source scope differs, and handleDrop then moves the configuration with the manager and inserts
 * it as the first row. Drops and in-place renames through ConfigNameEditor both announce
 * themselves with a "ConfigurationChanges" property change event.
 */
package com.inet.swing.configuration.view;

import com.inet.config.Configuration;
import com.inet.config.ConfigurationManager;
import com.inet.swing.LaF;
import com.inet.swing.configuration.util.ConfigUtils;
import com.inet.swing.configuration.util.GUIUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.RenderingHints;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.util.prefs.BackingStoreException;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DropMode;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * A panel providing a list of drag and drop enabled {@link Configuration} instances for a specific configuration
 * scope (see {@link ConfigurationManager} for details). The current active configuration in the caller's scope can be
 * highlighted.
 *
 */
public class ConfigScopeListPanel extends JPanel
{
    /** The list of configurations in the given scope. */
    private final DefaultTableModel tableModel;

    /** The table that lists the configurations. */
    private final JTable table;

    /** The scope whose configurations are listed in this component. */
    private final int scope;

    /** The border of the table when no a drop action is pending. */
    private final Border defaultBorder;

    /** The label displaying the scope. */
    private final JLabel scopeLabel;

    /** If the lists shows the caller's scope, highlight the active configuration in this list. */
    private final boolean showActive;

    /** The border to indicate that a drop action is pending. */
    private final LineBorder highlightBorder = new LineBorder(new Color(44, 91, 247), 1);

    /**
     * Creates a new instance of this panel.
     *
     * @param scope {@link ConfigurationManager} constant describing the scope.
     * @param showActive if this list shows the preference scope from the caller of this method, the current active
     *            configuration in this list is highlighted with a separate background color.
     */
    public ConfigScopeListPanel( final int scope, final boolean showActive )
    {
        // Read by ConfigCellRenderer each time a cell is rendered, to decide whether the manager's
        // current configuration is marked.
        this.showActive = showActive;

        // Leaves a 10-pixel margin on every side, around both the label and the table.
        setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );

        JPanel tablePanel = new JPanel();
        tablePanel.setOpaque( false );

        // The 10-pixel horizontal gap separates the scope label in WEST from the table panel in
        // CENTER.
        setLayout( new BorderLayout( 10, 0 ) );
        add( tablePanel, BorderLayout.CENTER );

        // The label text and the column header both come from GUIUtils.scopeToString, called with
        // the current user's name from the "user.name" system property.
        scopeLabel = new JLabel( GUIUtils.scopeToString( scope, System.getProperty( "user.name" ) ) );
        scopeLabel.setName( "DragDropList_scopeLabel" );
        scopeLabel.setOpaque( false );
        scopeLabel.setVerticalAlignment( SwingConstants.TOP );
        add( scopeLabel, BorderLayout.WEST );
        // The model's isCellEditable and the drop code read this field through
        // ConfigScopeListPanel.this, so it must be set before any edit or drop happens.
        this.scope = scope;
        // Starts with one column and zero rows. Each row holds a Configuration object, which the
        // renderer and editor unpack. Every isCellEditable call asks the manager again whether the
        // scope is writable, so editing follows the manager's current answer.
        tableModel = new DefaultTableModel( new String[]{GUIUtils.scopeToString( scope, System.getProperty( "user.name" ) )}, 0 )
        {
            @Override
            public boolean isCellEditable( int row, int column )
            {
                if( !ConfigurationManager.isWriteable( ConfigScopeListPanel.this.scope ) )
                    return false;
                return super.isCellEditable( row, column );
            }
        };

        table = new JTable( tableModel )
        {
            // Looked up once per table from the message bundle and painted only while the model
            // has no rows.
            private final String noConfigMessage = GUIUtils.MSG.getMsg( "config.noConfigInCurrentScope" );

            @Override
            public Dimension getPreferredSize()
            {
                // Keeps at least one row height, 20 pixels as set below, so an empty table still
                // has room for the empty-state message.
                Dimension pt = super.getPreferredSize();
                pt.height = Math.max( pt.height, table.getRowHeight() );
                return pt;
            }

            @Override
            public void paint( Graphics g )
            {
                // After normal painting, an empty model gets an italic message in the grid color,
                // 5 pixels from the left and centered vertically. The baseline is height/2 -
                // fontHeight/2 + ascent; for example, height 20, font height 16 and ascent 12 give
                // 10 - 8 + 12 = 14.
                super.paint( g );
                if( getModel().getRowCount() == 0 )
                {
                    Graphics2D g2 = (Graphics2D)g;
                    g2.setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR );
                    g2.setRenderingHint( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY );
                    g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
                    g.setColor( getGridColor() );
                    g.setFont( g.getFont().deriveFont( Font.ITALIC ) );
                    FontMetrics fm = g.getFontMetrics();
                    g.drawString( noConfigMessage, 5, getHeight() / 2 - fm.getHeight() / 2 + fm.getAscent() );
                }
            }
        };
        table.setName( "DragDropList_dataTable" );
        table.setRowHeight( 20 );
        table.setAutoscrolls( true );
        table.setOpaque( false );

        // A thin border in the grid color. highlightBorder replaces it while a drag is over the
        // table, and dragExit or drop puts it back.
        defaultBorder = new LineBorder( table.getGridColor(), 1 );
        table.setBorder( defaultBorder );
        // Registered for Object.class, which DefaultTableModel reports as the class of every
        // column, so it renders the single column.
        table.setDefaultRenderer( Object.class, new ConfigCellRenderer() );

        // Column 0 is the only column, so every name edit goes through ConfigNameEditor.
        table.getColumnModel().getColumn( 0 ).setCellEditor( new ConfigNameEditor() );
        tablePanel.setLayout( new BorderLayout() );
        tablePanel.add( table, BorderLayout.CENTER );
        // With single selection, at most one row can be selected at a time.
        table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

        table.getTableHeader().setResizingAllowed( false );
        table.getTableHeader().setReorderingAllowed( false );

        // Only writable scopes get the cursor listener, drag support and a drop target; a
        // read-only scope shows its list and nothing more.
        if( ConfigurationManager.isWriteable( scope ) )
        {
            // Shows the move cursor whenever at least one row exists to drag and the default
            // cursor on an empty model. It runs on every model event, including rows inserted by
            // handleDrop and removed by clearRows.
            tableModel.addTableModelListener( new TableModelListener()
            {

                @Override
                public void tableChanged( TableModelEvent e )
                {
                    if( tableModel.getRowCount() == 0 )
                        table.setCursor( Cursor.getDefaultCursor() );
                    else
                        table.setCursor( Cursor.getPredefinedCursor( Cursor.MOVE_CURSOR ) );

                }
            } );
            table.setDragEnabled( true );
            // The drop listener below accepts a dragged string only if it has exactly the form
            // scope name "::" configuration name.
            table.setDropMode( DropMode.ON_OR_INSERT_ROWS );

            DropTargetListener dropListener = new DropTargetListener()
            {

                @Override
                public void dropActionChanged( DropTargetDragEvent dtde )
                {
                    // Firing a data change when the user switches the drop action repaints all
                    // rows and also triggers the cursor listener above.
                    tableModel.fireTableDataChanged();

                }

                @Override
                public void drop( DropTargetDropEvent dtde )
                {
                    // The border is restored first, so it goes back to normal whether the drop is
                    // rejected, fails or succeeds.
                    table.setBorder( defaultBorder );
                    try
                    {
                        // Same-scope or malformed data is rejected here. Only a string from
                        // another scope reaches handleDrop, which itself reports whether the drop
                        // completed.
                        if( !isFromOtherScope( (String)dtde.getTransferable().getTransferData( DataFlavor.stringFlavor ) ) )
                        {
                            dtde.rejectDrop();
                            return;
                        }
                        handleDrop( dtde );
                    }
                    catch( UnsupportedFlavorException | IOException e )
                    {
                        e.printStackTrace();
                        dtde.rejectDrop();
                    }
                }

                // Splitting on "::" must give exactly two parts; "a::b::c" gives three and
                // "name::" gives one, because split drops the trailing empty part, so both return
                // false. A name equal to the manager's name for scope 1 or 2 maps to that scope,
                // and any other name maps to 4. For example, a panel for scope 4 rejects an
                // unmatched name, while a panel for scope 2 accepts the name of scope 1.
                private boolean isFromOtherScope( String value )
                {
                    String[] split = value.split( "::" );
                    if( split.length == 2 )
                    {
                        String scopeName = split[0];
                        int scope = 4;
                        if( scopeName.equals( ConfigurationManager.getScopeName( 1 ) ) )
                            scope = 1;
                        else if( scopeName.equals( ConfigurationManager.getScopeName( 2 ) ) )
                            scope = 2;

                        return scope != ConfigScopeListPanel.this.scope;
                    }
                    return false;
                }

                // Runs on every movement of the drag and accepts it simply by not rejecting it, so
                // the check repeats for each position.
                @Override
                public void dragOver( DropTargetDragEvent dtde )
                {
                    try
                    {
                        if( !isFromOtherScope( (String)dtde.getTransferable().getTransferData( DataFlavor.stringFlavor ) ) )
                        {
                            dtde.rejectDrag();
                            return;
                        }
                    }
                    catch( UnsupportedFlavorException | IOException e )
                    {
                        e.printStackTrace();
                        dtde.rejectDrag();
                    }
                }

                // Restores the normal border when the drag leaves without dropping.
                @Override
                public void dragExit( DropTargetEvent dte )
                {
                    table.setBorder( defaultBorder );
                }

                @Override
                public void dragEnter( DropTargetDragEvent dtde )
                {
                    // The highlight is set before the scope check, so a same-scope drag also
                    // highlights the table until dragExit or drop restores the border.
                    table.setBorder( highlightBorder );
                    try
                    {
                        if( !isFromOtherScope( (String)dtde.getTransferable().getTransferData( DataFlavor.stringFlavor ) ) )
                        {
                            dtde.rejectDrag();
                            return;
                        }
                    }
                    catch( UnsupportedFlavorException | IOException e )
                    {
                        e.printStackTrace();
                        dtde.rejectDrag();
                    }
                }
            };
            // The DropTarget is created for the table, so the listener receives drag events over
            // the table.
            setDropTarget( new DropTarget( table, dropListener ) );
        }

    }

    /**
     * @return <code>JLabel</code> for the scope.
     */
    public JLabel getScopeLabel()
    {
        return scopeLabel;
    }

    /**
     * @return the <code>JTable</code> for displaying the configurations in this scope.
     */
    public JTable getTable()
    {
        return table;
    }

    /**
     * @return model of the fields table which was created in the constructor.
     */
    public DefaultTableModel getTableModel()
    {
        // Reads the model back from the table rather than from the field, so it returns whatever
        // model the table currently holds.
        return (DefaultTableModel)table.getModel();
    }

    /**
     * Call {@link #firePropertyChange(String, boolean, boolean)} with "ConfigurationChanges" to
     * notify listeners for changes.
     */
    private void fireConfigurationChanged()
    {
        // The old value false and the new value true always differ, so every call notifies the
        // listeners. A property change with equal values would not be sent.
        firePropertyChange( "ConfigurationChanges", false, true );
    }

    /**
     * Fully cleans the table model
     */
    public void clearRows()
    {
        // Rows are removed from last to first so the indexes still to be removed stay valid; with
        // 3 rows it removes 2, then 1, then 0. The final data-changed event fires even when the
        // model was already empty.
        if( getTableModel().getRowCount() > 0 )
        {
            for( int i = getTableModel().getRowCount() - 1; i >= 0; i-- )
            {
                getTableModel().removeRow( i );
                getTableModel().fireTableRowsDeleted( i, i );
            }
        }
        getTableModel().fireTableDataChanged();
    }

    /**
     * Moves the configuration named in the dropped string from its source scope into this panel's
     * scope by renaming it with the manager. The name is kept when it is free here; otherwise
     * ConfigUtils.getAvailableConfigName supplies another. The model refresh and the change event
     * follow both the moved case and the malformed-string case, but not a flavor or IO failure.
     */
    private void handleDrop( DropTargetDropEvent dtde ) throws SecurityException, HeadlessException
    {
        Transferable tr = dtde.getTransferable();
        try
        {
            String data = (String)tr.getTransferData( DataFlavor.stringFlavor );
            String[] split = data.split( "::" );
            if( split.length == 2 )
            {
                String scopeName = split[0];
                // Uses the same mapping as isFromOtherScope: the names of scopes 1 and 2 match,
                // and anything else becomes 4.
                int scope = 4;
                if( scopeName.equals( ConfigurationManager.getScopeName( 1 ) ) )
                    scope = 1;
                else if( scopeName.equals( ConfigurationManager.getScopeName( 2 ) ) )
                    scope = 2;

                String configName = split[1];
                Configuration config;
                try
                {
                    // Only decides whether the name is already taken in this panel's scope. A
                    // non-null result sends the move to a new name.
                    Configuration cfg = ConfigurationManager.getInstance().get( this.scope, configName );
                    if( cfg == null )
                    {
                        ConfigurationManager.getInstance().rename( scope, configName, this.scope, configName );
                        config = ConfigurationManager.getInstance().get( this.scope, configName );
                    }
                    else
                    {
                        String newName = ConfigUtils.getAvailableConfigName( this.scope, configName );
                        ConfigurationManager.getInstance().rename( scope, configName, this.scope, newName );
                        config = ConfigurationManager.getInstance().get( this.scope, newName );
                    }
                    // Flushing writes the moved configuration to its backing store. A
                    // BackingStoreException here, or from the rename, marks the drop as failed.
                    config.flush();
                    // Inserting at row 0 puts the moved configuration at the top of the list.
                    tableModel.insertRow( 0, new Object[]{config} );
                    if( this.scope == 4 )
                        JOptionPane.showMessageDialog( this, GUIUtils.MSG.getMsg( "config.edit.create.temp.designer" ) );
                    // The drop is reported complete only after the rename, the flush and the
                    // insertion have all run.
                    dtde.dropComplete( true );
                }
                catch( SecurityException | BackingStoreException e )
                {
                    e.printStackTrace();
                    dtde.dropComplete( false );
                }
            }
            else
            {
                // Data that does not split into exactly two parts ends the drop as failed.
                dtde.dropComplete( false );
            }
            tableModel.fireTableDataChanged();
            fireConfigurationChanged();
        }
        catch( UnsupportedFlavorException | IOException e )
        {
            e.printStackTrace();
            dtde.dropComplete( false );
        }
    }

    /**
     * One panel is reused for every cell. Each call rebuilds it from a fresh label that takes the
     * default renderer's look and shows the configuration's name. When showActive is set and the
     * value equals the manager's current configuration, the text is bold, the background uses the
     * active color unless the row is selected, and a second label with the active marker text is
     * added on the right.
     */
    public class ConfigCellRenderer extends JPanel implements TableCellRenderer
    {
        private DefaultTableCellRenderer defaultRenderer = new DefaultTableCellRenderer();

        public ConfigCellRenderer()
        {
            super();
            setOpaque( true );

            setLayout( new BorderLayout() );
            setBorder( BorderFactory.createEmptyBorder() );
        }

        @Override
        public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                        int row, int column )
        {
            // Because the same panel renders every cell, the labels added for the previous cell
            // are removed first.
            removeAll();

            // The default renderer works out the selection and focus look for this cell, and
            // copyLabelAttributes transfers it to the new label.
            JLabel deflbl = (JLabel)defaultRenderer.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );

            deflbl.setBorder( BorderFactory.createEmptyBorder( 1, 3, 1, 3 ) );
            // A null value shows as an empty label.
            JLabel label = new JLabel( value == null ? "" : value.toString() );
            GUIUtils.copyLabelAttributes( deflbl, label );

            add( label, BorderLayout.CENTER );

            if( value instanceof Configuration )
            {
                Configuration cfg = (Configuration)value;
                label.setText( cfg.getName() );
                if( showActive )
                {
                    // Compared on every render, so the mark follows the manager whenever its
                    // current configuration changes.
                    if( ConfigurationManager.getInstance().getCurrent().equals( cfg ) )
                    {
                        label.setFont( label.getFont().deriveFont( Font.BOLD ) );
                        // Selected rows keep the selection background, so the selection stays
                        // visible on the active row.
                        if( !isSelected )
                            label.setBackground( ConfigUtils.COLOR_ACTIVE );

                        // Copies from the label after it became bold and colored, so the marker
                        // matches the name's look.
                        JLabel decoLabel = new JLabel( GUIUtils.MSG.getMsg( "config_select.activeConf" ) );
                        GUIUtils.copyLabelAttributes( label, decoLabel );
                        add( decoLabel, BorderLayout.EAST );
                    }
                }
            }

            return this;
        }

    }

    /**
     * Editor of the name of a configuration field. During editing the user can change the name of the configuration when
     * stopping the editing a renaming will be tried.
     * {@link #getCellEditorValue()} holds all checks for the viability of the renaming.
     *
     */
    public class ConfigNameEditor extends DefaultCellEditor implements FocusListener
    {

        /**
         * DefaultCellEditor built on a JTextField starts editing after two clicks by default.
         */
        public ConfigNameEditor()
        {
            super( new JTextField() );
        }

        /**
         * @return the <code>Component</code> used for editing
         */
        @Override
        public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
        {
            // The edited Configuration is stored as the "config" client property on the text
            // field, and getCellEditorValue reads it back to rename it.
            if( value instanceof Configuration )
            {
                ( (JTextField)editorComponent ).setText( ( (Configuration)value ).getName() );
                ( (JTextField)editorComponent ).putClientProperty( "config", value );
            }
            else
            {
                ( (JTextField)editorComponent ).setText( "" );
            }
            // The focus listener is added at each edit start and removed in stopCellEditing, so
            // leaving the field commits the edit and listeners do not pile up.
            editorComponent.addFocusListener( this );
            return editorComponent;
        }

        @Override
        public void focusLost( FocusEvent e )
        {
            // Losing focus commits the edit instead of cancelling it.
            stopCellEditing();
        }

        @Override
        public void focusGained( FocusEvent e )
        {
        }

        @Override
        public boolean stopCellEditing()
        {
            // Removed before super.stopCellEditing, which makes the table fetch getCellEditorValue
            // and so runs the rename.
            editorComponent.removeFocusListener( this );
            return super.stopCellEditing();
        }

        @Override
        public Object getCellEditorValue()
        {
            // The table stores the returned object back into the row. If the old name no longer
            // exists in this scope, or the name did not change, the configuration comes back
            // unchanged. A free new name is renamed within the same scope, fetched again and
            // flushed. A taken name shows an error and keeps the old configuration; for example,
            // renaming "a" to "b" while "b" exists leaves "a".
            Configuration cfg = (Configuration)editorComponent.getClientProperty( "config" );
            ConfigurationManager cMan = ConfigurationManager.getInstance();
            try
            {
                String oldname = cfg.getName();
                String newname = ( (JTextField)editorComponent ).getText();
                if (ConfigurationManager.getInstance().get(ConfigScopeListPanel.this.scope, oldname) == null)
                {
                    return cfg;
                }
                if( !oldname.equals( newname ) )
                {
                    if (ConfigurationManager.getInstance().get(ConfigScopeListPanel.this.scope, newname) == null)
                    {
                        // do renameing
                        cMan.rename(ConfigScopeListPanel.this.scope, oldname, ConfigScopeListPanel.this.scope, newname);
                        cfg = cMan.get(ConfigScopeListPanel.this.scope, newname);
                        cfg.flush();

                        // Posting the event later lets the table first store the returned
                        // configuration and end editing before listeners react.
                        SwingUtilities.invokeLater( new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                ConfigScopeListPanel.this.firePropertyChange( "ConfigurationChanges", false, true );
                            }
                        } );
                    }
                    else
                    {
                        // The configuration is fetched again under the old name, so the row keeps
                        // the stored configuration.
                        cfg = cMan.get(ConfigScopeListPanel.this.scope, oldname);
                        LaF.DIALOGFACTORY.showErrorMessageDialog( null, GUIUtils.MSG.getMsg( "config_select.rename.used" ), GUIUtils.MSG.getMsg( "error" ), JOptionPane.ERROR_MESSAGE, null );
                    }
                }
            }
            catch( BackingStoreException ex )
            {
                // After a storage failure, cfg keeps whatever it held when the exception occurred,
                // and that is what the row stores.
                LaF.DIALOGFACTORY.showErrorMessageDialog( null, GUIUtils.MSG.getMsg( "config_select.rename.error" ), GUIUtils.MSG.getMsg( "error" ), JOptionPane.ERROR_MESSAGE, ex );
            }
            return cfg;
        }
    }
}
