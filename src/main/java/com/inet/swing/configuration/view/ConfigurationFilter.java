package com.inet.swing.configuration.view;

import com.inet.annotations.InternalApi;

import java.util.HashSet;

/**
 * Filter that hides some of the Category of the config
 */
@InternalApi
public class ConfigurationFilter {

    /**
     * A single deny list is shared by the category, category group, property group, property and
     * plugin checks. So one key hides any of these whose id matches.
     */
    private HashSet<String> notAllowedKeys;
    /**
     * This is an allow list, the opposite of notAllowedKeys. While it is empty, every plugin category
     * is allowed.
     */
    private HashSet<String> allowedPluginCategories;
    private boolean configurationManagerVisible;

    /**
     * create a new filter
     */
    public ConfigurationFilter() {
        notAllowedKeys = new HashSet<String>();
        allowedPluginCategories = new HashSet<String>();
        // By default nothing is denied, every plugin category is allowed, and the configuration
        // manager is visible.
        configurationManagerVisible = true;
    }

    /**
     * @return true if the configuration manager should be visible. or false if not
     */
    public boolean isConfigurationManagerVisible() {
        return configurationManagerVisible;
    }

    /**
     * @param configurationManagerVisible
     *            true to show the configuration manager. False to hide it
     */
    public void setConfigurationManagerVisible( boolean configurationManagerVisible ) {
        this.configurationManagerVisible = configurationManagerVisible;
    }

    /**
     * Add a key to filter
     *
     * @param key
     *            the key for the category.
     */
    public void addNotAllowedKey( String key ) {
        notAllowedKeys.add( key );
    }

    /**
     * Use only the plugin category with the matching key. Use for only a few plugins categories.
     *
     * @param key
     *            the key for the plugin category.
     */
    public void addAllowedPluginCategory( String key ) {
        allowedPluginCategories.add( key );
    }

    /**
     * Check if the given config category is valid.
     *
     * @param id
     *            the config category id.
     * @return true if is allowed to be displayed.
     */
    public boolean isCategorieAllowed( String id ) {
        return !notAllowedKeys.contains( id );
    }

    /**
     * Check if the given config category is valid for plugins.
     *
     * @param id
     *            the config category id.
     * @return true if is allowed to be displayed.
     */
    public boolean isPluginCategorieAllowed( String id ) {
        return allowedPluginCategories.isEmpty() || allowedPluginCategories.contains( id );
    }

    /**
     * Check if the given config category group is valid.
     *
     * @param id
     *            the config category group id.
     * @return true if is allowed to be displayed.
     */
    public boolean isCategorieGroupAllowed( String id ) {
        return !notAllowedKeys.contains( id );
    }

    /**
     * Check if the given config property group is valid.
     *
     * @param id
     *            the config property group id.
     * @return true if is allowed to be displayed.
     */
    public boolean isPropertyGroupAllowed( String id ) {
        return !notAllowedKeys.contains( id );
    }

    /**
     * Check if the given config property is valid.
     *
     * @param id
     *            the config property id.
     * @return true if is allowed to be displayed.
     */
    public boolean isPropertiesAllowed( String id ) {
        return !notAllowedKeys.contains( id );
    }

    /**
     * Check if the given config property is valid for plugins.
     *
     * @param id
     *            the config property id.
     * @return true if is allowed to be displayed.
     */
    public boolean isPluginAllowed( String id ) {
        // Unlike isPluginCategorieAllowed, this one checks the deny list.
        return !notAllowedKeys.contains( id );
    }
}
