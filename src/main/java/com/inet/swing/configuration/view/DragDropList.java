/*
 * Shows the configurations of one scope as a one-column table, with a scope label on the left.
 * When that scope is writeable, the table accepts dropped strings of the form
 * "scopeName::configName". A drop moves the named configuration from its source scope into this
 * list's scope through ConfigurationManager.rename, picking a free name if the name is taken. It
 * then inserts the result at row 0 and fires a "ConfigurationChanges" property change. Cells draw
 * through ConfigTableCellRenderer, which can mark the current configuration, and edit through
 * ConfigTableCellEditor, which renames the configuration inside the same scope when editing stops.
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
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Main panel shown at drag&drop config management dialog.
 *
 */
public class DragDropList extends JPanel
{

    private static final long serialVersionUID = 1L;

    /**
     * Backing model of the table; rows added by drops hold Configuration objects rather than
     * strings, and the renderer and editor read their names.
     */
    private final DefaultTableModel dataModel;

    private final JTable dataTable;

    /**
     * Scope whose configurations are listed; it decides editability, whether drops are accepted,
     * and the scope that drops and renames write into.
     */
    private final int listScope;

    /**
     * Normal table border, put back by dragExit and drop after the hover border was shown.
     */
    private final Border tableBorder;

    private final JLabel scopeLabel;

    /**
     * Border shown while a drag is over the table; dragEnter sets it, and dragExit or drop replace
     * it with tableBorder.
     */
    private final LineBorder hoverBorder = new LineBorder( new Color( 44, 91, 247 ), 1 );

    /**
     * Read by ConfigTableCellRenderer to decide whether the current configuration gets the bold
     * style and the active suffix.
     */
    private final boolean showActiveConfig;

