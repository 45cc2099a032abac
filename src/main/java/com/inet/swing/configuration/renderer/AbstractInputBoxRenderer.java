package com.inet.swing.configuration.renderer;

import com.inet.config.structure.model.ConfigProperty;
import com.inet.swing.LaF;
import com.inet.swing.configuration.util.DataFactory;
import com.inet.swing.configuration.util.FormattedTextBox;
import com.inet.swing.configuration.util.GUIUtils;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.Serializable;
import java.text.Format;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * This is the base class for all renderers that accept user input.<br>
 * 
 * @param <T>
 *            the type of the property class
 */
public abstract class AbstractInputBoxRenderer<T extends Serializable> extends BaseRenderer<T> {

	private static final long serialVersionUID = 1L;
	private JComponent txtProperty;
	private JLabel lblProperty;
	private Component additionalButton;

	/**
	 * 
	 * @param key
	 *            the key of the property
	 * @param dataFactory
	 *            the data factory
	 */
	public AbstractInputBoxRenderer( String key, DataFactory dataFactory ) {
		this( key, dataFactory, false );
	}

	/**
	 * 
	 * @param key
	 *            the key of the property
	 * @param dataFactory
	 *            the data factory
	 * @param noLabel
	 *            a flag to disable the text label, true if no text label should be used.
	 */
	public AbstractInputBoxRenderer( String key, DataFactory dataFactory, boolean noLabel ) {
		super(key, dataFactory);
	    // This runs inside the superclass constructor, before subclass field initializers.
	    // Overrides of createButton and createTextComponent must not rely on subclass instance
	    // fields.
	    additionalButton = createButton();

		setOpaque(false);
		// The property is dereferenced right away, so the key must resolve to a property.
		ConfigProperty property = dataFactory.getProperty(key);
		// When noLabel is true the label is never added and the input takes column 0. Otherwise
		// the label goes in column 0 and the input in column 1.
		if(noLabel) {
			setLayout(GUIUtils.getInlineRendererLayout());
		} else {
			setLayout(GUIUtils.getDefaultTwoColumnLayout());
		}

		lblProperty = new JLabel(property.getDisplayName());
		if( LaF.DIALOGFACTORY.getForegroundColor() != null ) {
		    lblProperty.setForeground( LaF.DIALOGFACTORY.getForegroundColor() );
		}
		lblProperty.setHorizontalAlignment(SwingConstants.RIGHT);
		lblProperty.setName("TextBoxRenderer_lblProperty");

		txtProperty = createTextComponent();
		
		if( LaF.DIALOGFACTORY.getForegroundColor() != null ) {
		    txtProperty.setForeground( LaF.DIALOGFACTORY.getForegroundColor() );
		}

		txtProperty.setName("TextBoxRenderer_txtProperty");
		
		// The wrapped component is what gets laid out and labelled. Listeners, tooltips and
		// enabling still go to the raw txtProperty.
		JComponent styledTxtProperty = LaF.COMPONENTWRAPPER.wrapComponent( txtProperty );

		if(!noLabel) {
			add(lblProperty, "0,0");
		}

		if(additionalButton != null) {
			// The input fills the remaining width. The button keeps its preferred width with a 5
			// pixel gap on its left.
			JPanel wrapper = new JPanel(new TableLayout(new double[][]{{TableLayout.FILL,TableLayout.PREFERRED}, {TableLayout.PREFERRED}}));
			wrapper.setOpaque(false);
			wrapper.add(styledTxtProperty, "0,0");
			wrapper.add(GUIUtils.createWrapper((JComponent)additionalButton, 0, 5, 0, 0), "1,0");
			if(noLabel) {
				add(wrapper, "0,0");
			} else {

				add(wrapper, "1,0");
			}
		} else if(noLabel) {
			add(styledTxtProperty, "0,0");
		} else {
			add(styledTxtProperty, "1,0");
		}
		
		lblProperty.setLabelFor(styledTxtProperty);
		GUIUtils.applyBaseLine(lblProperty, styledTxtProperty);
		
		// Must run after txtProperty is assigned, since bind registers listeners on it.
		bind();
	}

