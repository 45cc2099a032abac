package com.inet.swing.search;

import com.inet.lib.util.StringFunctions;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * A Searchable entry. Holds all data to display the entry in the popup and provides the
 * corresponding component for actions such as activating an entry
 *
 */
public class SearchEntry implements Entry {

    private final String text;

    private final JComponent component;

    private String[] searchTokens;

    private ArrayList<String> extraTexts;

    private List<Activatable> actions;

    private int matchScore;

    /**
     * Entry point
     *
     * @param text Text material of the Entry
     * @param comp Related component
     */
    public SearchEntry(String text, JComponent comp) {
        extraTexts = new ArrayList<>();
        matchScore = 0;
        actions = new ArrayList<>();
        this.text = text;
        this.component = comp;
        if (text != null) {
            // Tokens are the whitespace pieces plus the pieces between word boundaries. "Save
            // As..." gives ["Save", "As...", "Save", " ", "As", "..."], so "Save" counts twice.
            String[] sTokens = text.split("\\s+");
            String[] iTokens = text.split("(?!^)\\b");
            searchTokens = new String[sTokens.length + iTokens.length];
            System.arraycopy(sTokens, 0, searchTokens, 0, sTokens.length);
            System.arraycopy(iTokens, 0, searchTokens, sTokens.length, iTokens.length);
        }
    }

    /**
     * @return text
     */
    public String getText() {
        return this.text;
    }

    /**
     * @return text, the display name of the {@link Entry}
     */
    @Override
    public String getDisplayName() {
        return getText();
    }

    /**
     * Runs the actions of this entry, the last added first.
     */
    public void show() {
        // Runs the actions from last added to first.
        for (int i = getActions().size() - 1; i >= 0; i--) {
            getActions().get(i).activate();
        }
    }

    /**
     *
     * Methods to count how many of the given strings
     * match the searchtokens in the entry. For every match in
     * the text a score of 2 is added, for every match in the
     * {@link SearchEntry#extraTexts} a score of 1 is added. <br>
     * If one of the search tokens does not match at all the method returns 0
     *
     * @param sTokens The tokens which will be counted
     * @return the score of the matches of the last token
     */
    public int countMatches(String[] sTokens) {
        int matches = 0;
        // When text is null, searchTokens was never built; returning here keeps it from being
        // read.
        if (text == null || "".equals(text)) {
            return 0;
        }
        for (int i = 0; i < sTokens.length; i++) {
            int tokenMatches = 0;
            for (int x = 0; x < searchTokens.length; x++) {
                // Both sides are lowercased, so case is ignored. The query token gets a trailing
                // "*" wildcard. Each hit in the text adds 2.
                if (StringFunctions.likeCaseSensitive(searchTokens[x].toLowerCase(), sTokens[i].toLowerCase() + "*")) {
                    tokenMatches += 2;
                }
            }
            for (int x = 0; x < extraTexts.size(); x++) {
                if (extraTexts.get(x) != null && StringFunctions.likeCaseSensitive(extraTexts.get(x).toLowerCase(), sTokens[i].toLowerCase() + "*")) {
                    tokenMatches++;
                }
            }
            // Every query token must match something, otherwise the entry is rejected with 0.
            if (tokenMatches == 0) {
                return 0;
            }
            // Overwritten on each pass, so the result is the last token's score, not a sum.
            matches = tokenMatches;
        }
        // Stored only when all tokens match. A rejected entry keeps its previous score.
        matchScore = matches;
        return matches;
    }

    /**
     * Same as {@link #countMatches(String[])}.
     *
     * @param filterStrings The tokens which will be counted
     * @return the score of the matches of the last token
     */
    public int isResultOf(String[] filterStrings) {
        return countMatches(filterStrings);
    }

    /**
     * Add an action to the entry. The actions are run in the reverse order they were added.
     *
     * @param a The action
     */
    public void addAction(Activatable a) {
        getActions().add(a);
    }

    /**
     * Add a step to the entry, like {@link #addAction(Activatable)}.
     *
     * @param step The step
     */
    public void addShowStep(ShowStep step) {
        addAction(step);
    }

    /**
     * Add an extra text line to the menu item to clarify the text
     *
     * @param text The text to display after the menu entry text
     */
    public void addExtraText(String text) {
        extraTexts.add(text);
    }

    /**
     * Add a path name, like {@link #addExtraText(String)}.
     *
     * @param path The text to display after the menu entry text
     */
    public void addPathName(String path) {
        addExtraText(path);
    }

    @Override
    public String toString() {

        String result = "<html><b>" + text + "</b>"; //$NON-NLS-1$ //$NON-NLS-2$


        // Extra texts appear newest first inside angle brackets: extras ["A", "B"] render as
        // "<html><b>text</b> &lt; B - A &gt;</html>".
        for (int i = extraTexts.size() - 1; i >= 0; i--) {
            if (i == extraTexts.size() - 1) {
                result += " &lt; " + extraTexts.get(i); //$NON-NLS-1$
            } else {
                result += " - " + extraTexts.get(i); //$NON-NLS-1$
            }
            if (i == 0) {
                result += " &gt;"; //$NON-NLS-1$
            }
        }
        return result + "</html>"; //$NON-NLS-1$
    }

    /**
     * @return the match score
     */
    public int getMatchScore() {
        return matchScore;
    }

    /**
     * @return the match score, like {@link #getMatchScore()}
     */
    public int getPrio() {
        return getMatchScore();
    }

    /**
     * @return the related components
     */
    public JComponent getComponent() {
        return component;
    }

    /**
     * @return the actions
     */
    public List<Activatable> getActions() {
        return actions;
    }

    /**
     * @return the actions that are steps
     */
    public List<ShowStep> getStepList() {
        List<ShowStep> steps = new ArrayList<>();
        for (Activatable action : actions) {
            if (action instanceof ShowStep) {
                steps.add((ShowStep)action);
            }
        }
        return steps;
    }
}