    /**
     * Creates an empty list (specified by scope) with drag&drop functionality.
     * 
     * @param scope to use for list.
     * @param showActiveConf if true, the active config is labelled.
     */
    public DragDropList( final int scope, final boolean showActiveConf )
    {
        this.showActiveConfig = showActiveConf;
        setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
        JPanel scopeZone = new JPanel();
        scopeZone.setOpaque( false );
        // The table zone goes in the center and the scope label on the west side, with a 10 pixel
        // horizontal gap between them.
        setLayout( new BorderLayout( 10, 0 ) );
        add( scopeZone, BorderLayout.CENTER );
        // Label text comes from the scope and the "user.name" system property; the column header
        // below uses the same text.
        scopeLabel = new JLabel( GUIUtils.scopeToString( scope, System.getProperty( "user.name" ) ) );
        scopeLabel.setName( "DragDropList_scopeLabel" );
        scopeLabel.setOpaque( false );
        scopeLabel.setVerticalAlignment( JLabel.TOP );
        add( scopeLabel, BorderLayout.WEST );
        this.listScope = scope;
        // One column and zero rows at the start; rows are added only by drops or by callers using
        // getModel().
        this.dataModel = new DefaultTableModel( new String[]
        {
            GUIUtils.scopeToString( scope, System.getProperty( "user.name" ) )
        }, 0 )
        {

            /**
             * @see javax.swing.table.DefaultTableModel#isCellEditable(int, int)
             */
            @Override
            public boolean isCellEditable( int row, int column )
            {
                // Write access is checked again on every call, so a scope that is not writeable
                // never allows editing, whatever the default model would answer.
                if( ConfigurationManager.isWriteable( listScope ) )
                {
                    return super.isCellEditable( row, column );
                }
                else
                {
                    return false;
                }
            }
        };

        dataTable = new JTable( dataModel )
        {

            private static final long serialVersionUID = 1L;

            /**
             * Hint painted when the table has no rows.
             */
            private final String lbl = GUIUtils.MSG.getMsg( "config.noConfigInCurrentScope" );

            /**
             * {@inheritDoc}
             */
            @Override
            public Dimension getPreferredSize()
            {
                Dimension preferredSize = super.getPreferredSize();
                // Keeps the height at least one row, so an empty table still has room for the hint
                // painted in paint. For example, with zero rows the inherited height of 0 becomes
                // the row height of 20.
                preferredSize.height = Math.max( preferredSize.height, dataTable.getRowHeight() );
                return preferredSize;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void paint( final Graphics g )
            {
                super.paint( g );
                // The hint is drawn over the normal table painting, and only when the model has no
                // rows.
                if( getModel().getRowCount() == 0 )
                {
                    Graphics2D g2d = ( (Graphics2D)g );
                    g2d.setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR );
                    g2d.setRenderingHint( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY );
                    g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
                    g.setColor( getGridColor() );
                    g.setFont( g.getFont().deriveFont( Font.ITALIC ) );
                    FontMetrics fontMetrics = g.getFontMetrics();
                    // Centers the text baseline vertically. For example, height 20, font height 16
                    // and ascent 12 give 20/2 - 16/2 + 12 = 14, drawn 5 pixels from the left.
                    g.drawString(
                            lbl,
                            5,
                            getHeight() / 2 - fontMetrics.getHeight() / 2 + fontMetrics.getAscent() );
                }
            }
        };
        dataTable.setName( "DragDropList_dataTable" );
        dataTable.setRowHeight( 20 );
        dataTable.setAutoscrolls( true );
        dataTable.setOpaque( false );
        // Built from the grid color, so the border matches the table's grid lines.
        tableBorder = new LineBorder( dataTable.getGridColor(), 1 );
        dataTable.setBorder( tableBorder );
        // Registered for Object.class, the column class DefaultTableModel reports, so every cell
        // uses this renderer.
        dataTable.setDefaultRenderer( Object.class, new ConfigTableCellRenderer() );
        dataTable.getColumnModel().getColumn( 0 ).setCellEditor( new ConfigTableCellEditor() );
        scopeZone.setLayout( new BorderLayout() );
        scopeZone.add( dataTable, BorderLayout.CENTER );
        dataTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        dataTable.getTableHeader().setResizingAllowed( false );
        dataTable.getTableHeader().setReorderingAllowed( false );
        // Drag support, drop handling and cursor feedback are installed only for a writeable
        // scope; a read-only list gets none of them.
        if( ConfigurationManager.isWriteable( scope ) )
        {
            dataModel.addTableModelListener( new TableModelListener()
            {

                @Override
                public void tableChanged( TableModelEvent e )
                {
                    // Shows the move cursor only while there is at least one row that could be
                    // dragged.
                    if( dataModel.getRowCount() == 0 )
                    {
                        dataTable.setCursor( Cursor.getDefaultCursor() );

                    }
                    else
                    {
                        dataTable.setCursor( Cursor.getPredefinedCursor( Cursor.MOVE_CURSOR ) );
                    }

                }
            } );
            dataTable.setDragEnabled( true );
            // Sets the drop location mode, but handleDrop always inserts at row 0 whatever row the
            // drop lands on.
            dataTable.setDropMode( DropMode.ON_OR_INSERT_ROWS );
            DropTargetListener dtl = new DropTargetListener()
            {

                @Override
                public void dropActionChanged( final DropTargetDragEvent dtde )
                {
                    // Redraws all rows when the user changes the drop action during a drag.
                    dataModel.fireTableDataChanged();
                }

                @Override
                public void drop( final DropTargetDropEvent dtde )
                {
                    // Puts the normal border back first, so the hover indicator clears whether the
                    // drop is accepted or rejected.
                    dataTable.setBorder( tableBorder );
                    try
                    {
                        Transferable transferable = dtde.getTransferable();
                        // The transfer data is read as stringFlavor and cast to String; a payload
                        // that fails the scope check is rejected before any rename happens.
                        if( !checkDropAllowed( (String)transferable.getTransferData( DataFlavor.stringFlavor ) ) )
                        {
                            dtde.rejectDrop();
                            return;
                        }
                        else
                        {
                            handleDrop( dtde );
                        }
                    }
                    catch( UnsupportedFlavorException | IOException e )
                    {
                        e.printStackTrace();
                        dtde.rejectDrop();
                    }
                }

                /**
                 * @param transferString string to be dragged
                 * @return true if drop is allowed, false otherwise
                 */
                private boolean checkDropAllowed( final String transferString )
                {
                    // Needs exactly two parts. "A::B" passes; "A", "A::" (split drops the trailing
                    // empty part) and "A::B::C" all give false.
                    String[] split = transferString.split( "::" );
                    if( split.length == 2 )
                    {
                        String srcScopeName = split[0];
                        // A source name that matches neither the name of scope 1 nor the name of
                        // scope 2 is treated as scope 4.
                        int srcScope = 4;
                        if( srcScopeName.equals( ConfigurationManager.getScopeName( 1 ) ) )
                        {
                            srcScope = 1;
                        }
                        else if( srcScopeName.equals( ConfigurationManager.getScopeName( 2 ) ) )
                        {
                            srcScope = 2;
                        }
                        // Rejects drops from the list's own scope. For example, a source name
                        // equal to the name of scope 2 on a list with scope 2 gives false, so a
                        // configuration cannot be moved onto itself.
                        return srcScope != listScope;
                    }
                    return false;
                }

                @Override
                public void dragOver( final DropTargetDragEvent dtde )
                {
                    try
                    {
                        Transferable transferable = dtde.getTransferable();
                        // Checked again on every dragOver, so the drag stays refused the whole
                        // time it moves over the table.
                        if( !checkDropAllowed( (String)transferable.getTransferData( DataFlavor.stringFlavor ) ) )
                            dtde.rejectDrag();
                    }
                    catch( UnsupportedFlavorException | IOException e )
                    {
                        e.printStackTrace();
                        dtde.rejectDrag();
                    }
                }

                @Override
                public void dragExit( final DropTargetEvent dte )
                {
                    dataTable.setBorder( tableBorder );
                }

                @Override
                public void dragEnter( final DropTargetDragEvent dtde )
                {
                    // The hover border is set before the check, so even a refused drag shows it
                    // until dragExit or drop resets it.
                    dataTable.setBorder( hoverBorder );
                    try
                    {
                        Transferable transferable = dtde.getTransferable();
                        if( !checkDropAllowed( (String)transferable.getTransferData( DataFlavor.stringFlavor ) ) )
                            dtde.rejectDrag();
                    }
                    catch( UnsupportedFlavorException | IOException e )
                    {
                        e.printStackTrace();
                        dtde.rejectDrag();
                    }
                }
            };
            // Wraps the listener in a DropTarget and hands it to this panel, so the callbacks
            // above handle drops.
            setDropTarget( new DropTarget( dataTable, dtl ) );
        }
    }

