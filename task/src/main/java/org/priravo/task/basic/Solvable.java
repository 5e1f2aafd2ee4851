/*
 * Declares how a class-file transformation is run: on a named file or an in-memory ClassFile,
 * optionally restricted to one method, with a replacement count and an output step.
 */
package org.priravo.task.basic;

import java.io.IOException;

import org.priravo.classfile.ClassFile;

public interface Solvable {
    public void action() throws IOException;
    public int getReplacements();
    public void solve(String inFileName) throws IOException;
    public void solve(String inFileName,
                      String methodName) throws IOException;
    public void solve(ClassFile clazz);
    public void solve(ClassFile clazz, String method);
}
