/*
 * Builds a horizontal bar with a left area for buttons of the selected control's extra actions and
 * a right area for the standard OK, cancel, help and apply buttons. Each standard button runs its
 * own action, and a press is reported as a property change of the panel named after the action's
 * command, with "FIRE" as the new value. Incoming property changes drive the bar: "SELECTED" swaps
 * the custom buttons, and "COMMIT", "ROLLBACK", "HELP" or "APPLY" with "ENABLE" or "DISABLE"
 * switch the matching action on or off. The constructor lays the bar out once, and bindKeys wires
 * Enter, Escape and F1 to the actions on a given root pane.
 */
package com.inet.swing.control;

import com.inet.swing.LaF;
import com.inet.swing.SwingFunctions;
import com.inet.swing.i18n.LibConstants;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Eine Leiste mit Schaltflächen zum Speichern (commit), zum Abbrechen (rollback), zum öffnen der Hilfe und dem <br>
 * Panel für benutzerspezifische Aktionen, wie eine Drucken- oder Neu-Aktion. Dieses Panel benutzt FlowLayout und <br>
 * sortiert die Buttons automatisch nach den OS Gegebenheiten. JComponents und Controls lösen diese <br>
 * Standardschaltflächen nur aus (siehe ControlBar), die Reaktion muss von der jeweiligen Anwendung implementiert werden.<br>
 * 
 * @exclude
 */
public class ButtonBarPanel extends JPanel implements ControlBar {

