/*
 * Replaces the class-file library: this part of org.priravo.classfile hands the reading and
 * writing of class files on to Apache BCEL.
 */
package org.priravo.classfile;

import org.apache.bcel.classfile.Constant;
import org.apache.bcel.classfile.ConstantNameAndType;

public class NameAndTypeConst extends PoolEntry
{
    public NameAndTypeConst( Constant constant )
    {
        super( constant );
    }

    /** The index of the descriptor. */
    public short getValueIndex()
    {
        return ( short ) ( ( ConstantNameAndType ) constant ).getSignatureIndex();
    }
}
