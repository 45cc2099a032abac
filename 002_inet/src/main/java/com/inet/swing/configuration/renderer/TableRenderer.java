package com.inet.swing.configuration.renderer;

import com.inet.config.structure.model.ConfigAction;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.TableConfigProperty;
import com.inet.lib.list.IntObjectMap;
import com.inet.swing.ButtonFactory;
import com.inet.swing.LaF;
import com.inet.swing.configuration.util.DataFactory;
import com.inet.swing.configuration.util.GUIUtils;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Renders a {@link ConfigProperty}
 */
public class TableRenderer extends BaseRenderer<String> {

    private static final String             EDITOR           = "editor";

    private static final String             ROW              = "row_index";

    private static final String             PROPERTYKEY      = "propertykey";

    /**
     * The main container of this renderer.
     */
    private JPanel                          container        = new JPanel( new BorderLayout() );

    /**
     * The label belonging to this renderer wich identifies the property of this renderer.
     */
    private JLabel                          label            = new JLabel();

    /**
     * all panels which containing the layout in different modes and in each line{@link #editorLayoutsPanels}
     */
    private IntObjectMap<ArrayList<JPanel>> editorLayoutsPanels;

    /**
     * Cache hashmap for all inlinrenderer
     */
    private IntObjectMap<JComponent>        columEditorComponents;

    private int                             currentEditingRow;

    private HashMap<String, String>         defaultValues;

    private boolean                         hasHeader        = false;

    private JTable                          uiTable          = new JTable();

    private final TFBorderPainter           tf               = new TFBorderPainter();
    
