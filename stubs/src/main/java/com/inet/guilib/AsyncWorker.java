// Stand-in for the host's GUI library: the kinds of background jobs.
package com.inet.guilib;

/**
 * Background jobs.
 */
public class AsyncWorker
{
    /**
     * How a job shows its progress.
     */
    public enum Type
    {
        /** a bar from 0 to 100 */
        DETERMINATE,
        /** a running bar without a value */
        INDETERMINATE
    }
}
