/*
 * Replaces the class-file library: this part of org.priravo.classfile hands the reading and
 * writing of class files on to Apache BCEL.
 */
package org.priravo.classfile.attribute;

import org.apache.bcel.classfile.CodeException;

public class ExceptionHandlerEntry
{
    private final CodeException handler;

    public ExceptionHandlerEntry( CodeException handler )
    {
        this.handler = handler;
    }

    /** The pool index of the caught class; 0 catches any. */
    public short getCatchType()
    {
        return ( short ) handler.getCatchType();
    }
}
