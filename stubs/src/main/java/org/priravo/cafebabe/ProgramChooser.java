/*
 * Stands in for the host program, which is not part of this project: only what the plug-ins call.
 */
package org.priravo.cafebabe;

import javax.swing.JFileChooser;

/** The one chooser of programs (folders, archives and class files) that the plug-ins share. */
public class ProgramChooser extends JFileChooser
{
    private static ProgramChooser instance;

    private ProgramChooser()
    {
        setFileSelectionMode( FILES_AND_DIRECTORIES );
    }

    public static synchronized ProgramChooser getInstance()
    {
        if ( instance == null )
            instance = new ProgramChooser();
        return instance;
    }
}
