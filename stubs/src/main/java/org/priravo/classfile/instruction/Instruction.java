/*
 * Replaces the class-file library: this part of org.priravo.classfile hands the reading and
 * writing of class files on to Apache BCEL.
 */
package org.priravo.classfile.instruction;

import org.apache.bcel.Const;
import org.apache.bcel.classfile.Constant;
import org.apache.bcel.classfile.ConstantCP;
import org.apache.bcel.classfile.ConstantNameAndType;
import org.apache.bcel.classfile.ConstantObject;
import org.apache.bcel.classfile.ConstantPool;
import org.apache.bcel.generic.CPInstruction;
import org.priravo.classfile.ConstPool;
import org.priravo.classfile.Resolvable;
import org.priravo.classfile.TagEntry;

public class Instruction implements TagEntry, Resolvable
{
    private final org.apache.bcel.generic.Instruction instruction;

    public Instruction( org.apache.bcel.generic.Instruction instruction )
    {
        this.instruction = instruction;
    }

    /** The opcode; those above 127 are negative. */
    public byte getTag()
    {
        return ( byte ) instruction.getOpcode();
    }

    /**
     * [0] is the mnemonic; with operands, [1] reads "CLASS name", "FIELD owner name descriptor",
     * "METHOD owner name descriptor", or the mnemonic followed by the constant or the operands.
     */
    public String[] resolve( ConstPool cp )
    {
        String mnemonic = instruction.getName();
        String key = ParameterRanking.getInstance().getRank( getTag() ).key;
        if ( key.equals( "none" ) )
            return new String[] { mnemonic };

        ConstantPool pool = cp.getConstantPool();
        String text;
        if ( key.equals( "class" ) )
            text = "CLASS " + pool.getConstantString( index(), Const.CONSTANT_Class );
        else if ( key.equals( "field" ) )
            text = "FIELD " + member( pool );
        else if ( key.equals( "method" ) || key.equals( "imethod" ) )
            text = "METHOD " + member( pool );
        else if ( key.equals( "ldc" ) )
        {
            Constant c = pool.getConstant( index() );
            text = mnemonic + " " + ( c instanceof ConstantObject
                                      ? String.valueOf( ( ( ConstantObject ) c ).getConstantValue( pool ) )
                                      : pool.constantToString( c ) );
        }
        else
            text = instruction.toString( pool );
        return new String[] { mnemonic, text };
    }

    private int index()
    {
        return ( ( CPInstruction ) instruction ).getIndex();
    }

    private String member( ConstantPool pool )
    {
        ConstantCP ref = ( ConstantCP ) pool.getConstant( index() );
        ConstantNameAndType nt = ( ConstantNameAndType ) pool.getConstant( ref.getNameAndTypeIndex() );
        return pool.getConstantString( ref.getClassIndex(), Const.CONSTANT_Class ) + " "
               + nt.getName( pool ) + " " + nt.getSignature( pool );
    }
}
