/*
 * Base for finders that grow a list of classes from a start class. It holds the found-class list,
 * the dllList that subclasses pass on to their tasks, the classpath and package bounds, and
 * notification support for subclasses. Subclasses implement analyze, and callers read the results
 * through getFoundedClasses and getDllList once analyze returns.
 */
package org.priravo.task.compactor;

import java.util.Enumeration;
import java.util.Vector;

import org.priravo.task.event.NotificationListener;
import org.priravo.task.event.NotificationSupport;
import org.priravo.task.util.CustomClassPath;

public abstract class DependenciesFinder
{
    private NotificationSupport support;

    /**
     * Static, so each new finder's constructor replaces the class path seen by every finder.
     */
    protected static CustomClassPath classPathVariable;
    protected ClasspathBounds classpathBounds;
    protected PackagesBounds packagesBounds;

    protected Vector classesList;
    protected Vector dllList;

    public DependenciesFinder(String p_classPath)
    {
        support = new NotificationSupport(this);

        classpathBounds = new ClasspathBounds();
        packagesBounds = new PackagesBounds();

        classesList = new Vector();
        dllList = new Vector();

        classPathVariable = new CustomClassPath(p_classPath);
    }

    public synchronized void addNotificationListener(NotificationListener listener)
    {
        support.addNotificationListener(listener);
    }

    /**
     * Method analyze
     *
     * @param    className           a  String
     *
     */
    public abstract void analyze(String className);

    protected void fireNotification(String notification, String description)
    {
        support.fireNotification(notification, description);
    }

    /**
     * Method getDllList
     *
     * @return   a Vector
     *
     */
    public Vector getDllList()
    {
        return dllList;
    }

    /**
     * Returns the same list the finder keeps appending to, not a snapshot, so a call made during
     * analyze sees a partial result.
     */
    public Vector getFoundedClasses()
    {
        return classesList;
    }

    public synchronized void removeNotificationListener(NotificationListener listener)
    {
        support.removeNotificationListener(listener);
    }

    /**
     * Passes the text on to the bounds object. Set the bounds before analyze, since the walk and
     * the tasks read them while it runs.
     */
    public void setClasspathBounds(String bounds)
    {
        classpathBounds.setBounds(bounds);
    }

    public void setPackagesBounds(String bounds)
    {
        packagesBounds.setBounds(bounds);
    }

    /**
     * Prints the classpath entries and the disabled classpath entries and packages.
     *
     */
    public void showClasspath()
    {
        System.out.println("\nElements of CLASSPATH:\n");

        for (Enumeration en = classPathVariable.elements(); en.hasMoreElements(); )
        {
            System.out.println(en.nextElement());
        }

        System.out.println();
        System.out.println("Disabled CLASSPATH entries:");

        for (Enumeration en = classpathBounds.entries(); en.hasMoreElements(); )
        {
            System.out.println(en.nextElement());
        }

        System.out.println();
        System.out.println("Disabled packages:");

        for (Enumeration en = packagesBounds.entries(); en.hasMoreElements(); )
        {
            System.out.println(en.nextElement());
        }

        System.out.println();
    }
}
