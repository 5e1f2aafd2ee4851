/*
 * Copies class files, named by class name, from a directory tree into an output tree, creating
 * target folders as needed and reporting each copied file to registered listeners. The list-based
 * copy builds source and target paths from each name, and the byte-level copy does the work. Names
 * that copy successfully are taken out of the caller's list, so later sources are asked only for
 * the classes still missing.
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

import org.priravo.task.event.NotificationListener;
import org.priravo.task.event.NotificationSupport;

public class Copier
{
    private NotificationSupport support;

    public Copier()
    {
        support = new NotificationSupport(this);
    }

    public synchronized void addNotificationListener(NotificationListener listener)
    {
        support.addNotificationListener(listener);
    }

    /**
     * The source is opened first, so a missing source throws FileNotFoundException before any
     * folder is created. Bytes move one at a time through buffered streams, and the output is
     * closed before the input, each in its own finally.
     */
    public void copy(String source, String target)
            throws FileNotFoundException, IOException
    {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(source));
        try
        {
            makeDirs(target);
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(target));

            int b;

            try
            {
                while ((b = in.read()) != -1)
                {
                    out.write(b);
                }
            }
            finally
            {
                out.close();
            }
        }
        finally
        {
            in.close();
        }
    }

    /**
     * Copies the classes of the list, from startingValue on, that dir holds, and takes them out
     * of the list.
     */
    public int copy(Vector classesList, int startingValue, String dir, String out)
    {
        int fileCount = 0;

        String currentDir = dir.replace('\\', '/');

        String toDir = out.replace('\\', '/');

        // Names become paths by turning '.' into '/', so "p.Q" with dir "c:\cls" gives
        // "c:/cls/p/Q.class". The method returns the number copied, and names that fail stay in
        // the list.
        for (int idx = startingValue; idx < classesList.size(); )
        {

            String currentFile = classesList.elementAt(idx).toString().replace('.', '/');
            String fromName = currentDir + "/" + currentFile + ".class";
            String toName = toDir + "/" + currentFile + ".class";

            try
            {
                copy(fromName, toName);
                fileCount++;
                fireNotification(fromName, "copying file");
                // After a removal idx is stepped back, so the idx++ below lands on the element
                // that moved into the freed slot. For example, with [A, B] and A copied, A is
                // removed, idx goes to -1 and then 0, and B is tried next.
                classesList.removeElementAt(idx--);
            }
            catch (FileNotFoundException fnfe)
            {
                // not in dir; else the target cannot be written
                if (new File(fromName).exists())
                    System.out.println("\n" + fnfe);
            }
            catch (IOException ioe)
            {
                System.out.println("\n" + ioe);
            }

            idx++;
        }

        return fileCount;
    }

    public int copy(Vector classesList, String dir, String out)
    {
        return copy(classesList, 0, dir, out);
    }

    protected void fireNotification(String notification, String description)
    {
        support.fireNotification(notification, description);
    }

    public static void main(String[] args)
    {
        Vector list = new Vector();
        list.addElement("AlbumPlayer");

        Copier copier = new Copier();
        copier.copy(
                list, ".", "d:/Work/Dietolog/classes/Result");
    }

    /**
     * Creates the folders above the last '/' of the name, using the platform separator; a name
     * without a '/' needs no folder. The result of mkdirs is not checked, so a folder that cannot
     * be made shows up later when the output stream fails to open.
     */
    public static void makeDirs(String fullName)
    {
        int index = fullName.lastIndexOf("/");

        if (index != -1)
        {
            String path = fullName.substring(0, index).replace('/', File.separatorChar);
            File file = new File(path);

            if (!file.exists())
            {
                file.mkdirs();
            }
        }
    }

    public synchronized void removeNotificationListener(NotificationListener listener)
    {
        support.removeNotificationListener(listener);
    }
}
