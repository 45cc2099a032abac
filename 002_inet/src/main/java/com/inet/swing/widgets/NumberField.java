package com.inet.swing.widgets;

import com.inet.swing.i18n.LibConstants;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;

/**
 * Ein Zahlenfeld fuer Integer- oder Dezimalwerte. Liegt die Eingabe ausserhalb
 * des erlaubten Bereichs, wird das Feld eingefaerbt und ein Hinweis angezeigt.
 */
public class NumberField extends JFormattedTextField {
   public static final int INTEGER_STYLE = 0;
   public static final int NUMBER_STYLE = 1;

   private Color invalidColor  = new Color( 255, 179, 179);
   private Number minValue;
   private boolean minInclude;
   private Number maxValue;
   private boolean maxInclude;
   private LocalListener localListener;
   private Popup popup;

   /**
    * Listens for document edits to re-check the value, for clicks to keep the caret, and for focus
    * loss and mouse motion to dismiss the hint popup.
    */
   private class LocalListener extends MouseInputAdapter implements FocusListener, DocumentListener {
      public void changedUpdate( DocumentEvent e ) {
         // empty
      }
      public void insertUpdate( DocumentEvent e ) {
         update();
      }
      public void removeUpdate( DocumentEvent e ) {
         update();
      }
      public void focusGained( FocusEvent e ) {
         // empty
      }
      public void focusLost( FocusEvent e ) {
         hidePopup();
      }
      public void mousePressed( MouseEvent e ) {
         if( !hasFocus() ) {
            // The caret is read before the click and focus handling move it. It is restored later
            // on the event queue and skipped if the text has since become shorter.
            int dot = getCaretPosition();
            SwingUtilities.invokeLater( new Runnable() {
               public void run() {
                  if( dot >= 0 && dot <= getDocument().getLength() ) {
                     setCaretPosition( dot );
                  }
               }
            } );
         }
      }
      public void mouseMoved( MouseEvent e ) {
         // Any mouse motion over the field closes the hint, so it does not hide what the pointer
         // is over.
         hidePopup();
      }
   }

   public NumberField() {
      this( NumberFormat.getIntegerInstance() );
   }

   public NumberField( int style ) {
      this( style == INTEGER_STYLE ? NumberFormat.getIntegerInstance() : NumberFormat.getNumberInstance() );
   }

   public NumberField( NumberFormat format ) {
      super( format );

      // On focus loss, valid text is committed to the value; invalid text is left as typed.
      setFocusLostBehavior( JFormattedTextField.COMMIT );
      setColumns( 10 );

      // With grouping off, 12345 is shown as "12345" instead of with a thousands separator.
      format.setGroupingUsed( false );
      localListener = new LocalListener();

      addMouseListener( localListener );
      addMouseMotionListener( localListener );
      getDocument().addDocumentListener( localListener );
      addFocusListener( localListener );
   }

   private void update() {
      boolean valid = checkValue();
      if( valid ) {
         setBackground( isEnabled() ? UIManager.getColor( "TextField.background" )
                                                      : UIManager.getColor( "TextField.inactiveBackground" ) );
         hidePopup();
      }
      else {
         setBackground( invalidColor );
         showPopup();
      }
   }

   private void showPopup() {
      // Unparsable text is only coloured; the range hint appears only for a parsed number that
      // breaks a bound.
      if( (minValue == null && maxValue == null) || currentNumber() == null ) {
         return;
      }
      // At most one popup is open; it stays until hidePopup clears it.
      if( popup != null )
         return;
      // getLocationOnScreen requires the field to be showing. The hint is placed 2 pixels below
      // the field.
      if( isDisplayable() && isShowing() && isFocusOwner() ) {
         JToolTip tip = new JToolTip();
         tip.setTipText( getRangeMessage() );
         Point p = getLocationOnScreen();
         popup = PopupFactory.getSharedInstance().getPopup( this, tip, p.x, p.y + getHeight() + 2 );
         popup.show();
      }
   }

   private void hidePopup() {
      if( popup != null ) {
          popup.hide();
          popup = null;
      }
   }

