/*
 * Stands in for the host program, which is not part of this project: only what the plug-ins call.
 */
package org.priravo.cafebabe;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.priravo.util.ProgramState;

/**
 * The start: a desktop that opens the plug-in classes named as arguments. Their state is read from
 * and written to pluginhost.properties in the working directory.
 */
public class PluginHost
{
    static final String STATE_FILE = "pluginhost.properties";

    public static void main( final String[] args )
    {
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                open( args );
            }
        } );
    }

    static void open( String[] pluginClasses )
    {
        final ProgramState state = new ProgramState();
        try
        {
            FileInputStream in = new FileInputStream( STATE_FILE );
            state.load( in );
            in.close();
        }
        catch ( IOException e )
        {
            // first start: no state yet
        }

        JFrame frame = new JFrame( "Plug-in host" );
        JDesktopPane desktop = new JDesktopPane();
        frame.setContentPane( desktop );
        frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
        frame.setSize( 900, 650 );
        frame.setVisible( true );

        for ( int i = 0; i < pluginClasses.length; i++ )
        {
            try
            {
                final PluginFrame plugin = ( PluginFrame ) Class.forName( pluginClasses[i] ).newInstance();
                plugin.load( state );
                plugin.addInternalFrameListener( new InternalFrameAdapter()
                {
                    public void internalFrameClosed( InternalFrameEvent e )
                    {
                        plugin.save( state );
                        try
                        {
                            FileOutputStream out = new FileOutputStream( STATE_FILE );
                            state.store( out, null );
                            out.close();
                        }
                        catch ( IOException ex )
                        {
                            ex.printStackTrace();
                        }
                    }
                } );
                desktop.add( plugin );
                plugin.open();
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
        }
    }
}
