/*
 * Replaces the class-file library: this part of org.priravo.classfile hands the reading and
 * writing of class files on to Apache BCEL.
 */
package org.priravo.classfile;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.bcel.Const;
import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.Field;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.Method;

public class ClassFile
{
    private JavaClass javaClass;
    private ConstPool constPool;

    public void read( String fileName ) throws IOException
    {
        InputStream in = new FileInputStream( fileName );
        try
        {
            read( in );
        }
        finally
        {
            in.close();
        }
    }

    public void read( InputStream in ) throws IOException
    {
        javaClass = new ClassParser( in, null ).parse();
        constPool = new ConstPool( javaClass.getConstantPool() );
    }

    public void write( String fileName ) throws IOException
    {
        OutputStream out = new FileOutputStream( fileName );
        try
        {
            write( out );
        }
        finally
        {
            out.close();
        }
    }

    /** Writes the class with its constant pool as it stands now. */
    public void write( OutputStream out ) throws IOException
    {
        javaClass.dump( out );
    }

    /** The internal name (p1/Test), read from the constant pool, so a renamed class gives its new name. */
    public String getClassName()
    {
        return className( javaClass.getClassNameIndex() );
    }

    /** The superclass's internal name, or null for java/lang/Object. */
    public String getSuperClassName()
    {
        int index = javaClass.getSuperclassNameIndex();
        return index == 0 ? null : className( index );
    }

    public String[] getInterfaceNames()
    {
        int[] indices = javaClass.getInterfaceIndices();
        String[] names = new String[indices.length];
        for ( int i = 0; i < indices.length; i++ )
            names[i] = className( indices[i] );
        return names;
    }

    private String className( int index )
    {
        return constPool.getConstantPool().getConstantString( index, Const.CONSTANT_Class );
    }

    /** BCEL writes the pool as it stands, so there is nothing to mark. */
    public void setChanged( boolean changed )
    {
    }

    public ConstPool getConstPool()
    {
        return constPool;
    }

    public EntryCollection fields()
    {
        Field[] fields = javaClass.getFields();
        Object[] entries = new Object[fields.length];
        for ( int i = 0; i < fields.length; i++ )
            entries[i] = new FieldEntry( fields[i] );
        return new EntryCollection( entries );
    }

    public EntryCollection methods()
    {
        Method[] methods = javaClass.getMethods();
        Object[] entries = new Object[methods.length];
        for ( int i = 0; i < methods.length; i++ )
            entries[i] = new MethodEntry( methods[i] );
        return new EntryCollection( entries );
    }
}
