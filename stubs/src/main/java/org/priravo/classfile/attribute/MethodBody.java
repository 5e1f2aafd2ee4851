/*
 * Replaces the class-file library: this part of org.priravo.classfile hands the reading and
 * writing of class files on to Apache BCEL.
 */
package org.priravo.classfile.attribute;

import org.apache.bcel.generic.InstructionHandle;
import org.apache.bcel.generic.InstructionList;
import org.priravo.classfile.instruction.Instruction;

public class MethodBody
{
    private final byte[] code;

    public MethodBody( byte[] code )
    {
        this.code = code;
    }

    /** The instructions in code order. */
    public Instruction[] getInstructions()
    {
        InstructionHandle[] handles = new InstructionList( code ).getInstructionHandles();
        Instruction[] instructions = new Instruction[handles.length];
        for ( int i = 0; i < handles.length; i++ )
            instructions[i] = new Instruction( handles[i].getInstruction() );
        return instructions;
    }
}
