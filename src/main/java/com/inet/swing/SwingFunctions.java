package com.inet.swing;

import com.inet.annotations.InternalApi;
import com.inet.lib.core.OS;
import com.inet.swing.api.LogProvider;
import com.inet.swing.i18n.LibConstants;
import com.inet.swing.layout.ScaledGridLayout;
import com.inet.swing.log.LogEntry;
import com.inet.swing.log.LogMessage;
import com.inet.swing.widgets.DoubleField;
import com.inet.swing.widgets.LongField;
import com.inet.swing.widgets.ValidatedTextPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleContext;

@InternalApi
public class SwingFunctions {

    /**
     * Scratch arrays for the fixed-count overloads. The mutex overloads clear them after each
     * call.
     */
    private static final AbstractButton[] twoButtons = new AbstractButton[2];

    private static final AbstractButton[] threeButtons = new AbstractButton[3];

    private static final AbstractButton[] fourButtons = new AbstractButton[4];
    private static final JComponent[] twoComponents = new JComponent[2];

    private static final JComponent[] threeComponents = new JComponent[3];

    /**
     * Pool of emptied attribute sets that newTemporarySet hands out again.
     */
    private static final Vector<SimpleAttributeSet> freeSets = new Vector<SimpleAttributeSet>();

    /**
     * Attribute sets currently handed out by newTemporarySet.
     */
    private static final Vector<SimpleAttributeSet> usedSets = new Vector<SimpleAttributeSet>();

    /**
     * Gibt Position der Border an
     */
    public static final int BORDER_TOP = 0;

    /**
     * Gibt Position der Border an
     */
    public static final int BORDER_BOTTOM = 1;

    /**
     * Gibt Position der Border an
     */
    public static final int BORDER_LEFT = 2;

    /**
     * Gibt Position der Border an
     */
    public static final int BORDER_RIGHT = 3;

    /**
     * Button order style of Windows.
     * @see #BS_LINUX
     * @see #BS_MACOS
     */
    public static final int BS_WINDOWS = 0;

    /**
     * Button order style of Linux.
     * @see #BS_WINDOWS
     * @see #BS_MACOS
     */
    public static final int BS_LINUX = 1;

    /**
     * Button order style of MacOSX.
     * @see #BS_WINDOWS
     * @see #BS_LINUX
     */
    public static final int BS_MACOS = 2;

    /**
     * Konstruktor verhindert.
     */
    private SwingFunctions() {
        // nichts
    }

