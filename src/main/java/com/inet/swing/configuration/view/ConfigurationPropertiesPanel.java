/*
 * Builds a scrolling form of property renderers from a DataFactory's property groups, dropping
 * whatever the ConfigurationFilter disallows. A validation panel is always the form's first row.
 * It stays hidden until showValidationMessages fills it with red rows, whose labels focus the
 * matching input, and then scrolls the form to the top from a background thread. VisibilityBorder
 * collapses the spacing around a renderer or panel while it is hidden, so hidden inputs leave no
 * gaps. rebuild swaps a freshly built form in for the old one.
 */
package com.inet.swing.configuration.view;

import com.inet.config.structure.model.ConfigAction;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.lib.util.StringFunctions;
import com.inet.swing.LaF;
import com.inet.swing.configuration.renderer.ActionRenderer;
import com.inet.swing.configuration.renderer.DefaultPropertyGroupRenderer;
import com.inet.swing.configuration.renderer.Renderer;
import com.inet.swing.configuration.renderer.RendererFactory;
import com.inet.swing.configuration.util.DataFactory;
import com.inet.swing.configuration.util.GUIUtils;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class ConfigurationPropertiesPanel extends JPanel
{

    /**
     * Kept as a field so buildContent can find and remove the previous centre component.
     */
    private BorderLayout borderLayout = new BorderLayout();

    private DataFactory dataFactory;

    private ConfigurationFilter configurationFilter;

    private JPanel validationPanel;

    /**
     * Replaced on each build; scrollToTop always works on the latest one.
     */
    private JScrollPane scrollPane;

    public ConfigurationPropertiesPanel( DataFactory dataFactory, ConfigurationFilter configurationFilter )
    {
        this.dataFactory = dataFactory;
        this.configurationFilter = configurationFilter;
        setLayout( borderLayout );
        buildContent();
        setOpaque( false );
    }

    private void buildContent()
    {
        // On a rebuild the previous form is removed first, so only one form ever sits in the
        // centre.
        final Component centerComponent = borderLayout.getLayoutComponent( BorderLayout.CENTER );
        if (centerComponent != null)
        {
            this.remove( centerComponent );
        }

        JPanel c = new JPanel();
        c.setLayout( new BorderLayout() );
        c.setOpaque( true );

        JPanel content = new JPanel();
        content.setName( "CategorieDialogContentPanel_pnlContentProperties" );

        content.setLayout( new TableLayout( new double[][]
        {
            {
                TableLayout.FILL
            },
            {
                TableLayout.PREFERRED
            }
        } ) );

        content.setOpaque( true );
        if (LaF.DIALOGFACTORY.getBackgroundColor() != null)
        {
            c.setBackground( LaF.DIALOGFACTORY.getBackgroundColor() );
            content.setBackground( LaF.DIALOGFACTORY.getBackgroundColor() );
        }
        validationPanel = new JPanel( GUIUtils.getDefaultTwoColumnLayout() );
        // The 10 pixel margins apply only while the panel is visible, so the hidden panel takes no
        // space.
        validationPanel.setBorder( new VisibilityBorder( validationPanel, 10, 10, 10, 10 ) );
        validationPanel.setVisible( false );
        validationPanel.setOpaque( false );

        // The component count is 0 here, so the validation panel sits in row 0, above every group.
        content.add( validationPanel, "0," + content.getComponentCount() );

        addPropertyGroups( dataFactory.getPropertyGroups(), content );

        content.setName( "CategorieDialogContentPanel_compCategorieDialogContent" );
        scrollPane = GUIUtils.createScollPanel( content );
        scrollPane.setOpaque( false );
        c.add( scrollPane, BorderLayout.CENTER );
        add( c, BorderLayout.CENTER );

    }

    public void showValidationMessages( List<ConfigValidationMsg> list )
    {
        // Counts the rows added. It is both the row index for each message and, at the end, the
        // test for showing the panel.
        int i = 0;
        validationPanel.removeAll();
        validationPanel.setLayout( GUIUtils.getDefaultTwoColumnLayout() );

        if (list != null)
        {
            for (ConfigValidationMsg msg : list)
            {
                JLabel keyLabel;
                JLabel msgLabel;
                final ConfigProperty property;
                // A message whose key names no known property still gets a row, labelled with the
                // raw key and with no click action.
                property = dataFactory.getProperty( msg.getKey() );
                if (property != null)
                {
                    keyLabel = new JLabel( property.getDisplayName() + ":" );
                    keyLabel.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
                    keyLabel.addMouseListener( new MouseAdapter()
                    {

                        @Override
                        public void mouseClicked( MouseEvent e )
                        {
                            // The renderer is looked up at click time, so the click follows
                            // whichever renderer the factory holds for that key then.
                            Renderer renderer = dataFactory.getRenderer( property.getKey() );
                            if (renderer != null)
                                renderer.focusInput();
                        }

                    } );
                }
                else
                {
                    keyLabel = new JLabel( msg.getKey() + ":" );
                }
                ((TableLayout)validationPanel.getLayout()).insertRow( i, TableLayout.PREFERRED );
                // Inserting row i before adding keeps each message on its own row in list order:
                // the first message goes to row 0, the second to row 1.
                validationPanel.add( keyLabel, "0," + i );
                msgLabel = new JLabel( "<html>" + StringFunctions.encodeHTML( msg.getMsg(), false ) );
                validationPanel.add( msgLabel, "1," + i );
                keyLabel.setHorizontalAlignment( SwingConstants.RIGHT );
                keyLabel.setForeground( Color.RED );
                msgLabel.setForeground( Color.RED );
                // The message text is bold; the key label is bold and underlined.
                Font font = keyLabel.getFont().deriveFont( Font.BOLD );
                msgLabel.setFont( font );
                Map attributes = font.getAttributes();
                attributes.put( TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON );
                keyLabel.setFont( font.deriveFont( attributes ) );
                GUIUtils.applyBaseLine( keyLabel, msgLabel );
                i++;
            }
        }

        // With a null or empty list the panel is hidden, and its VisibilityBorder drops its
        // margins.
        validationPanel.setVisible( i > 0 );

        // Deferred so the layout changes below are handled before the factory's visibility update.
        // The scroll is then queued once more, behind anything posted meanwhile.
        SwingUtilities.invokeLater( new Runnable()
        {

            public void run()
            {
                dataFactory.propertyVisibilityChanged();
                if (validationPanel.isVisible())
                {
                    SwingUtilities.invokeLater( new Runnable()
                    {

                        public void run()
                        {
                            scrollToTop();
                        }
                    } );
                }
            }
        } );

        // Calling invalidate before validate makes this panel lay out again with the new rows.
        invalidate();
        validate();
    }

    /**
     * Scrolls the content smoothly back to the top in a background thread.
     */
    private void scrollToTop()
    {
        new Thread( new ScrollToTop( scrollPane ), "ConfigDialogScroller" ).start();
    }

    /**
     * Adds a panel for every allowed property group that contains at least one allowed property.
     * @param groups the property groups
     * @param content the panel to add the group panels to
     */
    private void addPropertyGroups( List<ConfigPropertyGroup> groups, JPanel content )
    {
        // Counts groups actually added, so the extra top margin goes to the first shown group, not
        // to the first group in the list.
        int groupCount = 0;
        for (ConfigPropertyGroup group : groups)
        {
            if (configurationFilter.isPropertyGroupAllowed( group.getKey() ))
            {
                // A group with no allowed property gets no panel, so no lone group title is shown.
                boolean hasProperty = false;
                for (ConfigProperty property : dataFactory.getProperties( group.getKey() ))
                {
                    if (configurationFilter.isPropertiesAllowed( property.getKey() ))
                    {
                        hasProperty = true;
                        break;
                    }
                }
                if (hasProperty)
                {
                    DefaultPropertyGroupRenderer groupLabel = new DefaultPropertyGroupRenderer( group, dataFactory );
                    if (LaF.DIALOGFACTORY.getForegroundColor() != null)
                    {
                        groupLabel.setForeground( LaF.DIALOGFACTORY.getForegroundColor() );
                    }
                    dataFactory.registerGroupLabel( groupLabel, group );
                    groupLabel.setEnabled( dataFactory.isWritable() );

                    JPanel groupPanel = new JPanel();
                    groupPanel.setName( "CategorieDialogContentPanel_pnlContentProperties" );
                    groupPanel.setLayout( GUIUtils.getDefaultSingleColumnLayout() );
                    groupPanel.setOpaque( false );
                    // Titled groups get side margins only. An untitled group gets 10 pixels on top
                    // only when it is the first shown group. Example: if the first shown group is
                    // untitled its top margin is 10, and an untitled group after it gets 0.
                    if (group.getDisplayName() != null && group.getDisplayName().length() > 0)
                    {
                        groupPanel.setBorder( BorderFactory.createEmptyBorder( 0, 10, 0, 10 ) );
                    }
                    else
                    {
                        groupPanel.setBorder( BorderFactory.createEmptyBorder( groupCount == 0 ? 10 : 0, 10, 0, 10 ) );
                    }
                    ((TableLayout)content.getLayout()).insertRow( content.getComponentCount(), TableLayout.PREFERRED );
                    // The row is inserted at the component count before the add, so the new row
                    // and the constraint point at the same index. The group label then takes row 0
                    // of its group panel.
                    content.add( groupPanel, "0," + content.getComponentCount() );

                    ((TableLayout)groupPanel.getLayout()).insertRow( groupPanel.getComponentCount(), TableLayout.PREFERRED );
                    groupPanel.add( groupLabel, "0," + groupPanel.getComponentCount() );

                    for (ConfigProperty property : dataFactory.getProperties( group.getKey() ))
                    {
                        if (configurationFilter.isPropertiesAllowed( property.getKey() ))
                        {
                            // A property with no renderer from the factory, or whose renderer
                            // returns no component, is skipped without a row.
                            Renderer renderer = RendererFactory.get( configurationFilter, property, dataFactory );
                            if (renderer == null)
                            {
                                continue;
                            }
                            renderer.setEnabled( dataFactory.isWritable() );
                            JComponent component = renderer.renderComponent();
                            if (component != null)
                            {
                                component.setOpaque( false );
                                // The 10 pixel gap below each input disappears while its renderer
                                // reports itself invisible.
                                component.setBorder( new VisibilityBorder( renderer, 0, 0, 10, 0 ) );
                                ((TableLayout)groupPanel.getLayout()).insertRow( groupPanel.getComponentCount(), TableLayout.PREFERRED );
                                groupPanel.add( component, "0," + groupPanel.getComponentCount() );
                            }
                        }
                    }

                    // A group's action is placed after all of its properties, without a visibility
                    // border.
                    ConfigAction action = group.getAction();
                    if (action != null)
                    {
                        Renderer renderer = new ActionRenderer( action, dataFactory );
                        renderer.setEnabled( dataFactory.isWritable() );
                        JComponent component = renderer.renderComponent();
                        if (component != null)
                        {
                            component.setOpaque( false );
                            ((TableLayout)groupPanel.getLayout()).insertRow( groupPanel.getComponentCount(), TableLayout.PREFERRED );
                            groupPanel.add( component, "0," + groupPanel.getComponentCount() );
                        }
                    }
                    groupCount++;
                }
            }
        }
    }

    /**
     * An empty border whose insets drop to zero while the watched renderer or component is
     * invisible. Each constructor assigns only one of the two fields.
     */
    private static class VisibilityBorder extends EmptyBorder
    {
        private Renderer renderer;

        private JComponent component;

        public VisibilityBorder( Renderer renderer, int top, int left, int bottom, int right )
        {
            super( top, left, bottom, right );
            this.renderer = renderer;
        }

        public VisibilityBorder( JComponent component, int top, int left, int bottom, int right )
        {
            super( top, left, bottom, right );
            this.component = component;
        }

        @Override
        public Insets getBorderInsets()
        {
            if ((renderer != null && !renderer.isVisible()) || (component != null && !component.isVisible()))
            {
                return new Insets( 0, 0, 0, 0 );
            }
            else
            {
                return super.getBorderInsets();
            }
        }

        @Override
        public void paintBorder( Component c, Graphics g, int x, int y, int width, int height )
        {

            if ((renderer != null && !renderer.isVisible()) || (component != null && !component.isVisible()))
            {
                super.paintBorder( c, g, x, y, width, height );
            }
        }

        @Override
        public Insets getBorderInsets( Component c )
        {
            if ((renderer != null && !renderer.isVisible()) || (component != null && !component.isVisible()))
            {
                return new Insets( 0, 0, 0, 0 );
            }
            else
            {
                return super.getBorderInsets( c );
            }
        }

        @Override
        public Insets getBorderInsets( Component c, Insets insets )
        {
            if ((renderer != null && !renderer.isVisible()) || (component != null && !component.isVisible()))
            {
                // A new zero Insets is returned; the passed object is not filled.
                return new Insets( 0, 0, 0, 0 );
            }
            else
            {
                return super.getBorderInsets( c, insets );
            }
        }
    }

    /**
     * Scrolls upward in small steps. Each step uses invokeAndWait, which throws an Error on the
     * event dispatch thread, so this must run on a separate thread, as scrollToTop does.
     */
    private static class ScrollToTop implements Runnable
    {
        private JScrollPane scrollPane;

        public ScrollToTop( JScrollPane scrollPane )
        {
            this.scrollPane = scrollPane;
        }

        public void run()
        {
            final JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
            // The step is fixed from the starting offset, so the scroll takes about 20 steps.
            // Example: from 450 the step is ceil(22.5) = 23, and 450 reaches 0 after 20 steps, the
            // last one clamped. A starting value of 0 skips the loop entirely.
            final int step = (int)Math.ceil( scrollBar.getValue() / 20.0 );
            while (scrollBar.getValue() > 0)
            {
                try
                {
                    SwingUtilities.invokeAndWait( new Runnable()
                    {

                        public void run()
                        {
                            // Clamped at 0, so the last step lands exactly at the top and the loop
                            // ends.
                            int p = Math.max( scrollBar.getValue() - step, 0 );
                            scrollBar.setValue( p );
                        }
                    } );
                    // The 10 ms pause spaces the steps out, so 20 steps take about 200 ms plus the
                    // time spent on the event thread.
                    Thread.sleep( 10 );
                }
                catch (InvocationTargetException e)
                {
                    // A failed step or an interrupt ends the scroll wherever it is.
                    return;
                }
                catch (InterruptedException e)
                {
                    return;
                }
            }
        }

    }

    /**
     * Discards the current form and builds a new one from the factory's groups, then lays out and
     * repaints.
     */
    public void rebuild()
    {
        buildContent();
        revalidate();
        repaint();
    }
}
