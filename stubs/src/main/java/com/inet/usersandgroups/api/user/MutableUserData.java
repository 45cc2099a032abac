// Stand-in for the host's user management: a set of user data fields to change.
package com.inet.usersandgroups.api.user;

import java.util.HashMap;
import java.util.Map;

/**
 * User data fields to change.
 */
public class MutableUserData
{
    private final Map<String, String> fields = new HashMap<>();

    /**
     * @param field the field
     * @param value the new value
     */
    public void put( String field, String value )
    {
        fields.put( field, value );
    }

    /**
     * @return the fields to change
     */
    Map<String, String> getFields()
    {
        return fields;
    }
}
