package com.inet.swing.search;

import com.inet.swing.JSortedTable;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Select a cell in JTable.
 * 
 */
public class TableCellSelectAction implements Activatable {

    private JTable table;

    private int row;

    private int column;

    /**
     * Create action that selects a table cell.
     * 
     * @param table to work on
     * @param column the column to select
     * @param row the row to select
     */
    public TableCellSelectAction( JTable table, int column, int row) {
        this.table = table;
        this.column = column;
        this.row = row;

    }

    @Override
    public void activate() {
        // Deferred to the event dispatch thread; nothing happens unless the table is showing then.
        SwingUtilities.invokeLater( new Runnable() {

            public void run() {
                if (table.isShowing()) {
                    // The row and column are those of the table's model; a row sorter or moved
                    // columns place them elsewhere in the view.
                    int viewRow = table.convertRowIndexToView( row );
                    int selectRow = viewRow;
                    if (table instanceof JSortedTable) {
                        // we have the sorted row now we must convert it to the model row
                        selectRow = ((JSortedTable) table).getModelRow( row );
                    }
                    // Selects the whole row; the column only picks the cell rectangle of the view
                    // row to scroll to.
                    table.setRowSelectionInterval( selectRow, selectRow );
                    table.scrollRectToVisible( table.getCellRect( viewRow, table.convertColumnIndexToView( column ), true ) );
                }
            }

        } );
    }

}
