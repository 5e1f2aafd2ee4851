/*
 * Holds a list of bound strings, set either as an array or as one whitespace-separated string, and
 * leaves to subclasses the test of whether a name is contained. entries() walks the current array
 * in order.
 */
package org.priravo.task.compactor;

import java.util.Enumeration;
import java.util.StringTokenizer;

public abstract class Bounds
{
    protected String[] bounds = new String[0];

    public abstract boolean contains( String bound );

    public Enumeration entries()
    {
        return new Enumeration()
        {
            private int cnt = 0;

            public boolean hasMoreElements()
            {

                return cnt < bounds.length;
            }

            public Object nextElement()
            {
                return bounds[cnt++];
            }
        };
    }

    public String[] getBounds()
    {
        return bounds;
    }

    public void setBounds( String[] bounds )
    {
        this.bounds = bounds;
    }

    public void setBounds( String bounds )
    {
        String b = bounds;
        // A null string gives an empty array rather than a null field.
        if ( bounds == null )
            b = "";

        this.bounds = split( b );
    }

    /**
     * Splits on StringTokenizer's default whitespace, so "java.lang  javax.swing" yields two
     * entries and an empty string yields none.
     */
    protected static String[] split( String s )
    {
        StringTokenizer st = new StringTokenizer( s );
        String[] result = new String[st.countTokens()];
        int idx = 0;
        while ( st.hasMoreTokens() )
        {
            result[idx] = st.nextToken();
            idx++;
        }
        return result;
    }
}
