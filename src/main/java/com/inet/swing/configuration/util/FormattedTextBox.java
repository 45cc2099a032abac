/*
 * Wraps one text control in a panel and gives live feedback on whether its input is valid: a
 * single-line JFormattedTextField, or a JTextArea inside a scroll pane when multi-line. Each
 * document edit hides the error popup and restarts a 500 ms one-shot timer. When the timer fires,
 * a VALUE_CHANGE event goes through changeSupport to the internal ValidityListener, which runs
 * findValidationError (the optional Resolver, then parsing by the Format). addError then tints the
 * field, swaps in a red border and shows a popup with the message just below the panel. For number
 * and date formats, a DocumentFilter drops typed characters that are not in a set derived from the
 * format pattern. Outside code listens through addChangeListener for VALUE_CHANGE and VALIDITY
 * events.
 */
package com.inet.swing.configuration.util;

import com.inet.annotations.InternalApi;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.Popup;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicPopupMenuUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.DocumentFilter;
import javax.swing.text.InternationalFormatter;
import javax.swing.text.JTextComponent;
import javax.swing.text.NumberFormatter;

/**
 * Es wird eine abgewandelte Form der Standard JFormattedTextBox benötigt, <br>
 * die neben der Formtierung des Textfeldes auch für das direkte feedback <br>
 * zur Gültigkeit der Eingabe sorgt
 *
 */
@InternalApi
public class FormattedTextBox extends JPanel implements ActionListener
{

    // Listener der die Änderung des Popups verändert
    private final ValidityListener valueChangeListener = new ValidityListener();

    // Listener können Sich darauf registrieren das die Änderungen bezüglich des Inhaltes und der Gültigkeit
    // als Property's mitbekommen
    public static final String VALIDITY = "validity";

    /**
     * Fired by the timer, on focus loss and on enabling, with the current text as the new value;
     * the old value is always null, so PropertyChangeSupport never suppresses the event as
     * unchanged.
     */
    public static final String VALUE_CHANGE = "valueChange";

    // Das TextFeld um den Text zu übermitteln
    private final JTextComponent textComponent;

    // Die Farbliche Markierung des Fehlers
    private final JPopupMenu errorPopup = new JPopupMenu(); // Popup that shows up saying Invalid input for some reason

    /**
     * Captured from the text component in setupComponents and put back by addError(null).
     */
    private Color normalBackground;

    /**
     * Captured in setupComponents and restored when an error is cleared; errorBorder is built once
     * from the insets of the border present at setup, so setOrgBorder only affects the restore
     * step.
     */
    private Border originalBorder;

    // Die normale und die Hervorgehoben Farbe
    private Color errorBackground = new Color( 255, 238, 238 ); // Beige Rosa'isch

    /**
     * Used for both the line border of errorBorder and the matte border of the popup, so the field
     * and the popup share one outline colour.
     */
    private Color errorBorderColor = new Color( 166, 0, 0 ); // Rot'ish

    /**
     * Compound border: a one-pixel line outside and an empty border copying the original insets
     * inside.
     */
    private Border errorBorder;

    /**
     * The event source is valueChangeListener, not this panel; that field is declared above, so it
     * is already set when this initializer runs.
     */
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport( valueChangeListener ); // Listener um sich über Veränderungen und
                                                                                                    // deren Fehlerhaftigkeit zu informieren

    private boolean insertSilent = false; // Die Änderung am Text soll nicht direkt die Gültigkeit ändern.

    /**
     * Optional; when set it is asked first, and any non-null message it returns is shown as the
     * error.
     */
    private Resolver validator;

    /**
     * Made one-shot in setupComponents; every insert or remove restarts it, so actionPerformed
     * runs only once, 500 ms after the last keystroke.
     */
    private Timer validationTimer = new Timer( 500, this ); // Timer, so dass er die Option nutzt,

                                                            // erst nach dem 500 Millisekunden zu Messen.

    private Format format;

    /**
     * Only created for the multi-line case; stays null otherwise, and getBaseline checks for that.
     */
    private JScrollPane scrollPane;

    /**
     * Null means the document filter lets every character through; built only by
     * updateAllowedChars for number and date formatters.
     */
    private HashSet<Integer> allowedChars;

    /**
     * Set only by the (Format, Number) constructor; when non-null with a non-empty string form,
     * empty text is reported as an error naming this number instead of being accepted.
     */
    private Number defaultNumber;

    /**
     * Remembers only the most recent listener passed to addDocumentListener; earlier ones stay on
     * the document but fireChangeUpdateEvent no longer reaches them.
     */
    private DocumentListener documentListener;

    /**
     * "Standard" Konstruktor
     */
    public FormattedTextBox()
    {
        // No format and single line: a plain JFormattedTextField with no filter, checked only by
        // the validator.
        this( null, false );
    }

