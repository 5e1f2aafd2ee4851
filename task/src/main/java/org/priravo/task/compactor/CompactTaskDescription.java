/*
 * Holds the settings of a compaction run (source, target, class path, main class, archive name and
 * the two bound lists) and moves them to and from a plain "key=value" text file. load reads a file
 * line by line and fills only the fields whose keys it finds, so every other field keeps its
 * earlier value. save writes all seven keys, one per line, and leaves unset fields empty. Because
 * load trims values and turns empty ones into null, a file written by save loads back into the
 * same field values.
 */
package org.priravo.task.compactor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class CompactTaskDescription
{
    private String from;
    private String to;
    /**
     * Defaults to the running JVM's class path. A loaded "classpath=" line replaces it, and an
     * empty one sets it to null.
     */
    private String classPath = System.getProperty("java.class.path");
    private String mainClass;
    private String archiveName;
    private String classpathBounds;
    private String packagesBounds;

    public String getArchiveName()
    {
        return archiveName;
    }

    public String getClassPath()
    {
        return classPath;
    }

    public String getClasspathBounds()
    {
        return classpathBounds;
    }

    public String getFrom()
    {
        return from;
    }

    public String getMainClass()
    {
        return mainClass;
    }

    public String getPackagesBounds()
    {
        return packagesBounds;
    }

    /**
     * Takes everything after the first '=' and trims it, so "from= a=b " gives "a=b". A line with
     * nothing after the '=' gives null rather than an empty string.
     */
    private String getRightPart(String line)
    {
        String value = line.substring(line.indexOf("=") + 1).trim();

        if (value.length() == 0)
        {
            value = null;
        }

        return value;
    }

    public String getTo()
    {
        return to;
    }

    /**
     * Keys are matched case-sensitively at the start of the trimmed line, so "From=x" or
     * "CLASSPATH_BOUNDS =x" are ignored, as are lines with any other key. When a key repeats, the
     * last line wins. The reader is closed even if reading fails.
     */
    public void load(String fileName) throws IOException
    {
        BufferedReader reader = new BufferedReader(new FileReader(fileName));
        String tmp = null;

        try
        {
            while ((tmp = reader.readLine()) != null)
            {
                tmp = tmp.trim();

                if (tmp.length() == 0)
                {
                    continue;
                }

                if (tmp.startsWith("from="))
                {
                    from = getRightPart(tmp);
                }
                else if (tmp.startsWith("to="))
                {
                    to = getRightPart(tmp);
                }
                else if (tmp.startsWith("classpath="))
                {
                    classPath = getRightPart(tmp);
                }
                else if (tmp.startsWith("mainclass="))
                {
                    mainClass = getRightPart(tmp);
                }
                else if (tmp.startsWith("archive="))
                {
                    archiveName = getRightPart(tmp);
                }
                else if (tmp.startsWith("CLASSPATH_BOUNDS="))
                {
                    classpathBounds = getRightPart(tmp);
                }
                else if (tmp.startsWith("PACKAGES_BOUNDS="))
                {
                    packagesBounds = getRightPart(tmp);
                }
            }
        }
        finally
        {
            reader.close();
        }
    }

    /**
     * Loads the file named by the first argument, prints every field, then writes them back under
     * the same name with "1" appended, so "task.txt" becomes "task.txt1". With no argument,
     * args[0] throws.
     */
    public static void main(String[] args) throws IOException
    {
        CompactTaskDescription description = new CompactTaskDescription();
        description.load(args[0]);

        System.out.println("From            : " + description.getFrom());
        System.out.println("To              : " + description.getTo());
        System.out.println("ClassPath       : " + description.getClassPath());
        System.out.println("mainClass       : " + description.getMainClass());
        System.out.println("Archive         : " + description.getArchiveName());
        System.out.println("CLASSPATH_BOUNDS: " + description.getClasspathBounds());
        System.out.println("PACKAGES_BOUNDS : " + description.getPackagesBounds());
        description.save(args[0] + "1");
    }

    /**
     * Writes "key= value" lines, and the space after '=' is dropped again by the trim in
     * getRightPart. FileWriter overwrites an existing file rather than appending to it.
     */
    public void save(String fileName) throws IOException
    {
        PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
        writer.println("from= " + emptyIfNull(from));
        writer.println("to= " + emptyIfNull(to));
        writer.println("classpath= " + emptyIfNull(classPath));
        writer.println("mainclass= " + emptyIfNull(mainClass));
        writer.print("archive= ");

        if (archiveName != null)
        {
            writer.println(archiveName);
        }
        else
        {
            writer.println();
        }

        writer.println("CLASSPATH_BOUNDS= " + emptyIfNull(classpathBounds));
        writer.println("PACKAGES_BOUNDS= " + emptyIfNull(packagesBounds));
        writer.close();
    }

    // an unset value is written empty, which load reads back as unset
    private static String emptyIfNull(String value)
    {
        return value == null ? "" : value;
    }

    public void setArchiveName(String archiveName)
    {
        this.archiveName = archiveName;
    }

    public void setClassPath(String classPath)
    {
        this.classPath = classPath;
    }

    public void setClasspathBounds(String classpathBounds)
    {
        this.classpathBounds = classpathBounds;
    }

    public void setFrom(String from)
    {
        this.from = from;
    }

    public void setMainClass(String mainClass)
    {
        this.mainClass = mainClass;
    }

    public void setPackagesBounds(String packagesBounds)
    {
        this.packagesBounds = packagesBounds;
    }

    public void setTo(String to)
    {
        this.to = to;
    }
}
