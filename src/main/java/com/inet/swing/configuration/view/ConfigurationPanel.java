/*
 * Builds a configuration control panel whose list content is created once, on the event thread,
 * and adds search entries for the property groups, properties, select options and boolean post
 * texts of categories that already have a search entry. Activating such an entry shows the
 * category's entry, clicks its button after a delay, then searches the next opened window for the
 * same text, showing a single match or highlighting several. F1 opens help under the key
 * "configuration". The filter is read only when the content is built, so it must be set before
 * init() runs.
 */
package com.inet.swing.configuration.view;

import com.inet.annotations.InternalApi;
import com.inet.config.Configuration;
import com.inet.config.ConfigurationManager;
import com.inet.config.provider.DefaultConfigurationProvider;
import com.inet.config.structure.ConfigStructure;
import com.inet.config.structure.model.BooleanConfigProperty;
import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigGroup;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.LocalizedKey;
import com.inet.config.structure.model.SelectConfigProperty;
import com.inet.help.swing.HelpManager;
import com.inet.swing.configuration.icons.IconLoader;
import com.inet.swing.configuration.util.GUIUtils;
import com.inet.swing.control.InitializableControlPanel;
import com.inet.swing.image.ImageUtils;
import com.inet.swing.search.Activatable;
import com.inet.swing.search.HighlightAction;
import com.inet.swing.search.ObjectActivator;
import com.inet.swing.search.SearchCollector;
import com.inet.swing.search.SearchEntry;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Configuration control panel
 */
@InternalApi
public class ConfigurationPanel extends InitializableControlPanel {

	/**
	 * Starts as a filter that denies nothing; the three-argument constructor replaces it before
	 * init() can pass it to the list panel.
	 */
	private ConfigurationFilter filter = new ConfigurationFilter();
	private String description;
	private ShowErrorDialog errorDialog;
	/**
	 * Guards the check-and-set of the init state so that only one caller goes on to build the
	 * content.
	 */
	private Object initLock = new Object();
	/**
	 * Stays null until initContent() runs; getSearchEntries() then returns only the inherited
	 * entries.
	 */
	private ConfigurationListPanel contentPanel;

