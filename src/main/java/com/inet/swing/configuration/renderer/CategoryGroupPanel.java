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
 * Panel to show a group
 * 
 * 
 */
public class CategoryGroupPanel extends JPanel {

    private final ConfigGroup group;

    private JPanel buttonPanel;

    private final ActionListener listener;

    private ConfigurationFilter filter;

    private ConfigStructure structure;

    /**
     * Create a new group panel.
     *
     * @param structure the data structure
     * @param group the group to create the panel for
     * @param listener the listener to be called when the category button is clicked
     * @param filter a filter for the categories
     */
    public CategoryGroupPanel( ConfigStructure structure, ConfigGroup group, ActionListener listener,
                               ConfigurationFilter filter )
    {
        this.structure = structure;
        this.group = group;
        this.listener = listener;
        this.filter = filter;
        setLayout( new BorderLayout() );
        JLabel groupName = new JLabel( group.getDisplayName() );
        if( LaF.DIALOGFACTORY.getForegroundColor() != null )
            groupName.setForeground( LaF.DIALOGFACTORY.getForegroundColor() );
        groupName.setFont( groupName.getFont().deriveFont( Font.BOLD ) );
        groupName.setBorder( BorderFactory.createEmptyBorder( 0, 10, 0, 0 ) );
        add( groupName, BorderLayout.NORTH );
        // Buttons wrap onto new lines with 10 px gaps between them.
        buttonPanel = new JPanel( new LineBreakingFlowLayout( FlowLayout.LEFT, 10, 10 ) );
        buttonPanel.setOpaque( false );
        add( buttonPanel, BorderLayout.CENTER );
    }

    /**
     * Add a button for each category of this group
     */
    public void addCategoryButtons()
    {
        for( ConfigCategory category : structure.getCategories( group.getKey() ) )
        {
            if( filter.isCategorieAllowed( category.getKey() ) )
            {
                JButton button = new CategoryButton( category );
                button.addActionListener( listener );
                buttonPanel.add( button );
                // The listener reads the clicked button's category back from this client property.
                button.putClientProperty( "CATEGORY_KEY", category );
                // Keeps the buttons on the same background as the group panel.
                button.setBackground( getBackground() );
            }
        }
        // Needed so that buttons added to an already laid-out panel are shown.
        revalidate();
    }

}
