package com.inet.swing.configuration.view;

import com.inet.annotations.InternalApi;
import com.inet.config.Configuration;
import com.inet.config.ConfigurationManager;
import com.inet.config.structure.ConfigStructure;
import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.help.swing.HelpManager;
import com.inet.swing.LaF;
import com.inet.swing.SwingFunctions;
import com.inet.swing.configuration.util.DataFactory;
import com.inet.swing.configuration.util.GUIUtils;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A CategoryView is represented by a dialog.
 * <p>
 * The dialog contains a list of all prop entries of this category. The prop entries
 * came from {@link ConfigCategory}
 */
@InternalApi
public class CategoryViewImpl {

	private final String helpKey;
	private ConfigurationFilter filter;
	private final ConfigurationPropertiesPanel contentPane;
	private JDialog dialog; // Dialog. On hide() it hides the dialog, on show() it opens the dialog
	private WindowAdapter windowListener;

	// Listener for keystroke escape ->close the dialog
	private AbstractAction escapeAction = new AbstractAction() {
		@Override
		public void actionPerformed( ActionEvent e ) {
			// Esc does nothing while Cancel is disabled. With unsaved changes, the dialog closes
			// only after the user answers Yes.
			if( cancelButton.isEnabled() ) {
				if( hasChanges() ) {
					if( LaF.DIALOGFACTORY.showConfirmDialog( dialog, GUIUtils.MSG.getMsg( "message.confirm.cancel" ),
							GUIUtils.MSG.getMsg( "message.confirm.cancel.title" ), JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION ) {
						dialog.dispose();
					}
				} else {
					dialog.dispose();
				}
			}
		}
	};

	private FadingLabel messagePanel = new FadingLabel();
	private JButton applyButton;
	private JButton cancelButton;
	private JButton okButton;
	private DataFactory dataFactory;
	private ConfigurationListPanel configPanel;
	private ConfigContentPanel contentPanel;

	/**
	 * Creates a new CategoryView in a new Dialog.
	 *
	 * @param config
	 *            the config
	 * @param model
	 *            {@link ConfigCategory} with the prop entrys
	 * @param configPanel
	 *            ConfigContentPanel
	 * @param frame
	 *            parent frame
	 * @param filter
	 *            the filter for the given config.
	 */
	public CategoryViewImpl( final Configuration config, ConfigCategory model, final ConfigContentPanel configPanel, Window frame,
			ConfigurationFilter filter ) {
		this( config, model, (ConfigurationListPanel)null, frame, filter );
		this.contentPanel = configPanel;
	}

	/**
	 * Creates a new CategoryView in a new Dialog.
	 *
	 * @param config
	 *            the config
	 * @param model
	 *            {@link ConfigCategory} with the prop entrys
	 * @param configPanel
	 *            ConfigurationListPanel
	 * @param frame
	 *            parent frame
	 * @param filter
	 *            the filter for the given config.
	 */
	public CategoryViewImpl( final Configuration config, ConfigCategory model, final ConfigurationListPanel configPanel, Window frame,
			ConfigurationFilter filter ) {
		super();
		this.configPanel = configPanel;
		this.helpKey = model.getHelpKey();
		this.filter = filter;

		// Create DataFactory and PropPanel for Dialog
		dataFactory = new DataFactory( config, model.getKey(), new ChangeListener() {

			@Override
			public void stateChanged( ChangeEvent e ) {
				// A null event means the structure changed. A Boolean source is false while the
				// editor is blocked, e.g. while a table row is edited in place. OK and Apply also
				// need a writable scope. Esc and window-close follow the Cancel state.
				if( e != null ) {
					if( e.getSource() instanceof Boolean ) {
						boolean hasWriteableProperties = (boolean)e.getSource();
						boolean scopeWritable = ConfigurationManager.isWriteable( config.getScope() );
						applyButton.setEnabled( hasWriteableProperties && scopeWritable );
						okButton.setEnabled( hasWriteableProperties && scopeWritable );
						cancelButton.setEnabled( hasWriteableProperties );
					}
				} else {
					// Change in the structure. Reposition the dialog
					repositionDialog();
				}
			}

			private void repositionDialog() {
				// The factory is built before the dialog exists, so a structure change can arrive
				// while dialog is still null.
				if( dialog == null ) {
					return;
				}
				Rectangle bounds = dialog.getBounds();
				GraphicsConfiguration graphicsConfiguration = dialog.getGraphicsConfiguration();
				Insets insets = Toolkit.getDefaultToolkit().getScreenInsets( graphicsConfiguration );
				Rectangle screenSize = graphicsConfiguration.getBounds();
				// Screen insets such as a taskbar are removed so that only the usable area is
				// used. For example, a 1080 px screen with a 40 px bottom inset leaves a height of
				// 1040.
				screenSize.x += insets.left;
				screenSize.y += insets.top;
				screenSize.width -= insets.left + insets.right;
				screenSize.height -= insets.top + insets.bottom;
				// Only the height follows the new preferred size; x, y and width stay where the
				// user left them.
				bounds.height = dialog.getPreferredSize().height;
				bounds.height = Math.min( bounds.height, screenSize.height );
				int dialogBottom = bounds.y + bounds.height;
				int screenBottom = screenSize.y + screenSize.height;

				// If the dialog would reach below the usable screen bottom, it is moved up so its
				// bottom sits on that edge. Because the height was capped at the screen height
				// just above, the top cannot end up above the screen top. Example: a usable area
				// with y=0 and height=1040, and a dialog with y=300 and height=900, gives a bottom
				// of 1200, so y becomes 140.
				if( screenBottom - dialogBottom < 0 ) {
					bounds.y = screenBottom - bounds.height;
				}
				dialog.setBounds( bounds );
			}
		} );

		this.contentPane = new ConfigurationPropertiesPanel( dataFactory, filter );

		// Add Buttons to the PropPanel
		boolean disableEdit = !ConfigurationManager.isWriteable( config.getScope() );
		JPanel pnlWrapper = new JPanel();
		pnlWrapper.setName( "CategoryViewImpl_pnlWrapper" );
		pnlWrapper.setLayout( new BorderLayout() );
		pnlWrapper.setOpaque( false );
		pnlWrapper.add( createButtonPanel( disableEdit ), BorderLayout.CENTER );

		String dialogTitle = model.getDisplayName();
		contentPane.add( pnlWrapper, BorderLayout.SOUTH );
		if( disableEdit ) {
			dialogTitle += "  (" + GUIUtils.MSG.getMsg( "config.category.header.readonly" ) + ")";
		}

		// Create Dialog
		Image image = GUIUtils.getIconForUrl( ConfigStructure.getCategoryIcon( model.getKey() ) ).getImage();

		dialog = LaF.DIALOGFACTORY.createDialog( frame, dialogTitle, Dialog.ModalityType.DOCUMENT_MODAL );
		dialog.setIconImage( image.getScaledInstance( 16, 16, Image.SCALE_AREA_AVERAGING ) );
		// Closing is handled only by windowListener, so that unsaved changes can ask for
		// confirmation first.
		dialog.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
		dialog.setName( "CategoryViewImpl_jDialog" );
		dialog.setContentPane( contentPane );
		// okButton is created in createButtonPanel, which is why this comes after the button panel
		// is built. Enter then runs save(true).
		dialog.getRootPane().setDefaultButton( okButton );
		dialog.pack();
		// The minimum width is the packed width plus 200, e.g. 400 gives 600. A minimum height of
		// 10 leaves the height free. The second pack applies the new minimum.
		dialog.setMinimumSize( new Dimension( dialog.getWidth() + 200, 10 ) );
		dialog.pack();
		dataFactory.propertyVisibilityChanged();

		// Add Esc & F1 Key Handling
		contentPane.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ),
				"escape" );
		contentPane.getActionMap().put( "escape", escapeAction );

