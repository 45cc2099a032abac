/*
 * Shows a Swing file chooser set up from a FileChooserDefintion and passes the chosen files to a
 * callback. openFileChooser maps the definition onto the chooser: title, dialog type, selection
 * mode, start position and filters. For open dialogs it also keeps the approve button enabled only
 * while the selection fits the definition. It then shows the dialog modally and, for a single
 * selection, checks read or write access. Access failures are reported through showError, which
 * uses LaF.DIALOGFACTORY, and the callback then gets an empty list.
 */
package com.inet.swing.factory;

import com.inet.annotations.InternalApi;
import com.inet.permissions.AccessDeniedException;
import com.inet.swing.LaF;
import com.inet.swing.i18n.LibConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

@InternalApi
public class DefaultFileChooserFactory {

    /**
     * Create a File chooser.
     * 
     * @return a file chooser
     */
    protected JFileChooser createFileChooser() {
        return new JFileChooser();
    }

    /**
     * Show a Filechooser dialog. All parameters are inside fcDefintion, the result is passed to the callback.
     * @param fcDefintion the parameter for the fileChooser
     * @param callback receives the selected files, empty if nothing was selected
     */
    public void openFileChooser( FileChooserDefintion fcDefintion, Consumer<List<File>> callback) {
        // The chooser comes from the factory held in LaF.FILECHOOSERFACTORY, so a replaced
        // factory's createFileChooser is used even when this instance is called.
        JFileChooser fileChooser = LaF.FILECHOOSERFACTORY.createFileChooser();
        fileChooser.setDialogTitle( fcDefintion.getTitle() );
        fileChooser.setDialogType( fcDefintion.isSaveDialog() ? JFileChooser.SAVE_DIALOG : JFileChooser.OPEN_DIALOG );
        fileChooser.setMultiSelectionEnabled( fcDefintion.isMultipleSelection() );
        // When files and directories are both allowed, or both are disallowed, the last branch
        // applies and both kinds can be selected.
        if( fcDefintion.isFileAllowed() && !fcDefintion.isDirectoryAllowed() ) {
            fileChooser.setFileSelectionMode( JFileChooser.FILES_ONLY );
        } else if( !fcDefintion.isFileAllowed() && fcDefintion.isDirectoryAllowed() ) {
            fileChooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
        } else {
            fileChooser.setFileSelectionMode( JFileChooser.FILES_AND_DIRECTORIES );
        }
        // A directory position becomes the start folder. A file position is preselected only in a
        // save dialog, where it may not exist yet, or when it exists.
        if( fcDefintion.getPosition() != null ) {
            if( fcDefintion.getPosition().isDirectory() ) {
                fileChooser.setCurrentDirectory( fcDefintion.getPosition() );
            } else if( fcDefintion.isSaveDialog() || fcDefintion.getPosition().exists() ) {
                fileChooser.setSelectedFile( fcDefintion.getPosition() );
            }
        }

        // Approve-button gating is skipped for save dialogs, for directory-only choosers and when
        // the UI exposes no default button.
        if( !fcDefintion.isSaveDialog()
            && !(fcDefintion.isDirectoryAllowed() && !fcDefintion.isFileAllowed())
            && fileChooser.getUI().getDefaultButton( fileChooser ) != null ) {
            // Initial state: the button is enabled only if the start position is an existing file
            // while files are allowed, or a directory while directories are allowed.
            boolean bb = false;
            if( fcDefintion.getPosition() != null ) {
                if( fcDefintion.getPosition().isFile() && fcDefintion.isFileAllowed() ) {
                    bb = true;
                } else if( fcDefintion.getPosition().isDirectory() && fcDefintion.isDirectoryAllowed() ) {
                    bb = true;
                }
            }
            // bind the OK button to the allowed selection
            fileChooser.getUI().getDefaultButton( fileChooser ).setEnabled( bb );
            // Fires on every chooser property change and recomputes the button state from the
            // current selection.
            fileChooser.addPropertyChangeListener( ( event ) -> {
                if( fileChooser.getUI().getDefaultButton( fileChooser ) != null ) {
                    // A set joins the multi-selection with the single selected file, so a file
                    // present in both is counted once.
                    HashSet<File> hashSet = new HashSet<>( Arrays.asList( fileChooser.getSelectedFiles() ) );
                    if( fileChooser.getSelectedFile() != null ) {
                        hashSet.add( fileChooser.getSelectedFile() );
                    }
                    int countFile = 0;
                    int countDirs = 0;
                    for( File file : hashSet ) {
                        // Anything that is not a regular file, including a path that does not
                        // exist, counts as a directory.
                        if( file.isFile() ) {
                            countFile++;
                        } else {
                            countDirs++;
                        }
                    }
                    // Example: files allowed, directories not, two files and one folder selected
                    // gives count 2. With a limit of 1 the button is disabled.
                    int count = 0 + (fcDefintion.isFileAllowed() ? countFile : 0) + (fcDefintion.isDirectoryAllowed() ? countDirs : 0);
                    boolean success = true;
                    // Limit the number of selected files
                    if( fcDefintion.getNumOfSelectedDocument() != -1 && count > fcDefintion.getNumOfSelectedDocument() ) {
                        success = false;
                    }
                    // Even when directories are allowed, the button needs at least one regular
                    // file in the selection.
                    fileChooser.getUI().getDefaultButton( fileChooser ).setEnabled( countFile > 0 && success );
                }
            } );

        }
        // The chooser's built-in filters, including any accept-all filter, are removed only when
        // the definition supplies its own filters.
        if( !fcDefintion.getFileFilters().isEmpty() ) {
            FileFilter[] choosableFileFilters = fileChooser.getChoosableFileFilters();
            for( FileFilter filter : choosableFileFilters ) {
                fileChooser.removeChoosableFileFilter( filter );
            }
            FileFilter selectedFilter = null;
            // The filters are added in HashMap iteration order, so their order in the chooser does
            // not follow insertion order.
            Iterator<String> iterator = fcDefintion.getFileFilters().keySet().iterator();
            while( iterator.hasNext() ) {
                String name = iterator.next();
                String[] fileExtensions = fcDefintion.getFileFilters().get( name ).toArray( new String[0] );
                // Example: name "Images" with ["*.png", "*.jpg"] gives "Images (*.png, *.jpg)". An
                // empty extension list fails at fileExtensions[0].
                final String description = name + " (" + (fileExtensions.length > 1 ? String.join( ", ", fileExtensions ) : fileExtensions[0]) + ")";
                FileFilter filter = new FileFilter() {

                    public boolean accept( File f ) {
                        for( String s : fileExtensions ) {
                            // Example: "*.png" becomes "png" and matches "a.PNG" because the file
                            // name is lowercased. "*" and "*.*" both reduce to "*" and accept
                            // every file.
                            final String extension = s.startsWith( "*." ) ? s.substring( 2 ) : s;
                            if( extension.equals( "*" ) ) {
                                return true;
                            } else if( f.getName().toLowerCase().endsWith( "." + extension ) ) {
                                return true;
                            }
                        }
                        // Directories pass every filter, so the user can still browse folders.
                        return f.isDirectory();
                    }

                    public String getDescription() {
                        return description;
                    }
                };
                fileChooser.addChoosableFileFilter( filter );
                // The preselected filter may be named by its key or by its full description, for
                // example "Images" or "Images (*.png, *.jpg)".
                if( fcDefintion.getSelectedFilterName() != null ) {
                    if( name.equals( fcDefintion.getSelectedFilterName() )
                        || description.equals( fcDefintion.getSelectedFilterName() ) ) {
                        selectedFilter = filter;
                    }
                }
            }
            if( selectedFilter != null ) {
                fileChooser.setFileFilter( selectedFilter );
            }
        }
        List<File> returnValue = new ArrayList<File>();
        int showDialog;
        // Custom button text takes precedence, and showDialog is used instead of the plain save or
        // open variant.
        if( fcDefintion.getButtonText() != null ) {
            showDialog = fileChooser.showDialog( fcDefintion.getParent(), fcDefintion.getButtonText() );
        } else if( fcDefintion.isSaveDialog() ) {
            showDialog = fileChooser.showSaveDialog( fcDefintion.getParent() );
        } else {
            showDialog = fileChooser.showOpenDialog( fcDefintion.getParent() );
        }
        switch( showDialog ) {
            case JFileChooser.CANCEL_OPTION:
            case JFileChooser.ERROR_OPTION:
                {
                    // canceled or failed. Nothing was selected.
                } break;

            case JFileChooser.APPROVE_OPTION:
                {
                    // A multiple selection is returned as is, without the access checks applied to
                    // a single file.
                    if( fcDefintion.isMultipleSelection() ) {
                        returnValue.addAll( Arrays.asList( fileChooser.getSelectedFiles() ) );
                    } else {
                        File selected = fileChooser.getSelectedFile();
                        // For an open dialog, an unreadable file is reported and the callback gets
                        // an empty list.
                        if( !fcDefintion.isSaveDialog() && !selected.canRead() ) {
                            showError(
                                new AccessDeniedException( LibConstants.MSG.getMsg( "int.lib.accessDeniedRead", new Object[] { selected.getAbsolutePath() } ) ) );
                            callback.accept( returnValue );
                            return;
                        }
                        // For a save dialog, the target's parent folder must be writable, since
                        // the file itself may not exist yet.
                        if( fcDefintion.isSaveDialog() && !selected.getParentFile().canWrite() ) {
                            showError(
                                new AccessDeniedException( LibConstants.MSG.getMsg( "int.lib.accessDeniedWrite", new Object[] { selected.getAbsolutePath() } ) ) );
                            callback.accept( returnValue );
                            return;
                        }
                        returnValue.add( selected );
                    }
                } break;
        }
        // Each path that returns normally calls the callback exactly once; the list is empty on
        // cancel or error.
        callback.accept( returnValue );
    }
    
    /**
     * Shows an access denied error for the File requested by user
     * @param throwable
     *                    the throwable that triggers the failure
     */
    private void showError( Throwable throwable ){
        String msg = LibConstants.MSG.getMsg( "int.lib.accessDenied", new Object[0] );
        // The exception message becomes the dialog text and the localized access-denied text
        // becomes the title. No parent window is passed.
        LaF.DIALOGFACTORY.showErrorMessageDialog( null, throwable.getMessage(), msg, JOptionPane.ERROR_MESSAGE, throwable );
    }
}
