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
 * Basic renderer with a label and a input component.
 * 
 * @param <T> the object type created by the property
 */
public abstract class AbstractInputRenderer<T extends Serializable> extends BaseRenderer<T> {

  private JComponent editor;

  private JLabel label;

  private Component extraComponent;

  /**
   * Creates a non inline TextBox renderer.
   */
  public AbstractInputRenderer(String key, DataFactory factory) {
    // Defaults to the non-inline two-column layout.
    this(key, factory, false);
  }

  /**
   * Creates a TextBox renderer.
   * 
   * @param key The key of the property.
   * @param factory the data-factory for the renderer
   * @param isInline true if the component is extended in line
   */
  public AbstractInputRenderer(String key, DataFactory factory, boolean isInline) {
    super(key, factory);
    // This is called from the constructor before subclass fields are initialized. Overrides must
    // not depend on them, and the same holds for createEditor().
    this.extraComponent = createExtraComponent();
    setOpaque(false);
    // The property must already exist in the factory; its display name is read right away.
    ConfigProperty property = factory.getProperty(key);
    if (isInline) {
      // Inline layout uses the single cell "0,0" and adds no label. Otherwise the label goes in
      // "0,0" and the editor in "1,0".
      setLayout(GUIUtils.getInlineRendererLayout());
    } else {
      setLayout(GUIUtils.getDefaultTwoColumnLayout());
    }
    label = new JLabel(property.getDisplayName());
    if (LaF.DIALOGFACTORY.getForegroundColor() != null) {
      label.setForeground(LaF.DIALOGFACTORY.getForegroundColor());
    }
    label.setHorizontalAlignment(SwingConstants.RIGHT);
    label.setName("TextBoxRenderer_lblProperty");

    editor = createEditor();
    if (LaF.DIALOGFACTORY.getForegroundColor() != null) {
      editor.setForeground(LaF.DIALOGFACTORY.getForegroundColor());
    }
    editor.setName("TextBoxRenderer_txtProperty");
    // The wrapper is what gets added to the layout and linked to the label. Listeners and focus
    // stay on the raw editor.
    JComponent textComponent = LaF.COMPONENTWRAPPER.wrapComponent(editor);
    if (!isInline) {
      add(label, "0,0");
    }
    if (extraComponent != null) {
      // The editor fills the width, and the extra component takes its preferred width with a
      // 5-pixel left gap.
      JPanel content = new JPanel(new TableLayout(new double[][] { { TableLayout.FILL, TableLayout.PREFERRED }, { TableLayout.PREFERRED } }));
      content.setOpaque(false);
      content.add(textComponent, "0,0");
      // A non-null extra component must be a JComponent, or this cast throws.
      content.add(GUIUtils.createWrapper((JComponent)extraComponent, 0, 5, 0, 0), "1,0");
      if (isInline) {
        add(content, "0,0");
      } else {
        add(content, "1,0");
      }
    } else {
      if (isInline) {
        add(textComponent, "0,0");
      } else {
        add(textComponent, "1,0");
      }
    }

    // The label is linked even when inline, although it is not added to the panel then.
    // getLabelElement() still returns it.
    label.setLabelFor(textComponent);
    GUIUtils.applyBaseLine(label, textComponent);
    addEditorListeners();
  }

  @Override
  public void setToolTipText(String text) {
    super.setToolTipText(text);
    if (extraComponent instanceof JComponent) {
      ((JComponent)extraComponent).setToolTipText(text);
    }
    if (editor instanceof JComponent) {
      editor.setToolTipText(text);
    }
  }

  /**
   * Overwrite this to add a component directly beside the editor-{@link #createEditor()}. This can be used to
   * add buttons etc.
   * 
   * @return a component or null
   */
  public Component createExtraComponent() {
    return null;
  }

  /**
   * This method can be overwritten to provide a custom {@link Format} for <b>parsing</b> values and
   * their presentation in the renderer editor.
   * 
   * @return {@link Format} used as input an for value parsing, or null.
   */
  protected Format createFormat() {
    return null;
  }

  /**
   * Create an edit component for this value.
   * 
   * @return the editor.
   */
  protected abstract JComponent createEditor();

  /**
   * Return the value represented by the editor.
   * 
   * @return the object graph.
   */
  protected abstract T getEditorValue();

  /**
   * Adds the focus listener and the document listener to the editor. The document listener is added to:
   * <ul>
   * <li>{@link JTextComponent}</li>
   * <li>{@link FormattedTextBox}</li>
   * <li>{@link UnitInputBox}</li>
   * </ul>
   */
  protected void addEditorListeners() {

    editor.addFocusListener(new FocusAdapter() {

      @Override
      public void focusLost(FocusEvent e) {
        valueChangedConfirmed();
      }
    });
    // If getEditorValue() returns null, for example for unusable input, the property keeps its
    // previous value. notifyEditChanged() still runs.
    DocumentListener updateValueListener = new DocumentListener() {

      @Override
      public void removeUpdate(DocumentEvent e) {
        T value = getEditorValue();
        if (value != null) {
          setValue(value);
        }
        notifyEditChanged();
      }

      @Override
      public void insertUpdate(DocumentEvent e) {
        T value = getEditorValue();
        if (value != null) {
          setValue(value);
        }
        notifyEditChanged();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        T value = getEditorValue();
        if (value != null) {
          setValue(value);
        }
        notifyEditChanged();
      }

    };
    // FormattedTextBox is tested before JTextComponent. Editors of any other type get only the
    // focus listener.
    if (editor instanceof FormattedTextBox) {
      FormattedTextBox formattedTextBox = (FormattedTextBox)editor;
      formattedTextBox.addDocumentListener(updateValueListener);
    } else if (editor instanceof JTextComponent) {
      JTextComponent text = (JTextComponent)editor;
      text.getDocument().addDocumentListener(updateValueListener);
    } else if (editor instanceof UnitInputBox) {
      UnitInputBox unitInputBox = (UnitInputBox)editor;
      unitInputBox.addDocumentListener(updateValueListener);
    }
  }

  /**
   * Notify the class that the state of the editor component has changed, this will change the state internally
   * immediately.
   */
  protected void notifyEditChanged() {
    // Document changes made without editor focus, such as programmatic refreshes, do not trigger a
    // condition check. Losing focus confirms the value anyway.
    if (!editor.isFocusOwner()) {
      return; // only react if the edit field is the focus owner
    }
    valueChangedConfirmed();
  }

  @Override
  public JComponent renderComponent0() {
    return this;
  }

  @Override
  public void setEnabled(boolean b) {
    super.setEnabled(b);
    if (editor != null) {
      editor.setEnabled(b);
    }
    if (label != null) {
      if (LaF.DIALOGFACTORY.getForegroundColor() != null) {
        // With a theme foreground set, the label is recolored instead of disabled. The disabled
        // color is derived from the theme foreground and background with factor 0.5.
        Color fg = b ? LaF.DIALOGFACTORY.getForegroundColor() : GUIUtils.calcColorDiff(LaF.DIALOGFACTORY.getForegroundColor(),
                                                                                       LaF.DIALOGFACTORY.getBackgroundColor(), 0.5f);
        label.setForeground(fg);
      } else {
        label.setEnabled(b);
      }
    }
    if (extraComponent != null) {
      extraComponent.setEnabled(b);
    }
  }

  @Override
  public JLabel getLabelElement() {
    return label;
  }

  @Override
  public void focusInput() {
    // Focus goes to the raw editor, not to its wrapper.
    editor.requestFocus();
  }
}
