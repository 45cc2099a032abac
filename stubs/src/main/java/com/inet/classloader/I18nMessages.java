// Stand-in for the host's library: message bundles looked up through the class loader of an owner class.
package com.inet.classloader;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Translated messages of one resource bundle. A missing bundle or key answers the key itself.
 */
public class I18nMessages
{
    private final String   bundleName;

    private final Class<?> owner;

    /**
     * Creates the messages of a bundle.
     * @param bundleName the base name of the bundle, e.g. "com.inet.swing.i18n.LanguageResources"
     * @param owner the class whose class loader finds the bundle
     */
    public I18nMessages( String bundleName, Class<?> owner )
    {
        this.bundleName = bundleName;
        this.owner = owner;
    }

    /**
     * Returns the message of the key in the default locale.
     * @param key the key
     * @param args the values of the placeholders {0}, {1}, ...
     * @return the message, or the key if there is none
     */
    public String getMsg( String key, Object... args )
    {
        return getMsg( Locale.getDefault(), key, args );
    }

    /**
     * Returns the message of the key in the given locale.
     * @param locale the locale
     * @param key the key
     * @param args the values of the placeholders {0}, {1}, ...
     * @return the message, or the key if there is none
     */
    public String getMsg( Locale locale, String key, Object... args )
    {
        String msg;
        try
        {
            msg = ResourceBundle.getBundle( bundleName, locale, owner.getClassLoader() ).getString( key );
        }
        catch( MissingResourceException e )
        {
            return key;
        }
        return args.length == 0 ? msg : new MessageFormat( msg, locale ).format( args );
    }
}
