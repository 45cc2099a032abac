// Stand-in for the host's library: JSON (de)serialisation, handed on to Gson.
package com.inet.lib.json;

import com.google.gson.Gson;

/**
 * Turns beans, collections, arrays and scalars into JSON and back.
 */
public class Json
{
    private static final Gson GSON = new Gson();

    /**
     * @param value the value
     * @return the JSON text of the value
     */
    public String toJson( Object value )
    {
        return GSON.toJson( value );
    }

    /**
     * @param json the JSON text
     * @param type the class of the result
     * @param <T> the type of the result
     * @return the value read from the text
     */
    public <T> T fromJson( String json, Class<T> type )
    {
        return GSON.fromJson( json, type );
    }
}
