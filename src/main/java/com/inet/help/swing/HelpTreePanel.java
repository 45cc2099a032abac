/*
 * Shows help pages in a JTree, either as a table of contents built from a page hierarchy or as a
 * flat list of search results, and passes the key of a page the user picks to HelpWindowCtrl. The
 * table-of-contents model stays in a field while search results temporarily replace the tree's
 * model, so showTocAndSelect can swap it back. selectPage detaches the selection listener around
 * its own selection, so that selection is not reported back. A custom renderer turns each node's
 * user object into its label.
 */
package com.inet.help.swing;

import com.inet.plugin.help.HelpPage;
import com.inet.plugin.help.HelpSearchRecord;

import java.awt.Component;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Panel with a tree with the table of content
 */
public class HelpTreePanel extends JScrollPane
{
    private HelpWindowCtrl helpControl;

    private JTree tree;

    /**
     * The table-of-contents model, kept while search results are shown so showTocAndSelect can put
     * it back into the tree.
     */
    private TocTreeModel model;

    /**
     * Held in a field so selectPage can detach and reattach this exact listener around its own
     * selection.
     */
    private TreeSelectionListener selectionListener;

    /**
     * @param helpControl the control
     * @param list the list with the toppages
     */
    public HelpTreePanel( HelpWindowCtrl helpControl, List<HelpPage> list )
    {
        this.helpControl = helpControl;
        model = new TocTreeModel( list );
        buildTree();
        initListener();
    }

    private void buildTree()
    {
        tree = new JTree();
        tree.setModel( model );

        tree.setCellRenderer( new HelpTreeCellRenderer() );
        tree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
        tree.expandRow( 0 );
        setViewportView( tree );
    }

    /**
     * Sets a new list of pages.
     * 
     * @param list pages
     */
    public void setPages( List<HelpPage> list )
    {
        // Rebuilds both the model and the tree, so any search results shown before are replaced by
        // the new table of contents with the root visible again.
        model = new TocTreeModel( list );
        buildTree();
        initListener();

    }

    private void initListener()
    {
        selectionListener = new TreeSelectionListener()
        {
            @Override
            public void valueChanged( TreeSelectionEvent e )
            {
                // Skips events whose first path was removed rather than added, so clearing the
                // selection sends nothing.
                if( e.isAddedPath() )
                {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
                    String key = getPageKey( node );
                    // The root and the "no search result" row have no key and are not passed to
                    // the control.
                    if( key != null )
                    {
                        helpControl.selectedPageInTree( key );
                    }
                }
            }
        };
        tree.getSelectionModel().addTreeSelectionListener( selectionListener );
    }

    private class TocTreeModel extends DefaultTreeModel
    {

        public TocTreeModel( List<HelpPage> list )
        {
            super( new DefaultMutableTreeNode( null ) );
            addPages( (DefaultMutableTreeNode)getRoot(), list );
        }

        /**
         * Recurses depth-first. A page with showInToc false is left out together with all of its
         * child pages, because the recursion runs only inside the check.
         */
        private void addPages( DefaultMutableTreeNode node, List<HelpPage> list )
        {
            for( HelpPage page : list )
            {
                if( page.showInToc() )
                {
                    DefaultMutableTreeNode childNode = new DefaultMutableTreeNode( page );
                    insertNodeInto( childNode, node, node.getChildCount() );
                    addPages( childNode, page.getChildPages() );
                }
            }
        }

    }

    private class SearchResultTreeModel extends DefaultTreeModel
    {
        public SearchResultTreeModel( List<HelpSearchRecord> list )
        {
            super( new DefaultMutableTreeNode( null ) );
            DefaultMutableTreeNode mutableRoot = (DefaultMutableTreeNode)getRoot();
            for( HelpSearchRecord page : list )
            {
                insertNodeInto( new DefaultMutableTreeNode( page ), mutableRoot, mutableRoot.getChildCount() );

            }
            // An empty result still gets one placeholder row so the tree is not blank. getPageKey
            // returns null for it, so selecting it does nothing.
            if( list.isEmpty() )
            {
                insertNodeInto( new DefaultMutableTreeNode( "no search result" ), mutableRoot, mutableRoot.getChildCount() );
            }
        }
    }

