package com.inet.swing;

import com.inet.annotations.InternalApi;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A TableModel that shows the rows of another TableModel sorted by one column. A click on a column header sorts by
 * that column ascending, the next click on it descending, the third click restores the order of the model.<br>
 * <br>
 * The listeners of this model are notified when the original model changes.
 * 
 * @see JSortedTable
 */
@InternalApi
public class TableSorter extends AbstractTableModel
{

    private TableModel               tableModel;

    private JTableHeader             tableHeader;

    /** The model column sorted by, -1 for the order of the model. */
    private int                      sortColumn = -1;

    private boolean                  ascending;

    /** View row to model row, null while the rows are in the order of the model. */
    private int[]                    viewToModel;

    /** Model row to view row, built when first needed. */
    private int[]                    modelToView;

    private final TableModelListener modelListener = new TableModelListener()
    {
        @Override
        public void tableChanged( TableModelEvent e )
        {
            if( e.getFirstRow() == TableModelEvent.HEADER_ROW )
            {
                // Another set of columns: the sorting starts over.
                sortColumn = -1;
                clearMapping();
                fireTableStructureChanged();
            }
            else if( sortColumn < 0 )
            {
                // Unsorted rows are the rows of the model, so the event holds as it is.
                fireTableChanged( new TableModelEvent( TableSorter.this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType() ) );
            }
            else
            {
                clearMapping();
                fireTableDataChanged();
            }
        }
    };

    private final MouseAdapter       headerListener = new MouseAdapter()
    {
        @Override
        public void mouseClicked( MouseEvent e )
        {
            int viewColumn = tableHeader.columnAtPoint( e.getPoint() );
            if( viewColumn < 0 || tableHeader.getTable() == null )
            {
                return;
            }
            int column = tableHeader.getTable().convertColumnIndexToModel( viewColumn );
            if( column != sortColumn )
            {
                sortColumn = column;
                ascending = true;
            }
            else if( ascending )
            {
                ascending = false;
            }
            else
            {
                sortColumn = -1;
            }
            clearMapping();
            fireTableDataChanged();
            tableHeader.repaint();
        }
    };

    /**
     * Sets the model whose rows are shown.
     * 
     * @param model the original model, may be null
     */
    public void setTableModel( TableModel model )
    {
        if( tableModel != null )
        {
            tableModel.removeTableModelListener( modelListener );
        }
        tableModel = model;
        if( tableModel != null )
        {
            tableModel.addTableModelListener( modelListener );
        }
        sortColumn = -1;
        clearMapping();
        fireTableStructureChanged();
    }

    /**
     * Sets the header whose clicks sort the rows.
     * 
     * @param header the table header, may be null
     */
    public void setTableHeader( JTableHeader header )
    {
        if( tableHeader != null )
        {
            tableHeader.removeMouseListener( headerListener );
        }
        tableHeader = header;
        if( tableHeader != null )
        {
            tableHeader.addMouseListener( headerListener );
        }
    }

    /**
     * Returns the model row shown in a view row.
     * 
     * @param viewIndex the row in the view
     * @return the row in the model
     */
    public int modelIndex( int viewIndex )
    {
        return getViewToModel() == null ? viewIndex : viewToModel[viewIndex];
    }

    /**
     * Returns the view row that shows a model row.
     * 
     * @param modelIndex the row in the model
     * @return the row in the view
     */
    public int viewIndex( int modelIndex )
    {
        if( getViewToModel() == null )
        {
            return modelIndex;
        }
        if( modelToView == null )
        {
            modelToView = new int[viewToModel.length];
            for( int i = 0; i < viewToModel.length; i++ )
            {
                modelToView[viewToModel[i]] = i;
            }
        }
        return modelToView[modelIndex];
    }

    private void clearMapping()
    {
        viewToModel = null;
        modelToView = null;
    }

    /**
     * Sorts the model rows by the sort column: equal values keep the order of the model, null comes first, values of
     * the same Comparable class compare with each other, other values by their text.
     */
    @SuppressWarnings( { "unchecked", "rawtypes" } )
    private int[] getViewToModel()
    {
        if( viewToModel == null && sortColumn >= 0 && tableModel != null )
        {
            Integer[] rows = new Integer[tableModel.getRowCount()];
            for( int i = 0; i < rows.length; i++ )
            {
                rows[i] = i;
            }
            Comparator<Integer> comparator = ( row1, row2 ) -> {
                Object value1 = tableModel.getValueAt( row1, sortColumn );
                Object value2 = tableModel.getValueAt( row2, sortColumn );
                if( value1 == null || value2 == null )
                {
                    return value1 == null ? (value2 == null ? 0 : -1) : 1;
                }
                if( value1 instanceof Comparable && value1.getClass() == value2.getClass() )
                {
                    return ((Comparable)value1).compareTo( value2 );
                }
                return value1.toString().compareToIgnoreCase( value2.toString() );
            };
            Arrays.sort( rows, ascending ? comparator : comparator.reversed() );
            viewToModel = new int[rows.length];
            for( int i = 0; i < rows.length; i++ )
            {
                viewToModel[i] = rows[i];
            }
        }
        return viewToModel;
    }

    @Override
    public int getRowCount()
    {
        return tableModel == null ? 0 : tableModel.getRowCount();
    }

    @Override
    public int getColumnCount()
    {
        return tableModel == null ? 0 : tableModel.getColumnCount();
    }

    @Override
    public String getColumnName( int column )
    {
        return tableModel.getColumnName( column );
    }

    @Override
    public Class<?> getColumnClass( int column )
    {
        return tableModel.getColumnClass( column );
    }

    @Override
    public boolean isCellEditable( int row, int column )
    {
        return tableModel.isCellEditable( modelIndex( row ), column );
    }

    @Override
    public Object getValueAt( int row, int column )
    {
        return tableModel.getValueAt( modelIndex( row ), column );
    }

    @Override
    public void setValueAt( Object value, int row, int column )
    {
        tableModel.setValueAt( value, modelIndex( row ), column );
    }
}
