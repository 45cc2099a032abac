// Stand-in for the host's library: a map with primitive int keys.
package com.inet.lib.list;

import java.util.TreeMap;

/**
 * A map from int keys to values.
 * @param <V> the type of the values
 */
public class IntObjectMap<V>
{
    private final TreeMap<Integer, V> map = new TreeMap<>();

    /**
     * @param key the key
     * @return the value of the key, or null
     */
    public V get( int key )
    {
        return map.get( key );
    }

    /**
     * @param key the key
     * @param value the value
     * @return the value the key held before, or null
     */
    public V put( int key, V value )
    {
        return map.put( key, value );
    }

    /**
     * @return the keys in ascending order
     */
    public int[] getKeys()
    {
        return map.keySet().stream().mapToInt( Integer::intValue ).toArray();
    }
}
