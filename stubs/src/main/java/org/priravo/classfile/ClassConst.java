/*
 * Replaces the class-file library: this part of org.priravo.classfile hands the reading and
 * writing of class files on to Apache BCEL.
 */
package org.priravo.classfile;

import org.apache.bcel.Const;
import org.apache.bcel.classfile.Constant;
import org.apache.bcel.classfile.ConstantClass;

public class ClassConst extends PoolEntry
{
    public ClassConst( Constant constant )
    {
        super( constant );
    }

    public short getNameIndex()
    {
        return ( short ) ( ( ConstantClass ) constant ).getNameIndex();
    }

    /** [1] is the class name as stored: p1/Test, or a descriptor for an array class. */
    public String[] resolve( ConstPool cp )
    {
        return new String[] { Const.getConstantName( Const.CONSTANT_Class ),
                              cp.getConstantPool().getConstantUtf8( getNameIndex() & 0xffff ).getBytes() };
    }
}
