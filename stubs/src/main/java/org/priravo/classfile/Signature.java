/*
 * Replaces the class-file library: this part of org.priravo.classfile hands the reading and
 * writing of class files on to Apache BCEL.
 */
package org.priravo.classfile;

public class Signature
{
    private final String key;

    public Signature( String key )
    {
        this.key = key;
    }

    /** The descriptor: I, Lp1/A;, [J. */
    public String getKey()
    {
        return key;
    }

    /**
     * The class inside a descriptor or an array descriptor ([[Lp1/A; and Lp1/A; give p1/A), null
     * for primitives, void and arrays of them; a plain class name comes back as it is.
     */
    public static String cleanName( String name )
    {
        if ( name == null )
            return null;
        String s = name;
        while ( s.startsWith( "[" ) )
            s = s.substring( 1 );
        if ( s.startsWith( "L" ) && s.endsWith( ";" ) )
            return s.substring( 1, s.length() - 1 );
        if ( s.length() != name.length() || ( s.length() == 1 && "BCDFIJSZV".indexOf( s ) != -1 ) )
            return null;
        return name;
    }
}