	@Override
	public void setToolTipText( String text ) {
		super.setToolTipText( text );
		// Propagated so hovering over the input or the button shows the same tooltip as the
		// renderer.
		if( additionalButton instanceof JComponent ) {
			((JComponent)additionalButton).setToolTipText( text );
		}
		if( txtProperty instanceof JComponent ) {
			txtProperty.setToolTipText( text );
		}
	}

	/**
	 * Override this method to add a button next to the text field in this renderer.
	 * 
	 * @return a <code>Component</code>
	 */
	public Component createButton() {
		return null;
	}

	/**
	 * Override this method to set the format of the <code>JFormattedTextField</code>.
	 * 
	 * @return a <code>Format</code> instance
	 */
	protected Format getTextFormat() {
		return null;
	}

	// responsible for creating the actual component that handles the user input
	protected abstract JComponent createTextComponent();

	// returns the passed value for the current state
	protected abstract T getEnteredValue();

	protected void bind() {
		txtProperty.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost( FocusEvent e ) {
				valueChangedConfirmed();
			}

		});

		DocumentListener dl = new DocumentListener() {

			@Override
			public void removeUpdate( DocumentEvent e ) {
				// A null entered value leaves the model unchanged, but conditions are still
				// checked through notifyEditChanged.
				final T pValue = getEnteredValue();
				if(pValue != null) {
				setValue(pValue);
				}
				notifyEditChanged();
			}

			@Override
			public void insertUpdate( DocumentEvent e ) {
				final T pValue = getEnteredValue();
				if(pValue != null) {
				setValue(pValue);
				}
				notifyEditChanged();
			}

			@Override
			public void changedUpdate( DocumentEvent e ) {

				final T pValue = getEnteredValue();
				if(pValue != null) {
				setValue(pValue);
				}
				notifyEditChanged();
			}

		};
		// Only these three component types receive the document listener. Any other type reports
		// changes through focusLost alone.
		if( txtProperty instanceof FormattedTextBox ) {
			((FormattedTextBox) txtProperty).addDocumentListener(dl);
		} else if( txtProperty instanceof JTextComponent ) {
			((JTextComponent) txtProperty).getDocument().addDocumentListener(dl);
		} else if( txtProperty instanceof UnitInputBox ) {
			((UnitInputBox) txtProperty).addDocumentListener(dl);
		}
	}

	protected void notifyEditChanged() {
		// Changes made while the field lacks focus do not trigger a check; focusLost confirms the
		// final value instead.
		if(!txtProperty.isFocusOwner()) {
			return;
		}
		valueChangedConfirmed();
	}

	@Override
	public JComponent renderComponent0() {
		return this;
	}

	@Override
	public void setEnabled( boolean enabled ) {
		super.setEnabled( enabled );
		if(txtProperty != null) {
			txtProperty.setEnabled(enabled);
		}
		if(lblProperty != null) {
          // With a LaF foreground color set, the disabled look comes from a colour derived from
          // foreground and background with factor 0.5. Otherwise the label's own enabled state is
          // used.
          if( LaF.DIALOGFACTORY.getForegroundColor() != null ) {
              Color labelColor;
              if( enabled ) {
                  labelColor = LaF.DIALOGFACTORY.getForegroundColor();
              } else {
                  labelColor = GUIUtils.calcColorDiff( LaF.DIALOGFACTORY.getForegroundColor(), LaF.DIALOGFACTORY.getBackgroundColor(), 0.5f );
              }
              lblProperty.setForeground( labelColor );
          } else {
              lblProperty.setEnabled( enabled );
          }			
		}
		if(additionalButton != null) {
			additionalButton.setEnabled(enabled);
		}
	}

	@Override
	public JLabel getLabelElement() {
		return lblProperty;
	}


	@Override
   public void focusInput() {
	   txtProperty.requestFocus();
   }

}