    /**
     * Erstellt eine {@link FormattedTextBox} welche formatierte Zahlen zulässt
     * 
     * @param format das gewünschte Format z.B. "0.00"
     * @param defaultNumber falls das Feld leer ist, wird diese Zahl in der Fehlermeldung genannt
     */
    public FormattedTextBox( Format format, Number defaultNumber )
    {
        // The delegated constructor already runs setupComponents, whose addChangeListener call
        // performs a first validity check while defaultNumber is still null.
        this( format, false );
        // Takes effect from the next validation on; the empty-text rule in findValidationError
        // reads it.
        this.defaultNumber = defaultNumber;
    }

    /**
     * "Standard" Konstruktor
     * 
     * @param multiLine ob das Feld mehrere Zeilen besitzt
     */
    public FormattedTextBox( boolean multiLine )
    {
        // Single- or multi-line field without a format.
        this( null, multiLine );
    }

    /**
     * Erstellt einen Textbox welche in ergänzung zu der normalen Funktion erkennt, obe rdie Eingabe Fehlerhaft ist.
     * 
     * @param format gewünschte Formatierung
     * @param multiLine ob der Text mehrere Zeile besitzen kann.
     */
    private FormattedTextBox( Format format, boolean multiLine )
    {
        // Stored before anything else because the focus listener and findValidationError read it
        // later to decide how to parse.
        this.format = format;
        textComponent = createTextComponent( format, multiLine );
        // Without a format no formatter factory is installed and allowedChars stays null.
        if( format != null )
        {
            // The caller's NumberFormat instance itself is changed here, before setFormat reads
            // its pattern.
            if( format instanceof NumberFormat )
            {
                ((NumberFormat)format).setGroupingUsed( false );
            }
            // Installs the formatter factory with the character filter and builds allowedChars.
            setFormat( format );
        }
        // Must run after textComponent is assigned, since it reads its border and background and
        // attaches all listeners to it.
        setupComponents();
    }

    /**
     * Setzt den Namen des textComponent.
     * 
     * @param name of the component @see java.awt.Component
     */
    @Override
    public void setName( String name )
    {
        // Only the inner text component gets the name, so lookups by component name find the field
        // rather than the panel.
        textComponent.setName( name );
    }

    @Override
    public void setToolTipText( String toolTipText )
    {
        // Set on both the panel and the field, so the tooltip appears wherever the mouse is over
        // the control.
        super.setToolTipText( toolTipText );
        textComponent.setToolTipText( toolTipText );
    }

    /**
     * Setzt den Rand, der ohne Fehler am Textfeld angezeigt wird.
     * 
     * @param orgBorder der normale Rand
     */
    public void setOrgBorder( Border orgBorder )
    {
        // Only affects the border restored when an error is cleared.
        originalBorder = orgBorder;
    }

    @Override
    public void setEnabled( boolean enabled )
    {
        // Enabling re-fires VALUE_CHANGE so ValidityListener checks the text again; without focus
        // that only clears the marking.
        if( enabled )
        {
            super.setEnabled( enabled );
            textComponent.setEnabled( enabled );
            changeSupport.firePropertyChange( VALUE_CHANGE, null, textComponent.getText() );
        }
        else
        {
            // The error is cleared while the field is still enabled, because addError restores
            // background and border only for an enabled field.
            addError( null );
            super.setEnabled( enabled );
            textComponent.setEnabled( enabled );
        }
    }

    /**
     * Liefert die Baseline des Textfelds, einschließlich der oberen Ränder des ScrollPanes.
     */
    @Override
    public int getBaseline( int width, int height )
    {
        // Starts from the text component's own baseline; for the multi-line case the top insets of
        // the scroll pane border and viewport border are added, e.g. insets of 1 and 2 raise a
        // baseline of 12 to 15.
        int baseline = textComponent.getBaseline( width, height );
        if( scrollPane != null )
        {
            if( scrollPane.getBorder() != null )
            {
                Insets insets = scrollPane.getBorder().getBorderInsets( scrollPane );
                if( insets != null )
                {
                    baseline += insets.top;
                }
            }
            if( scrollPane.getViewportBorder() != null )
            {
                Insets insets = scrollPane.getViewportBorder().getBorderInsets( scrollPane );
                if( insets != null )
                {
                    baseline += insets.top;
                }
            }
        }
        return baseline;
    }

