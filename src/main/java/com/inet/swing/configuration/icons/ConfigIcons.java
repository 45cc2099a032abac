package com.inet.swing.configuration.icons;

import com.inet.swing.image.ImageUtils;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Simple wrapper for the icons store in this project - loads the icons of those if requested using ImageUtils (for a
 * standardized way of loading icons).
 * 
 *
 */
public class ConfigIcons {

	public static final String BUTTON_ADD_16 = "button_add_16.png";
	public static final String BUTTON_REMOVE_16 = "button_remove_16.png";
	public static final String BUTTON_FOLDER_16 = "button_folder_16.png";
	public static final String CONFIG_ACTIVATE_16 = "config_activate_16.png";
	public static final String CONFIG_DELETE_16 = "config_delete_16.png";
	public static final String CONFIG_DUPLICATE_16 = "config_duplicate_16.png";
	public static final String CONFIG_EXPORT_16 = "config_export_16.png";
	public static final String CONFIG_IMEXPORT_16 = "config_imexport_16.png";
	public static final String CONFIG_IMPORT_16 = "config_import_16.png";
	public static final String CONFIG_NEW_16 = "config_new_16.png";
	public static final String CONFIG_SYSTEM_16 = "config_system_16.png";
	public static final String CONFIG_USER_16 = "config_user_16.png";
	public static final String CONFIG_TEMP_16 = "config_temp_16.png";
	/**
	 * Unlike the others, these two constants do not follow the name_16 file pattern; each value is
	 * the literal file name.
	 */
	public static final String CONFIG_TREE_COLLAPSED_16 = "tree-collapsed_invert.png";
	public static final String CONFIG_TREE_EXPANDED_16 = "tree-expanded_invert.png";

	/**
	 * Basic icon accessor - returns the icon if found, an empty ImageIcon else.
	 * 
	 * @param name
	 *            the file name of the icon
	 * @return the icon, or an empty ImageIcon if it could not be loaded
	 */
	public static Icon getIcon( String name ) {
		// The "./" prefix resolves the name relative to the location of ConfigIcons; a null result
		// means the icon was not found.
		Icon icon = ImageUtils.getImageIcon( "./" + name, ConfigIcons.class );
		if( icon == null ) {
			// An empty ImageIcon is returned so callers never receive null and need no check.
			return new ImageIcon();
		}
		return icon;
	}
}
