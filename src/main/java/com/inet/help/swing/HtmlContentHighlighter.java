package com.inet.help.swing;

import com.inet.search.command.SearchCondition;

/**
 * Highlight words or sentences in html texts.
 */
public class HtmlContentHighlighter {

	/**
	 * Highlights the matched strings within the page content.
	 * 
	 * @param html the html content to be used for highlighting
	 * @param searchString the string to highlight, a leading "*" matches anywhere, a leading "=" matches whole words only
	 * @param preTag the start tag of the html e.g. &lt;span class="highlightSearchExpression"&gt;
	 * @param postTag the end tag of the html e.g. &lt;/span&gt;
	 * @return the html content with the highlighted sections
	 */
    public String highlightHtml( String html, String searchString, String preTag, String postTag ) {
		// Positions found in the lower-case copy are also used to cut the original html.
		String htmlLower = html.toLowerCase();
		String result = "";

        String searchLower = searchString.toLowerCase();
		// No prefix means a match must begin a word. "*" matches anywhere. "=" must also end at a
		// separator or at the end of the text.
		SearchCondition.SearchTermOperator operator = SearchCondition.SearchTermOperator.StartsWith;
		if( searchLower.startsWith( "*" ) ) {
			operator = SearchCondition.SearchTermOperator.Contains;
			searchLower = searchLower.substring( 1 );
		} else if( searchLower.startsWith( "=" ) ) {
			operator = SearchCondition.SearchTermOperator.Equals;
			searchLower = searchLower.substring( 1 );
        }
		int pos = 0;
		int lastPos = 0;
        int searchLen = searchLower.length();
		while( true ) {
            int nextPos = htmlLower.indexOf( searchLower, pos );
			// An empty search string would match at every position, so it ends the loop.
			if( nextPos == -1 || searchLower.isEmpty() ) {
				break;
			}

            // Accept only if the match is at the start of the text or preceded by a separator
            // (unless Contains), followed by a separator for Equals, and not inside a tag, a
            // script block or an entity.
            if( (nextPos == 0 || operator == SearchCondition.SearchTermOperator.Contains || isHighlightSep( html.charAt( nextPos - 1 ) )) //
                                 && !(operator == SearchCondition.SearchTermOperator.Equals && nextPos + searchLen < html.length() && !isHighlightSep( html.charAt( nextPos + searchLen ) )) //
                                 && htmlLower.charAt( nextPos ) != '>' //
                                 && htmlLower.charAt( nextPos ) != '<' //
                                 && htmlLower.lastIndexOf( '>', nextPos ) >= htmlLower.lastIndexOf( '<', nextPos ) //
                                 && htmlLower.lastIndexOf( "/script>", nextPos ) >= htmlLower.lastIndexOf( "<script", nextPos ) //
                                 && htmlLower.lastIndexOf( ';', nextPos ) >= htmlLower.lastIndexOf( '&', nextPos ) ) {

                result += html.substring( lastPos, nextPos );
                result += preTag;
                // The match is copied from html, so its original case is kept.
                result += html.substring( nextPos, nextPos + searchLen );
				result += postTag;
                pos = nextPos + searchLower.length();
                lastPos = pos;
			} else {
                // A rejected match advances by one, so a later or overlapping occurrence can still
                // match.
                pos = nextPos + 1;
			}
		}
        result += html.substring( lastPos );
		return result;
	}
	
    /**
     * Check if a character ends a word.
     * 
     * @param character to check
     * @return true if the character is a word end, otherwise false
     */
    public boolean isHighlightSep( char character ) {
        switch( character ) {
            case ' ':
            case '\t':
            case '\n':
            case '\r':
            case '.':
            case ':':
            case '?':
            case '(':
            case ')':
            case ',':
            case '!':
            case '-':
            case '<':
            case '>':
            case '"':
            case '&':
            case ';':
            case '\'':
                return true;
            default:
                return false;
        }
    }

}