    /**
     * Erstellt das Textfeld
     * 
     * @param format Das Format des Textfeldes, wird hier nicht verwendet
     * @param multiLine erlaubt Zeilenumbruch
     * @return Textfeld
     */
    private JTextComponent createTextComponent( final Format format, boolean multiLine )
    {
        // Single-line case: an anonymous JFormattedTextField subclass that changes Enter, Escape
        // and caret handling.
        if( !multiLine )
        {
            JFormattedTextField field = new JFormattedTextField()
            {

                // Runs on Enter; getValidity updates the error marking first, so action listeners
                // see the field in its checked state.
                @Override
                protected void fireActionPerformed()
                {
                    // Prüfe die Gültigkeit, bevor Listener informiert werden...
                    getValidity();
                    super.fireActionPerformed();
                }

                @Override
                public void setText( String t )
                {
                    super.setText( t );
                }

                @Override
                protected boolean processKeyBinding( KeyStroke ks, KeyEvent e, int condition, boolean pressed )
                {
                    // Escape wird hier nicht verarbeitet, damit das Ereignis
                    // an die übergeordneten Komponenten weitergereicht wird.
                    if( e.getKeyCode() == KeyEvent.VK_ESCAPE )
                    {
                        return false;
                    }
                    return super.processKeyBinding( ks, e, condition, pressed );
                }

                @Override
                public void setValue( Object value )
                {
                    // Caret dot and mark are saved because super.setValue replaces the text, which
                    // moves the caret.
                    Caret oldCaret = getCaret();
                    int dot = oldCaret == null ? 0 : oldCaret.getDot();
                    // Reads the mark from the same caret that oldCaret refers to.
                    int mark = oldCaret == null ? 0 : getCaret().getMark();
                    // For a null value the method returns right after this, and the caret is not
                    // restored.
                    super.setValue( value );
                    if( value == null )
                    {
                        return;
                    }
                    // Restored later on the event thread; setDot(mark) then moveDot(dot) rebuilds
                    // the selection with its original anchor, e.g. mark 2 and dot 5 select 2..5
                    // with the caret at 5.
                    SwingUtilities.invokeLater( () -> {
                        Caret caret = getCaret();
                        if( caret != null )
                        {
                            caret.setDot( mark );
                            caret.moveDot( dot );
                        }
                    } );

                }
            };
            // Preferred width of ten columns.
            field.setColumns( 10 );
            // On focus loss commitEdit is attempted; valid text becomes the value, and text that
            // fails to parse stays in the field unchanged.
            field.setFocusLostBehavior( JFormattedTextField.COMMIT );
            return field;
        }
        else
        {
            // Multi-line case: 3 rows by 10 columns, with no formatter, so setFormat, setValue,
            // getValue and addActionListener have no effect on it.
            return new JTextArea( 3, 10 );
        }
    }

