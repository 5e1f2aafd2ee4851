/*
 * Stands in for the host program, which is not part of this project: only what the plug-ins call.
 */
package org.priravo.cafebabe;

import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;

import org.priravo.util.ProgramState;

/** A plug-in's window on the host's desktop. */
public abstract class PluginFrame extends JInternalFrame
{
    public PluginFrame()
    {
        super( "", true, true, true, true );
    }

    public void open()
    {
        setVisible( true );
        try
        {
            setSelected( true );
        }
        catch ( PropertyVetoException e )
        {
        }
    }

    /** Closes the window; closing disposes it. */
    public void close()
    {
        try
        {
            setClosed( true );
        }
        catch ( PropertyVetoException e )
        {
        }
    }

    public abstract void load( ProgramState state );

    public abstract void save( ProgramState state );
}
