package com.inet.swing.configuration.renderer;

import com.inet.config.structure.model.ConfigProperty;
import com.inet.swing.configuration.util.DataFactory;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Generic basic renderers, performing the loading of the base attributes from the dataPanel and registering itself to the
 * dataPanel with the corresponding property key.<br>
 * This renderer should be the base class for every non-composite rendering panel.
 * 
 * 
 * @param <X>
 *            the type of the property value
 */
public abstract class BaseRenderer<X extends Serializable> extends JPanel implements Renderer {

	public static final String RENDERER_TYPE = "RendererPanel";
	
	private static final long serialVersionUID = 1L;

	private String propertyKey;

	/**
	 * Starts hidden; it is shown only when there are messages to display.
	 */
	private JPanel errorPanel = new JPanel( new TableLayout( new double[] { TableLayout.FILL }, new double[] { TableLayout.PREFERRED } ) );

	private DataFactory dataFactory;

	/**
	 * Base constructor - saves the propertyKey, passed via constructor.<br>
	 * This method also uses the propertyKey as component name.
	 * 
	 * @param key
	 *            the propertyKey
	 * @param dataFactory the data factory
	 */
	public BaseRenderer( String key, DataFactory dataFactory ) {
		this.propertyKey = key;
		setName( key );
		// The client property holds the simple class name, for example "CheckBoxRenderer".
		putClientProperty(RENDERER_TYPE, getClass().getSimpleName() );
		this.dataFactory = dataFactory;
	
		setOpaque( false );
		errorPanel.setOpaque( false );
		errorPanel.setVisible( false );
		
		// Registration happens before subclass constructors run. Any callback the factory makes
		// here reaches a renderer whose subclass fields are not yet set.
		dataFactory.registerRenderer( this, key );
	}

	/**
	 * Get the property key of the property, which is displayed through this renderer.<br>
	 * <b>Note</b>: This value is set by the constructor, using the key.
	 * 
	 * @return the property key of the property, which is displayed through this renderer
	 */
	public String getPropertyKey() {
		return propertyKey;
	}

	/**
	 * Fetch the preferred dimension for this component, taking the current visibility attribute into account (returning 0,0
	 * on non-visible components).
	 * 
	 */
	@Override
	public Dimension getPreferredSize() {
		if( !isVisible() ) {
			return new Dimension( 0, 0 );
		}

		return super.getPreferredSize();
	}

	/**
	 * Basic rendering component method - it basically calls renderComponent0()!<br>
	 * It also calls on every renderer its error-container method - if a further container is needed, renderErrorContainer
	 * must be overwritten.
	 * 
	 */
	@Override
	public final JComponent renderComponent() {
		// Order matters: build the component, wrap it in the error container, then set the
		// tooltip. Overridden setToolTipText can then reach subclass components that already
		// exist.
		JComponent comp = renderComponent0();
		comp.setOpaque( false );
		comp = renderErrorContainer( comp );
		comp.setOpaque( false );
		setToolTipText( createToolTipText() );

		return comp;
	}

	/**
	 * The property tooltip text.<br>
	 * This implementation returns null if no tooltip is present or creates a string with '&lsaquo;html&rsaquo;' and
	 * '&lsaquo;/html&rsaquo;' tags and the tooltip text between them.
	 * 
	 * @return the tooltip text
	 */
	public String createToolTipText() {
		String tooltip = getProperty().getTooltip();
		// A null, empty or whitespace-only tooltip counts as none. Otherwise the text is wrapped
		// as HTML, so "a<br>b" becomes "<html>a<br>b</html>".
		boolean toolTipSet = tooltip != null && tooltip.trim().length() > 0;
		if( !toolTipSet ) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		builder.append( "<html>" );
		if( toolTipSet ) {
			builder.append( tooltip );
		}
		builder.append( "</html>" );
		return builder.toString();

	}

	/**
	 * A potentially overwritable method, so that extenders of this receive an error container to deal with the error messages
	 * etc.<br>
	 * The default implementation wraps the passed component in a new panel with a BorderLayout, setting the default error
	 * container to NORTH and the passed component to CENTER.
	 * 
	 * @param comp
	 *            the rendered component
	 * @return a surrounding container, holding the status label
	 */
	protected JComponent renderErrorContainer( JComponent comp ) {
		JPanel panel = new JPanel();
		panel.setOpaque( false );
		panel.setLayout( new BorderLayout() );
		panel.add( errorPanel, BorderLayout.NORTH );
		panel.add( comp, BorderLayout.CENTER );
		return panel;
	}

	/**
	 * This method is invoked, if a value change is confirmed; it lets the data factory check its conditions.
	 * 
	 */
	protected void valueChangedConfirmed() {
		// The value is already stored through setValue; confirmation only asks the factory to
		// re-evaluate its conditions.
		dataFactory.checkConditions();
	}

	protected abstract JComponent renderComponent0();

	/**
	 * Returns the label of this renderer as a list, or an empty list if there is no label.
	 * 
	 */
	@Override
	public List<JLabel> getLabelElements() {
		// Builds a new list on every call, so callers may modify it.
		ArrayList<JLabel> list = new ArrayList<>();
		if( getLabelElement() != null ) {
			list.add( getLabelElement() );
		}
		return list;
	}

	/**
	 * If a label can be resolved from this renderer, return it, else return null.<br>
	 * The default implementation returns null.
	 * 
	 * @return the label, belonging to this renderer
	 */
	public JLabel getLabelElement() {
		return null;
	}

	/**
	 * Get the corregsponding property, with the key which was used for registering this renderer.
	 * 
	 * @return the property of this renderer
	 */
	protected final ConfigProperty getProperty() {
		// Looked up on every call, never cached, so it always reflects the factory's current
		// property for this key.
		return dataFactory.getProperty( propertyKey );
	}

	protected final DataFactory getDataFactory() {
		return dataFactory;
	}

	/**
	 * Apply the value to the model
	 *  
	 * @param value the value
	 */
	public void setValue( X value ) {
		// Stores the object as given. Subclasses may bypass this, as CheckBoxRenderer stores a
		// String.
		getProperty().setValue( value );
	}

	@Override
	public void setVisible( boolean aFlag ) {
		boolean oldVal = super.isVisible();

		super.setVisible( aFlag );

		// Notifies the factory only when visibility really changes, not on repeated calls with the
		// same flag.
		if( oldVal != aFlag ) {
			dataFactory.propertyVisibilityChanged();
		}
	}

}