    /**
     * Richtet das Layout, das Fehler-Popup und die Listener des Textfelds ein.
     */
    private void setupComponents()
    {
        // Das Panel selbst wird nicht gezeichnet
        setOpaque( false );

        // Speichern die Farben und das Originalzustand des TextFeldes
        originalBorder = textComponent.getBorder();
        // Saved before any error marking can change it, so it is the colour to return to.
        normalBackground = textComponent.getBackground();

        // Erstelle den Rand mit innerem und äusseren Rand.
        // innerer Rand erlaubt das setzen innerhalb der Gültigkeitsfrage, ohne das sich das Text plötzlich verschiebt

        Insets inner = originalBorder.getBorderInsets( textComponent );
        // The line border adds one pixel on each side, e.g. original insets of 2 become 1 + 2 = 3;
        // this needs the text component to have a border at this point.
        errorBorder = BorderFactory.createCompoundBorder( BorderFactory.createLineBorder( errorBorderColor ), BorderFactory.createEmptyBorder( inner.top, inner.left,
                                                                                                                                                inner.bottom, inner.right ) );

        // Creiert eine Layout um das Textfeld und eine Größe
        setLayout( new BorderLayout() );
        // The panel adds no space of its own around the field.
        setBorder( BorderFactory.createEmptyBorder() );
        // The text area scrolls inside a scroll pane, while the single-line field is added
        // directly.
        if( textComponent instanceof JTextArea )
        {
            JTextArea textArea = (JTextArea)textComponent;
            scrollPane = new JScrollPane( textArea );
            add( scrollPane, BorderLayout.CENTER );
        }
        else
        {
            add( textComponent, BorderLayout.CENTER );
        }
        // One-shot, so a pause in typing produces exactly one VALUE_CHANGE.
        validationTimer.setRepeats( false );
        // Drives the delayed validation; it is attached to the document that exists now.
        this.textComponent.getDocument().addDocumentListener( new TextChangeListener() );

        // Erstert das Popup
        errorPopup.setFocusable( false );
        errorPopup.setOpaque( false );
        // After the base class creates the popup, the menu's parent container is cast to JPanel,
        // named and made non-opaque, leaving only the menu's own background and border visible.
        errorPopup.setUI( new BasicPopupMenuUI()
        {

            @Override
            public void installUI( JComponent c )
            {
                super.installUI( c );
            }

            @Override
            public Popup getPopup( JPopupMenu popup, int x, int y )
            {
                Popup pop = super.getPopup( popup, x, y );
                JPanel panel = (JPanel)popup.getParent();
                panel.setName( "ValidationPopup.Panel" ); //$NON-NLS-1$
                panel.setOpaque( false );
                return pop;
            }
        } );

        /* Set the colors */
        errorPopup.setBackground( errorBackground );
        // No top edge: left, bottom and right lines only, so the popup outline continues the
        // field's red border below it.
        errorPopup.setBorder( BorderFactory.createMatteBorder( 0, 1, 1, 1, errorBorderColor ) );

        // Registers the internal validity logic; addChangeListener also runs a validity check at
        // once, so the field can already be marked during construction.
        addChangeListener( valueChangeListener );

        // Clicking an unfocused field records the caret position before focus arrives and puts it
        // back afterwards, because focus handling can move the caret.
        textComponent.addMouseListener( new MouseAdapter()
        {

            @Override
            public void mousePressed( MouseEvent e )
            {
                // Only the first click that brings focus is handled; clicks in an already focused
                // field keep normal caret behaviour.
                if( !textComponent.hasFocus() )
                {
                    final int i = textComponent.getCaretPosition();
                    SwingUtilities.invokeLater( new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            // The saved position is clamped to the range from 0 to the document
                            // length, since the text may have changed in between.
                            if( i < 0 )
                                textComponent.setCaretPosition( 0 );
                            else if( i > textComponent.getDocument().getLength() )
                                textComponent.setCaretPosition( textComponent.getDocument().getLength() );
                            else
                                textComponent.setCaretPosition( i );
                        }
                    } );

                }

            }

        } );

        textComponent.addFocusListener( new FocusAdapter()
        {

            @Override
            public void focusGained( FocusEvent e )
            {
                // Only without a format: writing back the same non-empty text fires remove and
                // insert events, which hide the popup and restart the validation timer.
                if( format == null )
                {
                    textComponent.setText( textComponent.getText() );
                }
            }

            @Override
            public void focusLost( FocusEvent e )
            {
                // A pending delayed check is cancelled and VALUE_CHANGE is fired at once; since
                // the field no longer has focus, ValidityListener only clears the marking.
                validationTimer.stop();
                changeSupport.firePropertyChange( VALUE_CHANGE, null, textComponent.getText() );
                // Fired on the text component, so listeners added through this panel's
                // addPropertyChangeListener methods, which forward there, are notified.
                textComponent.firePropertyChange( VALUE_CHANGE, false, true );
            }
        } );

        // Keeps the popup under the field when the field is shown, resized or moved.
        textComponent.addComponentListener( new ComponentListener()
        {

            @Override
            public void componentShown( ComponentEvent e )
            {
                updatePopupLocation();
            }

            @Override
            public void componentResized( ComponentEvent e )
            {
                updatePopupLocation();
            }

            @Override
            public void componentMoved( ComponentEvent e )
            {
                updatePopupLocation();
            }

            @Override
            public void componentHidden( ComponentEvent e )
            {

            }
        } );

        // Shared by the panel and its window; hiding also passes through updatePopupLocation,
        // which hides the popup when the panel is not showing.
        final ComponentListener layoutListener = new ComponentListener()
        {

            @Override
            public void componentShown( ComponentEvent e )
            {
                updatePopupLocation();
            }

            @Override
            public void componentResized( ComponentEvent e )
            {
                updatePopupLocation();
            }

            @Override
            public void componentMoved( ComponentEvent e )
            {
                updatePopupLocation();
            }

            @Override
            public void componentHidden( ComponentEvent e )
            {
                updatePopupLocation();
            }
        };
        addComponentListener( layoutListener );
        // Deferred because during construction the panel has no window yet; if it still has none
        // when this runs, the window listener is never added.
        SwingUtilities.invokeLater( new Runnable()
        {

            @Override
            public void run()
            {
                Window window = SwingUtilities.windowForComponent( textComponent );
                if( window != null )
                {
                    window.addComponentListener( layoutListener );
                }
            }
        } );
    }

    /** Interaktion mit dem Text begrenzen
     * @param f das Format, nach dem die erlaubten Zeichen bestimmt werden
     */
    public void setFormat( Format f )
    {
        // Only the single-line field gets a formatter; for a text area only updateAllowedChars
        // runs, and it finds nothing to do.
        if( textComponent instanceof JFormattedTextField )
        {
            final JFormattedTextField field = (JFormattedTextField)textComponent;
            // One filter instance serves whichever formatter is installed below; it reads
            // allowedChars on every edit, so a later rebuilt set applies immediately.
            final DocumentFilter filter = new DocumentFilter()
            {

                @Override
                public void insertString( DocumentFilter.FilterBypass fb, int offset, String string, AttributeSet attr ) throws BadLocationException
                {
                    // Typed or pasted text is reduced to allowed characters, e.g. with digits and
                    // '.' allowed, "12a.5" is inserted as "12.5".
                    super.insertString( fb, offset, filterChars( string ), attr );
                }

                @Override
                public void replace( DocumentFilter.FilterBypass fb, int offset, int length, String text, AttributeSet attrs ) throws BadLocationException
                {
                    // Replacement text is filtered the same way, including text replaced when a
                    // new value is formatted into the field.
                    super.replace( fb, offset, length, filterChars( text ), attrs );
                }

                private String filterChars( String txt )
                {
                    // No set built, or no text: passed through unchanged.
                    if( allowedChars == null || txt == null )
                    {
                        return txt;
                    }
                    StringBuilder sb = new StringBuilder();
                    for( char ch : txt.toCharArray() )
                    {
                        // Each char is compared as its UTF-16 code unit value, matching the int
                        // entries added by addDigits and addLetters.
                        if( allowedChars.contains( (int)ch ) )
                        {
                            sb.append( ch );
                        }
                    }
                    return sb.toString();
                }
            };

            // DateFormat is tested before NumberFormat; any other non-null Format gets an
            // InternationalFormatter with the same filter, for which no character set is built.
            if( f instanceof DateFormat )
            {
                JFormattedTextField.AbstractFormatterFactory formatter = new DefaultFormatterFactory( new DateFormatter( (DateFormat)f )
                {

                    @Override
                    protected DocumentFilter getDocumentFilter()
                    {
                        return filter;
                    }
                } );
                field.setFormatterFactory( formatter );
            }
            else if( f instanceof NumberFormat )
            {
                JFormattedTextField.AbstractFormatterFactory formatter = new DefaultFormatterFactory( new NumberFormatter( (NumberFormat)f )
                {

                    @Override
                    protected DocumentFilter getDocumentFilter()
                    {
                        return filter;
                    }
                } );
                field.setFormatterFactory( formatter );
            }
            else if( f != null )
            {
                JFormattedTextField.AbstractFormatterFactory formatter = new DefaultFormatterFactory( new InternationalFormatter( f )
                {

                    @Override
                    protected DocumentFilter getDocumentFilter()
                    {
                        return filter;
                    }
                } );
                field.setFormatterFactory( formatter );
            }
        }
        // Derives the character set from the formatter now on the field.
        updateAllowedChars();
    }

    /**
     * Builds allowedChars from the installed formatter's pattern; each formatter case it handles
     * starts from an empty set.
     */
    private void updateAllowedChars()
    {
        if( textComponent instanceof JFormattedTextField )
        {
            JFormattedTextField.AbstractFormatter formatter = ((JFormattedTextField)textComponent).getFormatter();
            if( formatter instanceof NumberFormatter )
            {
                Format f = ((NumberFormatter)formatter).getFormat();
                if( f instanceof NumberFormat )
                {
                    allowedChars = new HashSet<>();
                    // Each pattern char is mapped: '0' or '#' add the digits plus '-', '.' adds
                    // '.' and ',', and any other char is allowed as itself, e.g. "0.00" allows
                    // digits, '-', '.' and ','.
                    if( f instanceof DecimalFormat )
                    {
                        DecimalFormat df = ((DecimalFormat)f);
                        String pattern = df.toPattern();
                        for( char c : pattern.toCharArray() )
                        {
                            if( '0' == c || '#' == c )
                            {
                                addDigits( true );
                            }
                            else if( '.' == c )
                            {
                                // Both separators are accepted, whatever the locale uses as the
                                // decimal mark.
                                allowedChars.add( (int)'.' );
                                allowedChars.add( (int)',' );
                            }
                            else
                            {
                                allowedChars.add( (int)c );
                            }
                        }
                        // Returns early so the generic number branch below does not run for a
                        // DecimalFormat.
                        return;
                    }
                    else
                    {
                        // Number formats without a readable pattern: digits and minus sign.
                        addDigits( true );
                    }
                }
            }
            else if( formatter instanceof DateFormatter )
            {
                // For a SimpleDateFormat, text fields add letters, numeric fields add digits
                // without '-', L and M add both, Z adds letters, digits and '-', and other chars
                // are allowed as they are, e.g. "dd.MM.yyyy" allows digits, letters and '.'.
                allowedChars = new HashSet<>();
                Format f = ((DateFormatter)formatter).getFormat();
                if( f instanceof SimpleDateFormat )
                {
                    String pattern = ((SimpleDateFormat)f).toPattern();
                    for( char c : pattern.toCharArray() )
                    {
                        if( 'G' == c || 'E' == c || 'c' == c || 'a' == c || 'z' == c || 'v' == c )
                        {
                            addLetters();
                        }
                        else if( 'y' == c || 'd' == c || 'h' == c || 'H' == c || 'm' == c || 's' == c || 'S' == c || 'k' == c || 'K' == c )
                        {
                            addDigits( false );
                        }
                        else if( 'L' == c || 'M' == c )
                        {
                            addLetters();
                            addDigits( false );
                        }
                        else if( 'Z' == c )
                        {
                            addLetters();
                            addDigits( true );
                        }
                        else
                        {
                            allowedChars.add( (int)c );
                        }
                    }
                }
                else
                {
                    // Date formats without a readable pattern accept letters, digits and '-'.
                    addLetters();
                    addDigits( true );
                }
            }
        }
    }

    /**
     * Adds '0' to '9' (codes 48 to 57) and, when asked, the minus sign.
     */
    private void addDigits( boolean allowNegative )
    {
        for( int i = 48; i <= 57; i++ )
        {
            allowedChars.add( i );
        }
        if( allowNegative )
        {
            allowedChars.add( (int)'-' );
        }
    }

    /**
     * Adds only ASCII letters: 'A' to 'Z' (65 to 90) and 'a' to 'z' (97 to 122).
     */
    private void addLetters()
    {
        for( int i = 65; i <= 90; i++ )
        {
            allowedChars.add( i );
        }
        for( int i = 97; i <= 122; i++ )
        {
            allowedChars.add( i );
        }
    }

    public void setText( String txt )
    {
        // Goes through the document, so unless insertSilent is set the delayed validation
        // restarts.
        textComponent.setText( txt );
    }

    public String getText()
    {
        return textComponent.getText();
    }

    public void setValue( Object value )
    {
        // Ignored for the multi-line text area.
        if( textComponent instanceof JFormattedTextField )
        {
            ((JFormattedTextField)textComponent).setValue( value );
        }
    }

    /**
     * Calls changedUpdate with a null event on the last listener from addDocumentListener, so that
     * listener must accept null; the internal TextChangeListener is not called.
     */
    public void fireChangeUpdateEvent()
    {
        if( documentListener != null )
        {
            documentListener.changedUpdate( null );
        }
    }

    /**
     * Returns null for empty text, for text that fails to parse, and always for a text area.
     */
    public Object getValue()
    {
        if( textComponent instanceof JFormattedTextField )
        {
            JFormattedTextField tf = (JFormattedTextField)textComponent;
            String text = tf.getText();

            if( text != null && !text.isEmpty() )
            {
                try
                {
                    // commitEdit parses the text and stores the result as the field's value, so
                    // calling this also updates the value.
                    tf.commitEdit();
                    return tf.getValue();
                }
                catch( ParseException e )
                {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Only the single-line field fires actions, on Enter, after its own validity check.
     */
    public void addActionListener( ActionListener l )
    {
        if( textComponent instanceof JFormattedTextField )
        {
            ((JFormattedTextField)textComponent).addActionListener( l );
        }
    }

    /**
     * Forwarded so focus events come from the text field that actually holds the focus.
     */
    @Override
    public void addFocusListener( FocusListener l )
    {
        textComponent.addFocusListener( l );
    }

    /**
     * Forwarded so key events typed into the field reach the listener.
     */
    @Override
    public void addKeyListener( KeyListener l )
    {
        textComponent.addKeyListener( l );
    }

    /**
     * textComponent is still null while the superclass constructors run, so such calls stay on the
     * panel; afterwards every listener goes to the text component.
     */
    @Override
    public void addPropertyChangeListener( PropertyChangeListener listener )
    {
        if( textComponent != null )
        {
            textComponent.addPropertyChangeListener( listener );
            return;
        }
        super.addPropertyChangeListener( listener );
    }

    /**
     * Same forwarding as the untargeted variant, limited to one property name.
     */
    @Override
    public void addPropertyChangeListener( String propertyName, PropertyChangeListener listener )
    {
        if( textComponent != null )
        {
            textComponent.addPropertyChangeListener( propertyName, listener );
            return;
        }
        super.addPropertyChangeListener( propertyName, listener );
    }

    /**
     * Also remembered so fireChangeUpdateEvent can reach it.
     */
    public void addDocumentListener( DocumentListener documentListener )
    {
        this.documentListener = documentListener;
        textComponent.getDocument().addDocumentListener( documentListener );
    }

    /**
     * Zeigt die Fehlermeldung im Popup an und markiert das Textfeld; bei null wird die Markierung entfernt.
     * 
     * @param errorMsg die Fehlermeldung oder null
     */
    public synchronized void addError( String errorMsg )
    {
        // The popup is hidden and emptied first, so each call replaces any earlier message.
        hidePopup();
        errorPopup.removeAll();

        if( errorMsg != null )
        {
            // Erstelle Popup welches die Fehlermeldung zurückgibt und erstelle die View für den Fehler
            JLabel label = new JLabel( errorMsg )
            {

                {
                    // Runs as the label's instance initializer, giving the message the same tinted
                    // background as the field.
                    setBackground( errorBackground );
                    setOpaque( true );
                }
            };
            // For a disabled field nothing is marked and no popup is shown, even with a message.
            if( textComponent.isEnabled() )
            {
                // 5 pixels of padding above and below the message, 20 on the left and right.
                label.setBorder( BorderFactory.createEmptyBorder( 5, 20, 5, 20 ) );

                errorPopup.add( label );

                textComponent.setBackground( errorBackground );
                textComponent.setBorder( errorBorder );
                // Becomes visible only if the panel is on screen; the popup was just hidden above.
                showPopup();
            }
        }
        else
        {
            // Clearing also only touches enabled fields, which is why setEnabled clears errors
            // before disabling.
            if( textComponent.isEnabled() )
            {
                textComponent.setBackground( normalBackground );
                textComponent.setBorder( originalBorder );
            }
        }
    }

    /**
     * Setzt den Validator, der den Text zusätzlich prüft.
     * 
     * @param validator der Validator
     */
    public void setValidator( Resolver validator )
    {
        // Used from the next validation on; nothing is checked again here.
        this.validator = validator;
    }

    /**
     * Methode zur Rückgabe, ob die Eingabe gülltig ist. Ein Fehler wird dabei direkt angezeigt.
     * 
     * @return ob die Eingabe gültig ist
     */
    public boolean getValidity()
    {
        // Updates the marking as a side effect but fires no VALIDITY event itself.
        return validateText( textComponent.getText() );
    }

    /**
     * Methode, die den eingegeben Text auf Fehler prüft und einen gefundenen Fehler anzeigt.
     * 
     * @param text der Überpfüft werden siol.
     * @return ob der Inhalt ok ist
     */
    private boolean validateText( String text )
    {
        // Any message, from the validator or from parsing, marks the field; null clears the
        // marking.
        String validationMessage = findValidationError( text );
        addError( validationMessage );
        return validationMessage == null;
    }

    /**
     * Zeigt das Popup bei der Bildschrimposition des TextFelds mit dessen bewegung an.
     */
    public synchronized void showPopup()
    {
        // getLocationOnScreen needs a showing component, so nothing happens before the panel is on
        // screen.
        if( isShowing() && !errorPopup.isVisible() )
        {
            updatePopupLocation();
            errorPopup.setVisible( true );
        }
    }

    /**
     * Setzt das Popup unter das TextFeld oder blendet es aus, falls das Feld nicht angezeigt wird.
     */
    private void updatePopupLocation()
    {
        // Places the popup at the panel's left edge just below it, e.g. a panel at screen (100,
        // 200) that is 24 pixels high puts the popup at (100, 224).
        if( !isShowing() )
        {
            hidePopup();
        }
        else
        {
            Point textFieldScreenPos = getLocationOnScreen();
            errorPopup.setLocation( textFieldScreenPos.x, textFieldScreenPos.y + getHeight() );
        }
    }

    /**
     * Blendet das Popup aus, so das der Fehlerhafte Inhalt verschwindet.
     */
    public void hidePopup()
    {
        // Only hides; the popup's contents remain until the next addError.
        if( errorPopup.isVisible() )
        {
            errorPopup.setVisible( false );
        }
    }

    /**
     * Wird vom Timer nach 500 Millisekunden aufgerufen und feuert ein ValueChange-Event.
     */
    @Override
    public void actionPerformed( ActionEvent e )
    {
        // Carries the current text, which ValidityListener then checks, as do any outside change
        // listeners.
        changeSupport.firePropertyChange( VALUE_CHANGE, null, textComponent.getText() );
    }

    /**
     * Registriert einen Listener für die Änderungen des Inhalts und der Gültigkeit.
     * 
     * @param listener
     */
    public void addChangeListener( PropertyChangeListener listener )
    {
        // changeSupport broadcasts, so every registered listener, not only the new one, receives
        // this VALIDITY event.
        changeSupport.addPropertyChangeListener( listener );
        // Immediately check if valid...
        changeSupport.firePropertyChange( VALIDITY, null, getValidity() );
    }

    /**
     * Entfernen des Listeners
     * 
     * @param listener
     */
    public void removeChangeListener( PropertyChangeListener listener )
    {
        // Stops VALUE_CHANGE and VALIDITY events for that listener; the marking logic is
        // unaffected.
        changeSupport.removePropertyChangeListener( listener );
    }

    /**
     * Legt fest, ob Textänderungen den Validierungstimer nicht starten.
     * 
     * @param insertSilent
     */
    public void setInsertSilent( boolean insertSilent )
    {
        // While true, edits still hide the popup but do not restart the timer; findValidationError
        // sets this flag itself and resets it to false when done, whatever it was before.
        this.insertSilent = insertSilent;
    }

    /**
     * Überpfüft, ob das Textfeld den Fokus hat.
     */
    @Override
    public boolean isFocusOwner()
    {
        // Reports the text component's focus, since the panel itself never holds it.
        return textComponent.isFocusOwner();
    }

    /**
     * Mehtode zur Überpfüfung nach dem Fehlern, nicht zugelassenen zeichen.
     * 
     * @param text
     * @return die Fehlermeldung oder null, falls der Text gültig ist
     */
    private String findValidationError( String text )
    {
        // The validator runs first; for number formats it gets the parsed number as a string, e.g.
        // "007" parses to 7 and "3.50" to 3.5, while text that fails to parse is passed as typed.
        if( validator != null )
        {
            String resolved = text;
            if( format instanceof NumberFormat )
            {
                NumberFormat numbers = (NumberFormat)format;
                try
                {
                    resolved = numbers.parse( text ).toString();
                }
                catch( ParseException e )
                {
                    // We can ignore this, the validations later will catch this.
                }
            }
            String message = validator.resolve( resolved );
            if( message != null )
            {
                return message;
            }
        }
        // Empty text is an error only when a default number with a non-empty string form exists;
        // otherwise parsing decides.
        boolean empty = text == null || text.isEmpty();
        boolean resetNumberEmpty = defaultNumber == null || defaultNumber.toString().isEmpty();
        if( !empty || resetNumberEmpty )
        {
            if( format != null )
            {
                try
                {
                    Object date = null;
                    // Set so that clearing the value below does not restart the validation timer
                    // through the document listener.
                    insertSilent = true;
                    if( text == null || text.isEmpty() )
                    {
                        // Empty text clears the field's value to null and counts as valid.
                        if( textComponent instanceof JFormattedTextField )
                        {
                            ((JFormattedTextField)textComponent).setValue( null );
                        }
                    }
                    else if( format instanceof NumberFormat )
                    {
                        // The parse result is only used to detect errors; formats that are neither
                        // number nor date formats are not checked at all.
                        date = ((NumberFormat)format).parse( text );
                    }
                    else if( format instanceof DateFormat )
                    {
                        date = ((DateFormat)format).parse( text );
                    }
                }
                catch( ParseException e )
                {
                    // The parser's own exception message becomes the text shown in the popup.
                    return e.getMessage();
                }
                finally
                {
                    insertSilent = false;
                }
            }
        }
        else
        {
            // The message for the key "error.notset.default" receives the default number as its
            // argument.
            return GUIUtils.MSG.getMsg( "error.notset.default", defaultNumber ); //$NON-NLS-1$
        }
        return null;
    }

    @Override
    public void requestFocus()
    {
        // Focus goes straight to the text field.
        textComponent.requestFocus();
    }

    /**
     * Mit dem ChangeListener kann das Event zur änderung der Gültigkeit der eingabe überwacht werden
     *
     */
    private class ValidityListener implements PropertyChangeListener
    {

        /**
         * Prüft den Text bei einer Veränderung des Wertes
         */
        @Override
        public void propertyChange( PropertyChangeEvent evt )
        {
            // changeSupport also sends VALIDITY events to this listener, so the name check makes
            // it ignore its own output.
            if( VALUE_CHANGE.equals( evt.getPropertyName() ) )
            {
                if( evt.getNewValue() instanceof String )
                {
                    // Ohne Fokus wird die Fehlermarkierung entfernt
                    if( !textComponent.isFocusOwner() )
                    {
                        // Without focus the marking is removed and no VALIDITY event is fired.
                        addError( null );
                        return;
                    }
                    String newText = (String)evt.getNewValue();
                    // With focus the text is checked, marked, and the result is broadcast as
                    // VALIDITY true or false.
                    String validationMessage = findValidationError( newText );

                    addError( validationMessage );

                    if( validationMessage != null )
                    {
                        changeSupport.firePropertyChange( VALIDITY, null, false );
                    }
                    else
                    {
                        changeSupport.firePropertyChange( VALIDITY, null, true );
                    }
                }
            }
        }
    }

    /**
     * Für den Timer, welches um 500 Millisekunden verzögert nach dem Validator sucht
     */
    private class TextChangeListener implements DocumentListener
    {

        @Override
        public void removeUpdate( DocumentEvent e )
        {
            // Each removal hides a stale popup and restarts the delay, e.g. deleting three
            // characters quickly leads to one check 500 ms after the last one.
            hidePopup();
            validationTimer.stop();
            if( !insertSilent )
            {
                validationTimer.start();
            }
        }

        @Override
        public void insertUpdate( DocumentEvent e )
        {
            // Insertions are handled the same way as removals: quickly typing "123" leads to a
            // single check 500 ms after the '3'.
            hidePopup();
            validationTimer.stop();
            if( !insertSilent )
            {
                validationTimer.start();
            }
        }

        /**
         * Attribute changes never trigger validation.
         */
        @Override
        public void changedUpdate( DocumentEvent e )
        {
            // nothing...
        }

    }

}
