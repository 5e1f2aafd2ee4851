/*
 * Replaces the class-file library: this part of org.priravo.classfile hands the reading and
 * writing of class files on to Apache BCEL.
 */
package org.priravo.classfile;

import org.apache.bcel.classfile.Constant;
import org.apache.bcel.classfile.ConstantPool;
import org.apache.bcel.classfile.ConstantUtf8;

public class Utf8Const extends PoolEntry
{
    private final ConstantPool pool;
    private final int index;

    public Utf8Const( Constant constant, ConstantPool pool, int index )
    {
        super( constant );
        this.pool = pool;
        this.index = index;
    }

    public String getValue()
    {
        return ( ( ConstantUtf8 ) pool.getConstant( index ) ).getBytes();
    }

    /** Puts a new value in this entry's slot of the pool; every user of the slot sees it. */
    public void setValue( String value )
    {
        pool.setConstant( index, new ConstantUtf8( value ) );
    }
}
