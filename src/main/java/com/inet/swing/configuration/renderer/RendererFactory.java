package com.inet.swing.configuration.renderer;

import com.inet.annotations.InternalApi;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.FileConfigProperty;
import com.inet.swing.configuration.util.DataFactory;
import com.inet.swing.configuration.util.GUIUtils;
import com.inet.swing.configuration.view.ConfigurationFilter;

import java.util.HashMap;

import javax.annotation.Nonnull;

/**
 * A Factory class to create renderers for Properties. Factories can be registered per property type.
 */
@InternalApi
public abstract class RendererFactory {

  /**
   * A static registry shared by all callers and not synchronized. A later registration for the
   * same type replaces the earlier one.
   */
  private static HashMap<String, RendererFactory> factories = new HashMap<>();

  /**
   * Create a renderer with the given type and data-factory.
   * 
   * @param propertyKey for the renderer
   * @param dataFactory with the property
   * @param isInline true if the renderer is used inline
   * @return The renderer
   */
  public abstract Renderer createRenderer(@Nonnull String propertyKey, DataFactory dataFactory, boolean isInline);

  /**
   * Add a renderer, this will overwrite factories for the given type.
   * 
   * @param type id of the renderer
   * @param renderer to identify and render the property.
   */
  public static void addRenderer(String type, RendererFactory renderer) {
    factories.put(type, renderer);
  }

  /**
   * Return a renderer for the given property. Whether the renderer is inline depends on the property type.
   * 
   * @param filter used to filter items
   * @param property to view as renderer.
   * @param dataFactory controls how the renderer behaves.
   * @return an renderer or null
   */
  public static Renderer get(ConfigurationFilter filter, ConfigProperty property, DataFactory dataFactory) {
    boolean isInline = false;
    // Every "Table..." type starts out inline. The switch below sets TableDirectory, TableClass
    // and TableSimpleText back to not inline.
    if (property.getType().startsWith("Table")) {
      isInline = true;
    }
    switch (property.getType()) {
      case "Hidden":
      case "Label":
      case "Button":
      case "ItemListlicensekey":
        isInline = true;
        break;
      case "KeyLabel":
      case "Boolean":
        // These types are inline only when they have no display name, either null or empty.
        isInline = property.getDisplayName() == null || property.getDisplayName().isEmpty();
        break;
      case "TableDirectory":
      case "TableClass":
      case "TableSimpleText":
        isInline = false;
        break;
      default:
        break;
    }
    return selectRenderer(filter, property, dataFactory, isInline);
  }

  /**
   * Return a override form of the {@link #get(ConfigurationFilter, ConfigProperty, DataFactory) get method} that will
   * force the renderer to be inline if possible.
   * 
   * @param property to view as renderer.
   * @param dataFactory controls how the renderer behaves.
   * @return an renderer or null
   */
  public static Renderer getInlineRenderer(ConfigProperty property, DataFactory dataFactory) {
    return selectRenderer(new ConfigurationFilter(), property, dataFactory, true);
  }

  private static Renderer selectRenderer(ConfigurationFilter filter, ConfigProperty configProperty,
                                         DataFactory dataFactory, boolean inline) {
    String key = configProperty.getKey();
    // Table types are handled before registered factories. A factory registered under a "Table..."
    // type is never used.
    if (configProperty.getType().startsWith("Table")) {
      return new TableRenderer(key, dataFactory, inline);
    }
    // For all other types, registered factories take precedence over the built-in renderers below.
    RendererFactory rendererFactory = factories.get(configProperty.getType());
    if (rendererFactory != null) {
      return rendererFactory.createRenderer(key, dataFactory, inline);
    }
    if ("Treeplugins.activated".equals(configProperty.getType())) {
      return new TreePluginRenderer(filter, key, dataFactory);
    }
    // The Hidden, KeyLabel, Label, Password, Boolean and Select renderers ignore the inline flag.
    if ("Hidden".equals(configProperty.getType())) {
      return new HiddenRenderer(key, dataFactory);
    }
    if ("KeyLabel".equals(configProperty.getType())) {
      return new KeyLabelRenderer(key, dataFactory);
    }
    if ("Label".equals(configProperty.getType())) {
      return new LabelRenderer(key, dataFactory);
    }
    if ("Password".equals(configProperty.getType())) {
      return new PasswordRenderer(key, dataFactory);
    }
    if ("Boolean".equals(configProperty.getType())) {
      return new CheckBoxRenderer(key, dataFactory);
    }
    if ("SimpleText".equals(configProperty.getType())) {
      return new TextRenderer(key, dataFactory, inline);
    }
    // A FileConfigProperty passes its own settings. Otherwise the boolean argument is true only
    // for "Directory".
    if (("File".equals(configProperty.getType()) || "Directory".equals(configProperty.getType()))
        && configProperty instanceof FileConfigProperty) {
      return new FileRenderer(key, dataFactory, (FileConfigProperty)configProperty, inline);
    }
    if ("File".equals(configProperty.getType())) {
      return new FileRenderer(key, dataFactory, false, inline);
    }
    if ("Directory".equals(configProperty.getType())) {
      return new FileRenderer(key, dataFactory, true, inline);
    }
    // Unit types need FixNumber or FloatNumber in their name. Other Unit types fall through to the
    // text fallback.
    if (configProperty.getType().startsWith("Unit")) {
      if (configProperty.getType().contains("FixNumber")) {
        return new UnitRenderer(key, dataFactory, inline);
      } else if (configProperty.getType().contains("FloatNumber")) {
        return new UnitRenderer(key, dataFactory, inline);
      }
    }
    if ("FixNumber".equals(configProperty.getType())) {
      return new IntegerRenderer(key, dataFactory, inline);
    }
    if ("FloatNumber".equals(configProperty.getType())) {
      return new NumberRenderer(key, dataFactory, inline);
    }
    // Checks run in this order: SimpleText, then FixNumber, then exact "SelectEdit". Any other
    // Select type falls through to the text fallback.
    if (configProperty.getType().startsWith("Select")) {
      if (configProperty.getType().contains("SimpleText")) {
        return new SelectRenderer(key, dataFactory);
      } else if (configProperty.getType().contains("FixNumber")) {
        return new SelectRenderer(key, dataFactory);
      } else if ("SelectEdit".equals(configProperty.getType())) {
        return new TextSuggestionRenderer(key, dataFactory, inline);
      }
    }

    // The guard avoids building the message when debug logging is off.
    if (GUIUtils.LOGGER.isDebug()) {
      GUIUtils.LOGGER.debug("No renderer found for: " + configProperty.getKey() + ": " + configProperty.getClass().getName());
    }
    // Unknown types get a plain text renderer, so the built-in paths never return null.
    return new TextRenderer(key, dataFactory, inline);
  }
}