    private class HelpTreeCellRenderer extends DefaultTreeCellRenderer
    {

        @Override
        public Component getTreeCellRendererComponent( JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus )
        {
            // Every node in both models is a DefaultMutableTreeNode, so this cast holds, and the
            // label is derived from the node's user object.
            value = ( (DefaultMutableTreeNode)value ).getUserObject();
            String label = null;
            if( value instanceof HelpPage )
            {
                HelpPage page = (HelpPage)value;
                label = page.getTitle();
            }
            else if( value instanceof HelpSearchRecord )
            {
                label = ( (HelpSearchRecord)value ).getPageTitle();
            }
            else if( value == "no search result" )
            {
                label = HelpWindowCtrl.MSG.getMsg( helpControl.getLanguage(), "Help.NoSearchResults" );
            }
            else
            {
                label = HelpWindowCtrl.MSG.getMsg( helpControl.getLanguage(), "HelpActions.Help" );
            }

            return super.getTreeCellRendererComponent( tree, label, sel, expanded, leaf, row, hasFocus );
        }
    }

    /**
     * Selects a specific page in the tree.
     * 
     * @param key key
     * @return true if the key is found and page was selected
     */
    public boolean selectPage( String key )
    {
        // Detaching first keeps the selection made below from reaching helpControl as if the user
        // had picked it.
        tree.getSelectionModel().removeTreeSelectionListener( selectionListener );
        boolean found = findAndSelect( key, (DefaultMutableTreeNode)tree.getModel().getRoot() );
        if( !found )
        {
            tree.getSelectionModel().clearSelection();
        }
        tree.getSelectionModel().addTreeSelectionListener( selectionListener );
        return found;
    }

    /**
     * Pre-order depth-first search: a node is checked before its children, and the first match
     * ends the walk, so with duplicate keys the earliest node in tree order is selected.
     */
    private boolean findAndSelect( String key, DefaultMutableTreeNode node )
    {
        String nodeKey = getPageKey( node );
        if( nodeKey != null && nodeKey.equals( key ) )
        {
            tree.setSelectionPath( new TreePath( node.getPath() ) );
            return true;
        }

        for( int i = 0; i < node.getChildCount(); i++ )
        {
            if( findAndSelect( key, (DefaultMutableTreeNode)node.getChildAt( i ) ) )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for the root and for the placeholder row, which the listener and findAndSelect
     * treat as not being pages.
     */
    private String getPageKey( DefaultMutableTreeNode node )
    {
        Object value = node.getUserObject();
        if( value instanceof HelpPage )
        {
            return ( (HelpPage)value ).getKey();
        }
        if( value instanceof HelpSearchRecord )
        {
            return ( (HelpSearchRecord)value ).getKey();
        }
        return null;
    }

    /**
     * 
     * Replaces the ToC tree with a list of search results
     * 
     * @param list list of results
     */
    public void showSearchResults( List<HelpSearchRecord> list )
    {
        tree.setRootVisible( false );
        // Only the tree's model changes, and the model field keeps the table of contents. The
        // listener stays attached because the tree keeps its selection model.
        tree.setModel( new SearchResultTreeModel( list ) );
    }

    /**
     * Shows the table of content and selects an entry
     * 
     * @param pageKey the entry to select
     */
    public void showTocAndSelect( String pageKey )
    {
        tree.setRootVisible( true );
        tree.setModel( model );
        // Runs after the model swap, so the key is looked up in the table of contents. An unknown
        // key leaves nothing selected.
        selectPage( pageKey );
    }
}
