package com.inet.swing.configuration.icons;

import com.inet.swing.image.ImageUtils;
import com.inet.swing.image.RetinaImageIcon;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads the icons of this package.
 */
public class IconLoader {
  
  /**
   * Load an image relative to this class.
   * 
   * @param name of the desired image.
   * @return an icon, or an empty icon if the image was not found.
   */
  static public Icon getIcon(String name) {
    // The name is resolved against IconLoader.class with a "./" prefix.
    RetinaImageIcon imageIcon = ImageUtils.getImageIcon("./" + name, IconLoader.class);
    if (imageIcon == null) {
      // Callers never get null; a missing image yields an empty icon.
      return new ImageIcon();
    }
    return imageIcon;
  }
}
