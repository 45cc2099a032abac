/*
 * Walks a Swing component tree and turns each findable piece (label text, button text, combo
 * items, list items, table headers, string cells, tab titles) into SearchEntry objects. Each entry
 * carries Activatable actions that highlight, focus, select, expand or switch tabs to bring the
 * piece into view. collectEntries picks a handler by the component's type; plain containers
 * recurse through collectChildEntries, and Searchable components build their own entries with this
 * collector passed back. Components and list items can be skipped by class name or name through
 * the excluded set. Pieces without a component of their own get an anonymous JComponent reporting
 * their rectangle and parent, which HighlightAction uses for the highlight.
 */
package com.inet.swing.search;

import com.inet.swing.widgets.ExpandableComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.table.TableColumn;

public class SearchCollector {

    /**
     * Holds fully qualified class names and component names or item strings; isExcluded matches
     * them exactly.
     */
    private TreeSet<String> excluded = new TreeSet<>();

    public void setExcluded( TreeSet<String> excluded ) {
        // The caller's set is kept as is, so later changes to it apply to later scans.
        this.excluded = excluded;
    }

    /**
     * Scans one component, if it is a container it will iterate over its children.
     * 
     * @param c the component that should be examined
     * @return list of entries
     */
    public List<SearchEntry> collectEntries( JComponent c) {
        List<SearchEntry> list = new ArrayList<SearchEntry>();
        // Checked before the type dispatch, so an excluded container hides its whole subtree.
        if (!isExcluded( c )) {
            // The order of checks decides the handler: a JLabel that is also Searchable is treated
            // as a label, and ExpandableComponent and JTabbedPane come before the generic
            // Container branch, which catches every other JComponent.
            if (c instanceof JLabel) {
                JLabel label = (JLabel) c;
                // The label's text is the search title, but highlight and focus go to its labelFor
                // target; that target must be a JComponent or null for this cast.
                JComponent field = (JComponent) label.getLabelFor();
                String searchTitle = label.getText();

                if (field != null) {
                    SearchEntry entry = new SearchEntry( searchTitle, field );
                    entry.addAction( new HighlightAction( field) );
                    entry.addAction( new FocusAction( field) );
                    list.add( entry );

                } else {
                    // add one line label as single entry
                    SearchEntry entry = new SearchEntry( searchTitle, label );
                    entry.addAction( new HighlightAction( label) );
                    entry.addAction( new FocusAction( label) );
                    list.add( entry );
                }
            } else if (c instanceof Searchable) {
                Searchable item = (Searchable) c;
                // The collector is passed so the component can scan its parts with the same
                // excluded set.
                list.addAll( item.getSearchEntries( this ) );
            } else if (c instanceof JButton) {
                list.addAll( collectButtonEntries( (JButton) c ) );
            } else if (c instanceof JToggleButton) {
                list.addAll( collectToggleEntries( (JToggleButton) c ) );
            } else if (c instanceof JComboBox) {
                list.addAll( collectComboEntries( (JComboBox) c ) );
            } else if (c instanceof JTable) {
                list.addAll( collectTableEntries( (JTable) c ) );
            } else if (c instanceof JList) {
                list.addAll( collectListEntries( (JList) c ) );
            } else if (c instanceof ExpandableComponent) {
                list.addAll( collectExpandableEntries( (ExpandableComponent) c ) );
            } else if (c instanceof JTabbedPane) {
                list.addAll( collectTabEntries( (JTabbedPane) c ) );
            } else if (c instanceof Container) {
                list.addAll(collectChildEntries( c));
            }
        }
        return list;
    }

