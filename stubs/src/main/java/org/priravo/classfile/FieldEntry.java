/*
 * Replaces the class-file library: this part of org.priravo.classfile hands the reading and
 * writing of class files on to Apache BCEL.
 */
package org.priravo.classfile;

import org.apache.bcel.classfile.Field;

public class FieldEntry
{
    private final Field field;

    public FieldEntry( Field field )
    {
        this.field = field;
    }

    /** The index of the descriptor. */
    public short getValueIndex()
    {
        return ( short ) field.getSignatureIndex();
    }
}
