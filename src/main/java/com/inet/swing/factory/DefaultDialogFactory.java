package com.inet.swing.factory;

import com.inet.annotations.InternalApi;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * This class can create simple {@link JDialog} and provide api for showMsg*Dialogs. If you want to override this implementation,<br>
 * please use {@link com.inet.swing.LaF#DIALOGFACTORY}
 */
@InternalApi
public class DefaultDialogFactory {

    /**
     * Public and null by default. The create and show methods here never apply these colors; they
     * are only exposed through the getters.
     */
    public Color backgroundColor = null;
    public Color foregroundColor = null;
    
    public DefaultDialogFactory() {
    }

    public DefaultDialogFactory(Color backgroundColor, Color foregroundColor){
       this.backgroundColor = backgroundColor;
       this.foregroundColor = foregroundColor;
    }
    
    public Color getBackgroundColor() {
        return backgroundColor;
    }
    
    public Color getForegroundColor() {
        return foregroundColor;
    }
    /**
     * Creates a new JDialog
     * 
     * @return the new Dialog
     */
    public JDialog createDialog(){
      return new JDialog();
    }

    /**
     * Creates a new JDialog
     * @param owner
     *            the owner of the dialog
     * @return the new Dialog
     */
    public JDialog createDialog( Frame owner ) {
      return new JDialog( owner );
    }
    
    /**
     * Creates a new JDialog
     * @param owner
     *            the owner of the dialog
     * @return the new Dialog
     */
    public JDialog createDialog( Window owner ) {
      return new JDialog( owner );
    }

    /**
     * Creates a new JDialog
     * @param owner
     *            the owner of the dialog
     * @return the new Dialog
     */
    public JDialog createDialog( Window owner, String title, Dialog.ModalityType modalityType) {
      // Goes through the overridable one-argument overload, so a subclass customizing creation
      // also affects this variant. Title and modality are applied afterwards.
      JDialog dialog = createDialog( owner );
      dialog.setTitle( title );
      dialog.setModalityType( modalityType );
      return dialog;
    }

    /**
     * Creates a new JDialog
     * @param owner
     *            the owner of the dialog
     * @return the new Dialog
     */
    public JDialog createDialog( Frame owner, String title, Dialog.ModalityType modalityType) {
      // Same as the Window variant: it builds through the overridable Frame overload, then sets
      // title and modality.
      JDialog dialog = createDialog( owner );
      dialog.setTitle( title );
      dialog.setModalityType( modalityType );
      return dialog;
    }

    /**
     * Open a confirm dialog with the buttons of the given option type.
     * @param parentComponent
     * @param message
     * @param title
     * @param optionTyp
     * @return the option selected by the user
     */
    public int showConfirmDialog( Window parentComponent, Object message, String title, int optionTyp ) {
      // Returns a JOptionPane option constant, or CLOSED_OPTION when the dialog is closed without
      // a choice.
      return JOptionPane.showConfirmDialog( parentComponent, message, title, optionTyp );
    }

    /**
     * Show error message
     * @param parentComponent
     * @param message
     * @param title
     * @param messageType
     * @param reason the cause for information 
     */
    public void showErrorMessageDialog(Window parentComponent, Object message, String title, int messageType, Throwable reason ) {
      // The default implementation ignores reason and messageType decides the icon. Subclasses can
      // use reason to show details.
      JOptionPane.showMessageDialog( parentComponent, message, title, messageType );
    }
}