		contentPane.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( KeyEvent.VK_F1, 0 ), "help" );
		contentPane.getActionMap().put( "help", new AbstractAction() {

			@Override
			public void actionPerformed( ActionEvent e ) {
				HelpManager.showHelp( helpKey, dialog );
			}
		} );

		// Listener closeDialog event
		windowListener = new WindowAdapter() {

			@Override
			public void windowClosing( WindowEvent e ) {
				if( cancelButton.isEnabled() ) {
					if( hasChanges() ) {
						if( LaF.DIALOGFACTORY.showConfirmDialog( dialog, GUIUtils.MSG.getMsg( "message.confirm.cancel" ),
								GUIUtils.MSG.getMsg( "message.confirm.cancel.title" ), JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION ) {
							dialog.dispose();
						}
					} else {
						dialog.dispose();
					}
				}
			}
		};
		dialog.addWindowListener( windowListener );

		// Check prop visibility
		dataFactory.checkConditions();

		// This is a dry run, so only Invalid and Confirmation messages count; Restart and unknown
		// types are skipped instead of throwing.
		List<ConfigValidationMsg> msg = dataFactory.validate();
		if( msg != null ) {
			validateMessages( msg, true );
		}
	}

	/**
	 * Save the changed prop entries and optionally hide the dialog afterwards
	 *
	 * @param closeAfterwards
	 *            <code>true</code> if the dialog close afterwards
	 */
	public void save( boolean closeAfterwards ) {
		// Get all changes from all props
		HashMap prop = dataFactory.getChangedValues();
		// With no changed values, nothing is validated or saved, but the dialog still closes or
		// its messages are cleared.
		if( prop.size() > 0 ) {
			// Validate the changes; stop if the validation cancels the save
			List<ConfigValidationMsg> msg = dataFactory.validate();
			// The save goes on only when validate returns null or validateMessages returns false.
			if( msg != null && validateMessages( msg, false ) ) {
				// prop does not persist
				return;
			}

			boolean needRefresh = dataFactory.save( prop );
			messagePanel.showMessage( GUIUtils.MSG.getMsg( "message.successful.saved" ) );
			if( !closeAfterwards ) {
				// After Apply, the dialog stays open and is rebuilt from the new values.
				// Visibility tracking is switched on only for the following condition check.
				dataFactory.reset();
				contentPane.rebuild();
				dataFactory.setTrackVisibilityChange( true );
				dataFactory.checkConditions();
				dataFactory.setTrackVisibilityChange( false );
			}

			// refresh the config panel if required
			if( needRefresh ) {
				// needRefresh comes from dataFactory.save, so the list panel is refreshed only
				// when that save asks for it.
				if( configPanel != null ) {
					configPanel.refreshCurrent();
				} else {
					contentPanel.refreshGroups();
				}
			}

		}
		if( closeAfterwards ) {
			hide();
		} else {
			contentPane.showValidationMessages( null );
		}
	}

	/**
	 * Detect if changes has been made
	 *
	 * @return if changes has been done.
	 */
	public boolean hasChanges() {
		return dataFactory.getChangedValues().size() > 0;
	}

	/**
	 * Hide the category
	 */
	public void hide() {
		dialog.setVisible( false );
	}

	/**
	 * Show the category
	 */
	public void show() {
		dialog.setLocationRelativeTo( dialog.getOwner() );
		dialog.setVisible( true );
	}

	/**
	 * Validates existing ConfigValidationMsg in list.
	 *
	 * @param messageArray
	 *            List of ConfigValidationMsg messages
	 * @param dryRun
	 *            if true restart messages and unsupported types are ignored
	 * @return true = canceled
	 */
	private boolean validateMessages( List<ConfigValidationMsg> messageArray, boolean dryRun ) {
		// Returns true (cancel) when Invalid messages exist, which are shown in the panel. It also
		// returns true when no Restart or Confirmation message is present. A Restart message shows
		// an info dialog and returns false; Confirmation messages return false once the user has
		// confirmed them, in a dry run without a prompt.
		List<ConfigValidationMsg> validationErrors = new ArrayList<>();
		List<ConfigValidationMsg> validationConfirmations = new ArrayList<>();
		List<ConfigValidationMsg> restartMessages = new ArrayList<>();
		for( ConfigValidationMsg msg : messageArray ) {

			switch( msg.getType() ) {
				case Invalid:
					validationErrors.add( msg );
					break;
				case Confirmation:
					validationConfirmations.add( msg );
					break;
				case Restart:
					if( dryRun ) {
						// continue skips to the next message, not just out of the switch.
						continue;
					}
					restartMessages.add( msg );
					break;
				default:
					if( dryRun ) {
						continue;
					}
					// Outside a dry run, an unknown type throws, and save stops before anything is
					// persisted.
					throw new UnsupportedOperationException( "Not supported ValidationType: " + msg.getType().name() );
			}
		}

		if( !validationErrors.isEmpty() ) {
			contentPane.showValidationMessages( validationErrors );
		} else {
			if( !dryRun && !validationConfirmations.isEmpty() ) {
				// The user confirms the messages first; No cancels the save.
				StringBuilder text = new StringBuilder();
				for( ConfigValidationMsg confirmation : validationConfirmations ) {
					text.append( confirmation.getMsg() ).append( '\n' );
				}
				if( LaF.DIALOGFACTORY.showConfirmDialog( dialog, text.toString(), dialog.getTitle(),
						JOptionPane.YES_NO_OPTION ) != JOptionPane.YES_OPTION ) {
					return true;
				}
			}
			if( !restartMessages.isEmpty() ) {
				LaF.DIALOGFACTORY.showErrorMessageDialog( dialog, GUIUtils.MSG.getMsg( "restartMessage.message" ),
						GUIUtils.MSG.getMsg( "restartMessage.title" ), JOptionPane.INFORMATION_MESSAGE, null );
				return false;
			} else if( !validationConfirmations.isEmpty() ) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Creates the ButtonPanel
	 *
	 * @param disableEdit
	 *            if true the ok and apply button is disable.
	 * @return the ButtonPanel
	 */
	private Component createButtonPanel( boolean disableEdit ) {
		JPanel pnlButton = new JPanel();
		pnlButton.setName( "CategoryViewImpl_pnlButton" );
		// The outer LaF border is drawn only while the configuration manager is visible; the 10 px
		// padding is always there.
		if( filter.isConfigurationManagerVisible() ) {
			pnlButton.setBorder(
					BorderFactory.createCompoundBorder( LaF.getBorder( LaF.BORDER_TOP ), BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) ) );
		} else {
			pnlButton.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
		}
		pnlButton.setOpaque( false );

		// Column 0 holds Help, column 1 fills with the message label, and the sorted buttons
		// occupy columns 2 to 4.
		double[][] size = {
				{
						TableLayout.PREFERRED,
						TableLayout.FILL,
						TableLayout.PREFERRED,
						TableLayout.PREFERRED,
						TableLayout.PREFERRED,
						TableLayout.PREFERRED },
				{
						TableLayout.PREFERRED } };
		TableLayout tblLayout = new TableLayout( size );
		tblLayout.setHGap( 10 );
		tblLayout.setVGap( 10 );

		// pnlButton uses TableLayout
		pnlButton.setLayout( tblLayout );

		// Add Status Message Panel
		pnlButton.add( messagePanel, "1,0" );

		// Add OK Button
		okButton = LaF.BUTTONFACTORY.createPlainButton( GUIUtils.MSG.getMsg( "accept" ) );
		okButton.setName( "inet.lib.ok" );
		okButton.setEnabled( !disableEdit );
		okButton.addActionListener( new ActionListener() {

			@Override
			public void actionPerformed( ActionEvent e ) {
				save( true );
			}
		} );

		// Add Cancel Button
		cancelButton = LaF.BUTTONFACTORY.createPlainButton( GUIUtils.MSG.getMsg( "cancel" ) );

		cancelButton.setName( "inet.lib.cancel" );
		cancelButton.addActionListener( new ActionListener() {

			@Override
			public void actionPerformed( ActionEvent e ) {
				if( hasChanges() ) {
					if( LaF.DIALOGFACTORY.showConfirmDialog( dialog, GUIUtils.MSG.getMsg( "message.confirm.cancel" ),
							GUIUtils.MSG.getMsg( "message.confirm.cancel.title" ), JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION ) {
						dialog.dispose();
					}
				} else {
					dialog.dispose();
				}
			}
		} );

		// Add Apply Button
		applyButton = LaF.BUTTONFACTORY.createPlainButton( GUIUtils.MSG.getMsg( "apply" ) );
		applyButton.setName( "inet.lib.apply" );
		applyButton.setEnabled( !disableEdit );
		applyButton.addActionListener( new ActionListener() {

			@Override
			public void actionPerformed( ActionEvent e ) {
				save( false );
			}
		} );

		// Add Help Button
		JButton helpButton = LaF.BUTTONFACTORY.createPlainButton( GUIUtils.MSG.getMsg( "help" ) );
		helpButton.setName( "inet.lib.help" );
		helpButton.addActionListener( new ActionListener() {

			@Override
			public void actionPerformed( ActionEvent e ) {
				HelpManager.showHelp( helpKey, dialog );
			}
		} );
		pnlButton.add( helpButton, "0,0" );

		List<JButton> list = new ArrayList<>();
		list.add( okButton );
		list.add( cancelButton );
		list.add( applyButton );
		JButton[] sortedButtons = list.toArray( new JButton[list.size()] );
		// sortButtons may reorder the array, and the cells below follow that order rather than OK,
		// Cancel, Apply.
		SwingFunctions.sortButtons( sortedButtons );

		for( int i = 0; i < sortedButtons.length; i++ ) {
			pnlButton.add( sortedButtons[i], i + 2 + ",0" ); // Add to Table Layout
		}

		return pnlButton;
	}

}
