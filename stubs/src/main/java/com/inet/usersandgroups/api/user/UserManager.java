// Stand-in for the host's user management: the account of the desktop user, its data kept in memory.
package com.inet.usersandgroups.api.user;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.inet.id.GUID;

/**
 * The user accounts; the current account is the one of the operating system user.
 */
public class UserManager
{
    private static final UserManager             INSTANCE = new UserManager();

    private final Map<GUID, Map<String, String>> userData = new HashMap<>();

    /**
     * @return the single instance
     */
    public static UserManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * @return the id of the current user's account
     */
    public GUID getCurrentUserAccountID()
    {
        return new GUID( UUID.nameUUIDFromBytes( System.getProperty( "user.name", "" ).getBytes( StandardCharsets.UTF_8 ) ).toString() );
    }

    /**
     * Merges fields into the data of an account.
     * @param accountID the id of the account
     * @param data the fields to change
     */
    public synchronized void updateUserData( GUID accountID, MutableUserData data )
    {
        userData.computeIfAbsent( accountID, id -> new HashMap<>() ).putAll( data.getFields() );
    }
}
