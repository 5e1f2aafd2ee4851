/*
 * Stands in for the host program, which is not part of this project: only what the plug-ins call.
 */
package org.priravo.cafebabe;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/** Chooses the description files (task settings, rule tables) that the plug-ins load and save. */
public class DescriptionChooser
{
    private DescriptionChooser()
    {
    }

    public static JFileChooser getInstance( final String extension, final String description )
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter( new FileFilter()
        {
            public boolean accept( File f )
            {
                return f.isDirectory() || f.getName().endsWith( extension );
            }

            public String getDescription()
            {
                return description;
            }
        } );
        return chooser;
    }
}
