package com.inet.swing.configuration.renderer;

import com.inet.swing.configuration.util.DataFactory;

import javax.swing.JComponent;

/**
 * Renderer for hidden information, e.g. additional internal information.
 */
public class HiddenRenderer extends BaseRenderer<String>
{

    /**
     * @param key see {@link BaseRenderer#BaseRenderer(String, DataFactory)}
     * @param dataFactory see {@link BaseRenderer#BaseRenderer(String, DataFactory)}
     */
    public HiddenRenderer( String key,
                           DataFactory dataFactory )
    {
        super( key, dataFactory );
    }

    @Override
    public boolean isVisible()
    {
        // Always false, so this renderer is never shown, whatever setVisible was given.
        return false;
    }

    @Override
    public void refreshValue()
    {
        // hidden
    }

    @Override
    public void focusInput()
    {
        // hidden
    }

    @Override
    protected JComponent renderComponent0()
    {
        // Returns itself with no child components of its own, since there is nothing to edit.
        return this;
    }

}