   /**
    * Setzt den Minimalwert, den dieses Feld nicht unterschreiten darf.
    * @param minValue Der Minimalwert
    * @param include true, wenn der Minimalwert selbst erlaubt ist.
    */
   public void setMinValue( Number minValue, boolean include ) {
      this.minValue = minValue;
      this.minInclude = include;
   }

   /**
    * Setzt den Maximalwert, den dieses Feld nicht ueberschreiten darf.
    * @param maxValue Der Maximalwert
    * @param include true, wenn der Maximalwert selbst erlaubt ist.
    */
   public void setMaxValue( Number maxValue, boolean include ) {
      this.maxValue = maxValue;
      this.maxInclude = include;
   }

   private String getRangeMessage() {
      String s = null;
      if( minValue != null && maxValue != null ) {
         // Interval notation where an outward bracket means exclusive: min 0 included and max 10
         // excluded render as "[0" and "10[".
         char cMin = minInclude ? '[' : ']';
         char cMax = maxInclude ? ']' : '[';
         String key = "inet.lib.valuenotinrange";
         String minS = "<b>" + cMin + valueOf( minValue ) + "</b>";
         String maxS = "<b>" + valueOf( maxValue ) + cMax + "</b>";
         s = LibConstants.MSG.getMsg( key, new Object[]{minS, maxS} );
      }
      else if( minValue != null ) {
         String key = minInclude ? "inet.lib.notgreaterequal" : "inet.lib.notgreater";
         String minS = "<b>" + valueOf( minValue ) + "</b>";
         s = LibConstants.MSG.getMsg( key, new Object[]{"", minS} );
      }
      else if( maxValue != null ) {
         String key = maxInclude ? "inet.lib.notlowerequal" : "inet.lib.notlower";
         String maxS = "<b>" + valueOf( maxValue ) + "</b>";
         s = LibConstants.MSG.getMsg( key, new Object[]{"", maxS} );
      }
      // Wrapped in html so the bold bound values render in the tooltip. Returns null when no bound
      // is set.
      return s == null ? s : "<html>" + s + "</html>";
   }

   private String valueOf( Number value ) {
      try {
         return getFormatter().valueToString( value );
      }
      catch( ParseException parseexception ) {
         return "";
      }
   }

   private boolean checkValue() {
      Number number = currentNumber();
      if( number == null ) {
         // Blank or whitespace-only text counts as valid; only non-blank unparsable text is
         // invalid.
         if( getText().trim().length() > 0 ) {
            return false;
         }
      }
      else {
         double v = number.doubleValue();
         // An excluded bound rejects equality: with min 0 not included, 0 fails and 0.001 passes.
         if( minValue != null && (minInclude ? v < minValue.doubleValue() : v <= minValue.doubleValue()) ) {
            return false;
         }
         if( maxValue != null && (maxInclude ? v > maxValue.doubleValue() : v >= maxValue.doubleValue()) ) {
            return false;
         }
      }
      return true;
   }

   public void setEnabled( boolean enabled ) {
      super.setEnabled( enabled );
      if( !enabled ) {
         setBackground( UIManager.getColor( "TextField.inactiveBackground" ) );
      }
   }

   private Number currentNumber() {
      try {
         return (Number)getFormatter().stringToValue( getText() );
      } catch(ParseException parseexception) {
         return null;
      }
   }

   /**
    * Gibt den Inhalt des Feldes als Number zurueck.
    * @return die Number oder null (wenn der Wert nicht innerhalb des richtigen Bereichs ist). 
    */
   public Number getNumber() {
      // Returns null both for an out-of-range value and for blank text.
      if( checkValue() ) {
         try {
            return (Number)getFormatter().stringToValue( getText() );
         } catch(ParseException parseexception) {
            return null;
         }
      }
      return null;
   }

   public void setNumber( Number value ) {
      setValue( value );
   }

   public void setNumber( int value ) {
      setNumber( new Integer( value ) );
   }

   public void setNumber( long value ) {
      setNumber( new Long( value ) );
   }

   public void setNumber( float value ) {
      setNumber( new Float( value ) );
   }

   public void setNumber( double value ) {
      setNumber( new Double( value ) );
   }

}
