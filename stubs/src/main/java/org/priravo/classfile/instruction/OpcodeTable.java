/*
 * Replaces the class-file library: this part of org.priravo.classfile hands the reading and
 * writing of class files on to Apache BCEL.
 */
package org.priravo.classfile.instruction;

import org.apache.bcel.Const;

public class OpcodeTable
{
    private OpcodeTable()
    {
    }

    /** The mnemonic, then the type of each operand. */
    public static String[] getDescription( byte tag )
    {
        int opcode = tag & 0xff;
        int count = ( int ) Const.getOperandTypeCount( opcode );
        // tableswitch and lookupswitch have a table of offsets of their own length
        boolean table = count == 0 && Const.getNoOfOperands( opcode ) == Const.UNPREDICTABLE;
        String[] description = new String[table ? 2 : count + 1];
        description[0] = Const.getOpcodeName( opcode );
        if ( table )
            description[1] = "offsets";
        for ( int i = 0; i < count; i++ )
            description[i + 1] = Const.getTypeName( Const.getOperandType( opcode, i ) );
        return description;
    }
}
