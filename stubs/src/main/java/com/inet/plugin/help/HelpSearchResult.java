// Stand-in for the host's help plugin: the result of a help search.
package com.inet.plugin.help;

import java.util.List;

/**
 * The pages a help search found, best first, and the tokens to highlight in them.
 */
public class HelpSearchResult
{
    private final List<HelpSearchRecord> records;

    private final List<String>           tokens;

    /**
     * @param records the pages found, best first
     * @param tokens the tokens to highlight
     */
    public HelpSearchResult( List<HelpSearchRecord> records, List<String> tokens )
    {
        this.records = records;
        this.tokens = tokens;
    }

    /**
     * @return the pages found, best first
     */
    public List<HelpSearchRecord> getHelpPageRecords()
    {
        return records;
    }

    /**
     * @return the tokens to highlight; "*" before a token means contains, "=" means whole word, else word prefix
     */
    public List<String> getSearchableTokens()
    {
        return tokens;
    }
}