    private JButton addNewRowButton;

    
    /**
     * Creates a new TableRenderer.
     * 
     * @param propertyKey the property which should be renderer represented with this renderer.
     * @param dataFactory the dataFactory which is responsible for building this renderer.
     * @param noLabel true if no label should be shown in front of the table
     */
    public TableRenderer( final String propertyKey, final DataFactory dataFactory, boolean noLabel ) {
        super( propertyKey, dataFactory );
        editorLayoutsPanels = new IntObjectMap<ArrayList<JPanel>>();
        columEditorComponents = new IntObjectMap<JComponent>();
        // -1 means no row is being edited.
        currentEditingRow = -1;
        defaultValues = new HashMap<String, String>();
        if( LaF.DIALOGFACTORY.getForegroundColor() != null ) {
            label.setForeground( LaF.DIALOGFACTORY.getForegroundColor() );
        }
        if( !noLabel ) {
            setLayout( GUIUtils.getDefaultTwoColumnLayout() );
            label.setText( getProperty().getDisplayName() );
            add( label, "0,0" );
            add( container, "1,0" );
        } else {
            setLayout( GUIUtils.getDefaultSingleColumnLayout() );
            add( container, "0,0" );
        }
        label.setHorizontalAlignment( SwingConstants.RIGHT );
        label.setLabelFor( container );
        GUIUtils.applyBaseLine( label, container );

        // The property must be a TableConfigProperty whose column values are Strings.
        TableConfigProperty tableProp = (TableConfigProperty)getProperty();
        ConfigProperty[] columns = tableProp.getColumns();
        for( int i = 0; i < columns.length; i++ ) {
            final ConfigProperty columnProperty = columns[i];
            // Column values at construction are kept as defaults for rows added later.
            defaultValues.put( columnProperty.getKey(), (String)columnProperty.getValue() );
        }

        refreshValue();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEnabled( boolean enabled ) {
        super.setEnabled( enabled );
        label.setEnabled( enabled );

        // the button only exists if the table has an action
        if( addNewRowButton != null ) {
            addNewRowButton.setEnabled(enabled);
        }
        
        // The painted text-field frame follows the enabled state.
        tf.setEnabled( isEnabled() );

        //Enable all EditorFields eighter if they are hidden
        for( int row : editorLayoutsPanels.getKeys() ) {
            ArrayList<JPanel> layoutPanels = editorLayoutsPanels.get( row );
            if( layoutPanels != null ) {
                for( int i = 0; i < layoutPanels.size(); i++ ) {
                    JPanel layoutPanel = layoutPanels.get( i );
                    Component[] components = layoutPanel.getComponents();
                    if( components != null ) {
                        for( Component component : components ) {
                            if( component != null ) {
                                //Special handling for buttons
                                if( component instanceof JToolBar ) {
                                    Component[] buttons = ( (JToolBar)component ).getComponents();
                                    if( buttons != null ) {
                                        for( Component button : buttons ) {
                                            button.setEnabled( enabled );
                                        }
                                    }
                                }
                                component.setEnabled( enabled );
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refreshValue() {
        container.removeAll();

        JPanel wrapper = new JPanel() {
            /**
             * {@inheritDoc}
             */
            @Override
            protected void paintComponent( Graphics g ) {
                super.paintComponent( g );
                // The hidden text field paints its background and border onto this panel so the
                // table looks like an input field.
                tf.setBounds( getBounds() );
                tf.paintComponent( g );
            }

            /**
             * {@inheritDoc}
             */
            @Override
            protected void paintBorder( Graphics g ) {
                tf.setBounds( getBounds() );
                tf.paintBorder( g );
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public Insets getInsets() {
                // Text-field insets keep the cells clear of the painted border.
                return tf.getInsets();
            }
        };
        container.add( wrapper, BorderLayout.CENTER );

        TableConfigProperty tableProp = (TableConfigProperty)getProperty();
        ConfigProperty[] columns = tableProp.getColumns();
        // The value must be a List of String arrays; edits, inserts and deletes change it in
        // place.
        List<String[]> row = (List<String[]>)tableProp.getValue();
        int[] columnSizes = tableProp.getColumnSizes();
        // One slot per column plus a last one for the edit/delete buttons.
        double[] layoutColumnSizes = new double[columns.length + 1];//First column and the last is for the modify/delete buttons
        for( int i = 0; i < columns.length; i++ ) {
            final ConfigProperty columnProperty = columns[i];
            // Column keys are rewritten on every refresh to "<table key>.column<i>", which are the
            // keys the inline renderers and inline values use.
            columnProperty.setKey( getPropertyKey() + ".column" + i );
            // Column sizes are percentages turned into TableLayout fractions, e.g. three columns
            // with no sizes give 100 / 3 / 100 = 0.333 each. A size of 100 gives 1.0, which
            // TableLayout would read as one pixel, so it becomes FILL instead.
            double colWidth = ( columnSizes != null && columnSizes.length > i ? columnSizes[i] : ( 100d / (double)columns.length ) ) / 100d;
            if( colWidth == 1.0d ) {
                colWidth = TableLayout.FILL;
            }
            layoutColumnSizes[i] = colWidth;
            // Only ever set, never cleared, so once any column has a display name the header row
            // stays.
            hasHeader |= columnProperty.getDisplayName() != null && columnProperty.getDisplayName().length() > 0;
        }

        // The inline properties are registered before the inline renderers for them are created.
        getDataFactory().setInlineProperies( getPropertyKey(), columns );

        for( int i = 0; i < columns.length; i++ ) {
            final ConfigProperty columnProperty = columns[i];
            Renderer renderer = RendererFactory.getInlineRenderer( columnProperty, getDataFactory() );
            if( renderer != null ) {
                // Editors are cached by column index, which matches the index of that column's
                // panel in each row's panel list.
                columEditorComponents.put( i, renderer.renderComponent() );
            }
        }

        //Column for the buttons for modification/deletion
        layoutColumnSizes[layoutColumnSizes.length - 1] = TableLayout.PREFERRED;

        TableLayout layout = new TableLayout( layoutColumnSizes, new double[0] );
        wrapper.setLayout( layout );

        if( hasHeader ) {
            layout.insertRow( 0, TableLayout.PREFERRED );
            for( int j = 0; j < columns.length + 1; j++ ) {
                ConfigProperty columnProperty = columns.length > j ? columns[j] : null;
                JLabel cell = new JLabel( columnProperty == null ? "" : columnProperty.getDisplayName() );
                if( LaF.DIALOGFACTORY.getForegroundColor() != null ) {
                    cell.setForeground( LaF.DIALOGFACTORY.getForegroundColor() );
                }
                cell.setFont( cell.getFont().deriveFont( Font.BOLD ) );
                cell.setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 5 ) );

                JPanel pnlEditor = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
                pnlEditor.setBorder( BorderFactory.createMatteBorder( 0, 0, 2, 0, uiTable.getGridColor() ) );
                pnlEditor.setOpaque( false );
                pnlEditor.add( cell );
                wrapper.add( pnlEditor, j + ",0" );
            }
        }

        // The placeholder spans columns 0 to columns.length - 1 in the TableLayout
        // "col1,row1,col2,row2" form, leaving the button column empty.
        if( row.size() == 0 ) {
            layout.insertRow( hasHeader ? 1 : 0, TableLayout.PREFERRED );

            JLabel lblNoEntries = new JLabel( Renderer.MSG_RENDERER.getMsg( "table.noentries" ) );
            if( LaF.DIALOGFACTORY.getForegroundColor() != null ) {
                lblNoEntries.setForeground( LaF.DIALOGFACTORY.getForegroundColor() );
            }
            Font font = lblNoEntries.getFont();
            lblNoEntries.setFont( font.deriveFont( (float)( font.getSize() + 2 ) ) );
            lblNoEntries.setHorizontalAlignment( SwingConstants.CENTER );
            lblNoEntries.setEnabled( false );
            lblNoEntries.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
            wrapper.add( lblNoEntries, "0," + ( hasHeader ? 1 : 0 )
                + "," + ( columns.length - 1 ) + "," + ( hasHeader ? 1 : 0 ) );
        }

        for( int i = 0; i < row.size(); i++ ) {
            String[] line = row.get( i );

            // With a header every data row sits one layout row lower.
            layout.insertRow( hasHeader ? i + 1 : i, TableLayout.PREFERRED );

            ArrayList<JPanel> rowEditorPanels = new ArrayList<JPanel>();
            // Iterates the cells of the line and indexes columns with the same j, so a line must
            // not be longer than the column array; a null cell fails at isEmpty.
            for( int j = 0; j < line.length; j++ ) {

                JPanel pnlEditor = new JPanel();
                CardLayout cardLayout = new CardLayout( 10, 0 );
                rowEditorPanels.add( pnlEditor );
                pnlEditor.addMouseListener( new EditRowMouseAdapter( i, columns[j].getKey() ) );
                pnlEditor.setLayout( cardLayout );
                // The last row gets no bottom separator line.
                if( i < row.size() - 1 ) {
                    pnlEditor.setBorder( BorderFactory.createMatteBorder( 0, 0, 1, 0, uiTable.getGridColor() ) );
                }
                pnlEditor.setOpaque( false );

                JLabel cell = new JLabel( line[j].isEmpty() ? "" : line[j] );
                pnlEditor.add( cell );
                wrapper.add( pnlEditor, j + "," + ( hasHeader ? i + 1 : i ) );
            }

            AbstractAction editAction = new AbstractAction( "edit", GUIUtils.getIcon( "edit.png" ) ) {

                /**
                 * {@inheritDoc}
                 */
                @Override
                public void actionPerformed( ActionEvent e ) {
                    editRow( (Integer)getValue( ROW ), (String)getValue( PROPERTYKEY ) );
                }
            };

            AbstractAction deleteAction = new AbstractAction( "delete", GUIUtils.getIcon( "trash_16.png" ) ) {

                /**
                 * {@inheritDoc}
                 */
                @Override
                public void actionPerformed( ActionEvent e ) {
                    deleteRow( (Integer)getValue( ROW ) );
                }
            };

            AbstractAction applyAction = new AbstractAction( "apply", GUIUtils.getIcon( "ok_16.png" ) ) {

                /**
                 * {@inheritDoc}
                 */
                @Override
                public void actionPerformed( ActionEvent e ) {
                    applyEdit();
                }
            };

            AbstractAction cancelAction = new AbstractAction( "cancel", GUIUtils.getIcon( "notok_16.png" ) ) {

                /**
                 * {@inheritDoc}
                 */
                @Override
                public void actionPerformed( ActionEvent e ) {
                    cancelEdit();
                }
            };

            editAction.putValue( ROW, i );
            // The edit button always focuses the first column.
            editAction.putValue( PROPERTYKEY, columns[0].getKey() );
            deleteAction.putValue( ROW, i );
            applyAction.putValue( ROW, i );
            cancelAction.putValue( ROW, i );

            JButton edit = ButtonFactory.createToolBarButton( editAction, "" );
            JButton del = ButtonFactory.createToolBarButton( deleteAction, "" );

            JToolBar toolBar = ButtonFactory.createFixedToolBar( JToolBar.HORIZONTAL );
            edit.setEnabled( isEnabled() );
            del.setEnabled( isEnabled() );
            toolBar.add( edit );
            toolBar.add( del );

            JButton apply = ButtonFactory.createToolBarButton( applyAction, "" );
            apply.setName( "TableRenderer_apply_btn" );
            JButton cancel = ButtonFactory.createToolBarButton( cancelAction, "" );
            cancel.setName( "TableRenderer_cancel_btn" );

            JToolBar toolBarEdit = ButtonFactory.createFixedToolBar( JToolBar.HORIZONTAL );
            toolBarEdit.add( apply );
            toolBarEdit.add( cancel );

            toolBar.setOpaque( false );
            toolBarEdit.setOpaque( false );
            toolBar.setBorderPainted( false );
            toolBarEdit.setBorderPainted( false );
            // Button cell with two cards: the edit/delete toolbar, shown first because it is added
            // first, and the apply/cancel toolbar under EDITOR.
            JPanel pnlEditor = new JPanel();
            CardLayout cardLayout = new CardLayout( 0, 0 );
            rowEditorPanels.add( pnlEditor );
            pnlEditor.addMouseListener( new EditRowMouseAdapter( i, columns[0].getKey() ) );
            pnlEditor.setLayout( cardLayout );
            if( i < row.size() - 1 ) {
                pnlEditor.setBorder( BorderFactory.createMatteBorder( 0, 0, 1, 0, uiTable.getGridColor() ) );
            }
            pnlEditor.setOpaque( false );

            pnlEditor.add( toolBar );
            pnlEditor.add( toolBarEdit, EDITOR );
            wrapper.add( pnlEditor, ( layoutColumnSizes.length - 1 ) + "," + ( hasHeader ? i + 1 : i ) );

            // Column panels come first and the button panel last, so index i lines up with
            // columEditorComponents.
            editorLayoutsPanels.put( i, rowEditorPanels );
        }

        final JPanel actionsToolbar = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        actionsToolbar.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        
        ConfigAction[] actions = tableProp.getActions();
        
        if (actions != null) {
			// Either no actions or exactly one; anything else throws while rebuilding, including
			// from the constructor.
			if (actions.length != 1) {
				throw new UnsupportedOperationException("Only a single config action is supported!");
			}
			
			final ConfigAction action = actions[0];
			addNewRowButton = LaF.BUTTONFACTORY.createPlainButton(new AbstractAction(action.getDisplayName()) {
	
				public void actionPerformed(ActionEvent event) {
					// Only the "AddNewRow" key is handled; any other key throws when the button is
					// clicked.
					if ("AddNewRow".equals(action.getKey())) {
						insertNewRow();
					} else {
						throw new UnsupportedOperationException(
								"Only the AddNewRow-Action is currently supported!");
					}
				}
			});
			
			
			actionsToolbar.add(addNewRowButton);
			addNewRowButton.setName("TableRenderer_addNewRowButton");
		} 
        
        container.add(actionsToolbar, BorderLayout.SOUTH);
        
        // Forces a new layout pass for the freshly added children.
        invalidate();
        validate();
    }

	private void insertNewRow() {
		final TableConfigProperty tableProp = (TableConfigProperty)getProperty();
		final List<String[]> valueMatrix = (List<String[]>)tableProp.getValue();
		final ConfigProperty[] columns = tableProp.getColumns();
		String[] currentRow = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			final ConfigProperty columnProperty = columns[i];
			// Defaults are looked up by the column's current key; a missing one becomes an empty
			// cell.
			String value = defaultValues.get(columnProperty.getKey());
			if (value == null) {
				value = "";
			}
			currentRow[i] = value;
		}
		// The new row is appended straight to the property's list; only after refreshValue does it
		// have panels.
		valueMatrix.add(currentRow);
		refreshValue();
		// Deferred to a later event so it runs after the rebuild above, then opens the new last
		// row with the first column focused.
		SwingUtilities.invokeLater( new Runnable() {
		    /**
		     * {@inheritDoc}
		     */
		    @Override
		    public void run() {
		        getDataFactory().propertyVisibilityChanged();
		        editRow( valueMatrix.size() - 1, columns[0].getKey() );
		    }
		} );
	}

    /**
     * Delete the row from the table
     * 
     * @param row which the user wants to delete
     */
    private void deleteRow( int row ) {
        // Commits a pending edit while row indices still match, before the removal shifts later
        // rows up.
        applyEdit();
        TableConfigProperty tableProp = (TableConfigProperty)getProperty();
        List<String[]> list = (List<String[]>)tableProp.getValue();
        // The value list is changed in place and then set back on the property.
        list.remove( row );
        tableProp.setValue( list );
        refreshValue();
        SwingUtilities.invokeLater( new Runnable() {
            /**
             * {@inheritDoc}
             */
            @Override
            public void run() {
                getDataFactory().propertyVisibilityChanged();
            }
        } );
    }

    /**
     * Set the row into edit mode: display the editor component
     * 
     * @param row which the user wants to edit
     */
    private void editRow( int row, String propertyKey ) {
        // The rest of this method calls applyEdit before touching panels, and applyEdit rebuilds
        // the whole UI, so the panels looked up below always come from that latest rebuild.
        if( row == currentEditingRow ) {
            return;
        }
        if( currentEditingRow >= 0 ) {
            //End editing, so that the user can't edit two fields at once
            applyEdit();
        }
        currentEditingRow = row;
        ArrayList<JPanel> layoutPanels = editorLayoutsPanels.get( row );
        for( int i = 0; i < layoutPanels.size(); i++ ) {
            JPanel layoutPanel = layoutPanels.get( i );
            CardLayout layout = (CardLayout)layoutPanel.getLayout();
            JComponent editorComponent = columEditorComponents.get( i );
            if( editorComponent != null ) {
                // A Swing component has only one parent, so adding the cached editor here moves it
                // out of any row that showed it before. The button column has no cached editor, so
                // its EDITOR card is the apply/cancel toolbar.
                layoutPanel.add( editorComponent, EDITOR );
            }
            // Where no editor was added for a column, no card carries this name and CardLayout
            // leaves the cell text showing.
            layout.show( layoutPanel, EDITOR );
        }

        //Setup the values
        TableConfigProperty tableProp = (TableConfigProperty)getProperty();
        List<String[]> valueMatrix = (List<String[]>)tableProp.getValue();
        String[] currentRow = valueMatrix.get( row );
        //Apply current values to the real properties
        ConfigProperty[] columns = tableProp.getColumns();
        // Copies the row's cells into the column properties so the inline renderers show them.
        // Cancelling leaves the row untouched because nothing is written back until applyEdit.
        for( int i = 0; i < columns.length; i++ ) {
            final ConfigProperty columnProperty = columns[i];
            columnProperty.setValue( currentRow[i] );
            Renderer renderer = getDataFactory().getRenderer( columnProperty.getKey() );
            renderer.refreshValue();
            if( propertyKey != null && propertyKey.equals( columnProperty.getKey() ) ) {
                //focus the renderer,wich the user has clicked
                renderer.focusInput();
            }
        }

        //Block the OK button
        getDataFactory().setDialogBlocked( true );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected JComponent renderComponent0() {
        // The renderer panel is itself the rendered component.
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void focusInput() {
    }

    /**
     * Method to apply editor changes to the model and create a new UI rendering
     */
    private void applyEdit() {
        if( currentEditingRow < 0 ) {
            return;
        }
        getDataFactory().setDialogBlocked( false );

        HashMap<String, Object> currentInlineValues = getDataFactory().getCurrentInlineValues( getPropertyKey() );
        TableConfigProperty tableProp = (TableConfigProperty)getProperty();
        List<String[]> valueMatrix = (List<String[]>)tableProp.getValue();
        String[] currentRow = valueMatrix.get( currentEditingRow );
        ConfigProperty[] columns = tableProp.getColumns();
        for( int i = 0; i < columns.length; i++ ) {
            final ConfigProperty columnProperty = columns[i];

            // A key with no inline value stores null in the cell; any value that is not a String
            // fails this cast.
            Object currentValue = currentInlineValues.get( columnProperty.getKey() );

            currentRow[i] = (String)currentValue;
        }

        ArrayList<JPanel> layoutPanels = editorLayoutsPanels.get( currentEditingRow );
        for( int i = 0; i < layoutPanels.size(); i++ ) {
            JPanel layoutPanel = layoutPanels.get( i );
            CardLayout layout = (CardLayout)layoutPanel.getLayout();
            layout.show( layoutPanel, null );
        }

        //End Editing and refresh UI
        currentEditingRow = -1;
        refreshValue();
    }

    /**
     * Method to cancel the editing mode and the changes to the model and create a new UI rendering
     */
    private void cancelEdit() {
        if( currentEditingRow < 0 ) {
            return;
        }
        getDataFactory().setDialogBlocked( false );

        ArrayList<JPanel> layoutPanels = editorLayoutsPanels.get( currentEditingRow );
        for( int i = 0; i < layoutPanels.size(); i++ ) {
            JPanel layoutPanel = layoutPanels.get( i );
            CardLayout layout = (CardLayout)layoutPanel.getLayout();
            layout.show( layoutPanel, null );
        }

        //End Editing and refresh UI
        currentEditingRow = -1;
        refreshValue();
    }

    private class EditRowMouseAdapter extends MouseAdapter {

        private String propertyKey;

        private int    row;

        public EditRowMouseAdapter( int row, String propertyKey ) {
            this.row = row;
            this.propertyKey = propertyKey;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void mouseClicked( MouseEvent e ) {
            super.mouseClicked( e );
            // Only double clicks start editing, and only while the renderer is enabled.
            if( e.getClickCount() == 2 ) {
                if( isEnabled() ) {
                    editRow( row, propertyKey );
                }
            }
        }
    }

    /**
     * The public overrides let the wrapper panel call these otherwise protected paint methods.
     */
    private static class TFBorderPainter extends JTextField {

        /**
         * {@inheritDoc}
         */
        @Override
        public void paintBorder( Graphics g ) {
            super.paintBorder( g );
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void paintComponent( Graphics g ) {
            super.paintComponent( g );
        }
    }
}
