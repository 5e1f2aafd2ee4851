package org.priravo.task.compactor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.Vector;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.priravo.task.Programs;

/**
 * The compact job, joined as CompactFrame's CompactLongOperation joins it.
 */
public class CompactJobTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    static File to;
    static Vector classes;
    static Vector dlls;

    @BeforeClass
    public static void compact() throws Exception {
        File from = tmp.newFolder("from");
        to = tmp.newFolder("to");
        Programs.compile(tmp.newFolder("src"), from, new String[] {
            "p/Main.java",
            "package p;\n"
            + "public class Main {\n"
            + "    static Third third;\n"
            + "    public static void main(String[] a) {\n"
            + "        try { new Second().run(); } catch (AppError e) { }\n"
            + "    }\n"
            + "    static void init() { System.loadLibrary(\"nativeio\"); }\n"
            + "}\n",
            "p/Second.java", "package p; class Second { void run() throws AppError { } }",
            "p/Third.java", "package p; class Third { }",
            "p/AppError.java", "package p; class AppError extends Exception { }",
            "p/Unused.java", "package p; class Unused { }" });

        Archiver archiver = new Archiver();
        DependenciesFinder finder = new CompleteFinder(from.getPath(), from.getPath(),
                                                       to.getPath(), archiver, new Copier());
        finder.setClasspathBounds(ClasspathBounds.DEFAULT_BOUNDS);
        finder.setPackagesBounds(PackagesBounds.DEFAULT_BOUNDS);
        finder.analyze("p.Main");
        classes = finder.getFoundedClasses();
        dlls = finder.getDllList();
        archiver.zip(classes, to.getPath(), to.getPath() + "/app.zip");
    }

    static final TreeSet PROGRAM = new TreeSet(Arrays.asList(new String[] {
        "p/AppError.class", "p/Main.class", "p/Second.class", "p/Third.class" }));

    @Test
    public void copiesExactlyTheProgramsClasses() {
        assertEquals(new TreeSet(Arrays.asList(new String[] { "p.AppError", "p.Main", "p.Second", "p.Third" })),
                     new TreeSet(classes));
        assertEquals(new TreeSet(Arrays.asList(new String[] { "app.zip", "p" })),
                     new TreeSet(Arrays.asList(to.list())));
        assertEquals(PROGRAM, prefixed(new File(to, "p").list()));
    }

    @Test
    public void archiveHoldsTheCopiedClasses() throws Exception {
        TreeSet entries = new TreeSet();
        ZipFile zip = new ZipFile(new File(to, "app.zip"));
        for (Enumeration e = zip.entries(); e.hasMoreElements(); )
            entries.add(e.nextElement().toString());
        zip.close();
        assertEquals(PROGRAM, entries);
    }

    @Test
    public void reportsALibraryThatTheProgramLoads() {
        assertEquals(Arrays.asList(new String[] { "nativeio" }), dlls);
    }

    @Test
    public void anEarlierClassPathEntryWinsAndLaterOnesAreStillSearched() throws Exception {
        File classes = tmp.newFolder("q");
        Programs.compile(tmp.newFolder("q-src"), classes, new String[] {
            "q/Main.java", "package q; public class Main { public static void main(String[] a) { new X(); new Y(); } }",
            "q/X.java", "package q; class X { }",
            "q/Y.java", "package q; class Y { }" });
        File second = tmp.newFolder("q-second");
        Programs.compile(tmp.newFolder("q-second-src"), second, new String[] {
            "q/X.java", "package q; class X { int other; }" });
        File first = new File(tmp.getRoot(), "q-first.jar");
        ZipOutputStream jar = new ZipOutputStream(new FileOutputStream(first));
        Programs.putEntry(jar, classes, "q/Main.class");
        Programs.putEntry(jar, classes, "q/X.class");
        jar.close();
        File third = new File(tmp.newFolder("q-third"), "q");
        third.mkdir();
        Files.copy(new File(classes, "q/Y.class").toPath(), new File(third, "Y.class").toPath());
        File out = tmp.newFolder("q-to");

        // X is in the first two entries, Y only in the third
        DependenciesFinder finder = new CompleteFinder(first + File.pathSeparator + second + File.pathSeparator
                                                       + third.getParent(), classes.getPath(), out.getPath(),
                                                       new Archiver(), new Copier());
        finder.setPackagesBounds(PackagesBounds.DEFAULT_BOUNDS);
        finder.analyze("q.Main");

        assertTrue(new File(out, "q/Y.class").exists());
        assertArrayEquals(Files.readAllBytes(new File(classes, "q/X.class").toPath()),
                          Files.readAllBytes(new File(out, "q/X.class").toPath()));
    }

    private static TreeSet prefixed(String[] names) {
        TreeSet set = new TreeSet();
        for (int i = 0; i < names.length; i++)
            set.add("p/" + names[i]);
        return set;
    }
}
