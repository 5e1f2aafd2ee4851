/*
 * Replaces the class-file library: this part of org.priravo.classfile hands the reading and
 * writing of class files on to Apache BCEL.
 */
package org.priravo.classfile;

public class EntryCollection
{
    private Object[] entries;

    protected EntryCollection()
    {
    }

    public EntryCollection( Object[] entries )
    {
        this.entries = entries;
    }

    public int size()
    {
        return entries.length;
    }

    public Object elementAt( int index )
    {
        return entries[index];
    }
}
