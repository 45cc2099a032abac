/*
 * Walks a Swing component tree and turns its texts into SearchEntry objects, each carrying the
 * show steps that later reveal and mark its component. The public JComponent overload dispatches
 * on the component's type, and containers recurse into their children. Tabbed panes and expandable
 * panels recurse into their content, then append an open step to every entry found inside, so
 * entries deep in the tree gather steps from each enclosing pane. Lists, combo boxes and tables
 * yield one entry per item, header or String cell, with text from getItemDisplayValue. isForbidden
 * checks the ignore set against whole components and list items.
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

/**
 * Util class to get all search Elements from a container
 * 
 */
public class SearchUtils extends SearchCollector {

	/**
	 * Holds class names and component names; isForbidden checks both against it, so either kind of
	 * string excludes a match.
	 */
	private TreeSet<String> ignoreMatches = new TreeSet<String>();

	/**
	 * @param ignoreMatches
	 *            component names or class names to ignore, as added with
	 *            {@link Searcher#addIgnoreMatch(String)}
	 */
	public void setIgnoreMatchesList( TreeSet<String> ignoreMatches ) {
		// The set passed in is used as is, so later changes made to it by the caller still affect
		// isForbidden.
		this.ignoreMatches = ignoreMatches;
	}

	/**
	 * @param comp
	 * @return a list of SearchEntries out of all Searchable Components within a
	 *         JComponent
	 */
	public List<SearchEntry> getSearchEntries( JComponent comp ) {
		List<SearchEntry> list = new ArrayList<SearchEntry>();
		// An ignored component is skipped with its whole subtree, because the recursion into
		// children happens only inside this branch.
		if ( !isForbidden( comp ) ) {
			// The checks run in order and only the first matching branch applies, so a JLabel that
			// is also Searchable or a Container takes the label path and its children are not
			// visited.
			if ( comp instanceof JLabel ) {
				JLabel label = (JLabel) comp;
				// When the label names a target via labelFor, the entry uses the label's text but
				// highlights and focuses the target, so finding "Name:" leads to its text field.
				JComponent labelComp = (JComponent) label.getLabelFor();
				String text = label.getText();

				if ( labelComp != null ) {
					SearchEntry searchEntry = new SearchEntry( text, labelComp );
					searchEntry.addShowStep( new StepHighlight( labelComp ) );
					searchEntry.addShowStep( new StepSetFocus( labelComp ) );
					list.add( searchEntry );
				} else {
					SearchEntry searchEntry = new SearchEntry( text, label );
					searchEntry.addShowStep( new StepHighlight( label ) );
					searchEntry.addShowStep( new StepSetFocus( label ) );
					list.add( searchEntry );
				}
			} else if ( comp instanceof Searchable ) {
				// A Searchable component builds its own entries and gets this collector to reach
				// the shared helpers.
				list.addAll( ( (Searchable)comp ).getSearchEntries( this ) );
			} else if ( comp instanceof JButton ) {
				list.addAll( getSearchEntries( (JButton) comp ) );
			} else if ( comp instanceof JToggleButton ) {
				list.addAll( getSearchEntries( (JToggleButton) comp ) );
			} else if ( comp instanceof JComboBox ) {
				list.addAll( getSearchEntries( (JComboBox<?>) comp ) );
			} else if ( comp instanceof JTable ) {
				list.addAll( getSearchEntries( (JTable) comp ) );
			} else if ( comp instanceof JList ) {
				list.addAll( getSearchEntries( (JList<?>) comp ) );
			} else if ( comp instanceof ExpandableComponent ) {
				list.addAll( getSearchEntries( (ExpandableComponent) comp ) );
			} else if ( comp instanceof JTabbedPane ) {
				list.addAll( getSearchEntries( (JTabbedPane) comp ) );
			} else if ( comp instanceof Container ) {
				// Reached only by components that match none of the more specific types above; it
				// searches their children.
				list.addAll( getSearchEntries( (Container) comp ) );
			}
		}

		return list;
	}

	/**
	 * @param cont
	 * @return a list of SearchEntry out of all Searchable Components within a
	 *         Container
	 */
	public List<SearchEntry> getSearchEntries( Container cont ) {
		List<SearchEntry> list = new ArrayList<SearchEntry>();
		try {
			// The count is read once; if a child is removed during the walk, getComponent throws
			// and the catch below ends the walk, keeping the entries gathered so far.
			for ( int i = 0, n = cont.getComponentCount(); i < n; i++ ) {
				Component comp = cont.getComponent( i );
				// Plain AWT children that are not JComponents are skipped.
				if ( comp instanceof JComponent ) {
					list.addAll( getSearchEntries( (JComponent) comp ) );
				}
			}
		} catch ( ArrayIndexOutOfBoundsException e ) {
			// a component may have been removed between getComponentCount()
			// and getComponent()
		}
		return list;

	}

