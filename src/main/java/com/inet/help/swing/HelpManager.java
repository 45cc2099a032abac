package com.inet.help.swing;

import com.inet.annotations.InternalApi;
import com.inet.plugin.ServerPluginManager;

import java.awt.Component;
import java.util.Locale;

import javax.swing.ImageIcon;

/**
 * The {@link HelpManager} is responsible to show the help window.
 */
@InternalApi
public class HelpManager {

    private static HelpWindowCtrl controller;

    /**
     * The icon for the help frame.
     */
    public static ImageIcon icon;

    /**
     * The locale of the currently created help window.
     */
    public static Locale helpLocale = Locale.ENGLISH;

    private HelpManager() { /* prevent instances */
    }

    /**
     * Call this to show the help.
     *
     * @param helpKey the key
     * @param parent the frame used for the location
     */
    public static void showHelp(String helpKey, Component parent) {
        showHelp(helpKey, parent, Locale.getDefault());
    }

    /**
     * Call this to show the help.
     *
     * @param helpKey the key
     * @param parent the frame used for the location
     * @param locale the locale to use for content
     */
    public static void showHelp(String helpKey, Component parent, Locale locale) {
        ServerPluginManager pluginManager = ServerPluginManager.getInstance();
        // Help is only shown while the plugin manager reports INIT. In any other state, or without
        // the "help" plugin, the call is logged and returns without a window.
        if (pluginManager.getState() != ServerPluginManager.ServerPluginManagerState.INIT) {
            HelpWindowCtrl.LOGGER.info("Help: PluginManager not init");
            return;
        }
        if (!pluginManager.isPluginLoaded("help")) {
            HelpWindowCtrl.LOGGER.info("Help: help plugin not loaded");
            return;
        }
        try {
            // The locale is compared by reference, so an equal but distinct Locale instance also
            // builds a new controller and window.
            if (controller == null || locale != helpLocale) {
                helpLocale = locale;
                createController();
            }
            controller.showHelp(helpKey, parent);
        } catch (Throwable e) {
            HelpWindowCtrl.LOGGER.error(e);
            throw e;
        }
    }

    private static void createController() {
        controller = new HelpWindowCtrl(helpLocale);
    }
}
