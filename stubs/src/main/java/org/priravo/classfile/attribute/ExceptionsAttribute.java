/*
 * Replaces the class-file library: this part of org.priravo.classfile hands the reading and
 * writing of class files on to Apache BCEL.
 */
package org.priravo.classfile.attribute;

import org.apache.bcel.classfile.ExceptionTable;
import org.priravo.classfile.AttributeEntry;

public class ExceptionsAttribute
{
    private final ExceptionTable table;

    public ExceptionsAttribute( AttributeEntry entry )
    {
        table = ( ExceptionTable ) entry.getAttribute();
    }

    /** One entry for each declared exception. */
    public ExceptionEntry[] getExceptions()
    {
        int[] indices = table.getExceptionIndexTable();
        ExceptionEntry[] exceptions = new ExceptionEntry[indices.length];
        for ( int i = 0; i < indices.length; i++ )
            exceptions[i] = new ExceptionEntry( indices[i] );
        return exceptions;
    }
}