	private List<SearchEntry> getSearchEntries( ExpandableComponent comp ) {
		List<SearchEntry> list = new ArrayList<SearchEntry>();
		// Nothing is collected unless the content is a JComponent; the title is searched only in
		// that case.
		if ( comp.getContent()instanceof JComponent ) {
			list = getSearchEntries( (JComponent)comp.getContent() );
			list.addAll( getSearchEntries( (JComponent) ( comp.getTitle() ) ) );

			// Every entry from content and title gets the open step appended after its own steps,
			// so the panel is expanded when the entry is shown.
			for ( SearchEntry searchEntry : list ) {
				searchEntry.addShowStep( new StepOpenExpandable( comp ) );
			}
		}
		return list;
	}

	private List<SearchEntry> getSearchEntries( final JTabbedPane comp ) {
		List<SearchEntry> list = new ArrayList<SearchEntry>();
		for ( int index = 0; index < comp.getTabCount(); index++ ) {
			// Tab components are searched recursively, so nested tab panes add their own
			// StepOpenTab before this pane's step is appended below.
			List<SearchEntry> tabList = getSearchEntries( (JComponent)comp.getComponentAt( index ) );
			final int i = index;
			JComponent onlyHighlight = new JComponent() {
				/**
				 * {@inheritDoc}
				 */
				@Override
				public Rectangle getBounds() {
					return comp.getBoundsAt( i );
				}

				/**
				 * {@inheritDoc}
				 */
				@Override
				public Container getParent() {
					return comp;
				}
			};
			// Adds one entry per tab matching its title; it points at the tab's content but
			// highlights only the tab header.
			SearchEntry titleEntry = new SearchEntry( comp.getTitleAt( index ), (JComponent)comp.getComponentAt( index ) );
			titleEntry.addShowStep( new StepHighlight( onlyHighlight ) );
			tabList.add( titleEntry );
			// Each entry of this tab, the title entry included, gets its own StepOpenTab and the
			// tab title as a path name; for a tab titled "General" every hit inside shows
			// "General" in its path.
			for ( SearchEntry searchEntry : tabList ) {
				StepOpenTab step = new StepOpenTab( comp, index );
				searchEntry.addShowStep( step );
				searchEntry.addPathName( step.getPathName() );
			}
			list.addAll( tabList );
		}
		return list;
	}

	private List<SearchEntry> getSearchEntries( final JList<?> comp ) {
		List<SearchEntry> list = new ArrayList<SearchEntry>();
		for ( int i = 0; i < comp.getModel().getSize(); i++ ) {
			Object obj = comp.getModel().getElementAt( i );
			// List items are checked by their class name and their toString text, because items
			// are not Components.
			if ( !isForbidden( obj ) ) {
				final int index = i;
				SearchEntry searchEntry = new SearchEntry( getItemDisplayValue( obj ), comp );
				// Bounds are read from getCellBounds when the highlight runs, so the cell
				// rectangle matches the list's current layout.
				JComponent onlyHighlight = new JComponent() {
					/**
					 * {@inheritDoc}
					 */
					@Override
					public Rectangle getBounds() {
						return comp.getCellBounds( index, index );
					}

					/**
					 * {@inheritDoc}
					 */
					@Override
					public Container getParent() {
						return comp;
					}
				};
				searchEntry.addShowStep( new StepHighlight( onlyHighlight ) );
				// Highlight is added before selection, so the entry shows the marked cell and then
				// selects index i.
				searchEntry.addShowStep( new StepSelectListEntry( comp, i ) );
				list.add( searchEntry );
			}
		}
		return list;
	}

