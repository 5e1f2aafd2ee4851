/*
 * Replaces the class-file library: this part of org.priravo.classfile hands the reading and
 * writing of class files on to Apache BCEL.
 */
package org.priravo.classfile;

import org.apache.bcel.classfile.Constant;
import org.apache.bcel.classfile.ConstantClass;
import org.apache.bcel.classfile.ConstantMethodType;
import org.apache.bcel.classfile.ConstantNameAndType;
import org.apache.bcel.classfile.ConstantPool;
import org.apache.bcel.classfile.ConstantUtf8;

/**
 * The constant pool as a collection indexed like the class file: size() is the pool count, and
 * the unused slots (0, and the second half of a long or double) give null.
 */
public class ConstPool extends EntryCollection
{
    private final ConstantPool pool;

    public ConstPool( ConstantPool pool )
    {
        this.pool = pool;
    }

    public ConstantPool getConstantPool()
    {
        return pool;
    }

    public int size()
    {
        return pool.getLength();
    }

    public Object elementAt( int index )
    {
        return getEntry( ( short ) index );
    }

    public PoolEntry getEntry( short index )
    {
        int i = index & 0xffff;
        Constant c = pool.getConstantPool()[i];
        if ( c == null )
            return null;
        if ( c instanceof ConstantUtf8 )
            return new Utf8Const( c, pool, i );
        if ( c instanceof ConstantClass )
            return new ClassConst( c );
        if ( c instanceof ConstantNameAndType )
            return new NameAndTypeConst( c );
        if ( c instanceof ConstantMethodType )
            return new MethodTypeConst( c );
        return new PoolEntry( c );
    }
}
