/*
 * Checks that clicking a header of a JSortedTable sorts its rows, that the selection calls return
 * model rows, and that the sorting holds after the model changes.
 */
package com.inet.swing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.junit.Test;

public class JSortedTableTest
{
    private static void clickHeader( JSortedTable table, int column )
    {
        JTableHeader header = table.getTableHeader();
        Rectangle rect = header.getHeaderRect( column );
        // Sends one MOUSE_CLICKED event 2 px inside the column's header cell instead of a real
        // press and release.
        header.dispatchEvent( new MouseEvent( header, MouseEvent.MOUSE_CLICKED, 0, 0, rect.x + 2, rect.y + 2, 1, false ) );
    }

    private static Object[] column( JSortedTable table, int column )
    {
        Object[] values = new Object[table.getRowCount()];
        for( int row = 0; row < values.length; row++ )
        {
            // Reads through the table, so the values come in view order, not model order.
            values[row] = table.getValueAt( row, column );
        }
        return values;
    }

    @Test
    public void headerClickSortsAndSelectionMapsToModelRows()
    {
        DefaultTableModel model = new DefaultTableModel( new Object[][] { { "b", 2 }, { "c", 1 }, { "a", 3 } }, new Object[] { "Name", "Rank" } );
        JSortedTable table = new JSortedTable( model );

        clickHeader( table, 0 );
        assertArrayEquals( new Object[] { "a", "b", "c" }, column( table, 0 ) );
        table.getSelectionModel().setSelectionInterval( 0, 1 );
        // View rows 0 and 1 hold a and b, which are model rows 2 and 0, so the selection is
        // reported in model indexes.
        assertEquals( 2, table.getSelectedRow() );
        assertArrayEquals( new int[] { 2, 0 }, table.getSelectedRows() );
        // Model row 0, holding b, sits at view row 1.
        assertEquals( 1, table.getViewRow( 0 ) );

        clickHeader( table, 0 );
        assertArrayEquals( new Object[] { "c", "b", "a" }, column( table, 0 ) );

        clickHeader( table, 1 );
        assertArrayEquals( new Object[] { 1, 2, 3 }, column( table, 1 ) );

        // a change of the model keeps the sorting
        model.setValueAt( 0, 2, 1 );
        // Row a's rank becomes 0, so the rank sort now puts it first: a, c, b.
        assertArrayEquals( new Object[] { "a", "c", "b" }, column( table, 0 ) );

        clickHeader( table, 1 );
        clickHeader( table, 1 );
        // Two more clicks on the rank column give b, c, a. That is the model's own row order, not
        // the ascending a, c, b.
        assertArrayEquals( new Object[] { "b", "c", "a" }, column( table, 0 ) );
    }
}