    /**
     * Getter for the Scope indicator label.
     * 
     * @return the scope indicator label.
     */
    public JLabel getScopeLabel()
    {
        return scopeLabel;
    }

    /**
     * Getter for the TableView.
     * 
     * @return TableView
     */
    public JTable getTable()
    {
        return dataTable;
    }

    /**
     * Gets model for Table.
     * 
     * @return Model of the JTable.
     */
    public DefaultTableModel getModel()
    {
        // Returns the table's current model; the cast works as long as the model is still a
        // DefaultTableModel such as dataModel.
        return (DefaultTableModel)dataTable.getModel();
    }

    /**
     * Fires an event to all listeners of this component so they can react to this change.
     */
    private void fireEvent()
    {
        // Old and new values always differ, so the change is always fired; equal values would be
        // dropped by the property change support.
        this.firePropertyChange( "ConfigurationChanges", false, true );
    }

    /**
     * Removes the current table contents.
     */
    public void removeTableContent()
    {
        if( getModel().getRowCount() > 0 )
        {
            // Removes rows from the last to the first, so every index i still exists when
            // removeRow is called.
            for( int i = getModel().getRowCount() - 1; i >= 0; i-- )
            {
                getModel().removeRow( i );
                getModel().fireTableRowsDeleted( i, i );
            }
        }
        // Fires even when the table was already empty, so the model listeners, such as the cursor
        // listener, still refresh.
        getModel().fireTableDataChanged();
    }

