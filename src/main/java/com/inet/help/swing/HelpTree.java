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
 * A tree showing all {@link HelpSearchRecord} or {@link HelpPage}s
 */
public class HelpTree extends JScrollPane {

    /**
     * The renderer compares with ==, so only this exact constant is shown as the localized "no
     * results" text.
     */
    private static final String NO_SEARCH_RESULT = "no search result";

    private HelpWindowCtrl ctrl;

    private JTree tree;

    private StandardTreeModel standardTreeModel;

    private TreeSelectionListener treeSelectionListener;

    /**
     * Creates a tree to show all {@link HelpSearchRecord} or {@link HelpPage}s
     * 
     * @param ctrl -
     * @param helpPages list of all pages for tree structure
     */
    public HelpTree( HelpWindowCtrl ctrl, List<HelpPage> helpPages ) {
        this.ctrl = ctrl;
        // Built once and kept, so useNormalTree can return to it without rebuilding.
        standardTreeModel = new StandardTreeModel( helpPages );

        initGUI();
        initListener();
    }

    // ---------------------------------------------------------------------------------------
    // - init helper

    /**
     * Creates the tree with the standard model.
     */
    private void initGUI() {
        tree = new JTree();
        tree.setModel( standardTreeModel );
        tree.setCellRenderer( new Renderer() );
        tree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
        // Row 0 is the root. Expanding it shows the top-level pages.
        tree.expandRow( 0 );

        setViewportView( tree );
    }

    /**
     * Registers the listener that shows the selected page.
     */
    private void initListener() {
        treeSelectionListener = new TreeSelectionListener() {

            @Override
            public void valueChanged( TreeSelectionEvent ev ) {
                // Deselection events are ignored. Nodes with no page key, such as the root or the
                // placeholder, select nothing.
                if( ev.isAddedPath() ) {
                    //use the selected element and show this help page
                    DefaultMutableTreeNode selectedTreeNode = (DefaultMutableTreeNode)ev.getPath().getLastPathComponent();
                    String pageKey = getPageKeyFromNode( selectedTreeNode );
                    if( pageKey != null ) {
                        ctrl.selectedPageInTree( pageKey );
                    }
                }
            }
        };

        tree.getSelectionModel().addTreeSelectionListener( treeSelectionListener );
    }

    // ---------------------------------------------------------------------------------------
    // - treemodel

    /**
     * Standard tree model for the standard help tree
     */
    private class StandardTreeModel extends DefaultTreeModel {

        /**
         * @param helpPages -
         */
        public StandardTreeModel( List<HelpPage> helpPages ) {
            // The root has a null user object. The renderer labels it with the "HelpActions.Help"
            // text.
            super( new DefaultMutableTreeNode( null ) );

            insert( (DefaultMutableTreeNode)getRoot(), helpPages );
        }

        /**
         * 
         * @param parent -
         * @param helpPages -
         */
        private void insert( DefaultMutableTreeNode parent, List<HelpPage> helpPages ) {
            for( HelpPage helpPage : helpPages ) {
                DefaultMutableTreeNode node = new DefaultMutableTreeNode( helpPage );
                insertNodeInto( node, parent, parent.getChildCount() );
                // Depth-first: each page is followed by its child pages, in list order, at any
                // depth.
                insert( node, helpPage.getChildPages() );
            }
        }
    }

    /**
     * Search tree model used if a search is executed
     */
    private class SearchTreeModel extends DefaultTreeModel {

        /**
         * @param helpPages -
         */
        public SearchTreeModel( List<HelpSearchRecord> helpPages ) {
            super( new DefaultMutableTreeNode( null ) );

            DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)getRoot();

            for( HelpSearchRecord helpSearchRecord : helpPages ) {
                DefaultMutableTreeNode node = new DefaultMutableTreeNode( helpSearchRecord );
                insertNodeInto( node, rootNode, rootNode.getChildCount() );
            }

