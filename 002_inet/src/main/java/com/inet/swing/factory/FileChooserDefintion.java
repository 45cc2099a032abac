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
 * non interface definition for {@link LaF.FILECHOOSERFACTORY#openFileChooser(FileChooserDefintion, Consumer)}
 */
@InternalApi
public class FileChooserDefintion {

    private String title;
    /**
     * Both default to false, which the factory treats the same as allowing files and directories.
     */
    private boolean isFileAllowed;
    private boolean isDirectoryAllowed;
    private File position;
    private boolean multipleSelection;

    private String buttonText;
    private JComponent parent;
    /**
     * Keys are filter names and values are extensions such as "txt" or "*.txt". A HashMap, so
     * iteration order is not insertion order.
     */
    private HashMap<String, List<String>> fileFilters = new HashMap<>();
    private String selectedFilterName;
    private boolean isSaveDialog;
    /**
     * -1 means no limit on how many items may be selected.
     */
    private int numOfSelectedDocument = -1;

    /**
     * Only title and parent are set here; every other option keeps its default.
     */
    public FileChooserDefintion( String title, JComponent parent ) {
        this.title = title;
        this.parent = parent;
    }

    public int getNumOfSelectedDocument() {
        return numOfSelectedDocument;
    }

    public void setNumOfSelectedDocument( int numOfSelectedDocument ) {
        this.numOfSelectedDocument = numOfSelectedDocument;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFileAllowed() {
        return isFileAllowed;
    }

    public boolean isDirectoryAllowed() {
        return isDirectoryAllowed;
    }

    @Nullable
    public File getPosition() {
        return position;
    }

    public boolean isMultipleSelection() {
        return multipleSelection;
    }

    public String getButtonText() {
        return buttonText;
    }

    public JComponent getParent() {
        return parent;
    }

    /**
     * Returns the live map, so changes to it change this definition.
     */
    public HashMap<String, List<String>> getFileFilters() {
        return fileFilters;
    }

    public String getSelectedFilterName() {
        return selectedFilterName;
    }

    public boolean isSaveDialog() {
        return isSaveDialog;
    }

    public void setTitle( String title ) {
        this.title = title;
    }

    public void setFileAllowed( boolean fileAllowed ) {
        isFileAllowed = fileAllowed;
    }

    public void setDirectoryAllowed( boolean directoryAllowed ) {
        isDirectoryAllowed = directoryAllowed;
    }

    public void setPosition( File position ) {
        this.position = position;
    }

    public void setMultipleSelection( boolean multipleSelection ) {
        this.multipleSelection = multipleSelection;
    }

    public void setButtonText( String buttonText ) {
        this.buttonText = buttonText;
    }

    public void setParent( JComponent parent ) {
        this.parent = parent;
    }

    /**
     * The given map is used as is, without a copy. A null map makes later addFileFilter calls and
     * the factory's isEmpty check throw.
     */
    public void setFileFilters( HashMap<String, List<String>> fileFilters ) {
        this.fileFilters = fileFilters;
    }

    /**
     * Adding under an existing name replaces that name's extensions.
     */
    public void addFileFilter( String name, List<String> extension ) {
        fileFilters.put( name, extension );
    }

    public void addFileFilter( @Nonnull String name, @Nonnull String extension ) {
        List<String> extensions = new ArrayList<>();
        extensions.add( extension );
        fileFilters.put( name, extensions );
    }

    /**
     * Searches the name for the given extension. Searches exact extensions first like ".txt". If no exact match is found then it searches for a matching end of the extension.
     *
     * @param searchExtension the extensions to search
     * @return the name of the extensionset are null is not found
     */
    @Nullable
    public String getNameForExtension( String searchExtension ) {
        // Two passes over all filters. Exact matches win over suffix matches from any filter. Both
        // sides are lowercased. For example, "XT" matches "txt" only in the second pass.
        if( searchExtension == null ) {
            return null;
        }
        searchExtension = searchExtension.toLowerCase();
        for( String name : fileFilters.keySet() ) {
            for( String extension : fileFilters.get( name ) ) {
                if( searchExtension.equals( extension.toLowerCase() ) ) {
                    return name;
                }

            }
        }
        for( String name : fileFilters.keySet() ) {
            for( String extension : fileFilters.get( name ) ) {
                if( extension.toLowerCase().endsWith( searchExtension ) ) {
                    return name;
                }

            }
        }

        return null;
    }

    public void setSelectedFilterName( String selectedFilterName ) {
        this.selectedFilterName = selectedFilterName;
    }

    public void setSaveDialog( boolean saveDialog ) {
        isSaveDialog = saveDialog;
    }
}
