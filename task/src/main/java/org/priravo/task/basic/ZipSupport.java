package org.priravo.task.basic;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Class supports a writing a files to zip/jar file.
 */
public class ZipSupport {
    private static ZipOutputStream zipOutputStream;

    private ZipSupport() {}

    /**
     * Closes the last opened zip file.
     */
    public static void closeZip() {
        try {
            if (zipOutputStream != null) {
                zipOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        zipOutputStream = null;
    }

    /**
     * Opens the specified file to receive zip/jar entries.
     */
    private static void openZip(String zipFileName) throws IOException {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(zipFileName);
        } catch (IOException e) {
            System.out.println("Error while opening file " + zipFileName
                               + ".");
            throw e;
        }
        zipOutputStream =
        new ZipOutputStream(new BufferedOutputStream(fos));

    }

    /**
     * Writes specified byte array to the opened zip/jar
     * file to specified
     * entry name.
     * @param data an array of bytes, that represents the file
     * @param fileName the name of the entry which data will be written to
     */
    private static void putEntryToZip(byte []data, String fileName)
                                      throws IOException {
 
        CheckedInputStream cis = new CheckedInputStream(
                             new BufferedInputStream(
                             new ByteArrayInputStream(data)),
                             new CRC32());
        int len = data.length;
        byte[] buf = new byte[len];
        cis.read(buf, 0, len);
        cis.close();
        ZipEntry e = new ZipEntry(fileName);
        e.setSize(len);
        e.setCrc(cis.getChecksum().getValue());
        zipOutputStream.putNextEntry(e);
        zipOutputStream.write(buf, 0, len);
        zipOutputStream.closeEntry();
    }

    /**
     * Puts InputStream to zip/jar file. The zip/jar file is opened
     * by the first write, entries are added by one or more
     * ZipSupport.write(inputStream, zipFileName#entryName) calls,
     * and finally ZipSupport.closeZip() must be called.
     * @param fileName the complete file name of the entry.
     */
    public static void write(InputStream in, String fileName)
                             throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte read[] = new byte[4096]; int rb = -1;
            while ((rb = in.read(read)) > 0)
                bytes.write(read, 0, rb);
            write(bytes.toByteArray(), fileName);
        } finally {
            in.close();
        }
    }

    /**
     * Puts byte[] to zip/jar file. The zip/jar file is opened
     * by the first write, entries are added by one or more
     * ZipSupport.write(data, zipFileName#entryName) calls,
     * and finally ZipSupport.closeZip() must be called.
     * @param fileName the complete file name of the entry.
     */
    public static void write(byte[] bytes, String fileName)
                             throws IOException {
        int i = fileName.indexOf("#");
        String zipFileName = fileName.substring(0, i);
        String zipEntryName = fileName.substring(i + 1).
                                       replace(File.separatorChar, '/');
        if (zipOutputStream == null)
            openZip(zipFileName);
        putEntryToZip(bytes, zipEntryName);
    }
}
