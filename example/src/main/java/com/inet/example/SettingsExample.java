package com.inet.example;

import com.inet.help.swing.HelpManager;
import com.inet.swing.LaF;
import com.inet.swing.configuration.view.ConfigurationFilter;
import com.inet.swing.configuration.view.ConfigurationPanel;
import com.inet.swing.configuration.view.ShowErrorDialog;
import com.inet.swing.control.Control;
import com.inet.swing.control.ControlDialog;
import com.inet.swing.control.ControlManager;
import com.inet.swing.control.Message;
import com.inet.swing.search.Searcher;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The start: does the host program's part. It shows a settings dialog with two configuration pages, the second one
 * limited to the data and the plugins, with a search field in the navigation bar and the help on F1.
 */
public class SettingsExample
{
    /**
     * Creates the settings dialog.
     * 
     * @return the dialog, not yet shown
     */
    public static ControlDialog createDialog()
    {
        ShowErrorDialog errors = error -> LaF.DIALOGFACTORY.showErrorMessageDialog( null, String.valueOf( error.getMessage() ), "Error",
                                                                                  JOptionPane.ERROR_MESSAGE, error );
        ConfigurationFilter filter = new ConfigurationFilter();
        filter.addNotAllowedKey( "group.server" );
        filter.addAllowedPluginCategory( "reporting" );
        filter.addAllowedPluginCategory( "database" );
        filter.addAllowedPluginCategory( "security" );
        Control[] pages = { new ConfigurationPanel( "Configuration", errors ), new ConfigurationPanel( "Data and plugins", errors, filter ) };
        ControlManager manager = new ControlManager( pages ) {

            @Override
            public boolean commit()
            {
                return true;
            }

            @Override
            public boolean rollback()
            {
                return true;
            }

            @Override
            public String help()
            {
                return getSelected().help();
            }

            @Override
            public Message verify( boolean onCommit )
            {
                return getSelected().verify( onCommit );
            }

            @Override
            public boolean apply()
            {
                return true;
            }
        };
        ControlDialog dialog = ControlDialog.create( manager, null, "Settings", "North" );
        dialog.setSearcher( new Searcher() );
        manager.addPropertyChangeListener( event -> {
            if( ControlManager.PROPERTY_HELP.equals( event.getPropertyName() ) ) {
                HelpManager.showHelp( (String)event.getNewValue(), dialog );
            }
        } );
        return dialog;
    }

    /**
     * Shows the settings dialog and ends when it is closed.
     * 
     * @param args not used
     */
    public static void main( String[] args )
    {
        SwingUtilities.invokeLater( () -> {
            createDialog().setVisible( true );
            System.exit( 0 );
        } );
    }
}
