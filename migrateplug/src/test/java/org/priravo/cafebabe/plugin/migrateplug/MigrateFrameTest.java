package org.priravo.cafebabe.plugin.migrateplug;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/**
 * The migrate window's start, in a program of its own whose working directory is the root.
 */
public class MigrateFrameTest {
    public static void main(String[] args) {
        new MigrateFrame();
        System.exit(0);
    }

    @Test
    public void opensWhenStartedFromTheRoot() throws Exception {
        Process process = new ProcessBuilder(
            new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djava.awt.headless=true",
            "-cp", System.getProperty("java.class.path"), MigrateFrameTest.class.getName())
            .directory(new File("/")).inheritIO().start();
        assertEquals(0, process.waitFor());
    }
}
