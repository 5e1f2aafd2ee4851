/*
 * Grows a set of reachable methods, starting from a class's main method, by analysing the class
 * file of each method in turn with CompactTask2 and collecting the methods it reports. Like the
 * class finder, it works in passes: each pass analyses only the methods added since the last one,
 * and the loop stops when a pass adds none. Class files are read from the output directory, so
 * they must already be there.
 */
package org.priravo.task.compactor;

import java.io.FileNotFoundException;
import java.util.Vector;

public class MethodFinder extends DependenciesFinder
{
    private Vector methodsList;
    private Vector discoveredMethodsList;

    /**
     * Built once in the constructor and given this finder's own lists, so its results land in
     * them.
     */
    private CompactTask2 task;

    protected String outputDir;

    public MethodFinder(String classpathVariable, String outDirectory)
    {
        super(classpathVariable);

        methodsList = new Vector();
        discoveredMethodsList = new Vector();

        outputDir = outDirectory;
        task = new CompactTask2(classpathVariable, classesList, methodsList, discoveredMethodsList, dllList, packagesBounds);
    }

    public void analyze(String className)
    {
        // Seeds the search with the standard main signature in "class.method(descriptor)" form,
        // for example "app.Main.main([Ljava/lang/String;)V". The copyFiles call below then moves
        // whatever is already in discoveredMethodsList into methodsList before the first pass.
        task.tryAddMethod(className + ".main([Ljava/lang/String;)V");
        task.tryAddClass(className);
        copyFiles();

        for (int startingValue = 0; ; )
        {
            findNewFiles(startingValue);

            if (discoveredMethodsList.size() == 0)
            {
                break;
            }

            startingValue = methodsList.size();
            copyFiles();

            // debug
            System.out.println("Number of founded classes = " + classesList.size());
            System.out.println("Number of founded methods = " + methodsList.size());
        }
    }

    private void copyFiles()
    {
        for (int i=0; i < discoveredMethodsList.size(); i++)
        {
            String newMethod = (String)discoveredMethodsList.elementAt(i);
            methodsList.addElement(newMethod);
        }

        discoveredMethodsList.removeAllElements();
    }

    /**
     * Analyzes the methods from startingValue on, collecting the methods they reference.
     *
     */
    public void findNewFiles(int startingValue)
    {
        if (methodsList.size() == 0 || methodsList == null)
        {
            return;
        }

        if (startingValue >= methodsList.size())
        {
            return;
        }

        for (int i=startingValue; i<methodsList.size(); i++)
        {
            String newMethodFullName = (String)methodsList.elementAt(i);
            // Splits at the last '.', which falls before the method name because descriptors use
            // '/' rather than '.'. So "a.b.C.run()V" gives class "a.b.C" and method "run()V", read
            // from "outputDir/a/b/C.class".
            int index = newMethodFullName.lastIndexOf(".");
            String className = newMethodFullName.substring(0, index);
            String methodName = newMethodFullName.substring(index + 1);

            String classFile = outputDir.replace('\\', '/') + "/" + className.replace('.', '/') + ".class";

            try
            {
                fireNotification(newMethodFullName, "Analyzing method");
                task.solve(classFile, methodName);
            }
            catch (FileNotFoundException fnfe)
            {
                fireNotification("", "File " + classFile + " does not found.");
            }
            catch (Exception ex)
            {
                fireNotification("", ex + " when analyzing " + classFile + ".");
                ex.printStackTrace();
            }
        }
    }

    /**
     * Method getFoundedMethods
     *
     * @return   a Vector
     *
     */
    public Vector getFoundedMethods()
    {
        return methodsList;
    }
}
