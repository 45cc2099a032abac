package com.inet.swing.control;

import com.inet.swing.ButtonFactory;
import com.inet.swing.search.SearchToolBar;
import com.inet.swing.search.Searchable;
import com.inet.swing.search.Searcher;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Diese Leiste dient zur Navigation zwischen den Controlgruppen. Andere Komponenten (im Beispiel Suchfeld) <br>
 * können hinzugefügt werden. Beim Anklicken eines Buttons wird der Name der ausgewählten Control <br>
 * als Nachricht versandt. <br>
 * <br>
 * 
 * 
 * @exclude
 */
@SuppressWarnings("serial")
public class NavigationBar extends JToolBar implements ControlBarComponent {

    private SelectionListener selectionListener = new SelectionListener();

    private ButtonGroup buttonGroup = new ButtonGroup();

    private JToolBar tabPanel = new JToolBar();

    private ControlManager controlManager;

    /**
     * Erzeugt die Leiste dieser Art und stellt sie mit allen angemeldeten Controls dar. Ein ControlManager <br>
     * muss konstruiert sein, bevor diese Leiste verwendet wird. <br>
     * 
     * @param cm der Controlmanager
     */
    public NavigationBar( ControlManager cm ) {
        controlManager = cm;
        setupGUI();
    }

    /**
     * Erzeugt einen Toggle Button für die Leiste mit den Angaben aus der Control.
     * 
     * @param control die Control aus der die Angaben genommen werden
     * @return der Button
     */
    private JToggleButton createTab( Control control ) {
        // leeres Bild der Groesse 32x32, falls die Control kein Icon hat
        Icon ico = control.getIcon();
        if( ico == null ) {
            // A fresh ABGR image is fully transparent. It keeps tabs without an icon the same
            // 32x32 size as the others.
            ico = new ImageIcon( new BufferedImage( 32, 32, BufferedImage.TYPE_4BYTE_ABGR ) );
        }
        JToggleButton tab = ButtonFactory.createToggleButton( ico, control.getName() );
        tab.setSize( 32, 32 );
        if( control instanceof Searchable ) {
            ( (Searchable)control ).setActivateObjects( tab );
        }
        // The index is the control's position in the manager at the time this tab is created.
        tab.setName( "ButtonNavigationBar.tab" + controlManager.indexOf( control ) );
        // This client property links the tab to its control. SELECTED and REMOVE match tabs by it,
        // and the selection listener reads it back. Control names should therefore be unique.
        tab.putClientProperty( "CONTROL_NAME", control.getName() );
        tab.addActionListener( selectionListener );
        buttonGroup.add( tab );
        return tab;
    }

    /**
     * Richtet das Leistenlayout ein.
     */
    private void setupGUI() {
        this.setLayout( new BorderLayout() );
        this.add( tabPanel, BorderLayout.CENTER );
        tabPanel.setLayout( new FlowLayout( FlowLayout.LEFT, 10, 10 ) );
        for( int i = 0; i < controlManager.getControlCount(); i++ ) {
            tabPanel.add( createTab( controlManager.getControl( i ) ) );
        }
        tabPanel.setFloatable( false );
        tabPanel.setBorderPainted( false );
        tabPanel.setOpaque( false );
        this.setFloatable( false );
    }

