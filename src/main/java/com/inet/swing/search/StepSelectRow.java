package com.inet.swing.search;

import com.inet.swing.JSortedTable;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * step to access a particular row in a JTable
 * 
 */
public class StepSelectRow implements ShowStep {
    private JTable table;
    private int row;
    private int column;

    /**
     * Initiates this class
     * 
     * @param table
     * @param column
     * @param row
     */
    public StepSelectRow( JTable table, int column, int row ) {
        this.table = table;
        this.column = column;
        this.row = row;
    }

    @Override
    public void performShowStep() {
        SwingUtilities.invokeLater( new Runnable() {

                @Override
                public void run() {
                    if( table.isShowing() ) {
                        // The row and column are those of the table's model; a row sorter or
                        // moved columns place them elsewhere in the view.
                        int viewRow = table.convertRowIndexToView( row );
                        int selectRow = viewRow;
                        if( table instanceof JSortedTable ) {
                            // The row recorded during the scan is the sorted one, which a
                            // JSortedTable selects by its model row.
                            selectRow = ( (JSortedTable)table ).getModelRow( row );
                        }
                        table.setRowSelectionInterval( selectRow, selectRow );
                        // Scrolls the selected cell into view within the table.
                        table.scrollRectToVisible( table.getCellRect( viewRow, table.convertColumnIndexToView( column ), true ) );
                    }
                }
            } );

    }

    @Override
    public String getPathName() {
        return null;
    }
}
