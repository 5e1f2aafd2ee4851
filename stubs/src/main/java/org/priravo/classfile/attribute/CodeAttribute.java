/*
 * Replaces the class-file library: this part of org.priravo.classfile hands the reading and
 * writing of class files on to Apache BCEL.
 */
package org.priravo.classfile.attribute;

import org.apache.bcel.classfile.Code;
import org.apache.bcel.classfile.CodeException;
import org.priravo.classfile.AttributeEntry;

public class CodeAttribute
{
    private final Code code;

    public CodeAttribute( AttributeEntry entry )
    {
        code = ( Code ) entry.getAttribute();
    }

    public MethodBody getMethodBody()
    {
        return new MethodBody( code.getCode() );
    }

    public ExceptionHandlerEntry[] getExceptionHandlers()
    {
        CodeException[] table = code.getExceptionTable();
        ExceptionHandlerEntry[] handlers = new ExceptionHandlerEntry[table.length];
        for ( int i = 0; i < table.length; i++ )
            handlers[i] = new ExceptionHandlerEntry( table[i] );
        return handlers;
    }
}
