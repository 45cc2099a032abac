// Stand-in for the host's GUI library: locks a window while a background job runs.
package com.inet.guilib;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Covers a window with its job's message, progress and a cancel button while the job runs.
 */
public class LockPane
{
    /**
     * Starts a job and returns at once: the window is locked, the job runs on its own thread, then the window is
     * unlocked and the job's result handed to it on the event thread.
     * @param owner the window to lock
     * @param callback the job
     */
    public static void call( Component owner, AsyncCallback<?, ?> callback )
    {
        run( owner, callback );
    }

    private static <T> void run( Component owner, AsyncCallback<T, ?> callback )
    {
        JLabel label = new JLabel();
        JProgressBar bar = new JProgressBar( callback.getProgressModel() );
        JButton cancel = new JButton( "Cancel" );
        cancel.addActionListener( e -> callback.cancel() );
        JPanel box = new JPanel();
        box.setLayout( new BoxLayout( box, BoxLayout.Y_AXIS ) );
        box.add( label );
        box.add( bar );
        box.add( cancel );
        JPanel glass = new JPanel( new GridBagLayout() );
        glass.setOpaque( false );
        glass.addMouseListener( new MouseAdapter() {
            // swallows the clicks on the locked window
        } );
        glass.add( box );
        Runnable update = () -> SwingUtilities.invokeLater( () -> {
            label.setText( callback.getMessage() );
            bar.setIndeterminate( callback.getType() != AsyncWorker.Type.DETERMINATE );
        } );
        callback.setChangeListener( update );
        update.run();
        RootPaneContainer window = owner instanceof RootPaneContainer ? (RootPaneContainer)owner : null;
        Component oldGlass = window != null ? window.getGlassPane() : null;
        if( window != null )
        {
            window.setGlassPane( glass );
            glass.setVisible( true );
        }
        Thread thread = new Thread( () -> {
            T result = null;
            Throwable failure = null;
            try
            {
                result = callback.call();
            }
            catch( Throwable th )
            {
                failure = th;
            }
            T finalResult = result;
            Throwable finalFailure = failure;
            SwingUtilities.invokeLater( () -> {
                if( window != null )
                {
                    glass.setVisible( false );
                    window.setGlassPane( oldGlass );
                }
                if( finalFailure != null )
                {
                    callback.onFailure( finalFailure );
                }
                else
                {
                    callback.onSuccess( finalResult );
                }
            } );
        }, "LockPane" );
        thread.setDaemon( true );
        thread.start();
    }
}
