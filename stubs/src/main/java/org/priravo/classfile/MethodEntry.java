/*
 * Replaces the class-file library: this part of org.priravo.classfile hands the reading and
 * writing of class files on to Apache BCEL.
 */
package org.priravo.classfile;

import org.apache.bcel.classfile.Attribute;
import org.apache.bcel.classfile.Method;

public class MethodEntry
{
    private final Method method;

    public MethodEntry( Method method )
    {
        this.method = method;
    }

    public short getNameIndex()
    {
        return ( short ) method.getNameIndex();
    }

    /** The index of the descriptor. */
    public short getValueIndex()
    {
        return ( short ) method.getSignatureIndex();
    }

    public EntryCollection getAttributes()
    {
        Attribute[] attributes = method.getAttributes();
        Object[] entries = new Object[attributes.length];
        for ( int i = 0; i < attributes.length; i++ )
            entries[i] = new AttributeEntry( attributes[i] );
        return new EntryCollection( entries );
    }

    /** The attribute of that name, or null. */
    public AttributeEntry getAttribute( String name, ConstPool cp )
    {
        EntryCollection attributes = getAttributes();
        for ( int i = 0; i < attributes.size(); i++ )
        {
            AttributeEntry attribute = ( AttributeEntry ) attributes.elementAt( i );
            if ( attribute.getName( cp ).equals( name ) )
                return attribute;
        }
        return null;
    }
}
