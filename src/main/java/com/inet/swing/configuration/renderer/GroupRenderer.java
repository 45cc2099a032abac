/*
 * Shows one configuration group as a panel, with its display name as a bold title above a
 * left-aligned, wrapping row of category buttons. The constructor only builds the title and an
 * empty category panel, and fillCategories must be called afterwards to add the buttons. Each call
 * appends one CategoryButton for each category of the group that the filter allows, without
 * removing earlier buttons. Every button shares the open action and carries its ConfigCategory as
 * client property "CATEGORY_KEY".
 */
package com.inet.swing.configuration.renderer;

import com.inet.config.structure.ConfigStructure;
import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigGroup;
import com.inet.swing.LaF;
import com.inet.swing.configuration.view.ConfigurationFilter;
import com.inet.swing.layout.LineBreakingFlowLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Renderer for an {@link ConfigGroup}.
 */
public class GroupRenderer extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final ConfigGroup configGroup;

    private JPanel pnlCategories;

    private final ActionListener openCategoryAction;

    private ConfigurationFilter filter;

    private ConfigStructure structure;

    /**
     * @param structure the whole configuration
     * @param configGroup the group
     * @param openCategoryAction the action to call if a category is selected
     * @param filter the filter for categories to render
     */
    public GroupRenderer( ConfigStructure structure, ConfigGroup configGroup, ActionListener openCategoryAction, ConfigurationFilter filter )
    {
        this.structure = structure;
        this.configGroup = configGroup;
        this.openCategoryAction = openCategoryAction;
        this.filter = filter;

        setLayout( new BorderLayout() );

        JLabel groupTitle = new JLabel( configGroup.getDisplayName() );
        if( LaF.DIALOGFACTORY.getForegroundColor() != null )
            groupTitle.setForeground( LaF.DIALOGFACTORY.getForegroundColor() );
        groupTitle.setFont( groupTitle.getFont().deriveFont( Font.BOLD ) );
        // Indents the title by 10 pixels on the left.
        groupTitle.setBorder( BorderFactory.createEmptyBorder( 0, 10, 0, 0 ) );
        add( groupTitle, BorderLayout.NORTH );

        // Leaves 10 pixels between buttons horizontally and vertically.
        pnlCategories = new JPanel( new LineBreakingFlowLayout( FlowLayout.LEFT, 10, 10 ) );
        // Transparent, so the group panel's background shows between the buttons.
        pnlCategories.setOpaque( false );
        add( pnlCategories, BorderLayout.CENTER );
    }

    /**
     * Fills subcategories in the group.
     */
    public void fillCategories()
    {
        for( ConfigCategory category : structure.getCategories( configGroup.getKey() ) )
        {
            if( !filter.isCategorieAllowed( category.getKey() ) )
                continue;
            JButton btCategory = new CategoryButton( category );
            btCategory.addActionListener( openCategoryAction );
            pnlCategories.add( btCategory );
            // The shared listener can read this from the button to know which category was chosen.
            btCategory.putClientProperty( "CATEGORY_KEY", category );
            btCategory.setBackground( getBackground() );
        }
        // Buttons are added after construction, so the layout must be recomputed for them to
        // appear.
        revalidate();
    }
}
