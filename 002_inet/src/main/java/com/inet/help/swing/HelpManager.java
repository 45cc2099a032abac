package com.inet.help.swing;

import com.inet.annotations.InternalApi;
import com.inet.plugin.ServerPluginManager;

import java.awt.Component;
import java.util.Locale;

import javax.swing.ImageIcon;

/**
 * Entry point to show the help window.
 */
@InternalApi
public class HelpManager {
	
	/**
	 * no class instances allowed
	 */
	private HelpManager() {}

	/**
	 * Show the help window. 
	 * 
	 * @param helpPageKey the page to show first
	 * @param comp the calling component
	 */
	public static void showHelp(String helpPageKey, Component comp) {
		showHelp(helpPageKey, comp, Locale.getDefault());
	}
	
	/**
	 * Show the help window. 
	 * 
	 * @param helpPageKey the page to show first
	 * @param comp the calling component
	 * @param language the language to start with
	 */
	public static void showHelp(String helpPageKey, Component comp, Locale language) {
		ServerPluginManager pluginManager = ServerPluginManager.getInstance();
		
		// Only when the plugin manager is in INIT state and the "help" plugin is loaded is a
		// window shown. Otherwise the call just logs and returns.
		if (pluginManager.getState() == ServerPluginManager.ServerPluginManagerState.INIT) {
			if(pluginManager.isPluginLoaded("help")) {
				try {
					// The controller is created lazily and rebuilt when the language changes.
					// Locales are compared by identity here, so an equal but distinct Locale
					// instance also rebuilds it.
					if (ctrl == null || language != helpLocale) {
						helpLocale = language;
						initController();
					}
					ctrl.showHelp(helpPageKey, comp);
				} catch (Throwable th) {
					HelpWindowCtrl.LOGGER.error(th);
					// The error is logged and then passed on to the caller.
					throw th;
				}
			} else {
				HelpWindowCtrl.LOGGER.info("Help: help plugin not loaded");
			}
		} else {
			HelpWindowCtrl.LOGGER.info("Help: PluginManager not init");
		}

	}

	private static HelpWindowCtrl ctrl;
	
	/**
	 * The help icon
	 */
	public static ImageIcon icon;

	/**
	 * the language of the current help controller
	 */
	public static Locale helpLocale = Locale.ENGLISH;
	
	
	private static void initController() {
		ctrl = new HelpWindowCtrl(helpLocale);
	}
	
	
}
