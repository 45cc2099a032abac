// Stand-in for the host's help plugin: serves the help pages shipped beside this class in "pages/".
package com.inet.plugin.help;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;

/**
 * The help pages: a table of contents ("pages/toc.json"), the page content ("pages/&lt;key&gt;.html"), their
 * resources and a word search over the page texts.
 */
public class HelpAdminBackdoor
{
    private static final Pattern      WORD     = Pattern.compile( "[\\p{L}\\p{N}_-]+" );

    private List<HelpPage>            rootPages;

    private final Map<String, String> texts    = new LinkedHashMap<>();

    private final Map<String, String> titles   = new LinkedHashMap<>();

    private volatile boolean          searchInitialized;

    /**
     * @param locale the language
     * @return the pages at the top of the table of contents
     */
    public synchronized List<HelpPage> getRootHelpPages( Locale locale )
    {
        if( rootPages == null )
        {
            try( Reader reader = new InputStreamReader( HelpAdminBackdoor.class.getResourceAsStream( "pages/toc.json" ), StandardCharsets.UTF_8 ) )
            {
                rootPages = Arrays.asList( new Gson().fromJson( reader, HelpPage[].class ) );
            }
            catch( IOException e )
            {
                throw new UncheckedIOException( e );
            }
        }
        return rootPages;
    }

    /**
     * @param locale the language
     * @param key the key of a page
     * @return the HTML of the page, or null if there is none
     */
    public String getHelpPageContent( Locale locale, String key )
    {
        if( key == null || key.contains( "/" ) )
        {
            return null;
        }
        URL url = getResource( "/" + key + ".html" );
        if( url == null )
        {
            return null;
        }
        try( InputStream in = url.openStream() )
        {
            return new String( in.readAllBytes(), StandardCharsets.UTF_8 );
        }
        catch( IOException e )
        {
            throw new UncheckedIOException( e );
        }
    }

    /**
     * @param path the path of a help URL, e.g. "/designer.html" or "/designer/x.html"
     * @param locale the language
     * @return the key of the page of the path, or null
     */
    public String getPageKeyForUrl( String path, Locale locale )
    {
        String name = path.startsWith( "/" ) ? path.substring( 1 ) : path;
        if( name.endsWith( ".html" ) )
        {
            name = name.substring( 0, name.length() - 5 );
        }
        return getHelpPageContent( locale, name ) != null ? name : null;
    }

    /**
     * @param path the path of a resource of the pages, e.g. "/images/a.png"
     * @return its URL, or null
     */
    public URL getResource( String path )
    {
        return path.contains( ".." ) ? null : HelpAdminBackdoor.class.getResource( "pages" + (path.startsWith( "/" ) ? "" : "/") + path );
    }

    /**
     * @param locale the language
     * @return true once the search index is built
     */
    public boolean isSearchCacheInitialized( Locale locale )
    {
        return searchInitialized;
    }

    /**
     * Builds the search index: the text of every page of the table of contents.
     * @param locale the language
     */
    public synchronized void initSearch( Locale locale )
    {
        if( !searchInitialized )
        {
            index( getRootHelpPages( locale ), locale );
            searchInitialized = true;
        }
    }

    private void index( List<HelpPage> pages, Locale locale )
    {
        for( HelpPage page : pages )
        {
            String content = getHelpPageContent( locale, page.getKey() );
            if( content != null )
            {
                texts.put( page.getKey(), content.replaceAll( "(?s)<(style|title)[^>]*>.*?</\\1>", " " ).replaceAll( "<[^>]*>", " " ).replace( "&nbsp;", " " ).toLowerCase( locale ) );
                titles.put( page.getKey(), page.getTitle() );
            }
            index( page.getChildPages(), locale );
        }
    }

    /**
     * @param locale the language
     * @return false, the index is built at once
     */
    public boolean isSearchReindexRunning( Locale locale )
    {
        return false;
    }

    /**
     * Searches the pages for words. A word matches the start of a word of the page; "*" before it matches anywhere in a
     * word, "=" only a whole word. Pages that hold every word are found, the most hits first.
     * @param locale the language
     * @param searchText the words
     * @return the pages found and the words to highlight
     */
    public synchronized HelpSearchResult search( Locale locale, String searchText )
    {
        initSearch( locale );
        List<String> tokens = new ArrayList<>();
        for( String token : searchText.trim().toLowerCase( locale ).split( "\\s+" ) )
        {
            if( !token.isEmpty() )
            {
                tokens.add( token );
            }
        }
        List<Map.Entry<String, Integer>> hits = new ArrayList<>();
        for( Map.Entry<String, String> page : texts.entrySet() )
        {
            int count = 0;
            for( String token : tokens )
            {
                int tokenCount = count( page.getValue(), token );
                if( tokenCount == 0 )
                {
                    count = 0;
                    break;
                }
                count += tokenCount;
            }
            if( count > 0 )
            {
                hits.add( new java.util.AbstractMap.SimpleEntry<>( page.getKey(), count ) );
            }
        }
        hits.sort( ( a, b ) -> b.getValue() - a.getValue() );
        List<HelpSearchRecord> records = new ArrayList<>();
        for( Map.Entry<String, Integer> hit : hits )
        {
            records.add( new HelpSearchRecord( hit.getKey(), titles.get( hit.getKey() ) ) );
        }
        return new HelpSearchResult( records, tokens );
    }

    private static int count( String text, String token )
    {
        char operator = token.charAt( 0 );
        String word = operator == '*' || operator == '=' ? token.substring( 1 ) : token;
        int count = 0;
        Matcher matcher = WORD.matcher( text );
        while( !word.isEmpty() && matcher.find() )
        {
            String found = matcher.group();
            if( operator == '*' ? found.contains( word ) : operator == '=' ? found.equals( word ) : found.startsWith( word ) )
            {
                count++;
            }
        }
        return count;
    }
}
