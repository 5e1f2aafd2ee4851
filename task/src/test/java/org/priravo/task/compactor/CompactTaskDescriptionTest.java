package org.priravo.task.compactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompactTaskDescriptionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savedDescriptionLoadsBackAndAnEmptyArchiveIsNone() throws Exception {
        CompactTaskDescription saved = new CompactTaskDescription();
        saved.setFrom("/work/app");
        saved.setTo("/work/Result");
        saved.setClassPath("/work/app" + File.pathSeparator + "/work/lib.jar");
        saved.setMainClass("p.Main");
        saved.setArchiveName("");
        saved.setClasspathBounds(ClasspathBounds.DEFAULT_BOUNDS);
        saved.setPackagesBounds(PackagesBounds.DEFAULT_BOUNDS);
        String file = new File(tmp.getRoot(), "task.cmp").getPath();
        saved.save(file);

        CompactTaskDescription loaded = new CompactTaskDescription();
        loaded.load(file);
        assertEquals(saved.getFrom(), loaded.getFrom());
        assertEquals(saved.getTo(), loaded.getTo());
        assertEquals(saved.getClassPath(), loaded.getClassPath());
        assertEquals(saved.getMainClass(), loaded.getMainClass());
        assertEquals(saved.getClasspathBounds(), loaded.getClasspathBounds());
        assertEquals(saved.getPackagesBounds(), loaded.getPackagesBounds());
        assertNull(loaded.getArchiveName());
    }

    @Test
    public void unsetValuesLoadBackUnset() throws Exception {
        String file = new File(tmp.getRoot(), "unset.cmp").getPath();
        new CompactTaskDescription().save(file);

        CompactTaskDescription loaded = new CompactTaskDescription();
        loaded.load(file);
        assertNull(loaded.getFrom());
        assertNull(loaded.getTo());
        assertNull(loaded.getMainClass());
        assertNull(loaded.getClasspathBounds());
        assertNull(loaded.getPackagesBounds());
    }
}
