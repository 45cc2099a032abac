package com.inet.swing.configuration.renderer;

import com.inet.config.structure.model.FileConfigProperty;
import com.inet.swing.LaF;
import com.inet.swing.configuration.util.DataFactory;
import com.inet.swing.configuration.util.FormattedTextBox;
import com.inet.swing.factory.FileChooserDefintion;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.Serializable;

import javax.annotation.SuppressFBWarnings;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Renderer for file property. Allows to input a file or a directory
 * 
 */
public class FileRenderer extends AbstractInputRenderer implements ActionListener {

    private FormattedTextBox textBox;

    private boolean directoryOnly;

    private String[] filters;

    /**
     * Create a file renderer with the specified property key and an extra button which opens a file chooser.
     *
     * @param key the key of the property
     * @param configurationFactory the data factory to convert the data to a String xml representation
     * @param fileProperty the file property with the type and the file filters
     * @param noLabel if <code>true</code>, no label is displayed
     */
    public FileRenderer( String key, DataFactory configurationFactory, FileConfigProperty fileProperty, boolean noLabel )
    {
        // Only the exact type string "Directory" makes it a directory chooser; any other type
        // selects files.
        this( key, configurationFactory, "Directory".equals( fileProperty.getType() ), noLabel );
        // Set after the delegated constructor, which does not use the filters.
        filters = fileProperty.getFilter();
    }

    /**
     * Create a FileRender with the specified property key. If directoryOnly is false only files can be selected, directories
     * cannot
     * 
     * @param key the key of the property
     * @param configurationFactory the data factory
     * @param directoryOnly if true only directory can be selected
     * @param noLabel if <code>true</code>, no label is displayed
     */
    public FileRenderer( String key, DataFactory configurationFactory, boolean directoryOnly, boolean noLabel )
    {
        super( key, configurationFactory, noLabel );
        this.directoryOnly = directoryOnly;
        // textBox must already exist here; it is set by createTextBox.
        refreshValue();
    }

    protected FormattedTextBox createTextBox()
    {
        textBox = new FormattedTextBox( false );
        if( LaF.DIALOGFACTORY.getForegroundColor() != null )
            textBox.setForeground( LaF.DIALOGFACTORY.getForegroundColor() );
        return textBox;
    }

    protected String getText()
    {
        return textBox.getText();
    }

    @Override
    public Component createExtraComponent()
    {
        JButton button = LaF.BUTTONFACTORY.createPlainButton( "..." );
        button.addActionListener( this );
        if( directoryOnly )
            button.setToolTipText( MSG_RENDERER.getMsg( "filechooser.set.directory" ) );
        else
            button.setToolTipText( MSG_RENDERER.getMsg( "filechooser.set.file" ) );
        return button;
    }

    @Override
    @SuppressFBWarnings(value = "PATH_TRAVERSAL_IN", justification = "Only used in desktop UI")
    public void actionPerformed( ActionEvent e )
    {
        String buttonText;
        if( directoryOnly )
            buttonText = MSG_RENDERER.getMsg( "filechooser.set.directory" );
        else
            buttonText = MSG_RENDERER.getMsg( "filechooser.set.file" );
        // Walks up to the nearest existing ancestor so the chooser opens there. For example,
        // "/a/b/c.txt" with only "/a" existing starts in "/a". Text without a parent, such as an
        // empty one, is left as it is.
        File file = new File( getText() );
        while( !file.exists() && file.getParentFile() != null )
            file = file.getParentFile();
        FileChooserDefintion chooser = new FileChooserDefintion( buttonText, this );
        chooser.setDirectoryAllowed( directoryOnly );
        chooser.setFileAllowed( !directoryOnly );
        chooser.setPosition( file );
        // Files use a save dialog, so a file that does not exist yet can also be named.
        chooser.setSaveDialog( !directoryOnly );
        chooser.setButtonText( MSG_RENDERER.getMsg( "filechooser.select" ) );
        if( filters != null )
        {
            int i = 0;
            for( String filter : filters )
            {
                // Filter names run "Typ", "Typ1", "Typ2" and so on.
                chooser.addFileFilter( "Typ" + (i == 0 ? "" : i), filter );
                i++;
            }
        }
        LaF.FILECHOOSERFACTORY.openFileChooser( chooser, files -> {
            // An empty result means the chooser was cancelled, and the value stays unchanged.
            if( !files.isEmpty() )
            {
                File f = files.get( 0 );
                // A trailing separator marks a directory, e.g. "/tmp" becomes "/tmp/" on Unix.
                textBox.setText( f.getPath() + (f.isDirectory() ? File.separator : "") );
                valueChangedConfirmed();
            }
        } );
    }

    /**
     * Refreshes the value of the component based on the container configuration
     */
    @Override
    public void refreshValue()
    {
        textBox.setText( (String)getProperty().getValue() );
    }

    @Override
    protected Serializable getEditorValue()
    {
        return getText();
    }

    @Override
    protected JComponent createEditor()
    {
        return createTextBox();
    }

}
