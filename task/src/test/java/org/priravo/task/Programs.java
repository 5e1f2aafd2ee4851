package org.priravo.task;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

/**
 * Writes small programs for the tests and compiles them.
 */
public class Programs {
    /**
     * @param files pairs of a source file name (p/Main.java) and its text
     */
    public static void compile(File src, File classes, String[] files) throws IOException {
        String[] args = new String[files.length / 2 + 2];
        args[0] = "-d";
        args[1] = classes.getPath();
        for (int i = 0; i < files.length; i += 2) {
            File file = new File(src, files[i]);
            file.getParentFile().mkdirs();
            FileWriter writer = new FileWriter(file);
            writer.write(files[i + 1]);
            writer.close();
            args[i / 2 + 2] = file.getPath();
        }
        classes.mkdirs();
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args) != 0)
            throw new IOException("the test program does not compile");
    }

    /**
     * Puts the file dir/name into the jar under name.
     */
    public static void putEntry(ZipOutputStream jar, File dir, String name) throws IOException {
        jar.putNextEntry(new ZipEntry(name));
        FileInputStream in = new FileInputStream(new File(dir, name));
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0)
            jar.write(buffer, 0, n);
        in.close();
        jar.closeEntry();
    }
}