    /**
     * Scans the children of a container and collects their entries.
     * 
     * @param parent
     *            the parent component that should be examined
     * @return list of entries
     */
    public List<SearchEntry> collectChildEntries( Container parent) {
        List<SearchEntry> list = new ArrayList<SearchEntry>();
        try {
            // iterate over all components to collect and inspect it
            int size = parent.getComponentCount();
            for (int i = 0; i < size; i++) {
                Component component = parent.getComponent( i );
                // Plain AWT children that are not JComponents are skipped along with their
                // subtrees.
                if (component instanceof JComponent) {
                    list.addAll( collectEntries( (JComponent)component ) );
                }
            }
            /*
             * In some cases the container may modify itself while this method iterates over its children.
             * Thats why we maybe thow an ArrayIndexOutOfBoundsException. We accept loss on entries on this situation.
             */
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return list;
    }

    /**
     * Returns an empty list when the content is not a JComponent.
     */
    private List<SearchEntry> collectExpandableEntries( ExpandableComponent expand) {
        List<SearchEntry> list = new ArrayList<SearchEntry>();
        // add entry for containing panel and all children in there
        if (expand.getContent() instanceof JComponent) {
            // Content entries come first, then those of the title component; every one of them
            // gets an ExpandAction for this component.
            list = collectEntries( (JComponent) (expand.getContent()) );
            list.addAll( collectEntries( (JComponent) ( expand.getTitle() ) ) );
            for (SearchEntry entry : list) {
                entry.addAction( new ExpandAction( expand ) );
            }
        }
        return list;
    }

    private List<SearchEntry> collectTabEntries( final JTabbedPane tabs ) {
        List<SearchEntry> list = new ArrayList<SearchEntry>();
        // For each tab: the entries inside its component, plus one entry for the tab's title.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            final int finalIndex = i;
            List<SearchEntry> inside = collectEntries( (JComponent) tabs.getComponentAt( i ) );
            // This component only reports the tab header rectangle as its bounds and the tabbed
            // pane as its parent, so the highlight lands on the tab header and its root pane is
            // found through the pane.
            JComponent onlyHighlight = new JComponent() {

                public Rectangle getBounds() {
                    return tabs.getBoundsAt( finalIndex );
                }

                public Container getParent() {
                    return tabs;
                }
            };
            SearchEntry entry = new SearchEntry( tabs.getTitleAt( i ), (JComponent) tabs.getComponentAt( i ) );
            entry.addAction( new HighlightAction( onlyHighlight ) );
            inside.add( entry );

            for (SearchEntry searchEntry : inside) {
                // Every entry of the tab, including the title entry, gets a selector for tab i and
                // that tab's title as extra text, e.g. a label "Port" on tab "Network" also
                // carries "Network".
                TabSelectAction action = new TabSelectAction( tabs, i );
                searchEntry.addAction( action );
                searchEntry.addExtraText( action.getTitle() );
            }
            list.addAll( inside );
        }
        return list;
    }

