/*
 * Replaces the class-file library: this part of org.priravo.classfile hands the reading and
 * writing of class files on to Apache BCEL.
 */
package org.priravo.classfile;

public interface Resolvable
{
    /** The entry in words, read through the given pool. */
    String[] resolve( ConstPool cp );
}
