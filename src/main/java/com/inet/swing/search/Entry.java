package com.inet.swing.search;

/**
 * <p>
 * Interface to show a filter result entry to the user.
 * </p>
 */
public interface Entry
{
    /**
     * Gets the string which should be displayed to the user if this entry match
     * the filter string. When a entry is part of the result then this entry has
     * highlighted if it match the search string.
     * 
     * @return the string for display
     */
    String getDisplayName();

    /**
     * Try to show the component. It is possible to unfold a collapsed tab and set the
     * selection and focus. This function is not part of the component because
     * the component should not know that they are a part of a filter.
     */
    void show();
}
