package com.inet.swing.configuration.renderer;

import com.inet.classloader.I18nMessages;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * An element that has a visible / an editable part, e.g. the label or the input textbox of a property.
 * <p>
 * The method {@link #renderComponent()} is called only once in the generation of the configuration. All input should be
 * in this single component to be updated and copied from the properties.
 * <p>
 * The renderer is responsible for the interaction with the underlying property. The renderer provide for the above
 * function {@link #refreshValue()} which is called whenever the property is set and has to
 * be updated in the view (for example when reset to a default value).
 * <p>
 * If the rendering component has several elements this class implements the search of the different labels. It is
 * responsible to connect this elements with the given actions.
 */
public interface Renderer
{
    /**
     * Messages.
     */
    public final static I18nMessages MSG_RENDERER = new I18nMessages( "com.inet.swing.configuration.renderer.i18n.RendererMessages",
                                                                      Renderer.class );

    /**
     * Render (create) the components representing the property. This method is called only once for a given property.
     * So here could be assigned listeners to update the property in the configuration. And also changes to the whole
     * configuration could be made (The component of this component has no relation to the configuration). Also the
     * other behavior could be overwritten like {@link #setEnabled(boolean)} or {@link #isVisible()}.
     *
     * @return the component representing the property.
     */
    public JComponent renderComponent();

    /**
     * @return the elements containing the label (string) for this renderer. If no or several labels exists it returns
     *         null or an empty list. The order of the labels should correspond with the order of the components. If the
     *         renderer
     *         contains more than one label ({@link #getLabelElements()} returns something
     *         {@link #renderComponent()} contains the same labels in the same order.
     */
    public List<JLabel> getLabelElements();

    /**
     * Set this renderer enabled/disabled. The enabled/disabled value could also result from the property-display.
     *
     * @param enabled the enabled status to be set (in addition to the status derived from the property)
     */
    public void setEnabled( boolean enabled );

    /**
     * See {@link JComponent#setVisible(boolean)}.
     *
     * @param aFlag true to make the component visible; false to make it invisible
     */
    public void setVisible( boolean aFlag );

    /**
     * See {@link JComponent#isVisible()}.
     *
     * @return true if the component is visible, false otherwise
     */
    public boolean isVisible();

    /**
     * Refresh rendered component from property value.
     */
    public void refreshValue();

    /**
     * Give focus to the input component, so it can be changed.
     */
    public void focusInput();
}
