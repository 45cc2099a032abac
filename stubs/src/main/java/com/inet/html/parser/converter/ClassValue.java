// Stand-in for the host's HTML library: the value of a "class" attribute.
package com.inet.html.parser.converter;

import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;

/**
 * The value of a "class" attribute: its class names.
 */
public class ClassValue
{
    private final String value;

    /**
     * @param value the attribute text, e.g. "a b"
     */
    public ClassValue( String value )
    {
        this.value = value;
    }

    /**
     * @return the class names in lower case
     */
    public Collection<String> getClassNames()
    {
        return Arrays.asList( value.trim().toLowerCase( Locale.ROOT ).split( "\\s+" ) );
    }
}
