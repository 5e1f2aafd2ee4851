/*
 * Tells whether a name falls under any of the bound package prefixes.
 */
package org.priravo.task.compactor;

public class PackagesBounds extends Bounds
{
    public static final String DEFAULT_BOUNDS = "java. javax.swing.";

    /**
     * A plain prefix test: "java.util.List" matches "java.", but "javax.sql.X" does not match
     * "javax.swing.". Null bounds or a null token give false.
     */
    public boolean contains(String token)
    {
        if (bounds== null || token == null)
        {
            return false;
        }

        String str;

        for (int i = 0; i < bounds.length; i++)
        {
            str = bounds[i];

            if (token.startsWith(str))
            {
                return true;
            }
        }

        return false;
    }
}
