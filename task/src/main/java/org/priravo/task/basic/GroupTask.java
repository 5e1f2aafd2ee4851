/*
 * Runs a Task over a set of inputs: either an explicit list of names under one base directory, or
 * every entry found by walking a directory. Each existing input is dispatched by extension: class
 * files are rewritten through task.solve, zip and jar archives are opened so each entry is solved
 * or copied, and any other file is copied. After every Task call, the counters for processed
 * files, replacements and moved outputs are updated from the Task's state, which the next Task
 * call overwrites. Progress and errors go to notification listeners, and group listeners hear of
 * each file selected.
 */
package org.priravo.task.basic;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.priravo.task.event.GroupListener;
import org.priravo.task.event.GroupSupport;
import org.priravo.task.event.NotificationListener;
import org.priravo.task.event.NotificationSupport;

public class GroupTask {

    private NotificationSupport support = new NotificationSupport(this);
    private GroupSupport groupSupport = new GroupSupport(this);

    private int processedFiles;
    /**
     * Sum of task.getReplacements() after each solve; cleared by the constructors and
     * clearReplacements, but not by either processing method.
     */
    private int replacements;
    /**
     * Counts Task calls whose output path differed from the source path, as reported by
     * task.isMoved().
     */
    private int movements;

    private Task task;
    private String fromDirName;
    /**
     * When non-null, processing() handles just these names, each joined to fromDirName, instead of
     * walking the directory.
     */
    private String []filesList;
    /**
     * Read only by processingDir; false limits the walk to the direct children of fromDirName.
     */
    private boolean recursively;


    /**
     * A <code>GroupTask</code> constructor.
     */
    public GroupTask(Task task, String fromDirName,
                     boolean recursively)
    {
        // filesList stays null here, so processing() walks fromDirName.
        this.task = task;
        this.fromDirName = fromDirName;
        this.recursively = recursively;

        replacements = 0;
        movements = 0;
    }


    /**
     * A <code>GroupTask</code> constructor.
     * @param files the filenames of the files list (without path)
     */
    public GroupTask(Task task, String fromDirName,
                     String []files)
    {
        // recursively stays false, which only matters if files is null and processing() falls back
        // to a one-level walk.
        this.task = task;
        this.fromDirName = fromDirName;
        this.filesList = files;

        replacements = 0;
        movements = 0;
    }


    public GroupTask(Task task, String []files) {
        this(task, ".", files);
    }


    public synchronized void addGroupListener(GroupListener l) {
        groupSupport.addGroupListener(l);
    }


    public synchronized void addNotificationListener(NotificationListener l) {
        support.addNotificationListener(l);
    }


    public void clearReplacements() {
        replacements = 0;
    }


    protected void fireNewFileSelected(String s) {
        groupSupport.fireNewFileSelected(s);
    }


    protected void fireNotification(String s, String e) {
	     support.fireNotification(s, e);
    }


    private String getDirName(String dirName, String pkgName) {
        String result;

        if (dirName.length() != 0) {
            if (pkgName.length() != 0) {
                result = dirName + File.separator + pkgName + File.separator;
            }
            else {
                result = dirName + File.separator;
            }
        }
        else {
            if(pkgName.length() != 0) {
                result = pkgName + File.separator;
            }
            else
                result = "";
        }

        return result;
    }


    private String getExtension(String fileFullName) {
        int i;
        String result = null;

        // Examples: "Foo.CLASS" gives "class"; ".profile" has i = 0 and "name." ends in the dot,
        // so both give null, as does a name with no dot; callers copy such files unchanged.
        i = fileFullName.lastIndexOf('.');
        if ((i > 0) && (i < fileFullName.length() - 1))
            result = fileFullName.substring(i + 1).toLowerCase();

        return result;
    }


    public int getMovements() {
        return movements;
    }


    public int getProcessedFiles() {
        return processedFiles;
    }


    public int getReplacements() {
        return replacements;
    }


    /**
     * This method implements the principal steps of
     * file processing.
     * @see #processingDir(String, boolean)
     * @see #processingFile
     * @see #processingArchive
     */
    public void processing() throws IOException {
        // Reset only here; any IOException aborts the remaining inputs and propagates.
        processedFiles = 0;
        if (filesList != null) {
            for (int i = 0; i < filesList.length; i++) {
                processingFile(fromDirName + File.separator + filesList[i]);
            }
        }
        else
            processingDir(fromDirName, true);
    }


    /**
     * Unlike processing(), this ignores filesList, keeps processedFiles from earlier runs, and
     * reports each failure so the other files still run.
     */
    public void processing(String []files) {
        String fn; //a full file name (with path)

        for (int i = 0; i < files.length; i++) {
            fn = fromDirName + File.separator + files[i];
            try {
                processingFile(fn);
            }
            catch (FileNotFoundException e) {
                // The existence check in processingFile throws a plain IOException, which lands in
                // the next catch; this branch receives FileNotFoundException raised further down,
                // and it must precede its IOException superclass.
                fireNotification("", "File " + fn + " does not found.");
            }
            catch (IOException e) {
                fireNotification("", e
                                     + " when analyzing " + fn + ".");
            }
        }

    }


