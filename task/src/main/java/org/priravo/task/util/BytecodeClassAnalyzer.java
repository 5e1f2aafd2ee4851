package org.priravo.task.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.priravo.classfile.ClassFile;

/**
 * Reads classes from a class path and records the superclass and the
 * interfaces of each, in '/' form, under the class's own name in '/' form.
 */
public class BytecodeClassAnalyzer implements ClassAnalyzer {
    private CustomClassPath classPath;
    private OneToManyTable classToParents;

    public BytecodeClassAnalyzer(String classPath,
                                 OneToManyTable classToParents) {
        this.classPath = new CustomClassPath(classPath);
        this.classToParents = classToParents;
    }

    public void analyze(String className) throws IOException {
        String name = className.replace('.', '/');
        ClassFile classFile = read(name + ".class");

        String superName = classFile.getSuperClassName();
        if (superName != null)
            classToParents.put(name, superName);
        String[] interfaces = classFile.getInterfaceNames();
        for (int i = 0; i < interfaces.length; i++)
            classToParents.put(name, interfaces[i]);
    }

    /**
     * Reads the class file from the first folder or archive of the class
     * path that holds it.
     */
    private ClassFile read(String fileName) throws IOException {
        ClassFile classFile = new ClassFile();
        Enumeration e = classPath.elements();
        while (e.hasMoreElements()) {
            File entry = new File((String)e.nextElement());
            if (entry.isDirectory()) {
                File file = new File(entry, fileName);
                if (file.isFile()) {
                    classFile.read(file.getPath());
                    return classFile;
                }
            }
            else if (entry.isFile()) {
                ZipFile zipFile = new ZipFile(entry);
                try {
                    ZipEntry zipEntry = zipFile.getEntry(fileName);
                    if (zipEntry != null) {
                        classFile.read(zipFile.getInputStream(zipEntry));
                        return classFile;
                    }
                }
                finally {
                    zipFile.close();
                }
            }
        }
        throw new FileNotFoundException(fileName + " is not in the class path.");
    }
}
