/*
 * Renders a table configuration property as a grid of label cells, one layout row per entry, with
 * a toolbar on each row for editing and deleting and an optional add button below. refreshValue
 * throws away and rebuilds the whole grid from the property's list of string arrays. Every add,
 * edit, commit, cancel and delete ends in such a rebuild, so component references taken before it
 * are stale. Editing swaps each cell's card to a shared inline editor from the per-column inline
 * renderers, and commitEdit copies the data factory's current inline values back into the row
 * array. One row is edited at a time, tracked by editingRow, and the dialog stays blocked until
 * that edit is committed or cancelled.
 */
package com.inet.swing.configuration.renderer;

import com.inet.config.structure.model.ConfigAction;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.TableConfigProperty;
import com.inet.lib.list.IntObjectMap;
import com.inet.swing.ButtonFactory;
import com.inet.swing.LaF;
import com.inet.swing.configuration.util.DataFactory;
import com.inet.swing.configuration.util.GUIUtils;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * A renderer that will be used if a configuration option is of the type {@link TableConfigProperty}.
 * It displays a table component out of read-only values and allows to edit them by double clicking
 * on a table row.
 */
public class TableRenderer extends BaseRenderer<String>
{
    /**
     * Holds the grid panel in the centre and the control panel at the south; emptied at the start
     * of every refreshValue.
     */
    private JPanel contentPanel;
    private JLabel label;
    /**
     * Per row index, the row's cell panels in column order followed by its toolbar panel; each
     * rebuild replaces the entries for the rows it builds.
     */
    private IntObjectMap<ArrayList<JPanel>> rowPanels;
    /**
     * Inline editor component per column index; a column whose inline renderer is null has no
     * entry.
     */
    private IntObjectMap<JComponent> inlineComponents;
    /**
     * Index of the row being edited, or -1 when none is; commitEdit and cancelEdit return early on
     * -1.
     */
    private int editingRow;
    private HashMap<String, String> inlineValues;
    /**
     * Only ever ORed to true, so once a column has a title the header row stays for all later
     * refreshes.
     */
    private boolean hasColumnTitles = false;
    /**
     * Never shown; only its grid colour is used for the header underline and row separators.
     */
    private JTable table = new JTable();
    /**
     * Never added to the component tree; the grid panel borrows its painting and insets so the
     * table looks like an input box.
     */
    private final InlineTextField cellField;

    /**
     * Stays null unless the property defines an action.
     */
    private JButton addButton;

    /**
     * Constructor
     * 
     * @param propertyKey The property key
     * @param dataFactory The data loader factory
     * @param noLabel Pass <code>true</code> to not create a label JComponent.
     */
    public TableRenderer(String propertyKey, DataFactory dataFactory, boolean noLabel)
    {
        super(propertyKey, dataFactory);

        contentPanel = new JPanel(new BorderLayout());
        label = new JLabel();
        if (LaF.DIALOGFACTORY.getForegroundColor() != null)
        {
            label.setForeground(LaF.DIALOGFACTORY.getForegroundColor());
        }
        rowPanels = new IntObjectMap<ArrayList<JPanel>>();
        inlineComponents = new IntObjectMap<JComponent>();
        editingRow = -1;

        cellField = new InlineTextField();

        // build the gui
        if (!noLabel)
        {
            // Label in cell 0,0 and content in cell 1,0 of the two-column layout.
            setLayout(GUIUtils.getDefaultTwoColumnLayout());
            label.setText(getProperty().getDisplayName());
            add(label, "0,0");
            add(contentPanel, "1,0");
        }
        else
        {
            setLayout(GUIUtils.getDefaultSingleColumnLayout());
            add(contentPanel, "0,0");
        }
        label.setHorizontalAlignment(JLabel.RIGHT);
        label.setLabelFor(contentPanel);
        GUIUtils.applyBaseLine(label, contentPanel);

        // Default values for new rows, keyed by column index and read by addNewRow, because
        // refreshValue renames the columns and editRow changes their values. A missing entry
        // becomes "".
        inlineValues = new HashMap<String, String>();
        ConfigProperty[] columns = ((TableConfigProperty)getProperty()).getColumns();
        for (int i = 0; i < columns.length; i++)
        {
            ConfigProperty column = columns[i];
            inlineValues.put(String.valueOf(i), (String)column.getValue());
        }
        // and fill it
        refreshValue();
    }

