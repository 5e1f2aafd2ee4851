/*
 * Replaces the class-file library: this part of org.priravo.classfile hands the reading and
 * writing of class files on to Apache BCEL.
 */
package org.priravo.classfile;

import org.apache.bcel.Const;
import org.apache.bcel.classfile.Constant;

public class PoolEntry implements Resolvable
{
    protected final Constant constant;

    public PoolEntry( Constant constant )
    {
        this.constant = constant;
    }

    /** The kind of the entry, then its value. */
    public String[] resolve( ConstPool cp )
    {
        return new String[] { Const.getConstantName( constant.getTag() ),
                              cp.getConstantPool().constantToString( constant ) };
    }
}
