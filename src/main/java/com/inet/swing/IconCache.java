package com.inet.swing;

import com.inet.annotations.InternalApi;
import com.inet.swing.image.ImageUtils;

import javax.swing.ImageIcon;

/**
 * Provide 14x14 icons: infoIcon_14, errorIcon_14, warningIcon_14, debugIcon_14 and no icon.
 */
@InternalApi
public class IconCache
{
    /**
     * Null, so getIcon returns null for it without any resource lookup.
     */
    public static final String ICON_EMPTY = null;
    public static final String ICON_INFO = "info_14.png";
    public static final String ICON_ERROR = "error_14.png";
    public static final String ICON_WARNING = "warning_14.png";
    public static final String ICON_DEBUG = "debug_14.png";

    /**
     * Return the specified icon.
     * 
     * @param iconResourceLocation the resource name of the icon
     * @return the icon or <code>null</code> if no resource name is given
     */
    public static ImageIcon getIcon( String iconResourceLocation )
    {
        // Null and empty names return null. Any other name is passed to ImageUtils together with
        // IconCache.class.
        if( iconResourceLocation == null || iconResourceLocation.length() == 0 )
        {
            return null;
        }
        return ImageUtils.getImageIcon( iconResourceLocation, IconCache.class );
    }
}