    @Override
    public void setEnabled( boolean enabled )
    {
        // Called first so that isEnabled() below already reports the new state.
        super.setEnabled( enabled );

        label.setEnabled( enabled );
        if( addButton != null )
        {
            addButton.setEnabled( enabled );
        }
        
        cellField.setEnabled( isEnabled() );

        ArrayList<JPanel> panels;
        // Covers every stored row, including entries left from earlier builds. Toolbar buttons are
        // set one by one because enabling a container does not change its children in Swing.
        int[] keySet = rowPanels.getKeys();
        for( int i : keySet )
        {
            panels = rowPanels.get( i );
            if( panels == null )
            {
                continue;
            }

            for( int x = 0; x < panels.size(); x++ )
            {
                Component[] comps = panels.get( x ).getComponents();
                if( comps == null )
                {
                    continue;
                }

                for( Component cmp : comps )
                {
                    if( cmp == null )
                    {
                        continue;
                    }
                    
                    if( cmp instanceof JToolBar)
                    {
                        Component[] buttons = ((JToolBar)cmp).getComponents();
                        if( buttons != null)
                        {
                            for( Component button : buttons )
                            {
                                button.setEnabled( enabled );
                            }
                        }
                    }
                    cmp.setEnabled(enabled);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refreshValue()
    {
        // The previous grid, its cell panels and their listeners are discarded here.
        contentPanel.removeAll();
        
        // The grid panel paints itself as the text field would: it moves cellField to its own
        // bounds, then draws the field's background and border and reports the field's insets.
        JPanel panel = new JPanel() {
            @Override
            protected void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                cellField.setBounds(getBounds());
                cellField.paintComponent(g);
            }

            @Override
            protected void paintBorder(Graphics g)
            {
                cellField.setBounds(getBounds());
                cellField.paintBorder(g);
            }

            @Override
            public Insets getInsets()
            {
                return cellField.getInsets();
            }
            
        };
        contentPanel.add(panel, BorderLayout.CENTER);
        TableConfigProperty cprop = (TableConfigProperty)getProperty();
        ConfigProperty[] columns = cprop.getColumns();
        // The property's live list: addNewRow and deleteRow change it directly and commitEdit
        // writes into its arrays.
        List<String[]> rows = (List<String[]>)cprop.getValue();
        int[] colSizes = cprop.getColumnSizes();
        // One layout column per table column plus a trailing one for the row toolbars.
        double[] layoutCells = new double[columns.length + 1];
        for( int i = 0; i < columns.length; i++ )
        {
            ConfigProperty column = columns[i];
            // Column keys are derived from the renderer's key, e.g. "p" gives "p.column0"; click
            // listeners, editRow and commitEdit all find columns by these keys.
            column.setKey( getPropertyKey() + ".column" + i );
            // Sizes are percentages turned into fractions: sizes {30, 70} give 0.3 and 0.7, and
            // without sizes 4 columns get 25 / 100 = 0.25 each. A size of exactly 100 becomes
            // FILL, so that column takes the remaining width.
            double size = ( colSizes != null && colSizes.length > i ? colSizes[i] : (100d / columns.length) ) / 100;
            if(  size == 1 )
            {
                size = TableLayout.FILL;
            }
            layoutCells[i] = size;
            hasColumnTitles |= (column.getDisplayName() != null && column.getDisplayName().length() > 0);
        }
        // register the columns as inline properties
        getDataFactory().setInlineProperies( getPropertyKey(), columns );
        for( int i = 0; i < columns.length; i++ )
        {
            // A column without an inline renderer gets no editor card, so its label stays visible
            // while the row is edited.
            Renderer inlineRenderer = RendererFactory.getInlineRenderer( columns[i], getDataFactory() );
            if( inlineRenderer != null )
            {
                inlineComponents.put( i, inlineRenderer.renderComponent() );
            }
        }
        
        // The toolbar column is sized to its buttons.
        layoutCells[layoutCells.length - 1] = TableLayout.PREFERRED;
        // Starts with no rows; header, hint and data rows are inserted below.
        TableLayout layout = new TableLayout(layoutCells, new double[0]);
        panel.setLayout(layout);
        if( hasColumnTitles)
        {
            layout.insertRow(0, TableLayout.PREFERRED);
            // Runs one step past the last column, so an empty-titled cell carries the underline
            // over the toolbar column.
            for( int i = 0; i < columns.length +1; i++ )
            {
                ConfigProperty column = columns.length > i ? columns[i] : null;
                JLabel colLabel = new JLabel(column == null ? "" : column.getDisplayName());
                if (LaF.DIALOGFACTORY.getForegroundColor() != null)
                {
                    colLabel.setForeground(LaF.DIALOGFACTORY.getForegroundColor());
                }
                colLabel.setFont(colLabel.getFont().deriveFont(Font.BOLD));
                colLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
                JPanel colPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                colPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, table.getGridColor()));
                colPanel.setOpaque(false);
                colPanel.add(colLabel);
                panel.add(colPanel, i + ",0");
            }
        }
        
        // show a hint label if no data is available
        if( rows.size() == 0 )
        {
            // The hint row goes directly under the header when there is one.
            layout.insertRow(hasColumnTitles ? 1 : 0, TableLayout.PREFERRED);
            JLabel noEntryLabel = new JLabel(Renderer.MSG_RENDERER.getMsg("table.noentries"));
            if (LaF.DIALOGFACTORY.getForegroundColor() != null)
            {
                noEntryLabel.setForeground(LaF.DIALOGFACTORY.getForegroundColor());
            }
            Font font = noEntryLabel.getFont();
            font = font.deriveFont((float)(font.getSize() + 2));
            noEntryLabel.setFont(font);
            noEntryLabel.setHorizontalAlignment(JLabel.CENTER);
            noEntryLabel.setEnabled(false);
            noEntryLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            // Spans from column 0 to the last data column in the hint row; 3 columns with titles
            // give "0,1,2,1".
            panel.add(noEntryLabel, "0," + (hasColumnTitles ? 1 : 0) + "," + (columns.length - 1) + 
                    "," + (hasColumnTitles ? 1 : 0));
        }
        // build rows
        for( int i = 0; i < rows.size(); i++ )
        {
            String[] rowValues = rows.get( i );
            // Data row i sits at layout row i, or at i + 1 below a header.
            layout.insertRow(hasColumnTitles ? i+1:i, TableLayout.PREFERRED);
            // editRow pairs index i of this list with column i of inlineComponents, so the toolbar
            // panel must come last.
            ArrayList<JPanel> panels = new ArrayList<JPanel>();
            for( int x = 0; x < rowValues.length; x++ )
            {
                String value = rowValues[x];
                JPanel valuePanel = new JPanel();
                // Each cell is a card stack: the value label first, later the inline editor under
                // "editor"; the 10-pixel gap pads the text.
                CardLayout cardLayout = new CardLayout(10, 0);
                panels.add(valuePanel);
                // A double-click opens this row with focus on this cell's column.
                valuePanel.addMouseListener(new CellClickListener(i, columns[x].getKey()));
                valuePanel.setLayout(cardLayout);
                // Every row except the last gets a 1-pixel bottom line in the grid colour.
                if(i < rows.size() -1)
                    valuePanel.setBorder(BorderFactory.createMatteBorder(0,0,1,0,table.getGridColor()));
                valuePanel.setOpaque(false);
                valuePanel.add(new JLabel(value.isEmpty() ? "" : value));
                panel.add(valuePanel, x + "," + (hasColumnTitles ? i + 1 : i));
            }
            // The actions read the row and column from values bound below, fixed to this row's
            // index when the grid is built.
            AbstractAction editAction = new AbstractAction("edit", GUIUtils.getIcon("edit.png"))
            {
                public void actionPerformed( ActionEvent e )
                {
                    editRow((Integer)getValue("row_index"), (String)getValue("propertykey"));
                }
            };
            AbstractAction deleteAction = new AbstractAction("delete", GUIUtils.getIcon("trash_16.png"))
            {
                public void actionPerformed( ActionEvent e )
                {
                    deleteRow((Integer)getValue("row_index"));
                }
            };
            
            AbstractAction commitAction = new AbstractAction("apply",GUIUtils.getIcon("ok_16.png"))
            {
                public void actionPerformed( ActionEvent e )
                {
                    commitEdit();
                }
            };
            
            AbstractAction cancelAction = new AbstractAction("cancel",GUIUtils.getIcon("notok_16.png"))
            {
                public void actionPerformed( ActionEvent e )
                {
                    cancelEdit();
                }
            };
            
            
            editAction.putValue( "row_index", i );
            // Opening a row from the toolbar focuses the first column.
            editAction.putValue( "propertykey", columns[0].getKey());
            deleteAction.putValue( "row_index", i );
            commitAction.putValue( "row_index", i );
            cancelAction.putValue("row_index", i);
            
            JButton editButton = ButtonFactory.createToolBarButton( editAction, "" );
            JButton deleteButton = ButtonFactory.createToolBarButton( deleteAction, "" );
            // First card, shown by default (edit/delete). editorToolbar, added as "editor", appears
            // while the row is being edited.
            JToolBar toolbar = ButtonFactory.createFixedToolBar( FlowLayout.LEFT );

            // Built in the current enabled state, since setEnabled only reaches panels that
            // already exist.
            editButton.setEnabled(isEnabled());
            deleteButton.setEnabled(isEnabled());
            toolbar.add( editButton );
            toolbar.add( deleteButton );
            JButton commitButton = ButtonFactory.createToolBarButton(commitAction, "");
            commitButton.setName("TableRenderer_apply_btn");
            
            JButton cancelButton = ButtonFactory.createToolBarButton(cancelAction, "");
            cancelButton.setName("TableRenderer_cancel_btn");
            
            JToolBar editorToolbar = ButtonFactory.createFixedToolBar(FlowLayout.LEFT);
            editorToolbar.add(commitButton);
            editorToolbar.add(cancelButton);
            
            toolbar.setOpaque(false);
            editorToolbar.setOpaque(false);
            toolbar.setBorderPainted(false);
            editorToolbar.setBorderPainted(false);
            JPanel toolbarPanel = new JPanel();
            CardLayout toolbarLayout = new CardLayout(0,0);
            // In editRow this panel has no inline component, so showing its "editor" card swaps in
            // the apply and cancel toolbar.
            panels.add(toolbarPanel);
            toolbarPanel.addMouseListener(new CellClickListener(i, columns[0].getKey()));
            toolbarPanel.setLayout(toolbarLayout);
            if(i < rows.size()-1)
                toolbarPanel.setBorder(BorderFactory.createMatteBorder(0,0,1,0,table.getGridColor()));
            toolbarPanel.setOpaque(false);
            toolbarPanel.add(toolbar);
            toolbarPanel.add(editorToolbar, "editor");
            // Placed in the trailing column sized to its buttons.
            panel.add(toolbarPanel, (layoutCells.length -1) + "," + (hasColumnTitles?i+1:i));
            rowPanels.put( i, panels );
        }
        
        
        // add a control area for some buttons at the bottom of the panel
        JPanel controlPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        controlPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        // Null means no add button. Any count other than one throws here, and a key other than
        // AddNewRow throws when clicked.
        ConfigAction[] actions = cprop.getActions();
        if (actions != null)
        {
            if (actions.length != 1)
            {
                throw new UnsupportedOperationException("Only a single config action is supported!");
            }
            final ConfigAction configAction = actions[0];
            addButton = LaF.BUTTONFACTORY.createPlainButton(new AbstractAction(configAction.getDisplayName())
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    if ("AddNewRow".equals(configAction.getKey()))
                    {
                        addNewRow();
                    }
                    else
                    {
                        throw new UnsupportedOperationException("Only the AddNewRow-Action is currently supported!");
                    }
                }
            });
            controlPanel.add(addButton);
            addButton.setName("TableRenderer_addNewRowButton");
        }
        contentPanel.add(controlPanel, BorderLayout.SOUTH);
        