            // An empty result list gets a single placeholder node, so the tree is never blank.
            if( helpPages.isEmpty() ) {
                DefaultMutableTreeNode node = new DefaultMutableTreeNode( NO_SEARCH_RESULT );
                insertNodeInto( node, rootNode, rootNode.getChildCount() );
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // - treecellrenderer

    /**
     * Help md tree cell renderer (different behavior depending on the tree type)
     */
    private class Renderer extends DefaultTreeCellRenderer {

        @Override
        public Component getTreeCellRendererComponent( JTree tree, Object value, boolean sel, boolean expanded,
                boolean leaf, int row, boolean focused ) {

            // Passes display text rather than the user object, so toString() of the pages is never
            // used for labels.
            Object o = ((DefaultMutableTreeNode)value).getUserObject();
            String text;
            if( o instanceof HelpPage ) {
                text = ((HelpPage)o).getTitle();
            } else if( o instanceof HelpSearchRecord ) {
                text = ((HelpSearchRecord)o).getPageTitle();
            } else if( o == NO_SEARCH_RESULT ) {
                text = HelpWindowCtrl.MSG.getMsg( ctrl.getLanguage(), "Help.NoSearchResults" );
            } else {
                text = HelpWindowCtrl.MSG.getMsg( ctrl.getLanguage(), "HelpActions.Help" );
            }
            return super.getTreeCellRendererComponent( tree, text, sel, expanded, leaf, row, focused );
        }
    }

    // ---------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------

    // - find key in node structure

    /**
     * Selects the tree node, matching the key and returns if the page was set as selection.
     * 
     * @param pageKey -
     * @return true if the page was found and selected
     */
    public boolean setSelectedPage( String pageKey ) {
        //remove the tree selection listener because the selection is set via the application logic
        //if not the TreeSelectionListener would propagate this selection change and the tree model 
        //and the PagePanel would reset their current page to the initial one
        tree.getSelectionModel().removeTreeSelectionListener( treeSelectionListener );

        // Searches whichever model is currently set, standard or search.
        boolean found = setSelectedKey( pageKey, (DefaultMutableTreeNode)tree.getModel().getRoot() );
        if( !found ) {
            // Clears the selection when the key is absent, so the previous page does not stay
            // highlighted.
            tree.getSelectionModel().clearSelection();
        }
        // Restored after the change, so only user selections reach the controller.
        tree.getSelectionModel().addTreeSelectionListener( treeSelectionListener );
        return found;
    }

    /**
     * Finds the tree node with the same page key and selects this.
     * <p>
     * <b>Warning: if a page is displayed twice in the whole tree, only the first will be selected by this method.</b>
     * 
     * @param key current page
     * @param node current level in the node structure to work on
     * @return true as soon as the highest (first) key was found, false if no key matching the current page was found.
     */
    private boolean setSelectedKey( String key, DefaultMutableTreeNode node ) {
        // Pre-order search: a node is checked before its children, and the first match stops the
        // walk.
        String extractedKey = getPageKeyFromNode( node );
        if( extractedKey != null && extractedKey.equals( key ) ) {
            // JTree expands the parents of a selected path by default, so a nested match becomes
            // visible.
            tree.setSelectionPath( new TreePath( node.getPath() ) );
            return true;
        }

        for( int i = 0; i < node.getChildCount(); i++ ) {
            DefaultMutableTreeNode subNode = (DefaultMutableTreeNode)node.getChildAt( i );
            if( setSelectedKey( key, subNode ) ) {
                return true;
            }
        }

        return false;
    }

    /**
     * @param node -
     * @return returns the key of the current object of the node
     */
    private String getPageKeyFromNode( DefaultMutableTreeNode node ) {
        Object userObject = node.getUserObject();
        if( userObject instanceof HelpPage ) {
            return ((HelpPage)userObject).getKey();
        } else if( userObject instanceof HelpSearchRecord ) {
            return ((HelpSearchRecord)userObject).getKey();
        }
        return null;
    }

    /**
     * Creates a tree element based on the given search records for a search tree structure.
     * 
     * @param searchRecords search result list
     */
    public void useSearchTree( List<HelpSearchRecord> searchRecords ) {
        //search tree used, hide the root node
        tree.setRootVisible( false );

        //create a new treemodel based on a searchqueryrecord-list
        tree.setModel( new SearchTreeModel( searchRecords ) );
    }

    /**
     * Switches back the tree to the standard structure.
     * 
     * @param helpPageKeyToSelect key of the page to select in the normal tree structure.
     */
    public void useNormalTree( String helpPageKeyToSelect ) {

        //search tree is not used anymore, show the root node again
        tree.setRootVisible( true );

        //use the standard treemodel based on a helppage-list
        tree.setModel( standardTreeModel );

        //check if the selected help page is available in the new tree,
        //and if yes, select again this page in the tree
        setSelectedPage( helpPageKeyToSelect );
    }
}
