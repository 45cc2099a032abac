package com.inet.swing.search;

import com.inet.lib.util.StringFunctions;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * <p>
 * This class is a representation of a filter result which is appropriapte to
 * the query of a {@link Searcher}.
 * </p>
 */
public class SearchEntry implements Entry
{

    private final String displayName;
    private final JComponent component;
    private String[] entryStrings;
    private ArrayList<String> pathNames = new ArrayList<String>();
    private int prio = 0;
    private List<ShowStep> stepList = new ArrayList<ShowStep>();

    /**
     * Creates a new SearchEntry with the name which should be shown to the user
     * and the component which is used for filtering.
     * 
     * @param displayName
     *            the name for presentation
     * @param component
     *            the component for selection and focus.
     */
    public SearchEntry( String displayName, JComponent component )
    {
        this.displayName = displayName;
        this.component = component;
        // With a null name entryStrings stays null; isResultOf returns before reading it.
        if( displayName != null )
        {

            // split the name into words
            String[] spaceStrings = displayName.split("\\s+"); // split only by
                                                               // white space
            // additionally split into alphabetic, numeric words and
            // bracket/special/separator characters
            // this is needed to find "XXX-1234", where '-' and numbers are not
            // part of an word
            String[] bracketStrings = displayName.split( "(?!^)\\b" ); // split at every
                                                                       // word boundary
            this.entryStrings = new String[spaceStrings.length + bracketStrings.length];
            // entryStrings holds the whitespace words followed by the word-boundary pieces.
            // "XXX-1234" yields "XXX-1234", then "XXX", "-", "1234". A single word such as "abc"
            // appears in both parts, so a match on it scores 4.
            System.arraycopy( spaceStrings, 0, this.entryStrings, 0, spaceStrings.length );
            System.arraycopy( bracketStrings, 0, this.entryStrings, spaceStrings.length, bracketStrings.length );
        }

    }

    /**
     * @return the name which should displayed in the list
     */
    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * Calls all showSteps and so try to show the component.
     */
    public void show()
    {
        // Steps run from the last added to the first.
        for( int i = this.getStepList().size() - 1; i >= 0; i-- )
        {
            this.getStepList().get( i ).performShowStep();
        }
    }

    /**
     * Tests if this entry is subset of the result of the filterStrings. Each
     * filterStrings was tested separately with the display name and all path
     * names.If one or more filterStrings don't match then this entry contains
     * no result.If the priority is zero, than it is not possible to figure out
     * which part of this entrie´s name matches the filterstring and maybe the
     * result is wrong.
     * 
     * @return a number which is larger then zero if it matches, or zero if no
     *         match. The larger the number means a perfect match to the
     *         filterStrings.
     * @see SearchEntry#getPrio()
     */
    public int isResultOf( String[] filterStrings )
    {
        int prio = 0;
        if( displayName == null || "".equals( displayName ) )
        {
            return prio;
        }

        // match every entryString to every filterstring
        for( int i = 0; i < filterStrings.length; i++ )
        {
            // Every filter string must score somewhere; the first one that scores 0 returns 0 and
            // leaves the stored priority unchanged.
            int qPrio = 0; // priority of this filterstring match

            /*
             * Search in entry name
             */
            for( int j = 0; j < entryStrings.length; j++ )
            {
                // Both sides are lowercased, so case is ignored; the pattern is the filter string
                // followed by "*". A hit in the name adds 2.
                boolean matchingString = StringFunctions.likeCaseSensitive( entryStrings[j].toLowerCase(), filterStrings[i].toLowerCase() + "*" );
                if( matchingString )
                {
                    qPrio++;
                    qPrio++; // more priority possible, + 2 in total
                }
            }

            /*
             * Search in path names, if any
             */
            if( pathNames != null )
            {
                for( int j = 0; j < pathNames.size(); j++ )
                {
                    if( pathNames.get( j ) != null )
                    {
                        boolean matchingString = StringFunctions.likeCaseSensitive( pathNames.get( j ).toLowerCase(), filterStrings[i].toLowerCase() + "*" );
                        if( matchingString )
                        {
                            // A path hit adds only 1, so a name hit weighs twice as much.
                            qPrio++; // more priority possible, + 1 in total
                        }
                    }
                }
            }

            // not priority/ no result found? return "no match" (0)
            if( qPrio == 0 )
            {
                return 0;
            }
            // overwrite priority with the priority of the current filterString
            prio = qPrio;
        }

        // filter passed, priority was set: store it and return it
        this.prio = prio;
        // This is the score of the last filter string alone, not a sum. An empty filter array
        // skips the loop and stores and returns 0.
        return prio;
    }

    /**
     * Adds a ShowStep to the end of existing steps.
     * 
     * @param step
     *            the ShowStep to add
     */
    public void addShowStep( ShowStep step )
    {
        this.getStepList().add( step );
    }

    /**
     * Adds the given path name to the search string. With this it is possible
     * to find files by his folder. The path names were added from bottom to
     * top.
     * 
     * @param path
     */
    public void addPathName( String path )
    {
        this.pathNames.add( path );
    }

    /**
     * Gets the name as html. The file name is bold and with '>' and '<' it is
     * possibly to show the path names.
     * 
     * @return the name of the search entry
     */
    public String toString()
    {
        String name = new String( "<html><b>" + displayName + "</b>" );
        // Paths are listed from the last added to the first. With "a" then "b" added this gives
        // "<html><b>name</b> &lt; b - a &gt;</html>". With no paths only the bold name remains.
        for( int i = this.pathNames.size() - 1; i >= 0; i-- )
        {
            if( i == this.pathNames.size() - 1 )
            {
                name += " &lt; " + this.pathNames.get( i );
            }
            else
            {
                name += " - " + this.pathNames.get( i );
            }
            if( i == 0 )
            {
                name += " &gt;";
            }
        }

        name += "</html>";
        return name;
    }

    /**
     * Gets the priority of this entry. This value is for sorting and 0 means
     * the priority is unknown. Unknown does not mean wrong. Maybe it does not
     * have matching strings the other entries.
     * 
     * @return Returns the priority.
     * @see SearchEntry#isResultOf(String[])
     */
    public int getPrio()
    {
        return prio;
    }

    /**
     * @return the component which was used in the constructor
     */
    public JComponent getComponent()
    {
        return component;
    }

    /**
     * @return Returns the stepList.
     */
    public List<ShowStep> getStepList()
    {
        // This is the live list, so changes made through it affect show().
        return stepList;
    }
}
