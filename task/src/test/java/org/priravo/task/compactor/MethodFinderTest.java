package org.priravo.task.compactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.priravo.task.Programs;

/**
 * The method-finder job: which methods and classes a main method reaches.
 */
public class MethodFinderTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    static MethodFinder finder;

    @BeforeClass
    public static void find() throws Exception {
        File classes = tmp.newFolder("classes");
        Programs.compile(tmp.newFolder("src"), classes, new String[] {
            "p/Main.java",
            "package p;\n"
            + "public class Main {\n"
            + "    public static void main(String[] a) throws Exception {\n"
            + "        Helper.used();\n"
            + "        Object o = new Impl();\n"
            + "        Class.forName(\"java.util.Vector\");\n"
            + "        Class.forName(\"java.util.Hashtable\");\n"
            + "    }\n"
            + "}\n",
            "p/Helper.java",
            "package p;\n"
            + "class Helper {\n"
            + "    static void used() throws AppError { System.loadLibrary(\"nativeio\"); }\n"
            + "    static void unused() { }\n"
            + "}\n",
            "p/Impl.java", "package p; class Impl implements Iface { }",
            "p/Iface.java", "package p; interface Iface { }",
            "p/AppError.java", "package p; class AppError extends Exception { }" });

        finder = new MethodFinder(classes.getPath(), classes.getPath());
        finder.analyze("p.Main");
    }

    @Test
    public void findsTheCalledMethodsOnly() {
        assertTrue(finder.getFoundedMethods().contains("p.Helper.used()V"));
        assertFalse(finder.getFoundedMethods().contains("p.Helper.unused()V"));
    }

    @Test
    public void findsAnInterfaceThroughInheritance() {
        assertTrue(finder.getFoundedClasses().contains("p.Iface"));
    }

    @Test
    public void findsTheFirstDeclaredException() {
        assertTrue(finder.getFoundedClasses().contains("p.AppError"));
    }

    @Test
    public void findsEveryClassLoadedByName() {
        assertTrue(finder.getFoundedClasses().contains("java.util.Vector"));
        assertTrue(finder.getFoundedClasses().contains("java.util.Hashtable"));
    }

    @Test
    public void reportsALibraryLoadedOnce() {
        assertEquals(Arrays.asList(new String[] { "nativeio" }), finder.getDllList());
    }
}