	/**
	 * @param title
	 *            the title
	 * @param errorDialog
	 *            the error dialog
	 */
	public ConfigurationPanel( String title, ShowErrorDialog errorDialog ) {
		super( title );
		// Joins the subtitle, formatted with the title, and the warning text with no separator
		// between them.
		this.description = GUIUtils.MSG.getMsg( "config_select.subtitle", title ) + GUIUtils.MSG.getMsg( "config_select.warning" );
		this.errorDialog = errorDialog;

		// dialog key handling
		getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( KeyEvent.VK_F1, 0 ), "help" );
		getActionMap().put( "help", new AbstractAction() {

			@Override
			public void actionPerformed( ActionEvent e ) {
				HelpManager.showHelp( help(), ConfigurationPanel.this );
			}
		} );
	}

	/**
	 * @param title
	 *            the title
	 * @param errorDialog
	 *            the error dialog
	 * @param filter
	 *            the filter
	 */
	public ConfigurationPanel( String title, ShowErrorDialog errorDialog, ConfigurationFilter filter ) {
		this( title, errorDialog );
		// Safe to assign after this(...) because that constructor does not read the filter, so the
		// list panel built later receives this one.
		this.filter = filter;
	}

	@Override
	public void init() {
		boolean isInit = false;
		// Only the test-and-set is locked; the content is built outside the lock, so waiting on
		// the event thread never holds it.
		synchronized( initLock ) {
			if( !this.isInit() ) {
				this.setInit();
				isInit = true;
			}
		}
		if( isInit ) {
			// Swing components are built on the event thread; invokeAndWait would throw if called
			// from that thread, so it runs directly there.
			if( SwingUtilities.isEventDispatchThread() ) {
				initContent();
			} else {
				try {
					SwingUtilities.invokeAndWait( new Runnable() {

						@Override
						public void run() {
							initContent();
						}
					} );
				} catch( InterruptedException e ) {
					// The init state is already set at this point, so a later init() call does not
					// try to build the content again.
					GUIUtils.LOGGER.debug( e );
				} catch( InvocationTargetException e ) {
					// The InvocationTargetException wraps whatever initContent() threw.
					if( errorDialog == null ) {
						GUIUtils.LOGGER.error( "No Gui Error Dialog defined. " + e );
					} else {
						errorDialog.showError( e );
					}
				}
			}
		}
	}

	private void initContent() {

		contentPanel = new ConfigurationListPanel( this, filter );
		contentPanel.setBorder( BorderFactory.createEmptyBorder( 0, 10, 0, 10 ) );
		setLayout( new BorderLayout() );
		add( contentPanel, BorderLayout.CENTER );
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public Icon getIcon() {
		// Tries the multi-resolution icon first and falls back to a plain image icon of the same
		// resource when that returns null.
		ImageIcon icon = GUIUtils.createMultiResolutionImage( "./" + "Config_32.png", IconLoader.class );
		if( icon != null ) {
			return icon;
		}
		return ImageUtils.getImageIcon( "./" + "Config_32.png", IconLoader.class );
	}

	@Override
	public String help() {
		return "configuration";
	}

	@Override
	public List<SearchEntry> getSearchEntries( SearchCollector search ) {
		List<SearchEntry> searchEntries = super.getSearchEntries( search );
		if( contentPanel == null ) {
			// content not initialized yet
			return searchEntries;
		}
		// With no selection in the list panel, the current configuration from the manager is
		// searched instead.
		Configuration configuration = contentPanel.getSelectedConfiguration();
		if( configuration == null ) {
			configuration = ConfigurationManager.getInstance().getCurrent();
		}
		List<SearchEntry> additionalEntries = new ArrayList<>();
		// A new structure is built on every call, so results follow the configuration as it is at
		// search time.
		ConfigStructure structure = new ConfigStructure( configuration, Locale.getDefault(), true, null,
				new DefaultConfigurationProvider() );
		for( ConfigGroup group : structure.getGroups() ) {
			for( ConfigCategory category : structure.getCategories( group.getKey() ) ) {
				for( SearchEntry categoryEntry : searchEntries ) {
					// A category is matched to an existing entry by its key equalling the entry
					// component's name; the break keeps each category from being added more than
					// once.
					if( category.getKey().equals( categoryEntry.getComponent().getName() ) ) {
						for( ConfigPropertyGroup entry : structure.getPropertyGroups( category.getKey() ) ) {
							// The property group's own name becomes an entry, followed by entries
							// for each of its properties.
							additionalEntries.add( createSearchEntry( entry.getDisplayName(), categoryEntry ) );
							for( ConfigProperty property : structure.getProperties( entry.getKey() ) ) {
								additionalEntries.addAll( createPropertyEntries( property, categoryEntry ) );
							}
						}
						break;
					}
				}
			}
		}
		searchEntries.addAll( additionalEntries );
		return searchEntries;
	}

	private List<SearchEntry> createPropertyEntries( ConfigProperty property, SearchEntry parentEntry ) {
		List<SearchEntry> list = new ArrayList<>();

		if( property instanceof SelectConfigProperty ) {
			for( LocalizedKey entry : ( (SelectConfigProperty)property ).getOptions() ) {
				String displayName = entry.getDisplayName();
				if( displayName == null ) {
					// Options with no display name are searched by their raw key.
					displayName = entry.getKey();
				}
				list.add( createSearchEntry( displayName, parentEntry ) );
			}
		}
		if( property instanceof BooleanConfigProperty ) {
			String postText = ( (BooleanConfigProperty)property ).getPostText();
			// Texts that both start and end with "$" are skipped: "$label$" is dropped, while
			// "$label" and "label$" are kept.
			if( postText != null && ( !postText.startsWith( "$" ) || !postText.endsWith( "$" ) ) ) {
				list.add( createSearchEntry( postText, parentEntry ) );
			}
		}
		if( property.getDisplayName() != null && ( !property.getDisplayName().startsWith( "$" ) || !property.getDisplayName().endsWith( "$" ) ) ) {
			list.add( createSearchEntry( property.getDisplayName(), parentEntry ) );
		}
		return list;
	}

	private SearchEntry createSearchEntry( String text, final SearchEntry parentEntry ) {
		// The entry has no component of its own; activating it goes through the parent category
		// entry.
		SearchEntry entry = new SearchEntry( text, null );
		entry.addAction( new Activatable() {

			@Override
			public void activate() {
				// The listener is registered before the category is opened so it sees the next
				// WINDOW_OPENED. It removes itself after the first opened window, whichever window
				// that is, or when the category is not opened.
				final AWTEventListener opened = new AWTEventListener() {

					@Override
					public void eventDispatched( AWTEvent event ) {
						if( event instanceof WindowEvent ) {
							WindowEvent we = (WindowEvent)event;
							if( we.getID() == WindowEvent.WINDOW_OPENED ) {
								SearchCollector collector = new SearchCollector() {

									@Override
									protected String toText( Object object ) {
										if( object instanceof LocalizedKey ) {
											String displayName = ( (LocalizedKey)object ).getDisplayName();
											if( displayName == null ) {
												displayName = ( (LocalizedKey)object ).getKey();
											}
											return displayName;
										}
										return super.toText( object );
									}
								};
								// Collects the searchable children of whichever window just
								// opened, reading LocalizedKey objects by display name or key as
								// in createPropertyEntries.
								List<SearchEntry> entries = collector.collectChildEntries( we.getWindow() );
								// search try to find a matching entry
								List<SearchEntry> matchingEntries = new ArrayList<>();
								for( SearchEntry searchEntry : entries ) {
									if( text.equals( searchEntry.getText() ) ) {
										matchingEntries.add( searchEntry );
									}
								}
								// Exactly one match is shown directly; with several, only their
								// HighlightAction actions run, and with none nothing happens.
								if( matchingEntries.size() == 1 ) {
									matchingEntries.get( 0 ).show();
								} else {
									// more then one entry, mark all as highlight
									for( SearchEntry searchEntry : matchingEntries ) {
										for( Activatable highlights : searchEntry.getActions() ) {
											if( highlights instanceof HighlightAction ) {
												highlights.activate();
											}
										}
									}
								}
								// Removes itself after the first WINDOW_OPENED event whether or
								// not anything matched.
								Toolkit.getDefaultToolkit().removeAWTEventListener( this );
							}
						}
					}
				};
				Toolkit.getDefaultToolkit().addAWTEventListener( opened, AWTEvent.WINDOW_EVENT_MASK );
				Runnable r = new Runnable() {

					@Override
					public void run() {
						parentEntry.show();
						// The 700 ms delay lets parentEntry.show() take effect first. The Swing timer fires
						// once, on the event thread; the click happens only if the button is still showing
						// by then.
						Timer timer = new Timer( 700, e -> {
							// Relies on the category entry's component being a JButton; doClick
							// opens the category and fires the window event the listener waits
							// for.
							JButton comp = (JButton)parentEntry.getComponent();
							if( comp.isShowing() ) {
								comp.doClick();
							} else {
								// If the button is no longer showing, no window will open from it,
								// so the listener is removed here instead.
								Toolkit.getDefaultToolkit().removeAWTEventListener( opened );
							}
						} );
						timer.setRepeats( false );
						timer.start();
					}
				};
				// show() and the timer run on the event thread; from any other thread the work is
				// queued with invokeLater.
				if( SwingUtilities.isEventDispatchThread() ) {
					r.run();
				} else {
					SwingUtilities.invokeLater( r );
				}
			}
		} );
		// Shows the category's text next to the match so the user can tell which category it
		// belongs to.
		entry.addExtraText( parentEntry.getText() );
		// Without a navigation bar there is nothing to activate, as in ControlPanel.
		if( getActivateObjects() != null ) {
			ObjectActivator activator = new ObjectActivator( getActivateObjects() );
			entry.addAction( activator );
			entry.addExtraText( activator.getTitle() );
		}
		return entry;
	}
}
