package com.inet.swing.factory;

import com.inet.annotations.InternalApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JComponent;

/**
 * Definition file for the fileChooser
 */
@InternalApi
public class FileChooserDefintion {

    private String title;

    /**
     * Both flags default to false, and openFileChooser then treats that like both allowed.
     */
    private boolean fileAllowed;

    private boolean directoryAllowed;

    private File position;

    private boolean multipleSelection;

    private String buttonText;

    private JComponent parent;

    /**
     * The key is the filter name and the value its extensions, such as "*.png" or "png". HashMap
     * does not keep insertion order.
     */
    private HashMap<String, List<String>> fileFilters = new HashMap<>();

    private String selectedFilterName;

    private boolean saveDialog;

    /**
     * -1 means no limit. The limit only drives the OK button of open dialogs that accept files.
     */
    private int numOfSelectedDocument = -1;

    /**
     * Create a FileChooserDefinition
     * @param title The title of the fileChooser
     * @param parent The parent of the fileChooser
     */
    public FileChooserDefintion( String title, JComponent parent ) {
        super();
        this.title = title;
        this.parent = parent;
    }

    /**
     * If the number of selected file is higher than the configured value, then no file can be selected
     * @return the number of allowed selected documents
     */
    public int getNumOfSelectedDocument() {
        return numOfSelectedDocument;
    }

    /**
     * If the number of selected file is higher than the configured value, then no file can be selected
     * @param numOfSelectedDocument The number of allowed selected documents
     */
    public void setNumOfSelectedDocument( int numOfSelectedDocument ) {
        // Only selected items of an allowed kind count toward this limit.
        this.numOfSelectedDocument = numOfSelectedDocument;
    }

    /**
     * get the title
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * can a file be selected
     * @return true is files selection enabled
     */
    public boolean isFileAllowed() {
        return fileAllowed;
    }

    /**
     * can a directory be selected
     * @return true when directories can be selected
     */
    public boolean isDirectoryAllowed() {
        return directoryAllowed;
    }

    /**
     * the position for the fileChooser
     * @return the file that is selected when the fileChooser open
     */
    public @Nullable File getPosition() {
        return position;
    }

    /**
     * can more then one file be selected at once
     * @return true if multiple selection is enabled
     */
    public boolean isMultipleSelection() {
        return multipleSelection;
    }

    /**
     * the button text
     * @return the text of the submit button
     */
    public String getButtonText() {
        return buttonText;
    }

    /**
     * the parent
     * @return The parent of the fileChooser
     */
    public JComponent getParent() {
        return parent;
    }

    /**
     * all file filters
     * @return the hash map containing all file filter (key is the name / value is a list of all allowed extensions)
     */
    public HashMap<String, List<String>> getFileFilters() {
        // Returns the live map, so a caller changing it changes this definition.
        return fileFilters;
    }

    /**
     * the selected filter name
     * @return The selected filter name
     */
    public String getSelectedFilterName() {
        return selectedFilterName;
    }

    /**
     * is saveDialog or openDialog
     * @return true when a saveDialog will open
     */
    public boolean isSaveDialog() {
        return saveDialog;
    }

    /**
     * set the title of the fileChooser
     * @param title The title of the fileChooser
     */
    public void setTitle( String title ) {
        this.title = title;
    }

    /**
     * should a file be selectable
     * @param fileAllowed is file selectable
     */
    public void setFileAllowed( boolean fileAllowed ) {
        this.fileAllowed = fileAllowed;
    }

    /**
     * should directories be selectable
     * @param directoryAllowed are directories selectable
     */
    public void setDirectoryAllowed( boolean directoryAllowed ) {
        this.directoryAllowed = directoryAllowed;
    }

    /**
     * the file that is selected when the fileChooser open
     * @param position the position of the fileChooser
     */
    public void setPosition( File position ) {
        this.position = position;
    }

    /**
     * can multiple files be selected
     * @param multipleSelection is multiple selection enabled
     */
    public void setMultipleSelection( boolean multipleSelection ) {
        this.multipleSelection = multipleSelection;
    }

    /**
     * the button text
     * @param buttonText the text of the button
     */
    public void setButtonText( String buttonText ) {
        this.buttonText = buttonText;
    }

    /**
     * the parent for the fileChooser
     * @param parent the parent of the fileChooser
     */
    public void setParent( JComponent parent ) {
        this.parent = parent;
    }

    /**
     * all file filters
     * @param fileFilters the file filters
     */
    public void setFileFilters( HashMap<String, List<String>> fileFilters ) {
        // The given map itself is kept, and later addFileFilter calls write into it. It must not
        // be null, because openFileChooser calls isEmpty on it.
        this.fileFilters = fileFilters;
    }

    /**
     * add a file filter
     * @param name the name of the file filter
     * @param extension the extension for the file filter
     */
    public void addFileFilter( String name, List<String> extension ) {
        // Replaces any filter of the same name. The list must not be empty, or building the filter
        // description fails.
        this.fileFilters.put( name, extension );
    }

    /**
     * add a file filter
     * @param name the name of the file filter
     * @param extension the extension for the file filter
     */
    public void addFileFilter( @Nonnull String name, @Nonnull String extension ) {
        // Wraps the single extension in a new list and replaces any filter of the same name.
        List<String> list = new ArrayList<>();
        list.add( extension );
        this.fileFilters.put( name, list );
    }

    /**
     * get the name of the filefilter for this extension
     * @param searchExtension the extension
     * @return the name of the fileFilter or null
     */
    public @Nullable String getNameForExtension( String searchExtension ) {
        if( searchExtension == null ) {
            return null;
        }
        // First pass is a case-insensitive exact match. The second pass only runs if that finds
        // nothing, so an exact match always wins over a suffix match.
        searchExtension = searchExtension.toLowerCase();
        // HashMap order decides which name is returned when several filters match.
        for( String name : fileFilters.keySet() ) {
            List<String> extension = fileFilters.get( name );
            for( String extTemp : extension ) {
                if( searchExtension.equals( extTemp.toLowerCase() ) ) {
                    return name;
                }
            }
        }
        for( String name : fileFilters.keySet() ) {
            List<String> extension = fileFilters.get( name );
            for( String extTemp : extension ) {
                // The suffix pass is case-insensitive too. Example: "png" finds a filter listing
                // "*.PNG".
                if( extTemp.toLowerCase().endsWith( searchExtension ) ) {
                    return name;
                }
            }
        }
        return null;
    }

    /**
     * the file filter that is initial selected
     * @param selectedFilterName the name of the file filter
     */
    public void setSelectedFilterName( String selectedFilterName ) {
        // Matched against either the filter name or its generated description, for example "Images
        // (*.png)".
        this.selectedFilterName = selectedFilterName;
    }

    /**
     * is the fileChooser used for saving
     * @param saveDialog is that a saveDialog
     */
    public void setSaveDialog( boolean saveDialog ) {
        this.saveDialog = saveDialog;
    }
}