        // Lays out the rebuilt content so it shows without waiting for another layout pass.
        invalidate();
        validate();
    }

    /**
     * Adds a new row
     */
    private void addNewRow()
    {
        final TableConfigProperty cprop = (TableConfigProperty)getProperty();
        // The new row is appended to this live list, so no setValue call is needed.
        final List<String[]> rows = (List<String[]>)cprop.getValue();
        final ConfigProperty[] cols = cprop.getColumns();
        // Each cell takes the column's initial value captured by the constructor, or "" when that
        // is null; initial values "x" and null give {"x", ""}.
        String[] newRowDefaults = new String[cols.length];
        for( int x = 0; x < cols.length; x++ )
        {
            String defaultValue = inlineValues.get(String.valueOf(x));
            if (defaultValue == null)
                defaultValue = "";
            newRowDefaults[x] = defaultValue;
        }
        rows.add(newRowDefaults);
        refreshValue();
        // Deferred to a later event so the visibility notice and the start of editing work on the
        // panels that the rebuild above created.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run( )
            {
                getDataFactory().propertyVisibilityChanged( );
                // start editing the new row
                editRow(rows.size()-1, cols[0].getKey());
            }
        });
        
    }

    /**
     * Removes a row from the table property
     * 
     * @param rowIndex The row index which is to be removed
     */
    private void deleteRow( int rowIndex )
    {
        // Saves a pending edit while row indices still point at the right arrays: if row 3 is
        // being edited and row 1 is deleted, row 3 is stored before the rows shift up.
        commitEdit();
        TableConfigProperty cprop = (TableConfigProperty)getProperty();
        List<String[]> rows = (List<String[]>)cprop.getValue();
        rows.remove(rowIndex);
        cprop.setValue(rows);
        refreshValue();
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run( )
            {
                getDataFactory().propertyVisibilityChanged( );
            }
        });
    }

    /**
     * Edits a row of this table
     * 
     * @param rowIndex The index of the row to edit
     * @param focusGainedKey The key of the column that gained focus
     */
    private void editRow( int rowIndex, String focusGainedKey)
    {
        // A second request for the row already being edited is ignored, so its editors keep their
        // current input.
        if( rowIndex == editingRow)
            return;
        // stop editing the last row
        if (editingRow >= 0)
        {
            // Committing rebuilds the grid, so the panels for rowIndex are looked up only
            // afterwards.
            commitEdit();
        }
        // start editing this row
        editingRow = rowIndex;
        ArrayList<JPanel> editingRowPanels = rowPanels.get( rowIndex );
        for (int i = 0; i < editingRowPanels.size(); i++)
        {
            JPanel panel = editingRowPanels.get( i );
            CardLayout layout = (CardLayout)panel.getLayout();
            // Where a panel has no "editor" card, CardLayout ignores the show call and the panel
            // keeps its label.
            JComponent inlineComponent = inlineComponents.get( i );
            if (inlineComponent != null)
            {
                // All rows share these components; adding one here takes it away from the panel it
                // was in before.
                panel.add(inlineComponent, "editor");
            }
            layout.show(panel, "editor");
        }

        TableConfigProperty cprop = (TableConfigProperty)getProperty();
        // update the inline data factory properties
        String[] currentValues = ((List<String[]>)cprop.getValue()).get(rowIndex);
        ConfigProperty[] columns = cprop.getColumns();
        for (int i = 0; i < columns.length; i++)
        {
            ConfigProperty property = columns[i];
            // Loads the stored cell into the column property and refreshes its inline renderer, so
            // the editor starts from that value; only the requested column takes focus.
            property.setValue(currentValues[i]);
            Renderer renderer = getDataFactory().getRenderer(property.getKey());
            renderer.refreshValue();
            if(focusGainedKey != null && focusGainedKey.equals(property.getKey()))
                renderer.focusInput();
        }

        // Stays blocked until commitEdit or cancelEdit releases it.
        getDataFactory().setDialogBlocked(true);
    }
    
    @Override
    protected JComponent renderComponent0()
    {
        // The renderer panel itself is the component shown.
        return this;
    }
    
    /**
     * Focus is left to the inline renderers, which editRow focuses.
     */
    @Override
    public void focusInput(){}


    /**
     * Commits the input values of an editable row and closes it.
     */
    private void commitEdit()
    {
        // editRow only calls this while a row is open, but deleteRow calls it every time, so -1
        // must return here.
        if (editingRow < 0)
            return;
        
        getDataFactory().setDialogBlocked(false);
        // fetch latest values from the data factory
        HashMap<String, Object> updatedValues = getDataFactory().getCurrentInlineValues(getPropertyKey());
        TableConfigProperty cprop = (TableConfigProperty)getProperty();
        // update local values
        String[] currentValues = ((List<String[]>)cprop.getValue()).get(editingRow);
        ConfigProperty[] columns = cprop.getColumns();
        for (int i = 0; i < columns.length; i++)
        {
            // Writes in place into the row array held by the property's list; a key missing from
            // the map stores null.
            currentValues[i] = (String)updatedValues.get(columns[i].getKey());
        }
        // and reset gui
        ArrayList<JPanel> editingRowPanels = rowPanels.get( editingRow );
        for (int i = 0; i < editingRowPanels.size(); i++)
        {
            JPanel panel = editingRowPanels.get( i );
            CardLayout layout = (CardLayout)panel.getLayout();
            layout.show(panel, null);
        }
        // stop editing
        editingRow = -1;
        
        // refresh the entire property
        refreshValue();
    }
    
    /**
     * This is called when the cancel button is clicked. Any changes are discarded, and the refreshValue() is called to
     * update the component.
     */
    private void cancelEdit()
    {
        if (editingRow < 0)
            return;
        
        // The row array is never written, so the rebuild below shows the stored values again. The
        // column properties keep the edited values until the next editRow reloads them.
        getDataFactory().setDialogBlocked(false);
        
        ArrayList<JPanel> editingRowPanels = rowPanels.get( editingRow );
        for (int i = 0; i < editingRowPanels.size(); i++)
        {
            JPanel panel = editingRowPanels.get( i );
            CardLayout layout = (CardLayout)panel.getLayout();
            layout.show(panel, null);
        }
        // stop editing
        editingRow = -1;
        refreshValue();
    }

    /**
     * The MouseListener for the single column value panels
     */
    private class CellClickListener extends MouseAdapter 
    {
        /**
         * Fixed when the grid is built; the toolbar panel's listener uses the first column's key.
         */
        private String columnKey;
        private int rowIndex;

        public CellClickListener(int rowIndex, String columnKey)
        {
            this.rowIndex = rowIndex;
            this.columnKey = columnKey;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void mouseClicked(MouseEvent e)
        {
            super.mouseClicked(e);
            // Only a double-click on an enabled renderer starts editing; single clicks do nothing.
            if(e.getClickCount() == 2 && isEnabled())
            {
                editRow(rowIndex, columnKey);
            }
        }
    }
    
    /**
     * JComponent declares paintComponent and paintBorder protected; these overrides make them
     * public so the grid panel in refreshValue can call them.
     */
    private static class InlineTextField extends JTextField {
        @Override
        public void paintBorder(Graphics g) {
            super.paintBorder(g);
        }

        @Override
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
        }
    }
}
