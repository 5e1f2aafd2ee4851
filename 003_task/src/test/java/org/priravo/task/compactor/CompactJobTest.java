package org.priravo.task.compactor;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.Vector;
import java.util.zip.ZipFile;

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

    private static TreeSet prefixed(String[] names) {
        TreeSet set = new TreeSet();
        for (int i = 0; i < names.length; i++)
            set.add("p/" + names[i]);
        return set;
    }
}