    private void processingArchive(String archiveFileName)
    throws IOException {
        String extension;
        ZipEntry inZipEntry;
        ZipFile inZipFile = null;
        Enumeration files;
        String fileName;

         try {
             inZipFile = new ZipFile(archiveFileName);
             files = inZipFile.entries();
             while (files.hasMoreElements()) {
                 inZipEntry = (ZipEntry)files.nextElement();
                 fileName = inZipEntry.getName();
                 // The first argument is the entry name inside the archive, not the archive path.
                 fireNotification(fileName, "Analyzing archive entry");
                 extension = getExtension(fileName);
                 if ((extension != null)
                     && (extension.equalsIgnoreCase("class"))) {
                     // Task names these outputs "archive#entry", and Task writes '#' names through
                     // ZipSupport's single static zip stream, so solved and copied entries of this
                     // archive end up in one destination archive.
                     task.solve(inZipFile, inZipEntry);
                     replacements += task.getReplacements();
                     if (task.isMoved()) movements++;
                     // Each entry counts as a processed file; the archive itself is not counted.
                     processedFiles++;
                 }
                 else {
                     task.copy(inZipFile, inZipEntry);
                     if (task.isMoved()) movements++;
                     processedFiles++;
                 }
             }
         }
         finally {
             // Runs even when an entry fails, finishing the destination archive and clearing the
             // static stream; otherwise the next archive's entries would be appended to this one,
             // since ZipSupport opens a new file only when no stream is open.
             task.closeZip();
             // Null when the ZipFile constructor itself threw.
             if (inZipFile != null) inZipFile.close();
         }
    }


    /**
     * Collects all files list within the given directory
     * and initiate simple files processing.
     * @param dirName a directory name to be recursively analyzed
     * @param firstTime if true then processed file is first level
     *                  solution and must be recursively analyzed,
     *                  otherwise this is file at least second level
     *                  solution and if the private <code>recursively</code>
     *                  is false then must not be analyzed
     * @see #processing
     * @see #processingFile
     */
    private void processingDir(String dirName, boolean firstTime)
    throws IOException {
        File dir;
        String files[];

        dir = new File(dirName);
        if (dir.exists()) {
            if (dir.isFile()) {
                // A plain file given as the root is processed directly.
                processingFile(dirName);
            }
            else if (firstTime || recursively) {
                files = dir.list();
                for (int i = 0; i < files.length; i++)
                    processingDir(dirName + File.separator
                                  + files[i], false);
            }
        }
        else {
            throw new IOException("File <" + dirName
                                  + "> doesn't exist.\n");
        }
    }


    /**
     * Analyses a file and depending on a result either
     * copies it in new location or converts. In a case
     * of archive a new copied archive is created.
     * @param fileFullName a full file name (with path)
     * @see #processingDir
     */
    private void processingFile(String fileFullName)
    throws IOException {
        String extension;

        if (! (new File(fileFullName)).exists())
             throw new IOException("File <"
                                   + fileFullName
                                   + "> doesn't exist.");
        else {
            // Group listeners are told before any work, so they hear of files that later fail.
            fireNewFileSelected(fileFullName);

            extension = getExtension(fileFullName);
            if (extension != null) {
                // getExtension lower-cases, so "X.CLASS" also takes this branch.
                if (extension.equals("class")) {
                    fireNotification(fileFullName,
                                     "Analyzing class file");
                    task.solve(fileFullName);
                    // Task resets its count on each solve, so this adds only this file's
                    // replacements.
                    replacements += task.getReplacements();
                    if (task.isMoved()) movements++;
                    processedFiles++;
                }
                else if (extension.equals("zip")
                         || extension.equals("jar")) {
                    fireNotification(fileFullName,
                                     "Analyzing archive");
                    // Counters are updated per entry inside processingArchive.
                    processingArchive(fileFullName);
                }
                else {
                    fireNotification(fileFullName, "Copying file");
                    // Task.copy cuts fromDirName plus one separator off the front of fileFullName
                    // to get the relative destination path, so the path must start with that
                    // prefix.
                    task.copy(fromDirName, fileFullName);
                    if (task.isMoved()) movements++;
                    processedFiles++;
                }
            }
            else {
                // A name without a usable extension is copied the same way as an unknown
                // extension.
                fireNotification(fileFullName, "Copying file");
                task.copy(fromDirName, fileFullName);
                if (task.isMoved()) movements++;
                processedFiles++;
            }
        }
    }


    public synchronized void removeGroupListener(GroupListener l) {
        groupSupport.removeGroupListener(l);
    }


    public synchronized void removeNotificationListener(NotificationListener l) {
	support.removeNotificationListener(l);
    }
}
