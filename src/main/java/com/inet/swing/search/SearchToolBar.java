/*
 * Wraps a SearchTextField in a toolbar and ties it to a Searcher and a SearchPopup. Each document
 * change and each focus gain runs a visible search. The Searcher answers through property changes:
 * "match" carries the result list model for the popup, and "update" re-runs the search silently.
 * setSearcher must be called before any edit or focus gain, including the focus request queued by
 * initialize, or runSearch throws.
 */
package com.inet.swing.search;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JToolBar;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Connects the SearchField with a Popup and a Searcher
 * Contains just the searchField and the popup will be displayed by JToolbar class <br>
 * If you want to implement objects which can be searched use the {@link Searchable} interface.
 */
public class SearchToolBar extends JToolBar implements PropertyChangeListener {

    private SearchTextField searchField;

    private SearchPopup popup;

    private DocumentListener documentListener;

    private KeyListener keyListener;

    private Searcher searcher;

    /**
     * Entry point
     */
    public SearchToolBar() {
        searchField = new SearchTextField();
        // Insertions, removals and attribute changes all start the same visible search.
        documentListener = new DocumentListener() {

            public void removeUpdate(DocumentEvent e) {
                runSearch( false );
            }

            public void insertUpdate(DocumentEvent e) {
                runSearch(false);
            }

            public void changedUpdate(DocumentEvent e) {
                runSearch(false);
            }
        };

        keyListener = new KeyListener() {

            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyReleased(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
                // Consuming the press stops the field's own Enter key binding. SearchTextField's
                // release handler still fires, because the release is a separate event.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    e.consume();
                }
            }
        };
        // Right-aligned with a 10-pixel horizontal gap and a 20-pixel vertical gap.
        FlowLayout toolBarLayout = new FlowLayout(FlowLayout.RIGHT, 10, 20);
        setLayout(toolBarLayout);
        setAlignmentY(Component.CENTER_ALIGNMENT);
        setFloatable(false);
        setBorderPainted(false);
        setOpaque(false);

        initialize();
    }

    /**
     * Let the Searcher run a Search on his searchable entries
     *
     * @param silent true messages/popups should not be displayed
     */
    private void runSearch(boolean silent) {
        if (searcher == null) {
            throw new IllegalStateException("No Searcher initalized");
        }
        // Empty text hides the popup instead of searching, since an empty query would match
        // nothing useful.
        if (searchField.getText().length() > 0) {
            searcher.search(searchField.getText(), silent);
        } else {
            popup.hidePopup();
        }
    }

    /**
     * Initialize the components etc.
     */
    private void initialize() {
        // The popup is created here, and runSearch's hidePopup depends on it.
        popup = new SearchPopup(this, searchField);
        searchField.getDocument().addDocumentListener(documentListener);
        searchField.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                runSearch(false);
            }
        });
        searchField.addKeyListener(keyListener);
        searchField.setColumns(35);
        searchField.setAlignmentY(Component.CENTER_ALIGNMENT);
        add(searchField);
        setOpaque(false);
        // Deferred until the toolbar is shown. The resulting focus gain triggers a search.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                searchField.requestFocus();
            }
        });
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // In Searcher's "match" events the source is the silent flag as a Boolean and the new
        // value is the result model.
        if ("match".equals(evt.getPropertyName())) {
            Object newModel = evt.getNewValue();
            if (newModel instanceof ListModel) {
                // Searcher adds a no-results message to an empty result, so its models normally
                // reach this branch. The first row is selected so that a click or Enter has a
                // target.
                if (((ListModel)newModel).getSize() > 0) {
                    popup.getList().setModel((ListModel)newModel);
                    popup.getList().setSelectedIndex(0);
                    Object obj = evt.getSource();
                    // A silent search refreshes the list without opening the popup.
                    if (obj instanceof Boolean && (Boolean)obj) {
                        return;
                    }
                    popup.showPopup();
                } else {
                    popup.hidePopup();
                }
            }
        } else if ("update".equals(evt.getPropertyName())) {
            // Sent after Searcher.update recollects entries, so the current query is re-run
            // against the new index without popping the list open.
            runSearch(true);
        }

    }

    /**
     * Set a Searcher with the entries to search
     *
     * @param searcher The searcher
     */
    public void setSearcher(Searcher searcher) {
        // A null searcher throws here, and the toolbar then listens for that searcher's events.
        this.searcher = searcher;
        this.searcher.addPropertyChangeListener(this);
    }

}
