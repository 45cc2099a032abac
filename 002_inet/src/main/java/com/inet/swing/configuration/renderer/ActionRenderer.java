package com.inet.swing.configuration.renderer;

import com.inet.config.structure.model.ConfigAction;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.swing.LaF;
import com.inet.swing.configuration.util.DataFactory;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A general action button, invoking the corresponding action of the property via the DataFactory.
 * 
 */
public class ActionRenderer extends JPanel implements Renderer {

	private ConfigAction action;

	private DataFactory dataFactory;

	private JPanel errorPanel = new JPanel( new TableLayout( new double[] { TableLayout.FILL }, new double[] { TableLayout.FILL } ) );
	
	private JButton btn = LaF.BUTTONFACTORY.createPlainButton();

	/**
	 * The action mirrors the renderer's enabled state. Its NAME is read from the ConfigAction on
	 * every call.
	 */
	private AbstractAction btnAction = new AbstractAction() {
		
		public boolean isEnabled(){
			return ActionRenderer.this.isEnabled();
		};
		
		public Object getValue(String key) {
			if( Action.NAME.equals( key ) ) {
				return action.getDisplayName();
			}
			return super.getValue( key );
		};

		@Override
		public void actionPerformed( ActionEvent e ) {
			// All messages are joined with ", " into one HTML label, and only the first message
			// picks the colour. For example, Valid "ok" followed by an error "x" gives green "ok,
			// x". An empty list adds no label.
			List<ConfigValidationMsg> actionPerform = dataFactory.action( action.getKey() );
			StringBuilder builder = null;
			for( ConfigValidationMsg configValidationMsg : actionPerform ) {
				String color = configValidationMsg.getType() == ConfigValidationMsg.Type.Valid ? "green" : "red";
				if(builder == null) {
					builder = new StringBuilder( "<html><b style=\"color:"+color+"\">" );
				} else {
					builder.append( ", " );
				}
				builder.append( configValidationMsg.getMsg() );
			}
			if(builder != null) {
				JLabel label = new JLabel(builder.toString(), SwingConstants.RIGHT);
				label.setSize( label.getWidth(), btn.getHeight() );
				label.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 10 ) );
				label.setOpaque( true );
				errorPanel.add(label, errorPanel.getComponentCount() + ",0");
				
				errorPanel.revalidate();
				errorPanel.repaint();
			}
		}
	};
	/**
	 * Base constructor - also registers this renderer to the action key at the DataFactory.
	 * 
	 * @param action
	 *            the action to render
	 * @param dataFactory
	 *            the data factory
	 */
	public ActionRenderer( ConfigAction action, DataFactory dataFactory ) {
		this.action = action;
		this.dataFactory = dataFactory;

		// Registers during construction, so the factory knows this renderer before renderComponent
		// is called.
		this.dataFactory.registerRenderer( this, action.getKey() );
	}

	/**
	 * Fetch the preferred dimension for this component, taking the current visibility attribute into account (returning 0,0
	 * on non-visible components).
	 * 
	 */
	@Override
	public Dimension getPreferredSize() {
		// A hidden renderer reports zero size so the surrounding layout leaves no gap.
		if( !isVisible() ) {
			return new Dimension( 0, 0 );
		}

		return super.getPreferredSize();
	}

	/**
	 * Basic display of the button - adding the corresponding action and adding the button as EAST component next to an error
	 * panel.<br>
	 * 
	 */
	@Override
	public final JComponent renderComponent() {
		btn.setAction(btnAction);
		btn.setOpaque(false);
		JComponent comp = renderErrorContainer(btn);
		comp.setOpaque(false);
		return comp;
	}

	/**
	 * A high customizable error container for this action button - it might be possible, that actions return status messages
	 * and in order to show them, use this method to create the container with the default action button.<br>
	 * The default implementation sets a BorderLayout on this renderer, adding the default error container to CENTER and the
	 * passed button, wrapped by a simple JPanel, to EAST.
	 * 
	 * @param comp
	 *            the default action button
	 * @return a surrounding container, holding the status label and button of this action
	 */
	protected JComponent renderErrorContainer( JButton comp ) {
		// The renderer itself becomes the container. It is not wrapped in a new panel as in
		// BaseRenderer.
		setOpaque( false );
		setLayout( new BorderLayout() );
		add( errorPanel, BorderLayout.CENTER );
		JPanel wrapper = new JPanel();
		wrapper.add( comp );
		add( wrapper, BorderLayout.EAST );
		return this;
	}

	@Override
	public void setVisible( boolean aFlag ) {
		// The factory is notified only on an actual change of visibility. The button is shown or
		// hidden along with the renderer.
		boolean oldVal = super.isVisible();

		super.setVisible( aFlag );
		btn.setVisible(aFlag);

		if( oldVal != aFlag ) {
			dataFactory.propertyVisibilityChanged();
		}
	}

	@Override
	public List<JLabel> getLabelElements() {
		// Returns null rather than an empty list, so callers must handle null.
		return null;
	}

	@Override
	public void refreshValue() {
	}

	@Override
	public void focusInput() {
	}




}
