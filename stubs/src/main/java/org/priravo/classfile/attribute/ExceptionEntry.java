/*
 * Replaces the class-file library: this part of org.priravo.classfile hands the reading and
 * writing of class files on to Apache BCEL.
 */
package org.priravo.classfile.attribute;

import org.apache.bcel.Const;
import org.priravo.classfile.ConstPool;
import org.priravo.classfile.Resolvable;

public class ExceptionEntry implements Resolvable
{
    private final int index;

    public ExceptionEntry( int index )
    {
        this.index = index;
    }

    /** [0] is the exception's class name. */
    public String[] resolve( ConstPool cp )
    {
        return new String[] { cp.getConstantPool().getConstantString( index, Const.CONSTANT_Class ) };
    }
}
