// Stand-in for the host's user management: the names of the user data fields.
package com.inet.usersandgroups;

/**
 * The fields of the user data.
 */
public class UsersAndGroups
{
    /** the field holding the user's preferences of the configuration view */
    public static final String USERFIELD_CONFIG_VIEWCONFIG = "configviewconfig";
}
