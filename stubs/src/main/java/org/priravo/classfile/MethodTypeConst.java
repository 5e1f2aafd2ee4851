/*
 * Replaces the class-file library: this part of org.priravo.classfile hands the reading and
 * writing of class files on to Apache BCEL.
 */
package org.priravo.classfile;

import org.apache.bcel.classfile.Constant;
import org.apache.bcel.classfile.ConstantMethodType;

public class MethodTypeConst extends PoolEntry
{
    public MethodTypeConst( Constant constant )
    {
        super( constant );
    }

    /** The index of the method descriptor. */
    public short getValueIndex()
    {
        return ( short ) ( ( ConstantMethodType ) constant ).getDescriptorIndex();
    }
}
