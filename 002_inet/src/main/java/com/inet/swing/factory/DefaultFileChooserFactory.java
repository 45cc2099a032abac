package com.inet.swing.factory;

import com.inet.annotations.InternalApi;
import com.inet.permissions.AccessDeniedException;
import com.inet.swing.LaF;
import com.inet.swing.i18n.LibConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Factory that shows a file chooser dialog to open or save a File or Directory
 */
@InternalApi
public class DefaultFileChooserFactory {

    /**
     * This will create and returns a instance of a FileChooser<br>
     * - that implementation can be provided by products
     *
     * @return default instance, or instance from product
     */
    protected JFileChooser createFileChooser() {
        return new JFileChooser();
    }

    /**
     * Shows the file chooser and passes the result to the consumer.
     *
     * @param definition the filechooser attributes
     * @param consumer a callback which returns the selected files or in empty list if canceled.
     */
    public void openFileChooser( FileChooserDefintion definition, Consumer<List<File>> consumer ) {
        // The chooser comes from LaF.FILECHOOSERFACTORY rather than this instance. An override of
        // createFileChooser only takes effect when installed there.
        JFileChooser fc = LaF.FILECHOOSERFACTORY.createFileChooser();

        fc.setDialogTitle( definition.getTitle() );
        fc.setDialogType( definition.isSaveDialog() ? JFileChooser.SAVE_DIALOG : JFileChooser.OPEN_DIALOG );
        fc.setMultiSelectionEnabled( definition.isMultipleSelection() );
        // Both allowed, or neither allowed, falls through to files and directories.
        if( definition.isFileAllowed() && !definition.isDirectoryAllowed() ) {
            fc.setFileSelectionMode( JFileChooser.FILES_ONLY );
        } else if( !definition.isFileAllowed() && definition.isDirectoryAllowed() ) {
            fc.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
        } else {
            fc.setFileSelectionMode( JFileChooser.FILES_AND_DIRECTORIES );
        }
        // A directory position opens the chooser there. A file is preselected only if it exists or
        // when saving, since a save target need not exist yet.
        if( definition.getPosition() != null ) {
            if( definition.getPosition().isDirectory() ) {
                fc.setCurrentDirectory( definition.getPosition() );
            } else if( definition.isSaveDialog() || definition.getPosition().exists() ) {
                fc.setSelectedFile( definition.getPosition() );
            }
        }
        // Button gating applies only to open dialogs that accept files, and only if the UI exposes
        // a default button.
        if( !definition.isSaveDialog() && (!definition.isDirectoryAllowed() || definition.isFileAllowed()) && fc.getUI().getDefaultButton( fc ) != null ) {
            // Initially enabled only when the position is an existing file or directory of an
            // allowed kind.
            boolean buttonEnabled = definition.getPosition() != null && (definition.getPosition().isFile() && definition.isFileAllowed() || definition.getPosition().isDirectory() && definition.isDirectoryAllowed());
            fc.getUI().getDefaultButton( fc ).setEnabled( buttonEnabled );
            fc.addPropertyChangeListener( evt -> {
                if( fc.getUI().getDefaultButton( fc ) != null ) {
                    // A set, because the single selected file may also appear in getSelectedFiles
                    // and must not be counted twice.
                    HashSet<File> selectedFiles1 = new HashSet<File>( Arrays.asList( fc.getSelectedFiles() ) );
                    if( fc.getSelectedFile() != null ) {
                        selectedFiles1.add( fc.getSelectedFile() );
                    }
                    int selectedFileCount = 0;
                    int selectedFolderCount = 0;
                    int selectedCount = 0;
                    for( File selectedFile1 : selectedFiles1 ) {
                        // Anything that is not a regular file, including paths that do not exist,
                        // counts as a folder.
                        if( selectedFile1.isFile() ) {
                            selectedFileCount++;
                        } else {
                            selectedFolderCount++;
                        }
                    }
                    selectedCount += definition.isFileAllowed() ? selectedFileCount : 0;
                    selectedCount += definition.isDirectoryAllowed() ? selectedFolderCount : 0;

                    // -1 means no limit. With a limit of 2 and three allowed items selected, the
                    // button is disabled.
                    boolean maxNumOfDoc = definition.getNumOfSelectedDocument() == -1 || selectedCount <= definition.getNumOfSelectedDocument();
                    // At least one regular file is required, so a selection of only folders keeps
                    // the button disabled.
                    fc.getUI().getDefaultButton( fc ).setEnabled( selectedFileCount > 0 && maxNumOfDoc );
                }
            } );
        }
        if( !definition.getFileFilters().isEmpty() ) {
            // The chooser's default filters are dropped only when the caller supplies filters.
            for( FileFilter choosableFileFilter : fc.getChoosableFileFilters() ) {
                fc.removeChoosableFileFilter( choosableFileFilter );
            }
            FileFilter selectedFilter = null;
            // The map is a HashMap, so filter order in the chooser follows hash order, not
            // insertion order.
            for( String name : definition.getFileFilters().keySet() ) {
                String[] ext = definition.getFileFilters().get( name ).toArray( new String[0] );
                // For example, "Images" with [png, jpg] gives "Images (png, jpg)". Each filter
                // needs at least one extension, or ext[0] throws.
                final String filterName = name + " (" + (ext.length > 1 ? String.join( ", ", ext ) : ext[0]) + ")";
                FileFilter filter = new FileFilter() {

                    @Override
                    public boolean accept( File f ) {
                        for( String s : ext ) {
                            // "*.txt" and "txt" match alike, and "*" or "*.*" accepts everything.
                            // Only the file name is lowercased, so extensions match
                            // case-insensitively only when given in lowercase.
                            s = s.startsWith( "*." ) ? s.substring( 2 ) : s;
                            if( s.equals( "*" ) ) {
                                return true;
                            }
                            if( f.getName().toLowerCase().endsWith( "." + s ) ) {
                                return true;
                            }
                        }

                        // Directories always pass so the user can still navigate into them.
                        return f.isDirectory();
                    }

                    @Override
                    public String getDescription() {
                        return filterName;
                    }
                };
                fc.addChoosableFileFilter( filter );
                // The preselected filter may be given by its plain name or by its full label.
                if( definition.getSelectedFilterName() != null && (name.equals( definition.getSelectedFilterName() ) || filterName.equals( definition.getSelectedFilterName() )) ) {
                    selectedFilter = filter;
                }
            }
            if( selectedFilter != null ) {
                fc.setFileFilter( selectedFilter );
            }

        }
        List<File> files = new ArrayList<File>();
        int result;
        // Custom button text takes precedence over the save/open choice.
        if( definition.getButtonText() != null ) {
            result = fc.showDialog( definition.getParent(), definition.getButtonText() );
        } else if( definition.isSaveDialog() ) {
            result = fc.showSaveDialog( definition.getParent() );
        } else {
            result = fc.showOpenDialog( definition.getParent() );
        }

        switch( result ) {
            case JFileChooser.APPROVE_OPTION:
                if( definition.isMultipleSelection() ) {
                    // Multiple selections skip the read and write permission checks.
                    File[] selectedFiles = fc.getSelectedFiles();
                    files.addAll( Arrays.asList( selectedFiles ) );
                } else {
                    File selectedFile = fc.getSelectedFile();
                    // Single selection is checked for read access when opening, and for write
                    // access to the parent when saving. On failure an error is shown and the
                    // consumer gets an empty list.
                    if( !definition.isSaveDialog() && !selectedFile.canRead() ) {
                        accessDenied( new AccessDeniedException( LibConstants.MSG.getMsg( "int.lib.accessDeniedRead", selectedFile.getAbsolutePath() ) ) );
                        consumer.accept( files );
                        return;
                    }
                    if( definition.isSaveDialog() && !selectedFile.getParentFile().canWrite() ) {
                        accessDenied( new AccessDeniedException( LibConstants.MSG.getMsg( "int.lib.accessDeniedWrite", selectedFile.getAbsolutePath() ) ) );
                        consumer.accept( files );
                        return;
                    }
                    files.add( selectedFile );
                }
                break;
            // Cancel or error leaves the list empty.
            default:
                break;
        }
        // The consumer is called exactly once, after the dialog closes, on every path.
        consumer.accept( files );
    }
    
    /**
     * Shows an error message dialog.
     * @param ex The error to show as message dialog
     */
    private void accessDenied(Throwable ex) {
        String title = LibConstants.MSG.getMsg( "int.lib.accessDenied" );
        // Shown without a parent component.
        LaF.DIALOGFACTORY.showErrorMessageDialog( null, ex.getMessage(), title, 0, ex );
    }
}
