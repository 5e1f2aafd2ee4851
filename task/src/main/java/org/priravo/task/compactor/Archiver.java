/*
 * Packs compiled classes into a zip archive and extracts them back, turning each dotted class name
 * from a Vector into a slash path ending in ".class". The Vector-level zip and unzip methods open
 * the archive once, loop from a start index, and hand each entry to the per-file overloads,
 * printing and skipping any file that fails. Each file handled successfully is reported through
 * fireNotification, with the entry or path as message and the action as reason, to listeners kept
 * in a NotificationSupport.
 */
package org.priravo.task.compactor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.priravo.task.event.NotificationListener;
import org.priravo.task.event.NotificationSupport;

public class Archiver
{
    /**
     * Built with this archiver; adding, removing and firing notifications all delegate to it.
     */
    private NotificationSupport support = new NotificationSupport( this );

    public synchronized void addNotificationListener( NotificationListener l )
    {
        support.addNotificationListener( l );
    }

    protected void fireNotification( String message, String reason )
    {
        support.fireNotification( message, reason );
    }

    public static void main( String[] args )
    {
        Vector v = new Vector();
        v.addElement( "AlbumPlayer" );
        Archiver c = new Archiver();
        // Packs ./AlbumPlayer.class from the current directory into test2.zip under the entry name
        // AlbumPlayer.class.
        c.zip( v, 0, ".", "test2.zip" );
    }

    /**
     * Creates the missing parent directories of a '/'-separated file path so that a
     * FileOutputStream on that path can open.
     */
    public static void makeDirs( String fileName )
    {
        // Everything before the last '/' is the directory part, so "out/org/x/A.class" gives
        // "out/org/x" in platform separators; a name with no '/' needs no directory and is left
        // alone.
        int pos = fileName.lastIndexOf( "/" );
        if ( pos != -1 )
        {
            String dirs = fileName.substring( 0, pos ).replace( '/', File.separatorChar );

            File directories = new File( dirs );
            // create subsequent directories
            if ( !directories.exists() )
                directories.mkdirs();
        }
    }


    public synchronized void removeNotificationListener( NotificationListener l )
    {
        support.removeNotificationListener( l );
    }

    /**
     * Extracts the classes of v, from start on, that the archive holds, and takes them out of v.
     */
    public int unzip( Vector v, int start, String zipName, String dir )
    {
        // Counts extracted classes; it stays 0 when the archive cannot be opened, and v is then
        // left unchanged.
        int n = 0;
        ZipFile zipFile = null;
        try
        {
            zipFile = new ZipFile( zipName );
        }
        catch ( FileNotFoundException FNFE )
        {
            System.out.println( "File " + zipName + " does not found." );
            return n;
        }
        catch ( IOException IOE )
        {
            System.out.println( IOE );
            return n;
        }
        // A name such as "a.b.C" becomes entry "a/b/C.class" and output path dir + "/a/b/C.class";
        // names the archive does not hold stay in v.
        for ( int i = start; i < v.size(); i++ )
        {
            String ElementKey = v.elementAt( i ).toString();
            ElementKey = ElementKey.replace( '.', '/' );
            String name = ElementKey + ".class";
            String out = dir + "/" + ElementKey + ".class";
            try
            {
                if ( unzip( zipFile, name, out ) )
                {
                    n++;
                    fireNotification( name, "extracting file" );
                    // Decrementing i after the removal revisits index i, which now holds the
                    // following element; without it, the element after each extracted one would be
                    // skipped.
                    v.removeElementAt( i-- );
                }
            }
            catch ( IOException IOE )
            {
                System.out.println( IOE );
            }
        }
        try
        {
            zipFile.close( );
        }
        catch ( IOException IOE )
        {
            System.out.println( IOE );
        }
        return n;
    }


    public int unzip( Vector v, String zip, String dir )
    {
        return unzip( v, 0, zip, dir );
    }


    /**
     * Copies one archive entry to filenameOut byte by byte, creating its directories first; it
     * returns false without writing anything when the entry is absent or is a directory.
     */
    public boolean unzip( ZipFile zipFile, String filenameIn, String filenameOut ) throws IOException
    {
        ZipEntry zipEntry = zipFile.getEntry( filenameIn );
        if ( zipEntry != null && !zipEntry.isDirectory() )
        {
            BufferedInputStream in = new BufferedInputStream( zipFile.getInputStream( zipEntry ) );
            try
            {
                makeDirs( filenameOut );
                BufferedOutputStream out = new BufferedOutputStream( new FileOutputStream( filenameOut ) );

                int c;
                try
                {
                    while ((c = in.read( )) != -1)
                        out.write( c );
                }
                finally
                {
                    // The nested finally blocks close the output before the input, even when the
                    // copy throws.
                    out.close( );
                }
            }
            finally
            {
                in.close( );
            }
            return true;
        }
        else
            return false;
    }


    /**
     * Writes the classes of v from start on, read from dir, into a new archive at outName; a file
     * that fails to read is printed and left out, and the rest are still written.
     */
    public void zip( Vector v, int start, String dir, String outName )
    {
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream( outName );
        }
        catch ( IOException IOE )
        {
            System.out.println( "Error while opening file " + outName + "." );
            return;
        }
        ZipOutputStream out = new ZipOutputStream( new BufferedOutputStream( fos ) );
        // STORED entries are not compressed, and ZipOutputStream then requires each entry's size
        // and CRC before its data, which the three-argument zip supplies.
        out.setMethod( ZipOutputStream.STORED );

        for ( int i = start; i < v.size(); i++ )
        {
            String ElementKey = v.elementAt( i ).toString();
            ElementKey = ElementKey.replace( '.', '/' );
            String name = dir + "/" + ElementKey + ".class";
            String entryName = ElementKey + ".class";

            try
            {
                zip( out, name, entryName );
                // Reached only after the entry was written, so listeners hear only about files
                // that were packed.
                fireNotification( name, "compressing file" );
            }
            catch ( IOException IOE )
            {
                System.out.println( IOE );
            }
        }
        try
        {
            out.close( );
        }
        catch ( IOException IOE )
        {
            System.out.println( IOE );
        }
    }


    public void zip( Vector v, String dir, String outName )
    {
        zip( v, 0, dir, outName );
    }


    /**
     * Reads the whole file into memory through a CRC32-checking stream, so that the checksum and
     * size are known before putNextEntry, as STORED entries require.
     */
    public void zip( ZipOutputStream out, String filenameIn, String filenameOut ) throws IOException
    {
        File file = new File( filenameIn );
        CRC32 crc = new CRC32( );
        CheckedInputStream in = new CheckedInputStream( new BufferedInputStream( new FileInputStream( file ) ), crc );
        int n = ( int ) file.length();
        byte[] data = new byte[n];
        try
        {
            in.read( data, 0, n );
        }
        finally
        {
            in.close( );
        }
        ZipEntry entry = new ZipEntry( filenameOut );
        entry.setSize( n );
        // The checksum is taken after close and covers every byte the CheckedInputStream passed
        // through.
        entry.setCrc( in.getChecksum( ).getValue( ) );
        out.putNextEntry( entry );
        out.write( data, 0, n );
        out.closeEntry( );
    }
}       // end class Archiver
