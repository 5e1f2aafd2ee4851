package org.priravo.task.migrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.priravo.classfile.ClassFile;
import org.priravo.task.Programs;
import org.priravo.task.basic.GroupTask;

/**
 * The migrate job, joined as MigrateFrame joins it.
 */
public class MigrateJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void migratesAFolderAndAJar() throws Exception {
        File from = tmp.newFolder("from");
        File to = new File(tmp.getRoot(), "to");
        Programs.compile(tmp.newFolder("src"), from, new String[] {
            "com/old/Util.java",
            "package com.old; public class Util { public String name() { return \"util\"; } }",
            "app/Main.java",
            "package app;\n"
            + "import com.old.Util;\n"
            + "public class Main {\n"
            + "    static Util[] all = { new Util() };\n"
            + "    static String show(Util u) { return u.name(); }\n"
            + "    public static String run() { Object o = all; return show(((Util[]) o)[0]); }\n"
            + "}\n" });
        FileWriter readme = new FileWriter(new File(from, "readme.txt"));
        readme.write("kept as it is");
        readme.close();
        ZipOutputStream jar = new ZipOutputStream(new FileOutputStream(new File(from, "lib.jar")));
        Programs.putEntry(jar, from, "app/Main.class");
        Programs.putEntry(jar, from, "com/old/Util.class");
        jar.close();
        File rules = new File(tmp.getRoot(), "rules.mig");
        FileWriter rulesWriter = new FileWriter(rules);
        rulesWriter.write("com.old:com.new\n");
        rulesWriter.close();

        GroupTask group = new GroupTask(new MigrateTask(rules.getPath(), to.getPath()),
                                        from.getPath(), true);
        group.processing();

        // two classes, the plain file and the jar's two entries, each written to the destination
        assertEquals(5, group.getProcessedFiles());
        assertEquals(5, group.getMovements());
        // Util: its own name; Main: the class name, the descriptor of show and the
        // array descriptor [Lcom/old/Util; (field and checkcast share it); twice over
        assertEquals(8, group.getReplacements());

        assertEquals("kept as it is",
                     new BufferedReader(new FileReader(new File(to, "readme.txt"))).readLine());
        URLClassLoader loader = new URLClassLoader(new URL[] { to.toURI().toURL() },
                                                   ClassLoader.getPlatformClassLoader());
        assertEquals("util", loader.loadClass("app.Main").getMethod("run").invoke(null));
        assertEquals("com.new.Util", loader.loadClass("com.new.Util").getName());

        ZipFile migrated = new ZipFile(new File(to, "lib.jar"));
        ClassFile util = new ClassFile();
        util.read(migrated.getInputStream(migrated.getEntry("com/old/Util.class")));
        assertEquals("com/new/Util", util.getClassName());
        migrated.close();
    }

    @Test(expected = IOException.class)
    public void missingSourceIsAnError() throws Exception {
        new GroupTask(new MigrateTask(tmp.getRoot().getPath(), new Vector()),
                      new File(tmp.getRoot(), "none").getPath(), true).processing();
    }

    @Test(expected = IOException.class)
    public void anArchiveThatCannotBeWrittenIsAnError() throws Exception {
        File from = tmp.newFolder("from");
        ZipOutputStream jar = new ZipOutputStream(new FileOutputStream(new File(from, "lib.jar")));
        jar.putNextEntry(new ZipEntry("readme.txt"));
        jar.write(42);
        jar.close();
        // a file stands where the destination folder should be
        File to = tmp.newFile("to");
        new GroupTask(new MigrateTask(to.getPath(), new Vector()), from.getPath(), true).processing();
    }

    @Test
    public void aBlankLineOfTheTableIsSkipped() throws Exception {
        File rules = new File(tmp.getRoot(), "rules.mig");
        FileWriter rulesWriter = new FileWriter(rules);
        rulesWriter.write("com.old:com.new\n   \n");
        rulesWriter.close();
        MigrateTask task = new MigrateTask(rules.getPath(), "to");
        assertEquals("com/new/A", task.findNewValue("com/old/A", "com/old/A", 0));
    }

    @Test
    public void exactPackageRuleWinsAndMigratedNamesStay() {
        Vector rules = new Vector();
        rules.addElement("com/old:com/new");
        rules.addElement("com/old/special:org/kept");
        rules.addElement("org:org/moved");
        MigrateTask task = new MigrateTask("to", rules);

        assertEquals("org/kept/A", task.findNewValue("com/old/special/A", "com/old/special/A", 0));
        assertEquals("com/new/deep/B", task.findNewValue("com/old/deep/B", "com/old/deep/B", 0));
        assertEquals("org/moved/C", task.findNewValue("org/moved/C", "org/moved/C", 0));
        assertNull(task.findNewValue("com/old/A", "com/old/A", 1));
    }
}