    /**
     * Calculates the rectangle that encloses all child components of the container.
     * @param container the container
     * @return the enclosing rectangle
     */
    public static final Rectangle calculateSpan(Container container) {
        int minX = container.getWidth();
        int minY = container.getHeight();
        int maxX = 0;
        int maxY = 0;
        for (int i = 0; i < container.getComponentCount(); i++) {
            Rectangle bounds = container.getComponent(i).getBounds();
            minX = Math.min(minX, bounds.x);
            minY = Math.min(minY, bounds.y);
            maxX = Math.max(maxX, bounds.x + bounds.width);
            maxY = Math.max(maxY, bounds.y + bounds.height);
        }
        return new Rectangle(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * Der Methode sollte ein Container übergeben werden. Dieser wird mit Hilfe
     * eines SpringLayout-Managers in ein Gitter mit cols Spalten und
     * rows Reihen unterteilt. Zwischen den Zellen werden Abstände der Größe
     * xPad bzw. yPad gelassen. Außerdem ist der Ursprung oben links.
     */
    public static final void makeCompactGrid(Container parent, int rows, int cols, int xPad, int yPad) {
        makeCompactGrid(parent, rows, cols, xPad, yPad, false);
    }

    /**
     * Der Methode sollte ein Container übergeben werden. Dieser wird mit Hilfe
     * eines SpringLayout-Managers in ein Gitter mit cols Spalten und
     * rows Reihen unterteilt. Standardmäßig werden zwischen den Zellen 10 Pixel größe
     * Zwischenräume gelassen. Außerdem ist der Ursprung oben links.
     */
    public static final void makeCompactGrid(Container parent, int rows, int cols) {
        makeCompactGrid(parent, rows, cols, 10, 10, false);
    }

    /**
     * Der Methode sollte ein Container übergeben werden. Dieser wird mit Hilfe
     * eines SpringLayout-Managers in ein Gitter mit cols Spalten und
     * rows Reihen unterteilt. Standardmäßig werden zwischen den Zellen 10 Pixel größe
     * Zwischenräume gelassen. Außerdem ist der Ursprung oben links.
     *
     * @param compact - Über die Methode compactComponent werden die Komponenten
     *                so verkleinert, das sie keine unnötigen Zwischenräume lassen. Dies sollte nur
     *                getan werden wenn man sich ganz sicher ist das dies notwendig ist um die
     *                Komponenten nicht zu unnötig großen (vor allem vertikal) Komponenten zu machen
     */
    public static final void makeCompactGrid(Container parent, int rows, int cols, boolean compact) {
        makeCompactGrid(parent, rows, cols, 10, 10, compact);
    }

    /**
     * Der Methode sollte ein Container übergeben werden. Dieser wird mit Hilfe
     * eines SpringLayout-Managers in ein Gitter mit cols Spalten und
     * rows Reihen unterteilt. Zwischen den Zellen werden Abstände der Größe xPad bzw. yPad
     * gelassen. Außerdem ist der Ursprung oben links. Dabei wird implizit angenommen, das die
     * übergebenen Parentcontainer sowie alle darin enthaltenen Container
     * ausschließlich JComponenten sind. Wenn diese Annahmen nicht stimmen, dann
     * kann es zu unerwarteteten Exceptions kommen !!!!!
     *
     * @param compact - Über die Methode compactComponent werden die Komponenten
     *                so verkleinert, das sie keine unnötigen Zwischenräume lassen. Dies sollte nur
     *                getan werden wenn man sich ganz sicher ist das dies notwendig ist um die
     *                Komponenten nicht zu unnötig großen (vor allem vertikal) Komponenten zu machen
     */
    public static final void makeCompactGrid(Container parent, int rows, int cols, int xPad, int yPad, boolean compact) {
        Spring xPadSpring = Spring.constant(xPad);
        Spring yPadSpring = Spring.constant(yPad);
        SpringLayout layout = null;
        try {
            // A parent with another layout manager throws here and gets a fresh SpringLayout in
            // the catch block. cellConstraints casts the layout again later, so the parent must
            // hold a SpringLayout from this point on.
            layout = (SpringLayout)parent.getLayout();
            if (layout == null) {
                layout = new SpringLayout();
                parent.setLayout(layout);
            }
        } catch (ClassCastException exc) {
            // nichts als Fehlerbehandlung
            layout = new SpringLayout();
            parent.setLayout(layout);
        }

        // Sollten alle Komponenten so verkleinert werden das nur das nötigste
        // an Größe nötig ist ?
        if (compact) {
            for (int i = 0; i < parent.getComponentCount(); i++) {
                // Every child must be a JComponent, or this cast throws ClassCastException.
                compactComponent((JComponent)parent.getComponent(i));
            }
        }

        // Columns are laid out before rows. Each column takes the width of its widest cell, and
        // every cell in the column gets that width. Each column start is the previous start plus
        // the previous width plus xPad. For example, column widths 50 and 80 with xPad 10 give
        // starts 0 and 60, and x ends at 150.
        Spring x = Spring.constant(0);
        for (int c = 0; c < cols; c++) {
            Spring width = Spring.constant(0);
            for (int r = 0; r < rows; r++) {
                width = Spring.max(width, cellConstraints(r, c, parent, cols).getWidth());
            }
            for (int r = 0; r < rows; r++) {
                // Cell (r, c) is the component at index r * cols + c, in row-major order. The
                // parent must hold at least rows * cols components, or getComponent throws.
                // Components beyond that count get no constraints from this method.
                SpringLayout.Constraints constraints = cellConstraints(r, c, parent, cols);
                constraints.setX(x);
                constraints.setWidth(width);
            }
            x = Spring.sum(x, Spring.sum(width, xPadSpring));
        }
        Spring y = Spring.constant(0);
        for (int r = 0; r < rows; r++) {
            Spring height = Spring.constant(0);
            for (int c = 0; c < cols; c++) {
                height = Spring.max(height, cellConstraints(r, c, parent, cols).getHeight());
            }
            for (int c = 0; c < cols; c++) {
                SpringLayout.Constraints constraints = cellConstraints(r, c, parent, cols);
                constraints.setY(y);
                constraints.setHeight(height);
            }
            y = Spring.sum(y, Spring.sum(height, yPadSpring));
        }
        // The loops add one pad after the last row and column, so it is taken off again here. In
        // the example above, EAST becomes 140, so the parent's preferred size ends exactly at the
        // last cell.
        Spring southSpring = Spring.sum(y, Spring.minus(yPadSpring));
        Spring eastSpring = Spring.sum(x, Spring.minus(xPadSpring));
        SpringLayout.Constraints parentCons = layout.getConstraints(parent);
        parentCons.setConstraint(SpringLayout.SOUTH, southSpring);
        parentCons.setConstraint(SpringLayout.EAST, eastSpring);
    }

    /**
     * Diese Methode verkleinert die übergebene Komponente so das sie keine
     * unnötigen Zwischenräume lässt. Dabei wird implizit angenommen, das die
     * übergebenen Parentcontainer sowie alle darin enthaltenen Container
     * ausschließlich JComponenten sind. Wenn diese Annahmen nicht stimmen,
     * dann kann es zu unerwarteteten Exceptions kommen !!!!!
     */
    private static boolean[] compactComponent(JComponent cmp) {
        // Slot 0 says the width was fixed and slot 1 says the height was fixed. The enclosing
        // panel uses these flags to decide what it may fix on itself.
        boolean[] compact = new boolean[2];
        compact[0] = false; // verkleinerung der Breite
        compact[1] = false; // verkleinerung der Höhe

        if ((cmp instanceof JLabel) || (cmp instanceof JButton)) {
            fixSize(cmp);
            compact[0] = true;
            compact[1] = true;
        } else if ((cmp instanceof JComboBox) || (cmp instanceof JTextField)) {
            fixHeight(cmp);
            compact[1] = true;
        } else if (cmp instanceof JPanel) {
            compact[0] = true;
            compact[1] = true;
            for (int i = 0; i < cmp.getComponentCount(); i++) {
                // Each child must be a JComponent, or this cast throws.
                boolean[] temp = compactComponent((JComponent)cmp.getComponent(i));
                compact[0] = compact[0] && temp[0];
                compact[1] = compact[1] && temp[1];
            }
            if (compact[0] && compact[1]) {
                fixSize(cmp);
            } else if (compact[1]) {
                fixHeight(cmp);
            } else if (compact[0]) {
                fixWidth(cmp);
            }
        }
        return compact;
    }

    /**
     * Diese Methode setzt die maximale und die bevorzuge Komponente auf den
     * Wert der Minimalgröße, sodaßl die Komponente in ihrer Höhe nicht mehr
     * variieren kann.
     */
    private static void fixHeight(JComponent cmp) {

        // muss man danach mal testen

        Dimension fixedSize = cmp.getMinimumSize();
        Dimension preferredSize = cmp.getPreferredSize();
        Dimension maximumSize = cmp.getMaximumSize();
        // Only the preferred and maximum sizes change. The minimum stays as it is, so all three
        // agree on height after this call.
        preferredSize.height = fixedSize.height;
        maximumSize.height = fixedSize.height;
        cmp.setPreferredSize(preferredSize);
        cmp.setMaximumSize(maximumSize);
    }

    /**
     * Diese Methode setzt die maximale und die bevorzuge Komponente auf den
     * Wert der Minimalgröße, sodaßl die Komponente in ihrer Breite nicht mehr
     * variieren kann.
     */
    private static void fixWidth(JComponent cmp) {

        // muss man danach mal testen

        Dimension fixedSize = cmp.getMinimumSize();
        Dimension preferredSize = cmp.getPreferredSize();
        Dimension maximumSize = cmp.getMaximumSize();
        preferredSize.width = fixedSize.width;
        maximumSize.width = fixedSize.width;
        cmp.setPreferredSize(preferredSize);
        cmp.setMaximumSize(maximumSize);
    }

    /**
     * Diese Methode setzt die maximale und die bevorzuge Komponente auf den
     * Wert der Minimalgröße, sodaßl die Komponente in ihrer Breite und Höhe
     * nicht mehr variieren kann.
     */
    private static void fixSize(JComponent cmp) {

        // muss man danach mal testen

        Dimension fixedSize = cmp.getMinimumSize();
        Dimension preferredSize = cmp.getPreferredSize();
        Dimension maximumSize = cmp.getMaximumSize();
        preferredSize.width = fixedSize.width;
        preferredSize.height = fixedSize.height;
        maximumSize.width = fixedSize.width;
        maximumSize.height = fixedSize.height;
        cmp.setPreferredSize(preferredSize);
        cmp.setMaximumSize(maximumSize);
    }

    /**
     * Diese Methode ist eine Hilfsmethode um an die Constraints der Cell zu
     * der gewünschten Gitterposition zu kommen. Intern wird die übergebene Reihe
     * und Spalte auf eine Komponentenaddresse rückgerechnet um auf das
     * Constraint schließen zu können.
     */
    private static SpringLayout.Constraints cellConstraints(
      int row, int col, Container parent, int cols) {
        SpringLayout layout = (SpringLayout)parent.getLayout();
        Component c = parent.getComponent(row * cols + col);
        return layout.getConstraints(c);
    }

    /**
     * Setzt die Maximale Höhe
     */
    public static final void setMaximumHeight(JComponent comp, int height) {
        Dimension preferredSize = comp.getPreferredSize();
        Dimension maximumSize = comp.getMaximumSize();
        // The preferred height is set too, so the component asks for exactly this height.
        preferredSize.height = height;
        maximumSize.height = height;
        comp.setPreferredSize(preferredSize);
        comp.setMaximumSize(maximumSize);
    }

    /**
     * Diese Methode zentriert ein Fenster mittig auf dem Bildschirm
     */
    public static final void centerWindow(Window w) {
        Dimension size = w.getSize();
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension dim = toolkit.getScreenSize();
        // Integer division centers the window to within one pixel. A window larger than the screen
        // gets a negative origin.
        w.setBounds((dim.width - size.width) / 2, (dim.height - size.height) / 2, size.width, size.height);
    }

    /**
     * Diese Methode zentriert das uebergebene Fenster ueber das benachbarte
     * Fenster (owner)
     */
    public static final void centerWindow(Window win, Window owner) {
        if (owner == null) {
            centerWindow(win);
            return;
        }
        Dimension size = win.getSize();
        Dimension sizeOwner = owner.getSize();
        // A window larger than its owner gets a negative dx or dy, so it overhangs the owner
        // evenly on both sides.
        int dx = sizeOwner.width - size.width;
        int dy = sizeOwner.height - size.height;
        Point ploc = owner.getLocation();
        win.setBounds(ploc.x + (dx / 2), ploc.y + (dy / 2), size.width, size.height);
    }

    /**
     * Calculate difference between two colors
     */
    public static final int distance(Color c1, Color c2) {
        int dr = c1.getRed() - c2.getRed();
        int db = c1.getBlue() - c2.getBlue();
        int dg = c1.getGreen() - c2.getGreen();
        int da = c1.getAlpha() - c2.getAlpha();
        // This is the Euclidean distance over the four RGBA channels, truncated to an int. The
        // range is 0 to 510. For example, opaque black against opaque white gives 441.
        return (int)Math.sqrt((dr * dr) + (dg * dg) + (db * db) + (da * da));
    }

    /**
     * Speichert ein Attributeset in einer Array von Bytes.
     */
    public static final byte[] encodeAttributeSet(AttributeSet attr) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(stream);
        StyleContext.writeAttributeSet(out, attr);
        // The object stream keeps the last data in its block buffer until it is flushed.
        out.flush();
        return stream.toByteArray();
    }

    /**
     * Liest Attributeset aus einer Array von Bytes aus.
     */
    public static final AttributeSet decodeAttributeSet(byte[] attr) throws IOException {
        return decodeAttributeSet(attr, null);
    }

    /**
     * Liest Attributeset aus einer Array von Bytes aus und verwendet receiver
     * als Empfänger der eingelesenen Attribute.
     */
    public static final AttributeSet decodeAttributeSet(byte[] attr, MutableAttributeSet receiver) throws IOException {
        ByteArrayInputStream stream = new ByteArrayInputStream(attr);
        ObjectInputStream istream = new ObjectInputStream(stream);
        // With no receiver, a new SimpleAttributeSet is filled and returned. Otherwise the given
        // receiver is filled and returned.
        if (receiver == null) {
            receiver = new SimpleAttributeSet();
        }
        try {
            StyleContext.readAttributeSet(istream, receiver);
        } catch (ClassNotFoundException exc) {
            // A missing class is rethrown as an IOException, so callers handle only one exception
            // type.
            throw new IOException(exc.getMessage());
        }
        return receiver;
    }

    /**
     * Erzeugt eine temporäre, freischaltbare Attributeset
     */
    public static final SimpleAttributeSet newTemporarySet() {
        SimpleAttributeSet result = null;
        // Sets are reused from the free pool before new ones are created. Every set handed out is
        // recorded in usedSets.
        if (freeSets.isEmpty()) {
            result = new SimpleAttributeSet();
        } else {
            result = freeSets.remove(0);
        }
        usedSets.add(result);
        return result;
    }

    /**
     * Gibt ein temporäres Attributeset wieder frei.
     */
    public static final void freeTemporarySet(SimpleAttributeSet set) {
        // The set is emptied before it goes back to the pool, so the next caller of
        // newTemporarySet gets an empty set.
        set.removeAttributes(set.getAttributeNames());
        usedSets.remove(set);
        freeSets.add(set);
    }

    /**
     * Erzeugt ein Eingabefeld
     */
    public static final LongField[] createMinMaxInput(int min, int max, int currentmin, int currentmax) {
        return createMinMaxInput(min, max, currentmin, currentmax, false);
    }

    /**
     * Erzeugt ein Eingabefeld
     */
    public static final LongField[] createMinMaxInput(int min, int max, int currentmin, int currentmax,
            boolean equalAllowed) {
        LongField[] result =
            new LongField[] { new LongField(currentmin, true, min, max), new LongField(currentmax, true, min, max) };
        // The first field is the lower bound and must stay below the second field, or at most
        // equal to it when equalAllowed is true. The second field is checked the other way round
        // against the first.
        result[0].applyStyle(new RangeValidator(result[1], equalAllowed ? RangeValidator.LESSEQUAL : RangeValidator.LESS));
        result[1].applyStyle(new RangeValidator(result[0], equalAllowed ? RangeValidator.GREATEREQUAL : RangeValidator.GREATER));
        return result;
    }

    /**
     * Erzeugt ein Eingabefeld
     */
    public static final DoubleField[] createMinMaxInput(double min, double max, double currentmin, double currentmax) {
        return createMinMaxInput(min, max, currentmin, currentmax, false);
    }

    /**
     * Erzeugt ein Eingabefeld
     */
    public static final DoubleField[] createMinMaxInput(double min, double max, double currentmin, double currentmax,
            boolean equalAllowed) {
        DoubleField[] result =
            new DoubleField[] { new DoubleField(currentmin, true, min, max),
                new DoubleField(currentmax, true, min, max) };
        result[0].applyStyle(new RangeValidator(result[1], equalAllowed ? RangeValidator.LESSEQUAL : RangeValidator.LESS));
        result[1].applyStyle(new RangeValidator(result[0], equalAllowed ? RangeValidator.GREATEREQUAL : RangeValidator.GREATER));
        return result;
    }
    
    /**
     * Creates a grid of components that will only take the space it need without strechting
     * the components. This will create always a 2 column grid.
     * @param components the components to display
     * @return the panel
     */
    public static final JComponent createNonStretchableGrid(JComponent[] components) {
        return createNonStretchableGrid(components, null);
    }

    /**
     * Creates a grid of components that will only take the space it need without strechting
     * the components.
     * @param components the components to display
     * @param alignment the X alignment of components. If <code>null</code> the labels will be left aligned and the component on right side. 
     * @return the panel
     */
    public static final JComponent createNonStretchableGrid(JComponent[] components, float[] alignment) {
        if (alignment == null) {
            alignment = new float[] {Component.LEFT_ALIGNMENT, Component.RIGHT_ALIGNMENT};
        }
        // The row count uses integer division. Six components with the default two alignments give
        // 3 rows.
        JPanel panel = new JPanel(new ScaledGridLayout(components.length / alignment.length, alignment.length, 10, 10));
        for (int i = 0; i < components.length; i++) {
            // Alignments repeat by column. With the default array, even indices are left-aligned
            // and odd indices are right-aligned.
            components[i].setAlignmentX(alignment[i % alignment.length]);
            panel.add(components[i]);
        }
        return panel;
    }

    /**
     * Calculates the offset between two components. If <code>source</code>
     * is not a child of <code>towards</code> than the offset to the
     * topmost parent is calculated.
     * @param source the component whose offset is calculated
     * @param towards the target towards which the offset will be calculated
     * @return the offset
     */
    public static final Point calculateOffset(Component source, Component towards) {
        Point p = new Point(source.getLocation());
        // The walk adds up each ancestor's location until it reaches towards. If towards is not an
        // ancestor, the walk runs to the top, and the topmost parent's location is included too.
        // For example, a child at (5,5) in a panel at (10,20) gives (15,25) toward the panel's
        // parent.
        while (source.getParent() != null && source.getParent() != towards) {
            source = source.getParent();
            Point location = source.getLocation();
            p.x += location.x;
            p.y += location.y;
        }

        return p;
    }

    /**
     * Erzeugt eine Farbe die im RGB Wert etwas von der uebergebenen Farbe abweicht
     */
    public static final Color createContrastedColor(Color col, Color comp) {
        // XOR keeps each channel between 0 and 255, so the constructor accepts the values. The
        // result is opaque. For example, (200,100,50) XOR (255,255,255) gives (55,155,205).
        return new Color(col.getRed() ^ comp.getRed(), col.getGreen() ^ comp.getGreen(), col.getBlue() ^ comp.getBlue());
    }

    /**
     * Creates a horizontal equallly grouped panel with 2 components
     * @param elm1 the first element
     * @param elm2 the second element
     * @return the panel
     */
    public static final JComponent createHorizontalEquallyGroup(JComponent elm1, JComponent elm2) {
        // The shared array is filled just before the call. The array overload reads it only during
        // that call.
        twoComponents[0] = elm1;
        twoComponents[1] = elm2;
        return createHorizontalEquallyGroup(twoComponents);
    }
    
    /**
     * Creates a horizontal equallly grouped panel with 3 components
     * @param elm1 the first element
     * @param elm2 the second element
     * @param elm3 the third element
     * @return the panel
     */
    public static final JComponent createHorizontalEquallyGroup(JComponent elm1, JComponent elm2, JComponent elm3) {
        threeComponents[0] = elm1;
        threeComponents[1] = elm2;
        threeComponents[2] = elm3;
        return createHorizontalEquallyGroup(threeComponents);
    }

    /**
     * Creates a horizontal equallly grouped panel
     * @param elements the elements to group
     * @return the panel
     */
    public static final JComponent createHorizontalEquallyGroup(JComponent[] elements) {
        JPanel panel = new JPanel(createGridLayout(1, elements.length));
        for (int i=0; i<elements.length; i++) {
            panel.add(elements[i]);
        }
        return panel;
    }

    /**
     * Creates a vertical equallly grouped panel with 2 components
     * @param elm1 the first element
     * @param elm2 the second element
     * @return the panel
     */
    public static final JComponent createVerticalEquallyGroup(JComponent elm1, JComponent elm2) {
        twoComponents[0] = elm1;
        twoComponents[1] = elm2;
        return createVerticalEquallyGroup(twoComponents);
    }

    /**
     * Creates a vertical equallly grouped panel with 3 components
     * @param elm1 the first element
     * @param elm2 the second element
     * @param elm3 the third element
     * @return the panel
     */
    public static final JComponent createVerticalEquallyGroup(JComponent elm1, JComponent elm2, JComponent elm3) {
        threeComponents[0] = elm1;
        threeComponents[1] = elm2;
        threeComponents[2] = elm3;
        return createVerticalEquallyGroup(threeComponents);
    }

    /**
     * Creates a vertical equallly grouped panel
     * @param elements the elements to group
     * @return the panel
     */
    public static final JComponent createVerticalEquallyGroup(JComponent[] elements) {
        JPanel panel = new JPanel(createGridLayout(elements.length, 1));
        for (int i=0; i<elements.length; i++) {
            panel.add(elements[i]);
        }
        return panel;
    }

    /**
     * Creates a button with preferred or minimum size define by the dimension of icon plus a
     * space of xPadding on the left and right and yPadding on the top and bottom.
     * @param icon the icon to use as button without a title.
     * @param xPadding the horizontal space on each side
     * @param yPadding the vertical space on each side
     * @return the button with a preferered size matching icon size
     */
    public static final JButton createIconButton(Icon icon, int xPadding, int yPadding) {
        JButton button = new JButton(icon);
        // This sets the preferred size as well. For example, a 16-pixel icon with a padding of 4
        // gives 24 pixels.
        setMinimumSize(button, icon.getIconWidth() + 2 * xPadding, icon.getIconHeight() + 2 * yPadding);
        return button;
    }

    /**
     * Creates a border that is used by some swing components. The border
     * has the same color but looks different: one with shadow on top and
     * the other with shadow on bottom.
     *
     * @param side BORDER_TOP, BORDER_BOTTOM, BORDER_LEFT or BORDER_RIGHT
     * @return the border
     */
    public static final Border createSideBorder(int side) {
        return createSideBorder(side, null);
    }

    /**
     * Creates a border that is used by some swing components. The border
     * has the same color but looks different: one with shadow on top and
     * the other with shadow on bottom.
     *
     * @param side BORDER_TOP, BORDER_BOTTOM, BORDER_LEFT or BORDER_RIGHT
     * @param offset
     * @return the border
     */
    public static Border createSideBorder(int side, Insets offset) {
        // Only the chosen side gets 1-pixel lines, and the other sides get 0. A value
        // outside BORDER_TOP to BORDER_RIGHT gives zero on every side.
        int bTop = side == SwingFunctions.BORDER_TOP ? 1 : 0;
        int bBottom = side == SwingFunctions.BORDER_BOTTOM ? 1 : 0;
        int bLeft = side == SwingFunctions.BORDER_LEFT ? 1 : 0;
        int bRight = side == SwingFunctions.BORDER_RIGHT ? 1 : 0;

        Color dark = InetLookAndFeel.ILNF_DEFAULTBACKGROUND.darker();
        Color light = InetLookAndFeel.ILNF_DEFAULTBACKGROUND.brighter();

        CompoundBorder border = null;
        // For top and left, the dark line is on the outside and the light line inside. For bottom
        // and right, this is reversed.
        if (side == SwingFunctions.BORDER_TOP || side == SwingFunctions.BORDER_LEFT) {
            border = BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(bTop, bLeft, bBottom, bRight, dark),
                    BorderFactory.createMatteBorder(bTop, bLeft, bBottom, bRight, light));
        } else {
            border = BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(bTop, bLeft, bBottom, bRight, light),
                    BorderFactory.createMatteBorder(bTop, bLeft, bBottom, bRight, dark));
        }
        // The offset is added as empty padding inside the lines.
        if (offset != null) {
            border = BorderFactory.createCompoundBorder(border,
                    BorderFactory.createEmptyBorder(offset.top, offset.left, offset.bottom, offset.right));
        }

