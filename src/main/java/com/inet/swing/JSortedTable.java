package com.inet.swing;

import com.inet.annotations.InternalApi;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Sortable JTable.<br>
 * <br>
 * Internally it is using a {@link TableSorter} instead {@link TableModel} of
 * JTable. For using a JSortedTable replace the constructor JTable(TableModel)
 * with JSortedTable(). If you need the original model you can use
 * getOriginalModel(). <br>
 * <br>
 * All selection methods are rerouted through the TableSorter. Other methods uses
 * the table. But it should work anyway.<br>
 * <br>
 * TableModelListener of the original TableModel are notified by TableSorter.
 * 
 * @see TableSorter
 */
@InternalApi
public class JSortedTable extends JTable
{

    private TableModel originalModel;

    private TableSorter sorter;


    /**
     * Creates a sorted table without a model.
     */
    public JSortedTable()
    {
        // originalModel is still null at this point, so the sorter starts without a model.
        setModel( originalModel );
    }


    /**
     * Creates a sorted table with a given TableModel.
     * 
     * @precondition model is not null;
     * @param model
     */
    public JSortedTable( TableModel model )
    {
        setModel( model );
    }


    /** @inheritDoc */
    @Override
    public void setModel( TableModel model )
    {
        originalModel = model;
        // The sorter is created once and reused; later calls only change the model it wraps. The
        // table itself always shows the sorter, never the given model.
        if( sorter == null )
        {
            sorter = new TableSorter();
        }
        sorter.setTableModel( model );
        super.setModel( sorter );
        sorter.setTableHeader( getTableHeader() );
    }


    /**
     * @return Internal TableModel.
     */
    public TableModel getOriginalModel()
    {
        return originalModel;
    }


    /**
     * @return internal table sorter
     */
    public TableSorter getSorter()
    {
        return sorter;
    }


    /** @inheritDoc */
    @Override
    public int getSelectedRow()
    {
        // JTable selection is in view rows; this returns the matching model row. -1 for no
        // selection passes through unchanged.
        return getModelRow( super.getSelectedRow() );
    }


    /** @inheritDoc */
    @Override
    public int[] getSelectedRows()
    {
        int rows[] = super.getSelectedRows();
        for( int i = 0; i < rows.length; i++ )
        {
            // The array from JTable is converted in place.
            rows[i] = getModelRow( rows[i] );
        }
        return rows;
    }


    /** @inheritDoc */
    @Override
    public void addRowSelectionInterval( int index0, int index1 )
    {
        super.addRowSelectionInterval( getViewRow( index0 ), getViewRow( index1 ) );
    }


    /** @inheritDoc */
    @Override
    public void setRowSelectionInterval( int index0, int index1 )
    {
        super.setRowSelectionInterval( getViewRow( index0 ), getViewRow( index1 ) );
    }


    /**
     * Get the row index from the spreadsheet model based on current sorting.
     * 
     * @param modelRow Row index in view.
     * @return Row index from the spreadsheet model.
     */
    public int getModelRow( int modelRow )
    {
        // The argument is a view row, despite its name. Negative values such as -1 are returned
        // without asking the sorter.
        if( modelRow < 0 )
        {
            return modelRow;
        }
        return sorter.modelIndex( modelRow );
    }


    /**
     * Gets the row index from the view based on the internal model and the current
     * sorting.
     * 
     * @param modelRowIndex Row index from model.
     * @return Row index in view.
     */
    public int getViewRow( int modelRowIndex )
    {
        // Negative values are returned without asking the sorter.
        if( modelRowIndex < 0 )
        {
            return modelRowIndex;
        }
        return sorter.viewIndex( modelRowIndex );
    }

}
