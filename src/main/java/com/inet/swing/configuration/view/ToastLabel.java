package com.inet.swing.configuration.view;

import com.inet.swing.configuration.util.GUIUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * JLabel with an toast message that fades in/out
 *
 */
public class ToastLabel extends JLabel
{

    private static final long serialVersionUID = 1L;

    /**
     * Copies of the initial colors built from their RGB parts only, so later setForeground calls
     * don't change them.
     */
    private final Color foreground = new Color( getForeground().getRed(), getForeground().getGreen(), getForeground().getBlue() );

    private final Color background = new Color( getBackground().getRed(), getBackground().getGreen(), getBackground().getBlue() );

    private float value = 0f;

    private ActionListenerTimer timeAction = null;

    /**
     * Create a ToastLabel for show a toast message.
     */
    public ToastLabel()
    {
        // The text starts in the background color, so it stays invisible until a message fades in.
        setForeground( background );
    }

    /**
     * Start to show a toast message.
     * 
     * @param message to show in toast label
     */
    public void startToastMessage( final String message )
    {
        // The colors are passed swapped relative to the field names. The hide pass swaps them
        // back, so the second fade runs the other way.
        setToastMessage( message, background, foreground, false );
    }

    /**
     * Set the message to show in toast.
     * 
     * @param message to show in toast
     * @param foreground color to fade the message from
     * @param background color to fade the message to
     * @param isHide true to fade the message out and clear it afterwards
     */
    private void setToastMessage( final String message, final Color foreground, final Color background, final boolean isHide )
    {
        // The fade runs from foreground to background and starts at the beginning.
        setForeground( foreground );
        setText( message );
        value = 0f;
        if( timeAction != null )
        {
            // Stops the previous message's fade and its pending hide, so an older message can't
            // recolor or clear a newer one.
            timeAction.isStop = true;
        }
        timeAction = new ActionListenerTimer( message, isHide, foreground, background );
        // Ticks every 30 ms. At 0.1 per tick a fade takes about ten ticks, roughly 300 ms.
        // Coalescing merges ticks queued while the event thread is busy.
        Timer fadeTimer = new Timer( 30, timeAction );
        fadeTimer.setCoalesce( true );
        fadeTimer.setRepeats( true );
        fadeTimer.start();
    }

    /**
     * ActionListener
     * 
     * @see ActionListener
     */
    private class ActionListenerTimer implements ActionListener
    {
        private final String message;

        private final boolean isHide;

        private Color foreground;

        private Color background;

        private boolean isStop = false;

        /**
         * Create an ActionListener for toast label.
         * 
         * @param message to show in toast label
         * @param isHide true to fade the message out and clear it afterwards
         * @param foreground of current message color
         * @param background of the current message color
         */
        public ActionListenerTimer( String message, boolean isHide, Color foreground, Color background )
        {
            this.message = message;
            this.isHide = isHide;
            this.foreground = foreground;
            this.background = background;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void actionPerformed( ActionEvent e )
        {
            if( isStop )
            {
                ( (Timer)e.getSource() ).stop();
                return;
            }
            value += 0.1f;
            ToastLabel.this.setForeground( GUIUtils.calcColorDiff( foreground, background, value ) );
            ToastLabel.this.repaint();
            if( value >= 1f )
            {
                ( (Timer)e.getSource() ).stop();
                value = 0f;
                if( !isHide )
                {
                    // Holds the message for 2 seconds before the hide fade starts. The wait checks
                    // isStop as well.
                    Timer wait = new Timer( 2000, new ActionListener()
                    {

                        /**
                         * {@inheritDoc}
                         */
                        @Override
                        public void actionPerformed( final ActionEvent e1 )
                        {
                            if( isStop )
                            {
                                ( (Timer)e1.getSource() ).stop();
                                return;
                            }
                            setToastMessage( message, background, foreground, true );
                            ( (Timer)e1.getSource() ).stop();
                        }
                    } );
                    wait.setRepeats( false );
                    wait.setCoalesce( true );
                    wait.start();
                }
                else
                {
                    // After the hide fade the text is cleared, which ends the toast.
                    setText( "" );
                    ToastLabel.this.repaint();
                }
            }
        }
    }
}
