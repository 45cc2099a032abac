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

import javax.annotation.SuppressFBWarnings;
import javax.swing.JButton;

/**
 * Renderer with a textbox to enter a file or directory and a button to open a file browser dialog.
 */
public class FileAndDirectoryRenderer extends AbstractInputBoxRenderer<String> implements ActionListener
{
    private FormattedTextBox textBox;

    private boolean isDirectory;

    private String[] filters;

    /**
     * @param key see {@link AbstractInputBoxRenderer#AbstractInputBoxRenderer(String, DataFactory, boolean)}
     * @param dataFactory see {@link AbstractInputBoxRenderer#AbstractInputBoxRenderer(String, DataFactory, boolean)}
     * @param fileConfigProperty the property; its type decides between directory and file selection and its filters
     *            are used in the file chooser
     * @param noLabel see {@link AbstractInputBoxRenderer#AbstractInputBoxRenderer(String, DataFactory, boolean)}
     */
    public FileAndDirectoryRenderer( String key,
                                     DataFactory dataFactory,
                                     FileConfigProperty fileConfigProperty,
                                     boolean noLabel )
    {
        // The type string "Directory" selects directory mode, and any other type, including
        // "File", selects file mode. The filters are set after the delegated constructor has
        // already run refreshValue, which does not use them.
        this( key, dataFactory, "Directory".equals( fileConfigProperty.getType() ), noLabel );
        filters = fileConfigProperty.getFilter();
    }

    /**
     * @param key see {@link AbstractInputBoxRenderer#AbstractInputBoxRenderer(String, DataFactory, boolean)}
     * @param dataFactory see {@link AbstractInputBoxRenderer#AbstractInputBoxRenderer(String, DataFactory, boolean)}
     * @param isDirectory true if a directory should be selected, false for a file
     * @param noLabel see {@link AbstractInputBoxRenderer#AbstractInputBoxRenderer(String, DataFactory, boolean)}
     */
    public FileAndDirectoryRenderer( String key,
                                     DataFactory dataFactory,
                                     boolean isDirectory,
                                     boolean noLabel )
    {
        super( key, dataFactory, noLabel );
        // This is set before refreshValue runs. refreshValue writes into textBox, which
        // createTextComponent creates.
        this.isDirectory = isDirectory;
        refreshValue();
    }

    @Override
    protected FormattedTextBox createTextComponent()
    {
        textBox = new FormattedTextBox( false );
        if( LaF.DIALOGFACTORY.getForegroundColor() != null )
            textBox.setForeground( LaF.DIALOGFACTORY.getForegroundColor() );
        return textBox;
    }

    @Override
    protected String getEnteredValue()
    {
        return textBox.getText();
    }

    @Override
    public Component createButton()
    {
        JButton button = LaF.BUTTONFACTORY.createPlainButton( "..." );
        button.addActionListener( this );
        if( isDirectory )
        {
            button.setToolTipText( MSG_RENDERER.getMsg( "filechooser.set.directory" ) );
        }
        else
        {
            button.setToolTipText( MSG_RENDERER.getMsg( "filechooser.set.file" ) );
        }
        return button;
    }

    @Override
    @SuppressFBWarnings(value = "PATH_TRAVERSAL_IN",
                        justification = "Only used in desktop UI")
    public void actionPerformed( ActionEvent e )
    {
        String title;
        if( isDirectory )
        {
            title = MSG_RENDERER.getMsg( "filechooser.set.directory" );
        }
        else
        {
            title = MSG_RENDERER.getMsg( "filechooser.set.file" );
        }
        // Walks up from the entered path to the nearest existing ancestor so the chooser opens
        // there. Example: "/data/missing/out.txt" with only "/data" existing opens at "/data". A
        // path with no existing ancestor stops at its topmost parent.
        File lastEnteredDir = new File( getEnteredValue() );
        while( !lastEnteredDir.exists() && lastEnteredDir.getParentFile() != null )
        {
            lastEnteredDir = lastEnteredDir.getParentFile();
        }
        FileChooserDefintion fileChooserDefintion = new FileChooserDefintion( title, this );
        fileChooserDefintion.setDirectoryAllowed( isDirectory );
        fileChooserDefintion.setFileAllowed( !isDirectory );
        fileChooserDefintion.setPosition( lastEnteredDir );
        // Only file selection opens as a save dialog.
        fileChooserDefintion.setSaveDialog( !isDirectory );
        fileChooserDefintion.setButtonText( MSG_RENDERER.getMsg( "filechooser.select" ) );
        if( filters != null )
        {
            // Filter names are numbered from the second one on: "Typ", "Typ1", "Typ2".
            int i = 0;
            for( String filter : filters )
            {
                fileChooserDefintion.addFileFilter( "Typ" + ( i == 0 ? "" : Integer.valueOf( i ) ), filter );
                i++;
            }
        }
        LaF.FILECHOOSERFACTORY.openFileChooser( fileChooserDefintion, ( files ) -> {
            // An empty selection leaves the text and the property unchanged. Only the first
            // selected file is used.
            if( !files.isEmpty() )
            {
                File selectedFile = files.get( 0 );
                // Directories get a trailing separator, so "/opt/app" becomes "/opt/app/" on a
                // Unix-like system.
                textBox.setText( selectedFile.getPath() + ( selectedFile.isDirectory() ? File.separator : "" ) );
                valueChangedConfirmed();
            }
        } );
    }

    /**
     * true if the field directory should be edited.
     *
     * @return true if the field directory should be edited
     */
    public boolean isDirectory()
    {
        return isDirectory;
    }

    @Override
    public void refreshValue()
    {
        // The property value must be a String or null, or the cast throws ClassCastException.
        textBox.setText( (String)getProperty().getValue() );
    }
}
