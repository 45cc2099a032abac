// Stand-in for the host's GUI library: a job that runs off the event thread and reports back on it.
package com.inet.guilib;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;

/**
 * A background job: {@link #call()} runs off the event thread, then {@link #onSuccess(Object)} or
 * {@link #onFailure(Throwable)} on it. While it runs it can post a message and a progress from 0 to 100.
 * @param <T> the type of the result
 * @param <U> the type of the intermediate results
 */
public abstract class AsyncCallback<T, U>
{
    private final BoundedRangeModel progress = new DefaultBoundedRangeModel( 0, 0, 0, 100 );

    private volatile String          message  = "";

    private volatile AsyncWorker.Type type    = AsyncWorker.Type.INDETERMINATE;

    private volatile boolean         cancelled;

    private volatile Runnable        changeListener;

    /**
     * @return the result
     * @throws Exception if the job fails
     */
    public abstract T call() throws Exception;

    /**
     * Called on the event thread after a successful run.
     * @param result the result
     */
    public abstract void onSuccess( T result );

    /**
     * Called on the event thread after a failed run.
     * @param caught the cause
     */
    public abstract void onFailure( Throwable caught );

    /**
     * @param message the message shown while the job runs
     */
    protected void setMessage( String message )
    {
        this.message = message;
        fireChange();
    }

    /**
     * @param type how the progress is shown
     */
    protected void setType( AsyncWorker.Type type )
    {
        this.type = type;
        fireChange();
    }

    /**
     * @return true once the user cancelled the job
     */
    protected boolean isCancelled()
    {
        return cancelled;
    }

    /**
     * @return the progress from 0 to 100
     */
    protected BoundedRangeModel getProgressModel()
    {
        return progress;
    }

    String getMessage()
    {
        return message;
    }

    AsyncWorker.Type getType()
    {
        return type;
    }

    void cancel()
    {
        cancelled = true;
    }

    void setChangeListener( Runnable listener )
    {
        this.changeListener = listener;
    }

    private void fireChange()
    {
        Runnable listener = changeListener;
        if( listener != null )
        {
            listener.run();
        }
    }
}