    /**
     * Fügt eine Suche und ein Suchfeld der Leiste am rechten Rand hinzu. Für die Suche verwendet die Leiste <br>
     * SearchToolBar. Mit der Methode addSearchField() wird ein SearchToolBar auf die Leiste (am Rechten Rand) und <br>
     * an den übergebenen Searcher gebunden.
     * 
     * @param searcher der vorhandene Searcher
     * @see Searcher
     */
    public void addSearchField( Searcher searcher ) {
        SearchToolBar sb = new SearchToolBar();
        sb.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
        sb.setOpaque( false );
        sb.setSearcher( searcher );
        // EAST keeps the search field at the right edge while the tabs fill CENTER.
        this.add( sb, BorderLayout.EAST );
    }

    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
        if( evt.getPropertyName().equals( "SELECTED" ) ) {
            // The incoming SELECTED value is a Control object. The SELECTED this bar fires itself
            // carries only the name String.
            Control control = (Control)evt.getNewValue();
            String name = control.getName();
            for( final Component component : tabPanel.getComponents() ) {
                if( component instanceof AbstractButton ) {
                    final AbstractButton button = (AbstractButton)component;
                    if( button.getClientProperty( "CONTROL_NAME" ).equals( name ) ) {
                        // The matching tab is selected later on the event thread, after the
                        // current event has finished. All other tabs are deselected at once.
                        SwingUtilities.invokeLater( new Runnable() {

                            @Override
                            public void run() {
                                button.setSelected( true );
                            }
                        } );
                    } else {
                        button.setSelected( false );
                    }
                }
            }
        }
        if( evt.getPropertyName().equals( "ADD" ) ) {
            Control control = (Control)evt.getNewValue();
            Integer index = (Integer)evt.getOldValue();
            JToggleButton button = createTab( control );
            // createTab has put the tab into the button group.
            if( index == null ) {
                tabPanel.add( button );
            } else {
                tabPanel.add( button, index.intValue() );
            }
            // This lays the bar out again so the new tab becomes visible.
            revalidate();
        }
        if( evt.getPropertyName().equals( "REMOVE" ) ) {
            Control control = (Control)evt.getNewValue();
            String name = control.getName();
            Component[] tabs = tabPanel.getComponents();
            for( int i = 0; i < tabs.length; i++ ) {
                if( tabs[i] instanceof AbstractButton ) {
                    final AbstractButton button = (AbstractButton)tabs[i];
                    if( button.getClientProperty( "CONTROL_NAME" ).equals( name ) ) {
                        tabPanel.remove( button );
                        buttonGroup.remove( button );
                        // Make sure that a new Control will be selected: the one after it, or the new last one
                        if( button.isSelected() && tabPanel.getComponentCount() > 0 ) {
                            Component next = tabPanel.getComponent( Math.min( i, tabPanel.getComponentCount() - 1 ) );
                            firePropertyChange( "SELECTED", null, ((JComponent)next).getClientProperty( "CONTROL_NAME" ) );
                        }
                        // Only the first tab with this name is removed.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Führt keine Aktion aus. <br>
     * @param properties Properties
     */
    @Override
    public void setBarProperties( Properties properties ) {
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    /**
     * Reagiert auf ein Anklicken eines der Buttons und schickt eine Message mit der ausgewählten <br>
     * Controlgruppe. <br>
     */
    class SelectionListener implements ActionListener {

        /**
         * The tree is walked upward until a non-blank CONTROL_NAME is found, so a source nested
         * inside a tab still resolves. The result is null once there is no JComponent parent left.
         */
        private String findControlName( JComponent component ) {
            String name = (String)component.getClientProperty( "CONTROL_NAME" );
            if( name != null && name.trim().length() > 0 ) {
                return name;
            }
            Container parent = component.getParent();
            if( parent != null && parent instanceof JComponent ) {
                return findControlName( (JComponent)parent );
            }
            return null;
        }

        /**
         * In der actionperformed Methode wird erkannt welcher Button gedrueckt wurde und entsprechend eine <br>
         * Message geschickt. <br>
         */
        @Override
        public void actionPerformed( ActionEvent e ) {
            if( e.getSource() instanceof JComponent ) {
                String name = findControlName( (JComponent)e.getSource() );
                if( name != null && name.trim().length() > 0 ) {
                    // This fires on the NavigationBar, not on the listener. The value is the
                    // control name, and blank names are never sent.
                    firePropertyChange( "SELECTED", null, name );
                }
            }
        }
    }
}
