/*
 * Stands in for the host program, which is not part of this project: only what the plug-ins call.
 */
package org.priravo.util;

import java.awt.Rectangle;
import java.util.Properties;
import java.util.StringTokenizer;

/** The host's saved settings; window bounds are kept as x;y;width;height. */
public class ProgramState extends Properties
{
    public Rectangle getBoundsProperty( String key, String defaultValue )
    {
        StringTokenizer st = new StringTokenizer( getProperty( key, defaultValue ), ";" );
        return new Rectangle( Integer.parseInt( st.nextToken() ), Integer.parseInt( st.nextToken() ),
                              Integer.parseInt( st.nextToken() ), Integer.parseInt( st.nextToken() ) );
    }

    public void putBoundsProperty( String key, Rectangle r )
    {
        setProperty( key, r.x + ";" + r.y + ";" + r.width + ";" + r.height );
    }
}
