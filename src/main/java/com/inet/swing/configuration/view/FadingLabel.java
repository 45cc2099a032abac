package com.inet.swing.configuration.view;

import com.inet.swing.configuration.util.GUIUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * A {@link JLabel} fading in and out to display information to the user.
 */
public class FadingLabel extends JLabel
{
    private final Color textColor;

    private final Color backgroundColor;

    private float progress = 0f;

    private FadeTimerListener fadeListener = null;

    /**
     * Base {@link ActionListener} used to fade in and out the text.
     */
    private class FadeTimerListener implements ActionListener
    {
        private final String text;

        private final boolean clearAfterFade;

        private Color fromColor;

        private Color toColor;

        private boolean stopped = false;

        /**
         * Instance a new instance of this listener.
         *
         * @param text the text displayed.
         * @param clearAfterFade if <code>true</code> clears the {@link JLabel} after the text has faded completely.
         * @param fromColor the color to fade from.
         * @param toColor the color to fade to.
         */
        public FadeTimerListener( String text, boolean clearAfterFade, Color fromColor, Color toColor )
        {
            super();
            this.text = text;
            this.clearAfterFade = clearAfterFade;
            this.fromColor = fromColor;
            this.toColor = toColor;
        }

        @Override
        public void actionPerformed( ActionEvent e )
        {
            if( stopped )
            {
                ( (Timer)e.getSource() ).stop();
                return;
            }
            // Each 30 ms tick adds 0.1, so one fade takes about ten ticks, roughly 300 ms.
            FadingLabel.this.progress += 0.1f;
            FadingLabel.this.setForeground( GUIUtils.calcColorDiff( fromColor, toColor, progress ) );
            FadingLabel.this.repaint();

            if( progress >= 1.0f )
            {
                ( (Timer)e.getSource() ).stop();
                // Progress lives on the label, not the listener, and is reset here so the next
                // fade starts at 0.
                progress = 0.0f;
                if( !clearAfterFade )
                {
                    // This single-shot hold timer starts the fade-out with the colors swapped and
                    // clearing enabled.
                    Timer timer = new Timer( 2000, new ActionListener()
                    {
                        @Override
                        public void actionPerformed( ActionEvent e )
                        {
                            // A newer message sets stopped, so this older hold timer does not fade
                            // out the newer text.
                            if( stopped )
                            {
                                ( (Timer)e.getSource() ).stop();
                                return;
                            }
                            FadingLabel.this.startFade( text, toColor, fromColor, true );
                            ( (Timer)e.getSource() ).stop();

                        }
                    } );
                    timer.setRepeats( false );
                    timer.setCoalesce( true );
                    timer.start();

                }
                else
                {
                    setText( "" );
                    FadingLabel.this.repaint();
                }
            }
        }

    }

    /**
     * Create an instance of this label. The initial {@link Color} is determined by the actual background {@link Color} of
     * this label's instance.
     */
    public FadingLabel()
    {
        // The initial colors are copied with their RGB values only, so any alpha is dropped.
        textColor = new Color( getForeground().getRed(), getForeground().getGreen(), getForeground().getBlue() );
        backgroundColor = new Color( getBackground().getRed(), getBackground().getGreen(), getBackground().getBlue() );

        // The text starts out painted in the background color, which makes it invisible until a
        // message fades in.
        setForeground( backgroundColor );
    }

    /**
     * Displays <code>message</code> as information.
     *
     * @param message the message to display.
     */
    public void showMessage( String message )
    {
        // The message fades from the background color to the text color. It then holds for 2
        // seconds and fades back, after which the text is cleared.
        startFade( message, backgroundColor, textColor, false );
    }

    /**
     * Start a fade timer to show the text.
     *
     * @param text the text to show.
     * @param fromColor color to fade from.
     * @param toColor color to fade to.
     * @param clearAfterFade if this label is cleared after fading out completely.
     */
    private void startFade( String text, Color fromColor, Color toColor, boolean clearAfterFade )
    {
        setForeground( fromColor );
        setText( text );
        // A new fade starts at the beginning, also while an earlier one still runs.
        progress = 0.0f;
        // Marking the previous listener as stopped ends its timer on that timer's next tick. Only
        // the newest message keeps animating.
        if( fadeListener != null )
            fadeListener.stopped = true;
        fadeListener = new FadeTimerListener( text, clearAfterFade, fromColor, toColor );
        Timer timer = new Timer( 30, fadeListener );
        timer.setCoalesce( true );
        timer.setRepeats( true );
        timer.start();
    }

}
