/*
 * Replaces the class-file library: this part of org.priravo.classfile hands the reading and
 * writing of class files on to Apache BCEL.
 */
package org.priravo.classfile;

import org.apache.bcel.classfile.Attribute;

public class AttributeEntry
{
    private final Attribute attribute;

    public AttributeEntry( Attribute attribute )
    {
        this.attribute = attribute;
    }

    public Attribute getAttribute()
    {
        return attribute;
    }

    public String getName( ConstPool cp )
    {
        return cp.getConstantPool().getConstantUtf8( attribute.getNameIndex() ).getBytes();
    }
}
