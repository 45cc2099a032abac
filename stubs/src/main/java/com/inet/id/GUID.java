// Stand-in for the host's library: a globally unique id.
package com.inet.id;

/**
 * A globally unique id.
 */
public class GUID
{
    private final String id;

    /**
     * @param id the text of the id
     */
    public GUID( String id )
    {
        this.id = id;
    }

    @Override
    public boolean equals( Object obj )
    {
        return obj instanceof GUID && ((GUID)obj).id.equals( id );
    }

    @Override
    public int hashCode()
    {
        return id.hashCode();
    }

    @Override
    public String toString()
    {
        return id;
    }
}
