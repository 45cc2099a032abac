package com.inet.swing.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * A grid layout that does not stretch its components. All cells have the same size but the components keep their
 * preferred size, limited to the cell size.
 */
public class NonStretchingGridLayout extends GridLayout
{

    /**
     * Der Konstruktor stellt sicher, dass jede Komponente für sich definiert, wie groß sie ist.
     */
    public NonStretchingGridLayout()
    {
        super();
    }

    /**
     * Der Konstruktor stellt sicher, dass jede Komponente für sich definiert, wie groß sie ist.
     *
     * @param rows the rows as GridLayout
     * @param cols the columns as GridLayout
     * @param hgap the horizontal gap as GridLayout
     * @param vgap the vertical gap as GridLayout
     */
    public NonStretchingGridLayout(int rows, int cols, int hgap, int vgap)
    {
        super(rows, cols, hgap, vgap);
    }

    /**
     * Der Konstruktor stellt sicher, dass jede Komponente für sich definiert, wie groß sie ist.
     *
     * @param rows the rows as GridLayout
     * @param cols the columns as GridLayout
     */
    public NonStretchingGridLayout(int rows, int cols)
    {
        super(rows, cols);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void layoutContainer(Container parent)
    {

        // The grid is the same as in GridLayout. Only the bounds in each cell differ, set by
        // setBounds below.
        synchronized (parent.getTreeLock())
        {
            Insets insets = parent.getInsets();
            int count = parent.getComponentCount();
            int nrows = super.getRows();
            int ncols = super.getColumns();

            if (count == 0)
            {
                return;
            }

            // GridLayout does not allow rows and columns both to be 0, so ncols is positive in the
            // else branch. Example: 7 components in 3 rows give (7 + 2) / 3 = 3 columns.
            if (nrows > 0)
            {
                ncols = (count + nrows - 1) / nrows;
            }
            else
            {
                nrows = (count + ncols - 1) / ncols;
            }
            int hgap = super.getHgap();
            int vgap = super.getVgap();
            int width = parent.getWidth();
            int height = parent.getHeight();
            int w = width - (insets.left + insets.right);
            int h = height - (insets.top + insets.bottom);

            // Example: width 100, no insets, 3 columns, hgap 5 gives (100 - 10) / 3 = 30 per cell.
            // The remainder of the integer division stays unused at the right and bottom.
            w = (w - (ncols - 1) * super.getHgap()) / ncols;
            h = (h - (nrows - 1) * super.getVgap()) / nrows;
            if (parent.getComponentOrientation().isLeftToRight())
            {
                for (int c = 0, x = insets.left; c < ncols; c++, x += w + hgap)
                {
                    for (int r = 0, y = insets.top; r < nrows; r++, y += h + vgap)
                    {
                        // The outer loop runs over columns, but indices still fill row by row: in
                        // 3 columns, component 4 is row 1, column 1.
                        int i = r * ncols + c;
                        if (i < count)
                        {
                            setBounds(parent.getComponent(i), x, y, w, h);
                        }
                    }
                }
            }
            else
            {
                // For right-to-left, the first column starts at the right edge and moves left.
                for (int c = 0, x = (width - insets.right - w); c < ncols; c++, x -= w + hgap)
                {
                    for (int r = 0, y = insets.top; r < nrows; r++, y += h + vgap)
                    {
                        int i = r * ncols + c;
                        if (i < count)
                        {
                            setBounds(parent.getComponent(i), x, y, w, h);
                        }
                    }
                }
            }
        }

    }

    /**
     * Passt die Componente in das Layout Rechteck ein. Die Größe der Componente ist ihre bevorzugte Größe, begrenzt auf
     * das Rechteck; der verbleibende Platz wird gemäß der Ausrichtung der Componente verteilt.
     *
     * @param c die Komponente
     * @param x die linke Seite des Rechtecks als x Wert
     * @param y die obere Seite des Rechtecks als y Wert
     * @param width die Breite des Rechtecks
     * @param height die Höhe des Rechtecks
     */
    public void setBounds(Component c, int x, int y, int width, int height)
    {
        // The preferred size is capped to the cell, and the rest is shared by the alignment.
        // Example: cell 30 wide, preferred width 20, alignmentX 0.5 gives dx = 5.
        Dimension size = c.getPreferredSize();
        size.width = Math.min(width, size.width);
        size.height = Math.min(height, size.height);
        int dx = (int)((width - size.width) * c.getAlignmentX());
        int dy = (int)((height - size.height) * c.getAlignmentY());
        c.setBounds(x + dx, y + dy, size.width, size.height);
    }
}