    /**
     * Holds only JButtons built in propertyChange for the selected control, each carrying its
     * listener under ENABLED_LISTENER; the cast in propertyChange relies on this.
     */
    private JPanel customPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 10, 10 ) );

    /**
     * Filled once by layoutButtons; later controls never change which standard buttons appear.
     */
    private JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.RIGHT, 10, 10 ) );

    /**
     * Client property of a custom button: the listener that it added to its action.
     */
    private static final String ENABLED_LISTENER = "ButtonBarPanel.enabledListener";

    /**
     * The key "Name" is the value of Action.NAME, so it becomes the button text.
     */
    private final AbstractAction commitAction = new AbstractAction() {
        {
            putValue( "Name", LibConstants.MSG.getMsg( "inet.lib.ok" ) );
            putValue( Action.ACTION_COMMAND_KEY, "COMMIT" );
        }

        @Override
        public void actionPerformed( ActionEvent e ) {
            // The old value null always differs from "FIRE", so the event is always delivered.
            ButtonBarPanel.this.firePropertyChange( "COMMIT", null, "FIRE" );
        }
    };

    private final AbstractAction rollbackAction = new AbstractAction() {
        {
            putValue( "Name", LibConstants.MSG.getMsg( "inet.lib.cancel" ) );
            putValue( Action.ACTION_COMMAND_KEY, "ROLLBACK" );
        }

        @Override
        public void actionPerformed( ActionEvent e ) {
            ButtonBarPanel.this.firePropertyChange( "ROLLBACK", null, "FIRE" );
        }
    };

    private final AbstractAction helpAction = new AbstractAction() {
        {
            putValue( "Name", LibConstants.MSG.getMsg( "inet.lib.help" ) );
            putValue( Action.ACTION_COMMAND_KEY, "HELP" );
        }

        @Override
        public void actionPerformed( ActionEvent e ) {
            // Passing the panel as the old value still differs from "FIRE", so this event is
            // delivered as well.
            ButtonBarPanel.this.firePropertyChange( "HELP", ButtonBarPanel.this, "FIRE" );
        }
    };

    private final AbstractAction applyAction = new AbstractAction() {
        {
            putValue( "Name", LibConstants.MSG.getMsg( "inet.lib.apply" ) );
            putValue( Action.ACTION_COMMAND_KEY, "APPLY" );
        }

        @Override
        public void actionPerformed( ActionEvent e ) {
            ButtonBarPanel.this.firePropertyChange( "APPLY", ButtonBarPanel.this, "FIRE" );
        }
    };

    /**
     * The button follows the action's enabled state, which propertyChange switches.
     */
    private JButton okButton = LaF.BUTTONFACTORY.createPlainButton( commitAction );

    private JButton cancelButton = LaF.BUTTONFACTORY.createPlainButton( rollbackAction );

    private JButton helpButton = LaF.BUTTONFACTORY.createPlainButton( helpAction );

    private JButton applyButton = LaF.BUTTONFACTORY.createPlainButton( applyAction );

    /**
     * Erzeugen der Buttons entsprechend den Bedürfnissen des Controlmanagers. <br>
     * 
     * @param controlmanager der ControlManager
     */
    public ButtonBarPanel( ControlManager controlmanager ) {
        // The standard buttons are chosen here once, from the controls registered at construction
        // time.
        layoutButtons( controlmanager );
    }

    private void layoutButtons( ControlManager controlmanager ) {
        // The names reuse the message keys of the button labels.
        okButton.setName( "inet.lib.ok" );
        cancelButton.setName( "inet.lib.cancel" );
        helpButton.setName( "inet.lib.help" );
        applyButton.setName( "inet.lib.apply" );
        //wie viele buttons haben wollen die controls?
        int buttons = 0;
        // OR-ing gives the union of all requests: one control asking for OK and cancel and another
        // for help shows all three; with no controls, buttons stays 0 and the right area stays
        // empty.
        for( int i = 0; i < controlmanager.getControlCount(); i++ ) {
            buttons |= controlmanager.getControl( i ).getButtons();
        }
        // Bits: 1 = OK, 2 = Abbrechen, 4 = Hilfe, 8 = Übernehmen
        ArrayList<JButton> buttonlist = new ArrayList<JButton>();
        if( ( buttons & Control.BUTTON_OK ) != 0 ) {
            buttonlist.add( okButton );
        }
        if( ( buttons & Control.BUTTON_CANCEL ) != 0 ) {
            buttonlist.add( cancelButton );
        }
        if( ( buttons & Control.BUTTON_HELP ) != 0 ) {
            buttonlist.add( helpButton );
        }
        if( ( buttons & Control.BUTTON_APPLY ) != 0 ) {
            buttonlist.add( applyButton );
        }
        //buttons den jeweiligen Gegebenheiten entsprechend anordnen...
        JButton[] buttonarray = buttonlist.toArray( new JButton[buttonlist.size()] );
        // The array is reordered in place, and the buttons are added in that order.
        SwingFunctions.sortButtons( buttonarray );
        for( int i = 0; i < buttonarray.length; i++ ) {
            buttonPanel.add( buttonarray[i] );
        }
        // The glue between the two areas takes up any extra width, so custom buttons stay left and
        // standard buttons stay right.
        setLayout( new BoxLayout( this, BoxLayout.X_AXIS ) );
        add( customPanel );
        add( Box.createHorizontalGlue() );
        add( buttonPanel );
    }

    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
        if( evt.getPropertyName().equals( "SELECTED" ) ) {
            // The new value must be a non-null Control, since its actions are read below.
            Control control = (Control)evt.getNewValue();
            // The buttons of the previous control stop following their actions.
            for( Component old : customPanel.getComponents() ) {
                ((JButton)old).getAction().removePropertyChangeListener( (PropertyChangeListener)((JButton)old).getClientProperty( ENABLED_LISTENER ) );
            }
            // Only after each old button's listener has been detached are the buttons dropped;
            // otherwise the old actions would keep updating buttons that are no longer shown.
            customPanel.removeAll();
            Action[] actions = control.getAdditionalActions();
            if( actions != null && actions.length > 0 ) {
                for( int i = 0; i < actions.length; i++ ) {
                    final JButton customButton = new JButton( actions[i] );
                    // For an action named "Print" the name is
                    // "com.inet.lib.buttonbar.custom.Print"; two actions with the same name give
                    // two buttons with the same name.
                    customButton.setName( "com.inet.lib.buttonbar.custom." + actions[i].getValue( Action.NAME ) );
                    customPanel.add( customButton );
                    PropertyChangeListener enabledListener = new PropertyChangeListener() {

                        @Override
                        public void propertyChange( PropertyChangeEvent evt ) {
                            // Reacts to any property change of the action and copies its current
                            // enabled state to the button.
                            customButton.setEnabled( customButton.getAction().isEnabled() );
                        }
                    };
                    actions[i].addPropertyChangeListener( enabledListener );
                    // Stored on the button so the next "SELECTED" event can find and remove
                    // exactly this listener.
                    customButton.putClientProperty( ENABLED_LISTENER, enabledListener );
                }
            }
            // The panel is visible already, so the new buttons are laid out and painted now.
            customPanel.revalidate();
            customPanel.repaint();
        }
        if( evt.getPropertyName().equals( "COMMIT" ) ) {
            // The new value must not be null for COMMIT and ROLLBACK; any other value such as
            // "FIRE" leaves the action unchanged.
            if( evt.getNewValue().equals( "ENABLE" ) ) {
                commitAction.setEnabled( true );
            } else if( evt.getNewValue().equals( "DISABLE" ) ) {
                commitAction.setEnabled( false );
            }
        }
        if( evt.getPropertyName().equals( "ROLLBACK" ) ) {
            if( evt.getNewValue().equals( "ENABLE" ) ) {
                rollbackAction.setEnabled( true );
            } else if( evt.getNewValue().equals( "DISABLE" ) ) {
                rollbackAction.setEnabled( false );
            }
        }
        if( evt.getPropertyName().equals( "HELP" ) ) {
            // The constant comes first here, so a null new value is simply ignored.
            if( "ENABLE".equals( evt.getNewValue() ) ) {
                helpAction.setEnabled( true );
            } else if( "DISABLE".equals( evt.getNewValue() ) ) {
                helpAction.setEnabled( false );
            }
        }
        if( evt.getPropertyName().equals( "APPLY" ) ) {
            if( "ENABLE".equals( evt.getNewValue() ) ) {
                applyAction.setEnabled( true );
            } else if( "DISABLE".equals( evt.getNewValue() ) ) {
                applyAction.setEnabled( false );
            }
        }
    }

    /**
     * Bindet die Tasten für OK, Abbrechen oder Hilfe an JButtons. <br>
     * 
     * @param rootpane die RootPane für die Fenster der Anwendung
     */
    public void bindKeys( JRootPane rootpane ) {
        // With OK as the default button, Enter presses it; the input map below also sends Enter to
        // the commit action while any part of the window has focus.
        rootpane.setDefaultButton( okButton );
        InputMap imap = rootpane.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW );
        imap.put( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ), "COMMIT" );
        imap.put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), "ROLLBACK" );
        imap.put( KeyStroke.getKeyStroke( KeyEvent.VK_F1, 0 ), "HELP" );
        // Only commit, rollback and help get key bindings; apply is reachable only through its
        // button.
        ActionMap amap = rootpane.getActionMap();
        amap.put( "COMMIT", commitAction );
        amap.put( "ROLLBACK", rollbackAction );
        amap.put( "HELP", helpAction );
    }

    /**
     * The bar ignores any properties passed to it.
     */
    @Override
    public void setBarProperties( Properties properties ) {
    }
}
