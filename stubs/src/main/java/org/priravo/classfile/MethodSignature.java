/*
 * Replaces the class-file library: this part of org.priravo.classfile hands the reading and
 * writing of class files on to Apache BCEL.
 */
package org.priravo.classfile;

import org.apache.bcel.generic.Type;

public class MethodSignature
{
    private final Signature[] parameters;

    public MethodSignature( String descriptor )
    {
        Type[] types = Type.getArgumentTypes( descriptor );
        parameters = new Signature[types.length];
        for ( int i = 0; i < types.length; i++ )
            parameters[i] = new Signature( types[i].getSignature() );
    }

    public Signature[] getParameters()
    {
        return parameters;
    }
}
