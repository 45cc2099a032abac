package com.inet.help.swing;

import com.inet.search.command.SearchCondition;
import com.inet.search.command.SearchCondition.SearchTermOperator;

/**
 * Find all terms an mark them
 */
public class TermHighlighter
{

    /**
     * Find all terms an mark them
     * 
     * @param patternText the search text pattern (required)
     * @param pageText content of the page (required)
     * @param startMarker the marking string to start (required)
     * @param endMarker the marking string to end (required)
     * @return text with markers
     */
    public String highlight( String pageText, String patternText, String startMarker, String endMarker )
    {
        // Matching runs on the lowercased copy, and output is cut from pageText, so the original
        // case is kept.
        String lower = pageText.toLowerCase();

        String markedup = "";
        patternText = patternText.toLowerCase();
        int start = 0;
        // A leading '*' matches anywhere, a leading '=' matches whole words only, and otherwise
        // the term must start a word.
        SearchTermOperator operator = SearchTermOperator.StartsWith;
        if( patternText.startsWith( "*" ) )
        {
            operator = SearchTermOperator.Contains;
            patternText = patternText.substring( 1 );
        }
        else if( patternText.startsWith( "=" ) )
        {
            operator = SearchTermOperator.Equals;
            patternText = patternText.substring( 1 );
        }
        int textStart = 0;
        int patternLength = patternText.length();
        while( true )
        {
            int index = lower.indexOf( patternText, start );
            // An empty pattern returns the text unchanged; indexOf("") would otherwise find the
            // same spot forever.
            if( index == -1 || patternText.isEmpty() )
            {
                return markedup + pageText.substring( textStart );
            }
            // For a match past the first character, it must follow a delimiter (unless '*'), and
            // for '=' it must also end at a delimiter or the text end. It must not lie inside a
            // tag, a script or an entity. Example: "he" in "the help" marks only "help".
            if( ( index == 0 || operator == SearchCondition.SearchTermOperator.Contains || isDelimiter( pageText.charAt( index - 1 ) ) )
                && ( operator != SearchCondition.SearchTermOperator.Equals || index + patternLength >= pageText.length()
                    || isDelimiter( pageText.charAt( index + patternLength ) ) )
                && lower.charAt( index ) != '>'
                && lower.charAt( index ) != '<'
                && lower.lastIndexOf( '>', index ) >= lower.lastIndexOf( '<', index )
                && lower.lastIndexOf( "/script>", index ) >= lower.lastIndexOf( "<script", index )
                && lower.lastIndexOf( ';', index ) >= lower.lastIndexOf( '&', index ) )
            {
                // this term is searched and should be marked
                markedup = markedup + pageText.substring( textStart, index ) + startMarker + pageText.substring( index, index + patternLength ) + endMarker;
                // Resumes after the marked term, so marks never overlap.
                start = index + patternText.length();
                textStart = start;
            }
            else
            {
                // A rejected match moves on by one character, so overlapping candidates are still
                // checked.
                start = index + 1;
            }

        }
    }

    /**
     * Returns if a selected character is a delimiter
     * 
     * @param ch selected char
     * @return true if it is a delimiter or not
     */
    public boolean isDelimiter( char ch )
    {
        switch( ch )
        {
            case ' ' :
            case '.' :
            case ',' :
            case '?' :
            case '!' :
            case '(' :
            case ')' :
            case '<' :
            case '>' :
            case '-' :
            case ':' :
            case '\r' :
            case '\n' :
            case ';' :
            case '&' :
            case '"' :
            case '\'' :
            case '\t' :
                return true;
        }
        return false;
    }

}
