package com.inet.swing.configuration.view;

import java.util.HashSet;

/**
 * Here you could specify what you want the ConfigurationPanel to show.<br>
 * You can deactivate one configuration category or an entire group.
 *
 */
public class ConfigurationFilter {

    private HashSet<String> notAllowedKey = new HashSet<String>();

    /**
     * Plugin categories are opt-in: they are hidden unless added here. All other kinds are visible
     * unless blocked.
     */
    private HashSet<String> allowedCategory = new HashSet<String>();

    private boolean configurationManagerVisible = true;

    /**
     * Return true if the configuration manager should be visible (default) or
     * not.
     * 
     * @return true/false visible
     */
    public boolean isConfigurationManagerVisible() {
        return configurationManagerVisible;
    }

    /**
     * Set if the configuration manager panel should be visible.
     * 
     * @param flag visible?
     */
    public void setConfigurationManagerVisible(boolean flag) {
        configurationManagerVisible = flag;
    }

    /**
     * Block a group or category with this id to be not visible.
     * 
     * @param key group or category key
     */
    public void addNotAllowedKey(String key) {
        notAllowedKey.add(key);
    }

    /**
     * Adds a plugin category that should be shown.
     * 
     * @param key category key
     */
    public void addAllowedPluginCategory(String key) {
        allowedCategory.add(key);
    }

    /**
     * True if this category should be shown in the configuration.
     * 
     * @param id category id
     * @return true if visible
     */
    public boolean isCategorieAllowed(String id) {
        return !notAllowedKey.contains(id);
    }

    /**
     * True if this plugin-category should be shown.
     * 
     * @param id categories key
     * @return true if visible
     */
    public boolean isPluginCategorieAllowed(String id) {
        // Only the allow list is consulted here. A key in notAllowedKey does not hide a plugin
        // category.
        return allowedCategory.contains(id);
    }

    /**
     * True if the group with the given id is visible (must contain at least one
     * visible category to be shown).
     * 
     * @param id group key
     * @return true if visible
     */
    public boolean isCategorieGroupAllowed(String id) {
        // This only checks the key. The check that the group has at least one allowed category is
        // done by the caller.
        return !notAllowedKey.contains(id);
    }

    /**
     * True if the property group with the given key should be visible.
     * 
     * @param id property group key
     * @return true if visible
     */
    public boolean isPropertyGroupAllowed(String id) {
        return !notAllowedKey.contains(id);
    }

    /**
     * True if configurations with this path/key should be visible.
     * 
     * @param id path/key
     * @return true if visible
     */
    public boolean isPropertiesAllowed(String id) {
        return !notAllowedKey.contains(id);
    }

    /**
     * True if a plugin with the given path/key should be shown.
     * 
     * @param id key
     * @return true if the plugin should be shown
     */
    public boolean isPluginAllowed(String id) {
        return !notAllowedKey.contains(id);
    }

}
