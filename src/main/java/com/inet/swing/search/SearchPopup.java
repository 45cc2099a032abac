package com.inet.swing.search;

import com.inet.swing.SuggestionPopup;

import java.awt.Component;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
 * SuggestionPopup implementation for the search
 */
public class SearchPopup extends SuggestionPopup {

    /**
     * Entry point
     *
     * @param window tool bar or search panel whose window is used as parent window
     * @param field  text field to display the suggestions for
     */
    public SearchPopup(Component window, JTextComponent field) {
        super(SwingUtilities.getWindowAncestor(window), field);

        // A single click applies the selected suggestion.
        setClickCount(1);

        getList().setName("SearchPopuplist");
        getList().getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                repaint();
            }
        });
        // The list never takes focus, so typing continues in the text field while the popup is
        // open.
        getList().setFocusable(false);
    }

    @Override
    public void applySuggestion() {
        Object value = getList().getSelectedValue();
        // The list may hold the plain no-results string, which has nothing to activate.
        if (value != null && value instanceof SearchEntry) {
            SearchEntry se = (SearchEntry)value;
            se.show();
        }
    }
}
