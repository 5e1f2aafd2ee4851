/*
 * Finds every class reachable from a start class by fetching class files out of the class path
 * into the target directory and analysing them, repeating until a pass turns up no new classes. In
 * analyze, collectFiles copies or unzips the classes from the current start index onward.
 * discoverFiles then hands their file names to a GroupTask that wraps a CompactTask sharing
 * discoveredClassesList, and copyFiles appends the discovered names to classesList for the next
 * pass. Notifications from the group task are forwarded to this finder's own listeners.
 */
package org.priravo.task.compactor;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import org.priravo.task.basic.GroupTask;
import org.priravo.task.basic.Task;
import org.priravo.task.event.NotificationEvent;
import org.priravo.task.event.NotificationListener;

public class CompleteFinder extends DependenciesFinder
{
    /**
     * Names found in the current pass that are waiting to be appended to classesList; the list is
     * emptied after each pass.
     */
    private Vector discoveredClassesList;

    private Task task;
    private GroupTask groupTask;
    protected String from;
    protected String to;

    private Archiver archiver;
    private Copier copier;

    public CompleteFinder(String classPath, String from, String to, Archiver archiver, Copier copier)
    {
        super(classPath);
        discoveredClassesList = new Vector();
        this.from = from;
        this.to = to;
        this.archiver = archiver;
        this.copier = copier;
    }

    public void analyze(String className)
    {
        classesList.addElement(className);
        task = new CompactTask(null, classesList, discoveredClassesList, dllList, packagesBounds);

        groupTask = new GroupTask(task, to, true);
        groupTask.addNotificationListener(new NotificationListener()
        {
            public void notification(NotificationEvent event)
            {
                fireNotification(event.getNotification(), event.getDescription());
            }
        });

        // Each pass works only on classes from startingValue on. For example, starting from one
        // class that leads to three more, the first pass covers index 0; startingValue then
        // becomes 1 and the three names are appended (size 4), so the next pass covers indices 1
        // to 3. The index is taken before copyFiles so that it points at the first appended name.
        for (int startingValue = 0; ; )
        {
            collectFiles(startingValue);
            discoverFiles(startingValue);

            if (discoveredClassesList.size() == 0)
            {
                break;
            }

            startingValue = classesList.size();
            copyFiles();
            System.out.println("Number of founded classes = " + classesList.size());
        }
    }

    /**
     * fileCount starts at startingValue and grows by the number found in each entry, so the walk
     * stops once every class from startingValue on has been found. Classes that are found nowhere
     * make it walk all entries.
     */
    private void collectFiles(int startingValue)
    {
        String dir = "";

        Enumeration enumeration = classPathVariable.elements();

        int fileCount = startingValue;

        // the classes not found yet: each entry takes out the ones it holds, so that an earlier
        // entry wins and every class is counted once
        Vector rest = new Vector();
        for (int i = startingValue; i < classesList.size(); i++)
            rest.addElement(classesList.elementAt(i));

        outer:
        while (enumeration.hasMoreElements()
                && fileCount < classesList.size())

        {
            dir = (String)enumeration.nextElement();
            // Separators become forward slashes before the check against classpathBounds and
            // before the entry is used as a path.
            dir = dir.replace('\\', '/');

            if (classpathBounds.contains(dir))
            {
                continue outer;
            }

            File file = new File(dir);

            // Any entry that is not an existing directory, including a path that does not exist,
            // is passed to the archiver.
            if (!file.isDirectory())
            {
                fireNotification(dir, "Seek in archive");

                fileCount = fileCount +
                        archiver.unzip(
                            rest, 0, dir, to);
            }
            else
            {
                fireNotification(dir, "Seek in directory");

                fileCount = fileCount +
                        copier.copy(rest, 0, dir, to);
            }
        }
    }

    /**
     * Moves the discovered names into classesList without touching any file, and makes no
     * duplicate check.
     */
    private void copyFiles()
    {
        for (int i = 0; i < discoveredClassesList.size(); )
        {
            classesList.addElement(discoveredClassesList.elementAt(i));
            i++;
        }

        discoveredClassesList.removeAllElements();
    }

    public void discoverFiles(int startingValue)
    {
        if (classesList.size() == 0 || classesList == null)
        {
            return;
        }

        if (startingValue >= classesList.size())
        {
            return;
        }

        String[] fileNameList;

        String tmp;
        // The array is sized to the classes from startingValue on. For example, "a.b.C" becomes
        // "a/b/C.class" on a system whose separator is '/'.
        fileNameList = new String[classesList.size() - startingValue];

        int count = startingValue;
        int fileNameListCount = 0;

        while (count < classesList.size())
        {
            tmp = classesList.elementAt(count).toString().replace('.', File.separatorChar);
            tmp += ".class";
            fileNameList[fileNameListCount] = tmp;
            fileNameListCount++;
            count++;
        }

        groupTask.processing(fileNameList);
    }
}
