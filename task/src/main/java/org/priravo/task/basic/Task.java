package org.priravo.task.basic;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.priravo.classfile.ClassFile;
import org.priravo.task.event.NotificationListener;
import org.priravo.task.event.NotificationSupport;

public class Task implements Solvable {
    private NotificationSupport support = new NotificationSupport(this);
    private int replacements;
    private boolean isMoved = false;

    protected ClassFile classFile;
    protected String fromName;
    protected String to;


    /**
     * A <code>Task</code> constructor.
     * @param to the destination root directory (or the destination archive)
     */
    public Task(String to) {
        this.to = to;
    }


    public void action() throws IOException {
        String outFileName;
        ByteArrayOutputStream baos;

        if (to == null) return;

        outFileName = getDestinationFileName();
        mkDirs(outFileName);

        if (outFileName.indexOf("#") != -1) {
            baos = new  ByteArrayOutputStream();
            classFile.write(baos);
            ZipSupport.write(baos.toByteArray(), outFileName);
        }
        else {
            classFile.write(outFileName);
        }
    }


    public synchronized void addNotificationListener(NotificationListener l) {
	support.addNotificationListener(l);
    }


    public void body(ClassFile clazz) {}


    public void body(ClassFile clazz, String method) {}


    public void closeZip() {
    	ZipSupport.closeZip();
    }

    /**
     * Copies the specified file, situated out of an archive
     * (<code>fileName</code>), to the destination location.
     * If the original name coincides with the destination name,
     * the file is first copied to a temporary name and after copying
     * the temporary file replaces the original one.
     * @param fromDirName the source root directory of <code>fileName</code>
     * @param fileName the full name of the file to be copied
     */
    public void copy(String fromDirName, String fileName) throws IOException {
        String dir;
        BufferedInputStream bis;
        BufferedOutputStream bos;
        String outFileName;
        String s;
        int i;

        if (to == null) return;

        fromName = fileName;
        dir = to + File.separator
                   + fileName.substring(fromDirName.length() + 1);
        mkDirs(dir);
        outFileName = dir;
        if (fromName.equals(dir)) {
            s = new Long((new Date()).getTime()).toString();
             outFileName = fromDirName + File.separator + s;
        }
        bis = new BufferedInputStream(new FileInputStream(fromName));
        try {
            bos = new BufferedOutputStream(new FileOutputStream(outFileName));
            try {
                while ((i = bis.read()) != -1)
                    bos.write(i);
            }
            finally {
                bos.close();
            }
        }
        finally {
            bis.close();
        }
        if (fromName.equals(dir)) {
            (new File(fromName)).delete();
            (new File(outFileName)).renameTo(new File(dir));
        }
    }


    public void copy(ZipFile zipFile, ZipEntry zipEntry) throws IOException {
        String outFileName;

        if (to == null) return;

        fromName = zipFile.getName() + "#" + zipEntry.getName();
        outFileName = to + File.separator
                   + (new File(zipFile.getName())).getName() + "#"
                   + zipEntry.getName();
        mkDirs(outFileName);
        ZipSupport.write(zipFile.getInputStream(zipEntry), outFileName);
    }


    /**
     * Notifies all <code>NotificationListener</code>s and registers
     * a <i>"replacement"</i> in the <code>replacements</code>.
     * @param s1 action description
     * @param s2 converted string
     */
     protected void fireNotification(String s1, String s2) {
 	support.fireNotification(s1, s2);
        replacements++;
     }


    public String getDestinationFileName() {
        int i, j;
        String shortName = null, longName, tmp;

        i = fromName.indexOf("#");
        if (i != -1) {
            j = fromName.lastIndexOf(File.separator, i);
            if (j == -1) {
                shortName = fromName.substring(0, i);
            }
            else {
                shortName = fromName.substring(j + 1, i);
            }

            longName = to + File.separator
                         + shortName
                         + "#" + fromName.substring(i + 1);
        }
        else {
            tmp = classFile.getClassName().replace('/', File.separatorChar);
            longName = to + File.separator + tmp
                          + ".class";
        }

        return longName;
    }


    public int getReplacements() {
        return replacements;
    }


    public boolean isMoved() {
        return isMoved;
    }


    private void mkDirs(String outFileName) {
        int i;
        String dir;
        File f;

        isMoved = (! (fromName.equals(outFileName)));
        if ((replacements > 0) || isMoved) {
            dir = null;
            i = outFileName.lastIndexOf("#");
            if (i != -1)
                dir = outFileName.substring(0, i);
            else
                dir = outFileName;
            i = dir.lastIndexOf(File.separatorChar);
            f = new File(dir.substring(0, i+1));
            if (! f.exists()) f.mkdirs();
        }
    }


    public synchronized void removeNotificationListener(NotificationListener l) {
	support.removeNotificationListener(l);
    }


    /**
     * Reads the specified class file, solves it and saves it
     * to the destination location.
     * @see #solve(String, String)
     */
    public void solve(String inFileName)
    throws IOException {
        solve(inFileName, null);
    }


    /**
     * Reads the specified class file, solves it (or only the
     * given method, if <code>methodName</code> is not null) and
     * saves it to the destination location.
     * @see #solve(ZipFile, ZipEntry)
     */
    public void solve(String inFileName, String methodName)
    throws IOException {

        replacements = 0;
        classFile = new ClassFile();
        fromName = (new File(inFileName)).getCanonicalPath();
        classFile.read(fromName);
        solve0(methodName);
    }


    public void solve(ZipFile inZipFile, ZipEntry zipEntry)
    throws IOException {
    			     
        replacements = 0;
        classFile = new ClassFile();
        fromName = inZipFile.getName() + "#" + zipEntry.getName();
        classFile.read(inZipFile.getInputStream(zipEntry));
        solve0(null);
    }


    public void solve(ClassFile clazz) {
        solve(clazz, null);
    }


    /**
     * Solves class file in memory
     */
    public void solve(ClassFile clazz, String methodName) {
        if (methodName == null)
            body(clazz);
        else
            body(clazz, methodName);
        if (replacements > 0) clazz.setChanged(true);
    }


    /**
     * Solves class file by <code>solve</code> method and
     * saves in the different location.
     */
    private void solve0(String methodName) throws IOException {
        if (methodName == null)
            solve(classFile);
        else
            solve(classFile, methodName);
        if (replacements > 0) classFile.setChanged(true);
        action();
    }
}
