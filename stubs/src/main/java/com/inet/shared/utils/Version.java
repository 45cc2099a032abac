// Stand-in for the host's library: version numbers.
package com.inet.shared.utils;

/**
 * A version number.
 */
public class Version
{
    private final int major;

    private Version( int major )
    {
        this.major = major;
    }

    /**
     * @return the version of the running Java, "1.8" as 8, "17.0.2" as 17
     */
    public static Version getJavaVersion()
    {
        String[] parts = System.getProperty( "java.specification.version" ).split( "\\." );
        return new Version( Integer.parseInt( parts[0].equals( "1" ) ? parts[1] : parts[0] ) );
    }

    /**
     * @return the major number
     */
    public int getMajor()
    {
        return major;
    }
}
