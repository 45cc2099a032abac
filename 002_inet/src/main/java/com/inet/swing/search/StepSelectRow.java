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
                        if( table instanceof JSortedTable ) {
                            // The row recorded during the scan is passed through getModelRow for a
                            // JSortedTable before it is selected. The row field is overwritten
                            // with the result.
                            row = ( (JSortedTable)table ).getModelRow( row );
                        }
                        table.setRowSelectionInterval( row, row );
                        // Scrolls the selected cell into view within the table.
                        table.scrollRectToVisible( table.getCellRect( row, column, true ) );
                    }
                }
            } );

    }

    @Override
    public String getPathName() {
        return null;
    }
}
