// Stand-in for the host's search library: a condition of a search.
package com.inet.search.command;

/**
 * A condition of a search.
 */
public class SearchCondition
{
    /**
     * How a search term matches a word.
     */
    public enum SearchTermOperator
    {
        /** the word starts with the term */
        StartsWith,
        /** the word contains the term */
        Contains,
        /** the word is the term */
        Equals
    }
}
