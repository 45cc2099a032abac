package com.inet.swing.configuration.view;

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
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Pop-Up dialog to alter group values.
 */
public class CategoryViewImpl {

    private final String helpkey;

    private ConfigurationFilter filter;
    private final CategorieDialogContentPanel pnlContent;

    private JDialog jDialog;

    private WindowAdapter windowAdapter;

    private AbstractAction actionESC = new AbstractAction() {

        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent e) {

            if (!btnCancel.isEnabled()) {
                // cancel not possible when any subwindow open
                return;
            }

            if (hasChanges()) {
                if (LaF.DIALOGFACTORY.showConfirmDialog(
                        jDialog,
                        GUIUtils.MSG.getMsg("message.confirm.cancel"),
                        GUIUtils.MSG.getMsg("message.confirm.cancel.title"),
                        JOptionPane.YES_NO_OPTION // NOSONAR
                ) == JOptionPane.YES_OPTION) {
                    jDialog.dispose();
                }
            } else {
                jDialog.dispose();
            }
        }
    };

    private ToastLabel lblToast = new ToastLabel();

    private JButton btnApply;

    private JButton btnCancel;

    private JButton btnAccept;

    private DataFactory dataFactory;

    private ConfigContentPanel configPanel;

    /**
     * Builds the whole dialog in the constructor. The listener given to DataFactory reads the
     * buttons, which exist only after createButtonBar runs at the button bar step below.
     */
    public CategoryViewImpl( Configuration config, ConfigCategory category, ConfigContentPanel configPanel, Window frame, ConfigurationFilter filter )
    {
        this.configPanel = configPanel;
        helpkey = category.getHelpKey();
        this.filter = filter;

        dataFactory = new DataFactory( config, category.getKey(), new ChangeListener()
        {

            @Override
            public void stateChanged( ChangeEvent e )
            {
                // A null event means the content changed size. An event whose source is a Boolean
                // switches the buttons on or off. Any other source is ignored.
                if( e != null )
                {
                    if( e.getSource() instanceof Boolean )
                    {
                        boolean enabled = (Boolean)e.getSource();
                        boolean writeable = ConfigurationManager.isWriteable( config.getScope() );
                        // Apply and OK also need a writeable scope, so a read-only configuration
                        // keeps them disabled even when the content reports enabled.
                        btnApply.setEnabled( enabled && writeable );
                        btnAccept.setEnabled( enabled && writeable );
                        // Cancel follows the content state alone; ESC and the window close button
                        // check it to refuse closing while a subwindow is open.
                        btnCancel.setEnabled( enabled );
                    }
                }
                else
                {
                    adjustDialogSize();
                }
            }

            private void adjustDialogSize()
            {
                // The dialog is created after DataFactory, so size events fired before that point
                // are dropped here.
                if( jDialog == null )
                {
                    return;
                }
                // update the dialog size
                Rectangle dialogBounds = jDialog.getBounds();
                GraphicsConfiguration gc = jDialog.getGraphicsConfiguration();
                Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets( gc );
                Rectangle screenBounds = gc.getBounds();
                // Shrinks the screen rectangle to the usable area without taskbars; e.g. 1920x1080
                // with a 40 px bottom inset gives height 1040.
                screenBounds.x += screenInsets.left;
                screenBounds.y += screenInsets.top;
                screenBounds.width -= screenInsets.left + screenInsets.right;
                screenBounds.height -= screenInsets.top + screenInsets.bottom;
                Dimension preferredSize = jDialog.getPreferredSize();
                // Only the height follows the content; width and x stay as the user left them.
                dialogBounds.height = preferredSize.height;
                dialogBounds.height = Math.min( dialogBounds.height, screenBounds.height );
                int dialogY2 = dialogBounds.y + dialogBounds.height;
                int screenY2 = screenBounds.y + screenBounds.height;
                // Example: y=600, preferred height 700, usable bottom 1040 gives a dialog bottom
                // of 1300 and diff -260, so y moves to 340. A dialog taller than the screen is
                // first cut to the screen height.
                int diff = screenY2 - dialogY2;
                if( diff < 0 )
                {
                    //move dialog to screen
                    dialogBounds.y = screenY2 - dialogBounds.height;
                }
                jDialog.setBounds( dialogBounds );
            }

        } );
        pnlContent = new CategorieDialogContentPanel( dataFactory, filter );
        boolean readonly = !ConfigurationManager.isWriteable( config.getScope() );
        JPanel pnlWrapper = new JPanel();
        pnlWrapper.setName( "CategoryViewImpl_pnlWrapper" );
        pnlWrapper.setLayout( new BorderLayout() );
        pnlWrapper.setOpaque( false );
        pnlWrapper.add( createButtonBar( readonly ), BorderLayout.CENTER );
        String label = category.getDisplayName();
        pnlContent.add( pnlWrapper, BorderLayout.SOUTH );
        if( readonly )
        {
            label += "  (" + GUIUtils.MSG.getMsg( "config.category.header.readonly" ) + ")";
        }
        Image image = GUIUtils.getIconForUrl( ConfigStructure.getCategoryIcon( category.getKey() ) ).getImage();
        jDialog = LaF.DIALOGFACTORY.createDialog( frame, label, Dialog.ModalityType.DOCUMENT_MODAL );
        jDialog.setIconImage( image.getScaledInstance( 16, 16, Image.SCALE_AREA_AVERAGING ) );
        // The window listener below decides whether closing is allowed, so the default close must
        // not dispose on its own.
        jDialog.setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE );
        jDialog.setName( "CategoryViewImpl_jDialog" );
        jDialog.setContentPane( pnlContent );
        // Enter triggers OK, which saves and hides the dialog.
        jDialog.getRootPane().setDefaultButton( btnAccept );
        jDialog.pack();
        // The second pack is needed for the new minimum to take effect: the packed width plus 200
        // px. The height minimum of 10 leaves the height free.
        jDialog.setMinimumSize( new Dimension( jDialog.getWidth() + 200, 10 ) );
        jDialog.pack();
        // set correct visibility
        dataFactory.propertyVisibilityChanged();

        // WHEN_IN_FOCUSED_WINDOW makes ESC and F1 work whichever child has focus.
        pnlContent.getInputMap( JPanel.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), "escape" );
        pnlContent.getActionMap().put( "escape", actionESC );

        pnlContent.getInputMap( JPanel.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( KeyEvent.VK_F1, 0 ), "help" );
        pnlContent.getActionMap().put( "help", new AbstractAction()
        {

            @Override
            public void actionPerformed( ActionEvent e )
            {
                HelpManager.showHelp( helpkey, jDialog );
            }
        } );

        // Same close rules as actionESC and the Cancel button; keep the three in step.
        windowAdapter = new WindowAdapter()
        {
            @Override
            public void windowClosing( WindowEvent e )
            {
                if( !btnCancel.isEnabled() )
                {
                    // cancel not possible when any subwindow open
                    return;
                }

                if( hasChanges() )
                {
                    if( LaF.DIALOGFACTORY.showConfirmDialog(
                            jDialog,
                            GUIUtils.MSG.getMsg( "message.confirm.cancel" ),
                            GUIUtils.MSG.getMsg( "message.confirm.cancel.title" ),
                            JOptionPane.YES_NO_OPTION // NOSONAR
                    ) == JOptionPane.YES_OPTION )
                    {
                        jDialog.dispose();
                    }
                }
                else
                {
                    jDialog.dispose();
                }
            }
        };

        jDialog.addWindowListener( windowAdapter );

        // finally check Conditions
        dataFactory.checkConditions();

        // The first check runs with invalidOnly, so Restart messages and unknown types are ignored
        // here rather than thrown.
        List<ConfigValidationMsg> validationResult = dataFactory.validate();
        if( validationResult != null )
        {
            // show validation errors
            showValidationErrors( validationResult, true );
        }
    }

    /**
     * Saves the changed values, then either hides the dialog or keeps it open with a fresh
     * baseline.
     */
    public void save( boolean closeAfterwards ) {
        HashMap<String, String> changedValues = dataFactory.getChangedValues();
        // With nothing changed, validation and saving are skipped, but the dialog still closes or
        // clears its messages.
        if( changedValues.size() > 0 ) // is there something to change?
        {
            List<ConfigValidationMsg> validationResult = dataFactory.validate();
            if( validationResult != null ) // there was a validation (invalid or confirmation)
            {
                // A non-null result stops the save when it holds invalid messages or no handled
                // messages at all. Restart or confirmation messages let it go on.
                if( showValidationErrors( validationResult, false ) )// test if save can be done
                {
                    return;
                }
            }

            // do change data
            boolean reloadAllCategories = dataFactory.save( changedValues );
            lblToast.startToastMessage( GUIUtils.MSG.getMsg( "message.successful.saved" ) );
            if( !closeAfterwards )
            {
                // Makes the saved values the new baseline, so hasChanges is false until the next
                // edit.
                dataFactory.reset();
                pnlContent.refresh();
                // disable gui updates for now on saving, pnlContent.refresh will do this
                dataFactory.setTrackVisibilityChange( true );
                // process conditionals
                dataFactory.checkConditions();
                // reenable gui updates
                dataFactory.setTrackVisibilityChange( false );
            }
            if( reloadAllCategories )
            {
                // The save reported that other categories may be affected, so the parent panel
                // reloads its groups.
                configPanel.refreshGroups();
            }
        }

        if( closeAfterwards )
        {
            // OK only hides the dialog, while Cancel, ESC and close dispose it.
            hide();
        }
        else
        {
            //reset invalid messages
            pnlContent.showInvalidMessages( null );
        }
    }

    /**
     * Test if there are changed values.
     * 
     * @return <code>true</code> if there are changed values otherwise <code>false</code>
     */
    public boolean hasChanges() {
        return dataFactory.getChangedValues().size() > 0;
    }

    public void hide() {
        jDialog.setVisible( false );
    }

    public void show() {
        // Centers on the owner each time the dialog is shown.
        jDialog.setLocationRelativeTo( jDialog.getOwner() );
        jDialog.setVisible( true );
    }

    /**
     * Shows the validation messages and returns whether saving must be stopped.
     * 
     * @param validationResult the result from validation test
     * @param invalidOnly true to only handle invalid and confirmation messages
     * @return true on invalid user inputs or if there are no messages to handle, false on restart or confirmation messages
     */
    @SuppressWarnings("incomplete-switch")
    private boolean showValidationErrors( final List<ConfigValidationMsg> validationResult, boolean invalidOnly ) {

        ArrayList<ConfigValidationMsg> invalidMessages = new ArrayList<>();
        ArrayList<ConfigValidationMsg> confirmMessages = new ArrayList<>();
        ArrayList<ConfigValidationMsg> restartMessages = new ArrayList<>();

        for( ConfigValidationMsg msg : validationResult )
        {
            switch( msg.getType() )
            {
                case Invalid:
                    invalidMessages.add( msg );
                    break;
                case Confirmation:
                    confirmMessages.add( msg );
                    break;
                case Restart:
                    if( !invalidOnly )
                    {
                        restartMessages.add( msg );
                    }
                    break;
                default:
                    // only test if this case was not tested before
                    if( !invalidOnly )
                    {
                        // Unknown types throw only when saving; the constructor's check tolerates
                        // them.
                        throw new UnsupportedOperationException( "Not supported ValidationType: " + msg.getType().name() );
                    }
            }
        }
        if( !invalidMessages.isEmpty() )
        {
            pnlContent.showInvalidMessages( invalidMessages );
        }
        else if( !restartMessages.isEmpty() )
        {
            // The restart notice is shown before the save itself happens, and saving then
            // continues.
            LaF.DIALOGFACTORY.showErrorMessageDialog( jDialog,
                                                      GUIUtils.MSG.getMsg( "restartMessage.message" ),
                                                      GUIUtils.MSG.getMsg( "restartMessage.title" ),
                                                      JOptionPane.INFORMATION_MESSAGE,
                                                      null );
            return false;
        }
        else if( !confirmMessages.isEmpty() )
        {
            return false; // confirmation requests are not asked yet, saving goes on
        }
        return true;

    }

    /**
     * Creates the panel for all the accept and cancel buttons. Returns the panel.
     * 
     * @param readonly true means no changes are allowed
     * @return the created panel
     */
    private Component createButtonBar( boolean readonly ) {
        JPanel pnlButton = new JPanel();
        pnlButton.setName( "CategoryViewImpl_pnlButton" );
        // The extra LaF border is added only when the configuration manager is visible.
        if( filter.isConfigurationManagerVisible() )
        {
            pnlButton.setBorder( BorderFactory.createCompoundBorder( LaF.getBorder( 1 ),
                                                                     BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) ) );
        }
        else
        {
            pnlButton.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
        }
        pnlButton.setOpaque( false );

        // Columns: 0 is Help, 1 is the toast and takes the free width, and 2 to 4 hold the sorted
        // OK, Cancel and Apply buttons.
        TableLayout mgr = new TableLayout( new double[][]{{TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED
        , TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED},
                {TableLayout.PREFERRED}} );
        mgr.setHGap( 10 );
        mgr.setVGap( 10 );
        pnlButton.setLayout( mgr );

        pnlButton.add( lblToast, "1,0" );

        // OK
        btnAccept = LaF.BUTTONFACTORY.createPlainButton( GUIUtils.MSG.getMsg( "accept" ) );
        btnAccept.setName( "inet.lib.ok" );
        // A read-only scope starts OK and Apply disabled; Cancel stays usable.
        btnAccept.setEnabled( !readonly );
        btnAccept.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                save( true );
            }
        } );

        // cancel button
        btnCancel = LaF.BUTTONFACTORY.createPlainButton( GUIUtils.MSG.getMsg( "cancel" ) );
        btnCancel.setName( "inet.lib.cancel" );
        btnCancel.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                // No enabled check is needed here because a disabled button fires no action.
                if( hasChanges() )
                {
                    if( LaF.DIALOGFACTORY.showConfirmDialog(
                            jDialog,
                            GUIUtils.MSG.getMsg( "message.confirm.cancel" ),
                            GUIUtils.MSG.getMsg( "message.confirm.cancel.title" ),
                            JOptionPane.YES_NO_OPTION // NOSONAR
                    ) == JOptionPane.YES_OPTION )
                    {
                        jDialog.dispose();
                    }
                }
                else
                {
                    jDialog.dispose();
                }
            }
        } );

        // apply button
        btnApply = LaF.BUTTONFACTORY.createPlainButton( GUIUtils.MSG.getMsg( "apply" ) );
        btnApply.setName( "inet.lib.apply" );
        btnApply.setEnabled( !readonly );
        btnApply.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                save( false );
            }
        } );

        // help button
        JButton btnHelp = LaF.BUTTONFACTORY.createPlainButton( GUIUtils.MSG.getMsg( "help" ) );
        btnHelp.setName( "inet.lib.help" );
        btnHelp.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                HelpManager.showHelp( helpkey, jDialog );
            }
        } );
        pnlButton.add( btnHelp, "0,0" );

        // This sorts the button in the according OS convention.
        // To use it, all buttons must be added to the array and the buttons must be added to the panel afterwards
        // in the returned order. Additionally the constraints of layout must be set correctly to avoid overlapping
        // cell issues. It is recommended to use the correct column alignment for each buttons position.
        // But not to use the sorted ordinal like buttons[0]. buttons[1] (not mentioned position depends on OS)
        ArrayList<JButton> buttonsForI18N = new ArrayList<>();
        buttonsForI18N.add( btnAccept );
        buttonsForI18N.add( btnCancel );
        buttonsForI18N.add( btnApply );
        JButton[] buttonsI18N = buttonsForI18N.toArray( new JButton[buttonsForI18N.size()] );
        SwingFunctions.sortButtons( buttonsI18N );
        for( int i = 0; i < buttonsI18N.length; i++ )
        {
            // The offset of 2 skips the Help and toast columns; the position depends on the OS
            // order returned by sortButtons.
            pnlButton.add( buttonsI18N[i], ( i + 2 ) + ",0" );
        }
        return pnlButton;
    }

}
