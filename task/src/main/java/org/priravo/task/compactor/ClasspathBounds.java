/*
 * Decides containment by comparing each bound, with backslashes turned into '/', against the given
 * string while ignoring case. DEFAULT_BOUNDS is computed once from java.home as a canonical,
 * '/'-separated path to the runtime class archive.
 */
package org.priravo.task.compactor;

import java.io.File;
import java.io.IOException;

public class ClasspathBounds extends Bounds
{
    public static final String DEFAULT_BOUNDS;

    static
    {
        String JAVA_HOME = System.getProperty( "java.home" ) + File.separator;
        String tmpRet;
        // A java.version starting with "1.2" takes jre/lib/rt.jar under java.home; any other
        // version takes lib/classes.zip.
        if ( System.getProperty( "java.version" ).startsWith( "1.2" ) )
            tmpRet = JAVA_HOME + "jre" + File.separator + "lib" + File.separator + "rt.jar";
        else
            tmpRet = JAVA_HOME + "lib" + File.separator + "classes.zip";
        try
        {
            tmpRet = new File( tmpRet ).getCanonicalPath();
        }
        catch ( IOException IOE )
        {
            // If the canonical path cannot be obtained, the path as built above is kept.
            ;
        }
        DEFAULT_BOUNDS = tmpRet.replace( File.separatorChar, '/' );
    }

    public boolean contains( String bound )
    {
        if ( bounds != null )
        {
            for ( int i = 0; i < bounds.length; i++ )
            {
                if ( bounds[i].replace( '\\', '/' ).equalsIgnoreCase( bound ) )
                    return true;
            }
        }
        else
            return false;

        return false;
    }
}