	private List<SearchEntry> getSearchEntries( final JTable comp ) {
		List<SearchEntry> list = new ArrayList<SearchEntry>();
		// Header entries come from the header's column model, in view order; they get a highlight
		// step only, with no selection.
		for ( int i = 0; i < comp.getTableHeader().getColumnModel().getColumnCount(); i++ ) {
			TableColumn col = comp.getTableHeader().getColumnModel().getColumn( i );
			SearchEntry searchEntry = new SearchEntry( getItemDisplayValue( col.getHeaderValue() ), comp );
			final int index = i;
			JComponent onlyHighlight = new JComponent() {
				/**
				 * {@inheritDoc}
				 */
				@Override
				public Rectangle getBounds() {
					// The header rectangle is read at display time for column position index.
					return comp.getTableHeader().getHeaderRect( index );
				}

				/**
				 * {@inheritDoc}
				 */
				@Override
				public Container getParent() {
					return comp.getTableHeader();
				}
			};
			searchEntry.addShowStep( new StepHighlight( onlyHighlight ) );
			list.add( searchEntry );
		}

		// Cells are scanned by model indices, column by column; a 3×2 model gives at most 6 cell
		// entries after the header ones.
		for ( int j = 0; j < comp.getModel().getColumnCount(); j++ ) {
			for ( int i = 0; i < comp.getModel().getRowCount(); i++ ) {
				Object obj = comp.getModel().getValueAt( i, j );
				// Only String cell values produce entries; numbers, null and other objects are not
				// searchable here.
				if ( obj instanceof String ) {
					final int column = j;
					final int row = i;
					JComponent onlyHighlight = new JComponent() {
						/**
						 * {@inheritDoc}
						 */
						@Override
						public Rectangle getBounds() {
							// The cell is found where the view shows it now, sorted or with moved columns.
							return comp.getCellRect( comp.convertRowIndexToView( row ), comp.convertColumnIndexToView( column ), true );
						}

						/**
						 * {@inheritDoc}
						 */
						@Override
						public Container getParent() {
							return comp;
						}
					};
					SearchEntry searchEntry = new SearchEntry( getItemDisplayValue( obj ), comp );
					searchEntry.addShowStep( new StepHighlight( onlyHighlight ) );
					// StepSelectRow takes the column first and the row second, the reverse of
					// getValueAt.
					searchEntry.addShowStep( new StepSelectRow( comp, j, i ) );
					list.add( searchEntry );
				}
			}
		}
		return list;
	}

	private List<SearchEntry> getSearchEntries( JButton button ) {
		List<SearchEntry> list = new ArrayList<SearchEntry>();
		SearchEntry searchEntry = new SearchEntry( button.getText(), button );
		searchEntry.addShowStep( new StepHighlight( button ) );
		searchEntry.addShowStep( new StepSetFocus( button ) );
		list.add( searchEntry );
		return list;
	}

	private List<SearchEntry> getSearchEntries( JToggleButton button ) {
		List<SearchEntry> list = new ArrayList<SearchEntry>();
		SearchEntry searchEntry = new SearchEntry( button.getText(), button );
		searchEntry.addShowStep( new StepHighlight( button ) );
		searchEntry.addShowStep( new StepSetFocus( button ) );
		list.add( searchEntry );
		return list;
	}

	/**
	 * Every combo box item becomes an entry, even those not selected; each one highlights and
	 * focuses the whole combo box, not the item.
	 */
	private List<SearchEntry> getSearchEntries( JComboBox<?> comboBox ) {
		List<SearchEntry> list = new ArrayList<SearchEntry>();
		for ( int i = 0; i < comboBox.getItemCount(); i++ ) {
			Object obj = comboBox.getItemAt( i );
			SearchEntry searchEntry = new SearchEntry( getItemDisplayValue( obj ), comboBox );
			searchEntry.addShowStep( new StepHighlight( comboBox ) );
			searchEntry.addShowStep( new StepSetFocus( comboBox ) );
			list.add( searchEntry );
		}
		return list;
	}

	/**
	 * Returns the display Value for Items in ComboBox, JTable, JList.
	 * Overwritten methods must take care about Null always should return an ""
	 * String
	 * 
	 * @param value
	 * @return the display value, never null
	 */
	protected String getItemDisplayValue( Object value ) {
		// Subclasses may override this, but they must not return null; e.g. null becomes "" and
		// Integer 5 becomes "5".
		return value == null ? "" : value.toString();
	}

	/**
	 * ignore Components by its name or class name if set
	 * 
	 * @param obj
	 *            Component
	 * @return true if is marked to ignore
	 */
	private boolean isForbidden( Object obj ) {
		// A null item, e.g. in a list model, has no name and no class to ignore.
		if ( obj == null ) {
			// Returning false here lets the caller go on and create an entry for the null item.
			return false;
		}
		try {
			String name = null;
			if ( obj instanceof Component ) {
				name = ( (Component) obj ).getName();
			} else {
				// For a list item, its toString text serves as the name to compare, so an ignore
				// entry "Admin" hides the list item "Admin".
				name = obj.toString();
			}
			// The class-name check comes first, and the name check runs only when the class is not
			// in the set and the name is not null.
			boolean forbidden = ignoreMatches.contains( obj.getClass().getName() );
			if ( !forbidden && name != null ) {
				return ignoreMatches.contains( name );
			}
			return forbidden;

		} catch ( ClassCastException cce ) {
			return false;
		}
	}
}