    private List<SearchEntry> collectListEntries( final JList<?> list ) {
        List<SearchEntry> entries = new ArrayList<SearchEntry>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            Object object = list.getModel().getElementAt( i );
            // Items are filtered like components: by class name, or by toString since items are
            // not Components.
            if (!isExcluded( object )) {
                SearchEntry entry = new SearchEntry( toText( object ), list );
                final int index = i;
                JComponent onlyHighlight = new JComponent() {

                    public Rectangle getBounds() {
                        // The cell rectangle is asked for at highlight time, so it follows later
                        // layout changes.
                        return list.getCellBounds( index, index );
                    }

                    public Container getParent() {
                        return list;
                    }
                };
                entry.addAction( new HighlightAction( onlyHighlight ) );
                entry.addAction( new ListSelectAction( list, i ) );
                entries.add( entry );
            }
        }
        return entries;
    }

    private List<SearchEntry> collectTableEntries( final JTable table ) {
        List<SearchEntry> list = new ArrayList<SearchEntry>();
        // Header entries walk the header's column model, in view order, while the cell loop below
        // uses the table model's indexes.
        for (int columnIndex = 0; columnIndex < table.getTableHeader().getColumnModel().getColumnCount(); columnIndex++) {
            TableColumn column = table.getTableHeader().getColumnModel().getColumn( columnIndex );
            String columnText = toText( column.getHeaderValue() );
            SearchEntry entry = new SearchEntry( columnText, table );
            final int index = columnIndex;
            JComponent onlyHighlight = new JComponent() {

                public Rectangle getBounds() {
                    // Index is a view column index here, matching the column model loop.
                    return table.getTableHeader().getHeaderRect( index );
                }

                public Container getParent() {
                    return table.getTableHeader();
                }
            };
            entry.addAction( new HighlightAction( onlyHighlight ) );
            list.add( entry );
        }

        // now the cells
        for (int columnIndex = 0; columnIndex < table.getModel().getColumnCount(); columnIndex++) {
            for (int rowIndex = 0; rowIndex < table.getModel().getRowCount(); rowIndex++) {
                Object object = table.getModel().getValueAt( rowIndex, columnIndex );

                // Only String values become entries; numbers, booleans, nulls and other objects
                // are skipped.
                if (object instanceof String) {
                    final int row = rowIndex;
                    final int column = columnIndex;
                    JComponent onlyHighlight = new JComponent() {

                        public Rectangle getBounds() {
                            // The cell is found where the view shows it now, sorted or with moved columns.
                            return table.getCellRect( table.convertRowIndexToView( row ), table.convertColumnIndexToView( column ), true );
                        }

                        public Container getParent() {
                            return table;
                        }
                    };
                    SearchEntry entry = new SearchEntry( toText( object ), table );
                    entry.addAction( new HighlightAction( onlyHighlight ) );
                    // The constructor takes the column before the row; both are model indexes.
                    entry.addAction( new TableCellSelectAction( table, columnIndex, rowIndex ) );
                    list.add( entry );
                }
            }
        }
        return list;
    }

    private List<SearchEntry> collectButtonEntries( JButton button ) {
        List<SearchEntry> list = new ArrayList<SearchEntry>();
        SearchEntry entry = new SearchEntry( button.getText(), button );
        entry.addAction( new HighlightAction( button ) );
        entry.addAction( new FocusAction( button ) );
        list.add( entry );
        return list;
    }

    private List<SearchEntry> collectToggleEntries( JToggleButton button ) {
        List<SearchEntry> list = new ArrayList<SearchEntry>();
        SearchEntry entry = new SearchEntry( button.getText(), button );
        entry.addAction( new HighlightAction( button ) );
        entry.addAction( new FocusAction( button ) );
        list.add( entry );
        return list;
    }

    /**
     * One entry per item, all pointing at the combo itself, so highlight and focus act on the
     * whole combo, not the item.
     */
    private List<SearchEntry> collectComboEntries( JComboBox<?> combo ) {
        List<SearchEntry> list = new ArrayList<SearchEntry>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            SearchEntry entry = new SearchEntry( toText( combo.getItemAt( i ) ), combo );
            entry.addAction( new HighlightAction( combo ) );
            entry.addAction( new FocusAction( combo ) );
            list.add( entry );
        }
        return list;
    }

    /**
     * Define how objects should be display in indexer or in GUI.
     * It uses toString method by default.
     * 
     * @param object
     * @return text
     */
    protected String toText( Object object ) {
        // Null items such as empty model slots become the empty string.
        return object == null ? "" : object.toString();
    }

    private boolean isExcluded( Object object ) {
        // A null item, e.g. in a list model, has no name and no class to exclude.
        if (object == null) {
            return false;
        }
        try {
            String componentName = null;
            if (object instanceof Component) {
                Component component = (Component) object;
                componentName = component.getName();
            } else {
                componentName = object.toString();
            }
            boolean excl = excluded.contains( object.getClass().getName() );
            // Class name wins first, then the name is checked; e.g. with excluded
            // {"javax.swing.JButton", "advanced"}, any JButton gives true, a JPanel named
            // "advanced" gives true, and an unnamed JPanel gives false.
            return excl || componentName == null ? excl : excluded.contains( componentName );
        } catch (ClassCastException silent) {
        }
        return false;
    }
}
