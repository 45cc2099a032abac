// Stand-in for the host's library: an in-memory cache whose entries expire.
package com.inet.cache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread-safe cache. With a timeout set, an entry expires after that many seconds since it was stored, or since it
 * was last read when the timeout counts from the last access.
 * @param <K> the type of the keys
 * @param <V> the type of the values
 */
public class MemoryStoreMap<K, V>
{
    private final ConcurrentHashMap<K, Entry<V>> map = new ConcurrentHashMap<>();

    private volatile long                        timeoutMillis;

    private volatile boolean                     fromLastAccess;

    private static class Entry<V>
    {
        private final V       value;

        private volatile long touched = System.currentTimeMillis();

        private Entry( V value )
        {
            this.value = value;
        }
    }

    /**
     * Sets when entries expire.
     * @param seconds the seconds an entry lives, 0 for ever
     * @param fromLastAccess true if the time counts from the last read, false if from the put
     */
    public void setTimeout( int seconds, boolean fromLastAccess )
    {
        this.timeoutMillis = seconds * 1000L;
        this.fromLastAccess = fromLastAccess;
    }

    private boolean isExpired( Entry<V> entry, long now )
    {
        return timeoutMillis > 0 && now - entry.touched > timeoutMillis;
    }

    /**
     * @param key the key
     * @return the value, or null if there is none or it expired
     */
    public V get( Object key )
    {
        Entry<V> entry = map.get( key );
        if( entry == null )
        {
            return null;
        }
        long now = System.currentTimeMillis();
        if( isExpired( entry, now ) )
        {
            map.remove( key, entry );
            return null;
        }
        if( fromLastAccess )
        {
            entry.touched = now;
        }
        return entry.value;
    }

    /**
     * Stores a value and drops the expired entries.
     * @param key the key
     * @param value the value
     * @return the value stored before, or null
     */
    public V put( K key, V value )
    {
        long now = System.currentTimeMillis();
        map.values().removeIf( entry -> isExpired( entry, now ) );
        Entry<V> old = map.put( key, new Entry<>( value ) );
        return old == null ? null : old.value;
    }
}
