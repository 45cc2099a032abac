// Stand-in for the host's library: part of the configuration structure model.
package com.inet.config.structure.model;

/**
 * A message of a validation or an action.
 */
public class ConfigValidationMsg
{
    /**
     * The kinds of messages.
     */
    public enum Type
    {
        /** success */
        Valid,
        /** a value is refused */
        Invalid,
        /** a change needs a confirmation */
        Confirmation,
        /** a change needs a restart */
        Restart
    }

    private final Type   type;

    private final String key;

    private final String msg;

    /**
     * @param type the kind
     * @param key the key of the property concerned, or null
     * @param msg the text
     */
    public ConfigValidationMsg( Type type, String key, String msg )
    {
        this.type = type;
        this.key = key;
        this.msg = msg;
    }

    /**
     * @return the kind
     */
    public Type getType()
    {
        return type;
    }

    /**
     * @return the key of the property concerned, or null
     */
    public String getKey()
    {
        return key;
    }

    /**
     * @return the text
     */
    public String getMsg()
    {
        return msg;
    }
}
