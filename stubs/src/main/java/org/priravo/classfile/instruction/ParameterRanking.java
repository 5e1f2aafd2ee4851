/*
 * Replaces the class-file library: this part of org.priravo.classfile hands the reading and
 * writing of class files on to Apache BCEL.
 */
package org.priravo.classfile.instruction;

import org.apache.bcel.Const;

/**
 * Ranks every opcode by what its operand names: "class", "field", "method" (invokevirtual,
 * invokespecial, invokestatic), "imethod" (invokeinterface), "ldc" (a pool constant), "value"
 * (any other operands) or "none".
 */
public class ParameterRanking
{
    private static ParameterRanking instance;

    private final Rank[] ranks = new Rank[256];

    public static class Rank
    {
        public final String key;

        Rank( String key )
        {
            this.key = key;
        }
    }

    private ParameterRanking()
    {
        for ( int opcode = 0; opcode < ranks.length; opcode++ )
            ranks[opcode] = new Rank( key( opcode ) );
    }

    public static synchronized ParameterRanking getInstance()
    {
        if ( instance == null )
            instance = new ParameterRanking();
        return instance;
    }

    public Rank getRank( byte tag )
    {
        return ranks[tag & 0xff];
    }

    private static String key( int opcode )
    {
        switch ( opcode )
        {
            case Const.NEW:
            case Const.CHECKCAST:
            case Const.INSTANCEOF:
            case Const.ANEWARRAY:
            case Const.MULTIANEWARRAY:
                return "class";
            case Const.GETFIELD:
            case Const.PUTFIELD:
            case Const.GETSTATIC:
            case Const.PUTSTATIC:
                return "field";
            case Const.INVOKEVIRTUAL:
            case Const.INVOKESPECIAL:
            case Const.INVOKESTATIC:
                return "method";
            case Const.INVOKEINTERFACE:
                return "imethod";
            case Const.LDC:
            case Const.LDC_W:
            case Const.LDC2_W:
                return "ldc";
            default:
                return OpcodeTable.getDescription( ( byte ) opcode ).length > 1 ? "value" : "none";
        }
    }
}
