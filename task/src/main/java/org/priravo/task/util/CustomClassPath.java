package org.priravo.task.util;

import java.io.File;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A class path split into its entries, in order.
 */
public class CustomClassPath {
    private Vector entries = new Vector();

    public CustomClassPath(String classPath) {
        StringTokenizer st = new StringTokenizer(classPath, File.pathSeparator);
        while (st.hasMoreTokens())
            entries.addElement(st.nextToken());
    }

    /**
     * Enumerates the entries as Strings.
     */
    public Enumeration elements() {
        return entries.elements();
    }
}
