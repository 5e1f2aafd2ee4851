package org.priravo.task.util;

import java.io.IOException;

public interface ClassAnalyzer {
    /**
     * @param className the class name with dots
     */
    public void analyze(String className) throws IOException;
}
