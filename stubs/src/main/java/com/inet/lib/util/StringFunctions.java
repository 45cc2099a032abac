// Stand-in for the host's library: string helpers.
package com.inet.lib.util;

/**
 * String helpers.
 */
public class StringFunctions
{
    /**
     * Escapes the characters that have a meaning in HTML.
     * @param text the text, may be null
     * @param lineBreaks true to turn line breaks into &lt;br&gt;
     * @return the escaped text, "" for null
     */
    public static String encodeHTML( String text, boolean lineBreaks )
    {
        if( text == null )
        {
            return "";
        }
        StringBuilder builder = new StringBuilder( text.length() );
        for( char c : text.toCharArray() )
        {
            switch( c )
            {
                case '&':
                    builder.append( "&amp;" );
                    break;
                case '<':
                    builder.append( "&lt;" );
                    break;
                case '>':
                    builder.append( "&gt;" );
                    break;
                case '"':
                    builder.append( "&quot;" );
                    break;
                case '\'':
                    builder.append( "&#39;" );
                    break;
                case '\n':
                    builder.append( lineBreaks ? "<br>" : "\n" );
                    break;
                default:
                    builder.append( c );
            }
        }
        return builder.toString();
    }

    /**
     * Matches the whole text against a pattern in which '*' stands for any run of characters and '?' for one
     * character. Case is respected.
     * @param text the text
     * @param pattern the pattern
     * @return true if the pattern matches the whole text
     */
    public static boolean likeCaseSensitive( String text, String pattern )
    {
        int t = 0, p = 0, star = -1, mark = 0;
        while( t < text.length() )
        {
            if( p < pattern.length() && (pattern.charAt( p ) == '?' || pattern.charAt( p ) == text.charAt( t )) )
            {
                t++;
                p++;
            }
            else if( p < pattern.length() && pattern.charAt( p ) == '*' )
            {
                star = p++;
                mark = t;
            }
            else if( star >= 0 )
            {
                p = star + 1;
                t = ++mark;
            }
            else
            {
                return false;
            }
        }
        while( p < pattern.length() && pattern.charAt( p ) == '*' )
        {
            p++;
        }
        return p == pattern.length();
    }
}