    /**
     * Handles a Drop-Event with flavor of transfered object
     * 
     * @param dtde Event fired when dragging a String
     * @throws SecurityException thrown by ConfigManager
     * @throws HeadlessException thrown by JOptionPane
     */
    private void handleDrop( final DropTargetDropEvent dtde ) throws SecurityException, HeadlessException
    {
        Transferable transferable = dtde.getTransferable();
        try
        {
            String transferString = (String)transferable.getTransferData( DataFlavor.stringFlavor );
            // Parses the payload the same way checkDropAllowed does, so both resolve the same
            // source scope and name.
            String[] split = transferString.split( "::" );
            if( split.length == 2 )
            {
                String srcScopeName = split[0];
                int srcScope = 4;
                if( srcScopeName.equals( ConfigurationManager.getScopeName( 1 ) ) )
                {
                    srcScope = 1;
                }
                else if( srcScopeName.equals( ConfigurationManager.getScopeName( 2 ) ) )
                {
                    srcScope = 2;
                }
                String configName = split[1];
                try
                {
                    // Looks the name up in the target scope to find out whether moving it would
                    // clash with an existing configuration.
                    Configuration targetConfiguration = ConfigurationManager.getInstance().get( listScope, configName );
                    if( targetConfiguration == null )
                    {
                        // No clash, so the configuration moves to this list's scope under its own
                        // name.
                        ConfigurationManager.getInstance().rename(
                                srcScope,
                                configName,
                                listScope,
                                configName );
                        targetConfiguration = ConfigurationManager.getInstance().get( listScope, configName );
                    }
                    else
                    {
                        // On a clash, ConfigUtils supplies a name that is free in the target
                        // scope, and the configuration moves under that name instead.
                        String availableConfigName = ConfigUtils.getAvailableConfigName( listScope, configName );
                        ConfigurationManager.getInstance().rename(
                                srcScope,
                                configName,
                                listScope,
                                availableConfigName );
                        targetConfiguration = ConfigurationManager.getInstance().get( listScope, availableConfigName );
                    }
                    // Writes the moved configuration to its backing store; a BackingStoreException
                    // fails the drop through the catch below.
                    targetConfiguration.flush();
                    // Stores the Configuration object itself at the top of the list, not its name.
                    dataModel.insertRow( 0, new Object[]
                    {
                        targetConfiguration
                    } );
                    // For scope 4 only, an information message is shown after the move.
                    if( listScope == 4 )
                    {
                        JOptionPane.showMessageDialog( this, GUIUtils.MSG.getMsg( "config.edit.create.temp.designer" ) );
                    }
                    // Reports success only after the rename, flush and row insert have all
                    // finished.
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
                // A payload that does not split into exactly two parts fails the drop without
                // touching any scope.
                dtde.dropComplete( false );
            }
            // The refresh and the change event also run after a failed rename or a malformed
            // payload; only an unreadable transfer skips them.
            dataModel.fireTableDataChanged();
            fireEvent();
        }
        catch( UnsupportedFlavorException | IOException e )
        {
            e.printStackTrace();
            dtde.dropComplete( false );
        }
    }

    /**
     * Renders a configuration cell and marks the active configuration.
     *
     */
    public class ConfigTableCellRenderer extends JPanel implements TableCellRenderer
    {

        private static final long serialVersionUID = 1L;

        /**
         * Delegate that supplies selection colors, focus look and font; its label is used only as
         * a template for the labels this panel builds.
         */
        private DefaultTableCellRenderer defaultRenderer = new DefaultTableCellRenderer();

        /**
         * Creates a new ConfigTableCellRenderer.
         */
        public ConfigTableCellRenderer()
        {
            setOpaque( true );
            setLayout( new BorderLayout() );
            setBorder( BorderFactory.createEmptyBorder() );
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Component getTableCellRendererComponent( final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column )
        {
            // The same panel is reused for every cell, so the labels from the previous cell are
            // removed first.
            removeAll();
            JLabel defaultLabel = (JLabel)defaultRenderer.getTableCellRendererComponent(
                    table,
                    value,
                    isSelected,
                    hasFocus,
                    row,
                    column );
            defaultLabel.setBorder( BorderFactory.createEmptyBorder( 1, 3, 1, 3 ) );
            JLabel lblConfig = new JLabel( value == null ? "" : value.toString() );
            // Copies the colors and font from the default label, so the new label looks like a
            // normal cell in the same selection state.
            GUIUtils.copyLabelAttributes( defaultLabel, lblConfig );
            add( lblConfig, BorderLayout.CENTER );
            if( value instanceof Configuration )
            {
                Configuration config = (Configuration)value;
                lblConfig.setText( config.getName() );
                // The current configuration is highlighted only when showActiveConfig is set and
                // equals() matches the cell's value.
                if( showActiveConfig && ConfigurationManager.getInstance().getCurrent().equals( config ) )
                {
                    lblConfig.setFont( lblConfig.getFont().deriveFont( Font.BOLD ) );
                    // The active background is skipped for a selected row, so the selection
                    // highlight stays visible.
                    if( !isSelected )
                    {
                        lblConfig.setBackground( ConfigUtils.COLOR_ACTIVE );
                    }
                    // Adds a suffix label on the right with the bold active styling copied from
                    // the configuration label.
                    JLabel lblActive = new JLabel( GUIUtils.MSG.getMsg( "config_select.activeConf" ) );
                    GUIUtils.copyLabelAttributes( lblConfig, lblActive );
                    add( lblActive, BorderLayout.EAST );
                }
            }
            return this;
        }
    }

    /**
     * Cell editor that renames the edited configuration.
     *
     */
    public class ConfigTableCellEditor extends DefaultCellEditor implements FocusListener
    {

        private static final long serialVersionUID = 1L;

        /**
         * Creates a new ConfigTableCellEditor.
         */
        public ConfigTableCellEditor()
        {
            super( new JTextField() );
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Component getTableCellEditorComponent( final JTable table, final Object value, final boolean isSelected, final int row, final int column )
        {
            // The edited Configuration is kept as a client property of the text field, so
            // getCellEditorValue can find it after the user types.
            if( value instanceof Configuration )
            {
                ( (JTextField)editorComponent ).setText( ( (Configuration)value ).getName() );
                ( (JTextField)editorComponent ).putClientProperty( "config", value );
            }
            else
            {
                ( (JTextField)editorComponent ).setText( "" );
            }
            // The listener is added each time editing starts and removed in stopCellEditing, so
            // edits do not pile up duplicate listeners.
            editorComponent.addFocusListener( this );
            return editorComponent;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void focusLost( final FocusEvent e )
        {
            // Losing focus commits the edit instead of leaving the editor open.
            stopCellEditing();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void focusGained( final FocusEvent e )
        {
            // do nothing.
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean stopCellEditing()
        {
            // Removes the listener before committing, so the focus changes caused by closing the
            // editor do not call stopCellEditing again.
            editorComponent.removeFocusListener( this );
            return super.stopCellEditing();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Object getCellEditorValue()
        {
            // Reads the Configuration stored by getTableCellEditorComponent.
            Configuration config = (Configuration)editorComponent.getClientProperty( "config" );
            ConfigurationManager instance = ConfigurationManager.getInstance();
            try
            {
                String oldName = config.getName();
                String newName = ( (JTextField)editorComponent ).getText();
                // If the old name no longer exists in this scope, for example after the
                // configuration was moved away, the object is returned unchanged and no rename is
                // tried.
                if( ConfigurationManager.getInstance().get( listScope, oldName ) == null )
                {
                    return config; // don't do the rename
                }
                // An unchanged name skips every lookup and returns the configuration as it was.
                if( !oldName.equals( newName ) )
                {
                    // The new name is free only if no configuration in the same scope already uses
                    // it.
                    Configuration testConfig = ConfigurationManager.getInstance().get( listScope, newName );
                    if( testConfig == null )
                    {
                        instance.rename( listScope, oldName, listScope, newName );
                        // Fetches the configuration again under its new name, so the cell stores
                        // the object that matches the renamed entry.
                        config = instance.get( listScope, newName );
                        config.flush();
                        // notify listeners later on the event dispatch thread
                        SwingUtilities.invokeLater( new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                // Runs from the deferred Runnable once the edit has finished; the
                                // call goes to the enclosing DragDropList and fires the same event
                                // as fireEvent.
                                firePropertyChange( "ConfigurationChanges", false, true );
                            }
                        } );
                    }
                    else
                    {
                        // The name is taken, so the cell keeps the configuration under its old
                        // name and an error dialog is shown.
                        config = instance.get( listScope, oldName );
                        LaF.DIALOGFACTORY.showErrorMessageDialog(
                                null,
                                GUIUtils.MSG.getMsg( "config_select.rename.used" ),
                                GUIUtils.MSG.getMsg( "error" ),
                                JOptionPane.ERROR_MESSAGE,
                                null );
                    }
                }
            }
            catch( BackingStoreException e1 )
            {
                // A storage failure shows an error and returns whatever configuration object was
                // fetched before the failure.
                LaF.DIALOGFACTORY.showErrorMessageDialog(
                        null,
                        GUIUtils.MSG.getMsg( "config_select.rename.error" ),
                        GUIUtils.MSG.getMsg( "error" ),
                        JOptionPane.ERROR_MESSAGE,
                        e1 );
            }
            // The returned Configuration becomes the new cell value, so the model keeps holding
            // Configuration objects rather than the typed text.
            return config;
        }
    }

}
