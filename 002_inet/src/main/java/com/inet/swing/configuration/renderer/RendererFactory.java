package com.inet.swing.configuration.renderer;

import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.FileConfigProperty;
import com.inet.swing.configuration.util.DataFactory;
import com.inet.swing.configuration.util.GUIUtils;
import com.inet.swing.configuration.view.ConfigurationFilter;

import java.util.HashMap;

import javax.annotation.Nonnull;

/**
 * A class that provide for the {@link #createRenderer(String, DataFactory, boolean)} function. This
 * class should be registered in order to extend the renderer which can not be found in the default renderer factory.
 */
public abstract class RendererFactory
{
    /**
     * Keyed by property type and shared by all callers. A second addRenderer for the same type
     * replaces the first.
     */
    private static HashMap<String, RendererFactory> productSpecificRenderer = new HashMap<>();

    /**
     * Create a renderer of this renderer factory.
     *
     * @param key of the property
     * @param dataFactory the data provider
     * @param noLabel see {@link AbstractInputBoxRenderer#AbstractInputBoxRenderer(String, DataFactory, boolean)}
     * @return a renderer for visualization the property with this renderer factory
     */
    public abstract Renderer createRenderer( @Nonnull String key,
                                             DataFactory dataFactory,
                                             boolean noLabel );

    /**
     * Add a specific renderer to be used.
     *
     * @param type the type of the configuration
     * @param renderer the factory for rendering this type
     */
    public static void addRenderer( String type, RendererFactory renderer )
    {
        productSpecificRenderer.put( type, renderer );
    }

    /**
     * @see #getRenderer
     */
    public static Renderer get( ConfigurationFilter filter, ConfigProperty property, DataFactory dataFactory )
    {
        boolean noLabel = false;
        // All "Table" types start without a label, but the switch below gives "TableDirectory",
        // "TableClass" and "TableSimpleText" their label back.
        if( property.getType().startsWith( "Table" ) )
        {
            noLabel = true;
        }
        switch( property.getType() )
        {
            case "Hidden":
            case "Label":
            case "Button":
            case "ItemListlicensekey":
                noLabel = true;
                break;
            case "KeyLabel":
            case "Boolean":
                // A missing or empty display name hides the label.
                noLabel = ( property.getDisplayName() == null || property.getDisplayName().isEmpty() );
                break;
            case "TableDirectory":
            case "TableClass":
            case "TableSimpleText":
                noLabel = false;
                break;
            default:
                break;
        }
        return getRenderer( filter, property, dataFactory, noLabel );
    }

    /**
     * Get the renderer for the property. We assume that it is inline rendered, e.g. it is a Option in a Setting.
     *
     * @param property to render
     * @param dataFactory {@link DataFactory}
     * @return the Renderer for the property
     */
    public static Renderer getInlineRenderer( ConfigProperty property, DataFactory dataFactory )
    {
        // Inline renderers never get a label and use a default filter.
        return getRenderer( new ConfigurationFilter(), property, dataFactory, true );
    }

    private static Renderer getRenderer( ConfigurationFilter filter,
                                         ConfigProperty property,
                                         DataFactory dataFactory,
                                         boolean noLabel )
    {
        String key = property.getKey();
        // Checked before the registered factories, so a factory added for a "Table" type is never
        // used.
        if( property.getType().startsWith( "Table" ) )
        {
            return new TableRenderer( key, dataFactory, noLabel );
        }
        // Registered factories override every built-in type below. File and Directory properties
        // that are FileConfigProperty instances also pass on their filters; other ones only set
        // the mode.
        RendererFactory renderFactory = productSpecificRenderer.get( property.getType() );
        if( renderFactory != null )
        {
            return renderFactory.createRenderer( key, dataFactory, noLabel );
        }
        else if( "Treeplugins.activated".equals( property.getType() ) )
            return new TreePluginRenderer( filter, key, dataFactory );
        else if( "Hidden".equals( property.getType() ) )
            return new HiddenRenderer( key, dataFactory );
        else if( "KeyLabel".equals( property.getType() ) )
            return new KeyLabelRenderer( key, dataFactory );
        else if( "Label".equals( property.getType() ) )
            return new LabelRenderer( key, dataFactory );
        else if( "Password".equals( property.getType() ) )
            return new PasswordRenderer( key, dataFactory );
        else if( "Boolean".equals( property.getType() ) )
            return new CheckBoxRenderer( key, dataFactory );
        else if( "SimpleText".equals( property.getType() ) )
            return new TextBoxRenderer( key, dataFactory, noLabel );
        else if( ( "File".equals( property.getType() )
                   || "Directory".equals( property.getType() ) )
                 && property instanceof FileConfigProperty )
            return new FileAndDirectoryRenderer( key, dataFactory, (FileConfigProperty)property, noLabel );
        else if( "File".equals( property.getType() ) )
            return new FileAndDirectoryRenderer( key, dataFactory, false, noLabel );
        else if( "Directory".equals( property.getType() ) )
            return new FileAndDirectoryRenderer( key, dataFactory, true, noLabel );
        else if( property.getType().startsWith( "Unit" ) )
        {
            // "FixNumber" and "FloatNumber" units share UnitNumberRenderer. A "Unit" type
            // containing neither falls through to the text box below.
            if( property.getType().contains( "FixNumber" ) )
                return new UnitNumberRenderer( key, dataFactory, noLabel );
            else if( property.getType().contains( "FloatNumber" ) )
                return new UnitNumberRenderer( key, dataFactory, noLabel );
        }
        else if( "FixNumber".equals( property.getType() ) )
            return new FixNumberRenderer( key, dataFactory, noLabel );
        else if( "FloatNumber".equals( property.getType() ) )
            return new FloatNumberRenderer( key, dataFactory, noLabel );
        else if( property.getType().startsWith( "Select" ) )
        {
            // Types are matched by substring, so "SelectFixNumber" and "SelectSimpleText" both get
            // SelectRenderer. "SelectEdit" must match exactly, and other "Select" types fall
            // through.
            if( property.getType().contains( "SimpleText" ) )
            {
                return new SelectRenderer( key, dataFactory );
            }
            else if( property.getType().contains( "FixNumber" ) )
            {
                return new SelectRenderer( key, dataFactory );
            }
            else if( "SelectEdit".equals( property.getType() ) )
            {
                return new SelectEditRenderer( key, dataFactory, noLabel );
            }
        }
        // Unknown types fall back to a plain text box, and the miss is only logged at debug level.
        if( GUIUtils.LOGGER.isDebug() )
        {
            GUIUtils.LOGGER.debug( "No renderer found for: " + property.getKey() + ": "
                                   + property.getClass().getName() );
        }
        return new TextBoxRenderer( key, dataFactory, noLabel );
    }

}