        return border;
    }

    /**
     * It will create an empty border with 10px on each side
     * @return the empty border
     */
    public static final Border createEmptyBorder() {
        return BorderFactory.createEmptyBorder(10, 10, 10, 10);
    }

    /**
     * Erzeugt ein Borderlayout mit gefragten defaultabständen
     */
    public static final BorderLayout createBorderLayout() {
        return new BorderLayout(10, 10);
    }

    /**
     * Erzeugt ein Gridlayout mit gefragten defaultabständen
     */
    public static final GridLayout createGridLayout(int rows, int cols) {
        return new GridLayout(rows, cols, 10, 10);
    }

    /**
     * Sortiert die Knöpfe entsprechend des Ranges, die Knöpfe müssen
     * den Namen ihrer HTMLKeys tragen. Der Name muss "inet.lib." beginnen
     * damit dies richtig funktioniert.
     */
    public static final void sortButtons(JButton... buttons) {
        Arrays.sort(buttons, new LocalButtonComparator());
    }

    /**
     * Rand für Buttons
     */
    public static final Border createRolloverBorder() {
        UIDefaults defaults = UIManager.getLookAndFeelDefaults();
        // The 1-pixel empty border adds room inside the rollover lines.
        return new CompoundBorder(new BasicBorders.RolloverButtonBorder(defaults.getColor("controlShadow"), defaults.getColor("controlDkShadow"), defaults.getColor("controlHighlight"), defaults.getColor("controlLtHighlight")), new EmptyBorder(1, 1, 1, 1));
    }

    /**
     * Mutuallly binds two button switches together.
     * @param button1 the first button
     * @param button2 the second button
     */
    public static final void mutex(AbstractButton button1, AbstractButton button2) {
        twoButtons[0] = button1;
        twoButtons[1] = button2;
        mutex(twoButtons);
        // The slots are cleared after use so the shared static array does not keep the buttons
        // reachable.
        twoButtons[0] = null;
        twoButtons[1] = null;
    }

    /**
     * Mutuallly binds three button switches together.
     * @param button1 the first button
     * @param button2 the second button
     * @param button3 the third button
     */
    public static final void mutex(AbstractButton button1, AbstractButton button2, AbstractButton button3) {
        threeButtons[0] = button1;
        threeButtons[1] = button2;
        threeButtons[2] = button3;
        mutex(threeButtons);
        threeButtons[0] = null;
        threeButtons[1] = null;
        threeButtons[2] = null;
    }

    /**
     * Mutuallly binds four button switches together.
     * @param button1 the first button
     * @param button2 the second button
     * @param button3 the third button
     * @param button4 the fourth button
     */
    public static final void mutex(AbstractButton button1, AbstractButton button2, AbstractButton button3, AbstractButton button4) {
        fourButtons[0] = button1;
        fourButtons[1] = button2;
        fourButtons[2] = button3;
        fourButtons[3] = button4;
        mutex(fourButtons);
        fourButtons[0] = null;
        fourButtons[1] = null;
        fourButtons[2] = null;
        fourButtons[3] = null;
    }

    /**
     * Mutuallly binds buttons together.
     * @param buttons the buttons to bind
     */
    public static final void mutex(AbstractButton[] buttons) {
        // A ButtonGroup lets at most one of its buttons be selected at a time.
        ButtonGroup grp = new ButtonGroup();
        for (int i=0; i<buttons.length; i++) {
            grp.add(buttons[i]);
        }
    }

    /**
     * Sets a component to be fixed with the given size.
     *
     * @param component the component
     * @param width the width (minimum, preferred and maximum)
     * @param height the height
     */
    public static final void setFixedSize(JComponent component, int width, int height) {
        // All three sizes are equal, so layouts cannot stretch or shrink the component.
        component.setMaximumSize(new Dimension(width, height));
        component.setMinimumSize(new Dimension(width, height));
        component.setPreferredSize(new Dimension(width, height));
    }

    /**
     * Sets a component to have an minimum size. This will not force the comonent
     * to shrink under this size.
     *
     * @param component the component
     * @param width the width
     * @param height the height
     */
    public static final void setMinimumSize(JComponent component, int width, int height) {
        // The preferred size is set to the same value, and the maximum size is left as it is.
        component.setMinimumSize(new Dimension(width, height));
        component.setPreferredSize(new Dimension(width, height));
    }

    @InternalApi
    public static class LocalButtonComparator implements Comparator<JButton> {

        private int okOrder;
        private int cancelOrder;
        private int applyOrder;
        private int helpOrder;

        /**
         * Creates a new comparator
         */
        public LocalButtonComparator() {
            // On macOS, or when the look and feel sets OptionPane.isYesLast, the order is reversed
            // so that OK comes last. Otherwise OK comes first and Help comes last.
            boolean isyeslast = OS.isMac() || UIManager.getBoolean("OptionPane.isYesLast");
            if (isyeslast) {
                okOrder = 4;
                cancelOrder = 3;
                applyOrder = 2;
                helpOrder = 1;
            } else {
                okOrder = 1;
                cancelOrder = 2;
                applyOrder = 3;
                helpOrder = 4;
            }
        }

        /**
         * It compares the names of the buttons.
         *
         * @param object1 first object to be compared.
         * @param object2 second object to be compared.
         * @return a negative integer, zero, or a positive integer as this object
         *        is less than, equal to, or greater than the specified object.
         */
        @Override
        public int compare(JButton object1, JButton object2) {
            // The button names act as keys here. Only the exact names inet.lib.ok,
            // inet.lib.cancel, inet.lib.apply and inet.lib.help are ranked.
            String name1 = object1.getName();
            String name2 = object2.getName();
            int order1 = orderOf(name1);
            int order2 = orderOf(name2);
            // A button with an unranked name compares equal to every other button. Arrays.sort is
            // stable for objects, so such buttons keep their place relative to the buttons they
            // are compared with.
            if (order1 != -1 && order2 != -1) {
                return order1 - order2;
            }
            return 0;
        }

        /**
         * Find the sort order based on the button name (internal).
         *
         * @param value the name
         * @return the sort order
         */
        private int orderOf(String value) {
            if ("inet.lib.ok".equals(value)) { //$NON-NLS-1$
                return okOrder;
            } else if ("inet.lib.cancel".equals(value)) { //$NON-NLS-1$
                return cancelOrder;
            } else if ("inet.lib.apply".equals(value)) { //$NON-NLS-1$
                return applyOrder;
            } else if ("inet.lib.help".equals(value)) { //$NON-NLS-1$
                return helpOrder;
            } else {
                return -1;
            }
        }
    }

    /**
     * Checks one field of a min/max pair against its partner field. It returns null when the
     * relation given by mode holds, and otherwise a log entry.
     */
    private static class RangeValidator implements LogProvider {

        private ValidatedTextPane partner;

        private int mode;
        public final static int LESS = 0;

        public final static int LESSEQUAL = 1;

        public final static int EQUAL = 2;

        public final static int GREATEREQUAL = 4;

        public final static int GREATER = 3;

        public RangeValidator(ValidatedTextPane partner, int mode) {
            this.partner = partner;
            this.mode = mode;
        }

        private double valueOf(ValidatedTextPane pane) {
            // Any pane that is not a LongField is cast to DoubleField.
            if (pane instanceof LongField) {
                return ((LongField)pane).getValue();
            } else {
                return ((DoubleField)pane).getValue();
            }
        }

        @Override
        public LogEntry getWidgetLogger(ValidatedTextPane sender) {
            // The sender is the field being checked and the partner is the other field. For LESS,
            // the check fails when the sender's value is greater than or equal to the partner's
            // value.
            double mValue = valueOf(sender);
            double oValue = valueOf(partner);
            String message = null;
            // A NaN on either side is reported as a format error before any comparison.
            if (Double.isNaN(mValue) || Double.isNaN(oValue)) {
                message = "inet.lib.invalidformat";
            } else {
                switch (mode) {
                    case LESS:
                        if (mValue >= oValue) {
                            message = "inet.lib.notlower";
                        } else {
                            return null;
                        }
                        break;
                    case LESSEQUAL:
                        if (mValue > oValue) {
                            message = "inet.lib.notlowerequal";
                        } else {
                            return null;
                        }
                        break;
                    case EQUAL:
                        if (mValue != oValue) {
                            message = "inet.lib.notequal";
                        } else {
                            return null;
                        }
                        break;
                    case GREATEREQUAL:
                        if (mValue < oValue) {
                            message = "inet.lib.notgreaterequal";
                        } else {
                            return null;
                        }
                        break;
                    case GREATER:
                        if (mValue <= oValue) {
                            message = "inet.lib.notgreater";
                        } else {
                            return null;
                        }
                        break;
                }
            }
            // The entry uses MSG_ERROR. The message gets both values as arguments: the sender's
            // value first, then the partner's value.
            return new LogEntry(LogMessage.MSG_ERROR, LibConstants.MSG.getMsg(message, new Object[] { new Double(mValue), new Double(oValue) }));
        }
    }
}
