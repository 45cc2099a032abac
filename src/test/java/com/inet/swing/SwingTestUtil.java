package com.inet.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

/**
 * Helpers of the tests: run on the event thread, find components, wait for windows.
 */
public class SwingTestUtil
{
    /**
     * Runs a job on the event thread and waits for its result.
     */
    public static <T> T onEdt( Callable<T> job ) throws Exception
    {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait( () -> {
            try
            {
                result.set( job.call() );
            }
            catch( Exception e )
            {
                failure.set( e );
            }
        } );
        if( failure.get() != null )
        {
            throw failure.get();
        }
        return result.get();
    }

    /**
     * Runs a job on the event thread and waits for it.
     */
    public static void run( Runnable job ) throws Exception
    {
        onEdt( () -> {
            job.run();
            return null;
        } );
    }

    /**
     * Returns all components of a type below a container that match.
     */
    public static <T> List<T> findAll( Component root, Class<T> type, Predicate<T> filter )
    {
        List<T> result = new ArrayList<>();
        if( type.isInstance( root ) && filter.test( type.cast( root ) ) )
        {
            result.add( type.cast( root ) );
        }
        if( root instanceof Container )
        {
            for( Component child : ((Container)root).getComponents() )
            {
                result.addAll( findAll( child, type, filter ) );
            }
        }
        return result;
    }

    /**
     * Returns the first component of a type below a container that matches.
     */
    public static <T> T find( Component root, Class<T> type, Predicate<T> filter )
    {
        List<T> all = findAll( root, type, filter );
        if( all.isEmpty() )
        {
            throw new AssertionError( "No " + type.getSimpleName() + " found in " + root.getName() );
        }
        return all.get( 0 );
    }

    /**
     * Returns the first component of a type with a name.
     */
    public static <T extends Component> T named( Component root, Class<T> type, String name )
    {
        return find( root, type, c -> name.equals( c.getName() ) );
    }

    /**
     * Waits up to 10 seconds for a showing window with a title.
     */
    public static Window waitForWindow( String title ) throws Exception
    {
        for( int i = 0; i < 200; i++ )
        {
            Window window = onEdt( () -> {
                for( Window w : Window.getWindows() )
                {
                    String t = w instanceof Dialog ? ((Dialog)w).getTitle() : w instanceof Frame ? ((Frame)w).getTitle() : null;
                    if( w.isShowing() && t != null && t.startsWith( title ) )
                    {
                        return w;
                    }
                }
                return null;
            } );
            if( window != null )
            {
                return window;
            }
            Thread.sleep( 50 );
        }
        throw new AssertionError( "No window " + title );
    }

    /**
     * Waits up to 10 seconds until a condition holds on the event thread.
     */
    public static void waitFor( Callable<Boolean> condition ) throws Exception
    {
        for( int i = 0; i < 200; i++ )
        {
            if( onEdt( condition ) )
            {
                return;
            }
            Thread.sleep( 50 );
        }
        throw new AssertionError( "Condition not met" );
    }
}
