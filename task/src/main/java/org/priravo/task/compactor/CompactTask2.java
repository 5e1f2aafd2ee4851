/*
 * Traces which classes and methods a single method needs, starting from that method's name plus
 * descriptor, and grows the shared classesList and discoveredMethodsList in place, plus native
 * library names in dllList. body finds the method and feeds its Code instructions and declared
 * exceptions to the helpers. Each resolved instruction that names a class, method or field sends
 * classes to tryAddClass and methods to analyzeMethod. tryAddClass records a new class outside the
 * bounds together with its <clinit>()V and finalize()V methods, then walks its ancestors through
 * analyzeInheritance, which asks a BytecodeClassAnalyzer to fill classToParentsList. constPool is
 * set by body and read by every resolve in the helpers.
 */
package org.priravo.task.compactor;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import org.priravo.classfile.AttributeEntry;
import org.priravo.classfile.ClassFile;
import org.priravo.classfile.ConstPool;
import org.priravo.classfile.EntryCollection;
import org.priravo.classfile.MethodEntry;
import org.priravo.classfile.MethodSignature;
import org.priravo.classfile.Signature;
import org.priravo.classfile.Utf8Const;
import org.priravo.classfile.attribute.CodeAttribute;
import org.priravo.classfile.attribute.ExceptionEntry;
import org.priravo.classfile.attribute.ExceptionsAttribute;
import org.priravo.classfile.instruction.Instruction;
import org.priravo.task.basic.Task;
import org.priravo.task.util.BytecodeClassAnalyzer;
import org.priravo.task.util.ClassAnalyzer;
import org.priravo.task.util.ManyElement;
import org.priravo.task.util.OneToManyTable;

public class CompactTask2 extends Task
{
    private ClassAnalyzer analyzer;
    /**
     * Filled by the analyzer with each class's parents, keyed by the '/'-separated class name.
     */
    private OneToManyTable classToParentsList = new OneToManyTable();
    private ConstPool constPool;
    private Vector classesList;
    private Vector methodsList;
    private Vector discoveredMethodsList;
    private Vector dllList;
    private PackagesBounds bounds;

    public CompactTask2( String classPath,
                         Vector classesList, Vector methodsList,
                         Vector discoveredMethodsList, Vector dllList,
                         PackagesBounds includeBounds )
    {
        super( null );
        this.classesList = classesList;
        this.methodsList = methodsList;
        this.discoveredMethodsList = discoveredMethodsList;
        this.dllList = dllList;
        this.bounds = includeBounds;
        // The analyzer reads classes from classPath and writes their parents into
        // classToParentsList.
        this.analyzer = new BytecodeClassAnalyzer( classPath, classToParentsList );
    }

    /**
     * Classes already passed to analyzeInheritance; the list lives as long as this task, so each
     * class is analyzed once across all body calls.
     */
    Vector analyzedClasses = new Vector();

    // Check inheritance
    private void analyzeInheritance( String currentClass )
    {
        // Marking the class before recursing prevents repeats and ends the recursion at ancestors
        // that were already visited.
        if ( analyzedClasses.contains( currentClass ) )
        {
            return;
        }

        analyzedClasses.addElement( currentClass );

        try
        {
            this.analyzer.analyze( currentClass );
        }
        catch ( Throwable e )
        {
            // A class the analyzer cannot read is reported on stderr and its parents are not
            // walked; it stays marked, so it is not retried.
            System.err.println( "!!!" + e );
            return;
        }

        Enumeration parents = classToParentsList.many( currentClass.replace( '.', '/' ) );
        String currentParent;
        while ( parents.hasMoreElements() )
        {
            // Each parent is recorded as a class and then analyzed in turn, so the whole ancestor
            // chain is reached depth first.
            currentParent = ( String ) ( ( ManyElement ) parents.nextElement() ).getValue();
            tryAddClass( currentParent );
            analyzeInheritance( currentParent );
        }
    }

    private void analyzeMethod( StringTokenizer st, Instruction[] instructions, int i )
    {
        // The remaining tokens are owner, name and descriptor, so "java/lang/System loadLibrary
        // (Ljava/lang/String;)V" gives the key
        // "java.lang.System.loadLibrary(Ljava/lang/String;)V".
        String className = st.nextToken().replace( '/', '.' );
        String methName = st.nextToken();
        String methDescr = st.nextToken();

        String full = className + "." + methName + methDescr;
        // loadLibrary and forName are handled before the duplicate check below, so every call site
        // is inspected even when its method key is already known.
        if ( methName.equals( "loadLibrary" ) )
        {
            // find dll name
            String dll = getLDCValue( instructions, i );
            if ( dll != null && !dllList.contains( dll ) )
                dllList.addElement( dll );
        }
        if ( methName.equals( "forName" ) || methName.startsWith( "class$" ) )
        {
            // find class name
            String newClass = getLDCValue( instructions, i );
            if ( newClass != null )
            {
                try
                {
                    // A name that Class.forName rejects with an Exception is dropped.
                    Class.forName( newClass );
                    tryAddClass( newClass );
                }
                catch ( Exception e )
                {
                    // error with reflection - no class
                }
            }
        }
        // A method already in either list was queued earlier; returning here keeps its owner and
        // parameter types from being checked again.
        if ( methodsList.contains( full ) || discoveredMethodsList.contains( full ) )
        {
            return;
        }

        discoveredMethodsList.addElement( full );

        // add class into classes list
        tryAddClass( className );

        // The parameter types of a newly found method are recorded as classes; its return type is
        // not.
        MethodSignature msMethod = new MethodSignature( methDescr );
        Signature[] parameters = msMethod.getParameters();
        int index;
        for ( index = 0; index < parameters.length; index++ )
            tryAddClass( parameters[index].getKey() );

    }

    // Analyze each instruction
    private void analyzeMethodBody( Instruction[] instructions )
    {
        int instructionsLength = instructions.length;
        Instruction instruction;
        for ( int i = 0; i < instructionsLength; i++ )
        {

            instruction = instructions[i];
            String[] result = instruction.resolve( constPool );
            String className;

            // Instructions without an operand resolve to a single element and are skipped; for the
            // others, the first token of element 1 names the operand kind.
            if ( result.length > 1 )
            {
                StringTokenizer st = new StringTokenizer( result[1] );
                String t = st.nextToken();
                if ( t.equals( "CLASS" ) )
                {
                    // Add new class into classes lists and analyze parents
                    tryAddClass( st.nextToken() );
                }
                else if ( t.equals( "METHOD" ) )
                {
                    analyzeMethod( st, instructions, i );
                }
                else if ( t.equals( "FIELD" ) )
                {
                    // For a FIELD the tokens are owner, name and type; the owner and the type
                    // become classes, and the name is skipped.
                    className = st.nextToken();
                    st.nextToken();
                    t = st.nextToken();

                    tryAddClass( className );
                    tryAddClass( t );
                }
            }
        }                       // end for
    }

    /**
     * attach is a method name followed by its descriptor, such as "run()V"; only methods whose
     * name plus descriptor equals it are analyzed.
     */
    public void body( ClassFile cf, String attach )
    {
        constPool = cf.getConstPool();

        // search method types
        EntryCollection methods = cf.methods();
        for ( short i = 0; i < methods.size(); i++ )
        {
            MethodEntry me = ( MethodEntry ) methods.elementAt( i );
            short mi = me.getNameIndex();
            short descriptorIndex = me.getValueIndex();

            Utf8Const mName = ( Utf8Const ) constPool.getEntry( mi );
            Utf8Const descriptorEntry = ( Utf8Const ) constPool.getEntry( descriptorIndex );

            if ( ( mName.getValue() + descriptorEntry.getValue() ).equals( attach ) )
            {
                AttributeEntry attr;
                try
                {
                    EntryCollection attributes = me.getAttributes();
                    for ( short a = 0; a < attributes.size(); a++ )
                    {
                        attr = ( AttributeEntry ) attributes.elementAt( a );
                        String name = attr.getName( constPool );
                        if ( name.equals( "Code" ) )
                        {
                            // analyze method body
                            analyzeMethodBody( ( new CodeAttribute( attr ) ).getMethodBody().getInstructions() );
                        }
                        else if ( name.equals( "Exceptions" ) )
                        {
                            // analyze exceptions
                            ExceptionsAttribute exceptionAttr = new ExceptionsAttribute( attr );
                            ExceptionEntry[] exceptions = exceptionAttr.getExceptions();
                            for ( int e = 0; e < exceptions.length; e++ )
                            {
                                // Element 0 of each resolved exception entry is taken as the class
                                // name.
                                tryAddClass( exceptions[e].resolve( constPool )[0] );
                            }                                                                        
                        }
                    }

                }
                catch ( Exception E )
                {
                    // An error stops the remaining attributes of that method and is printed to
                    // stderr, but the other methods are still compared.
                    E.printStackTrace();
                }
            }
        }
    }

    // Find the operand of the nearest preceding load instruction
    private String getLDCValue( Instruction[] instructions, int start ) throws NumberFormatException
    {
        String[] result;

        for ( int i = start - 1; i >= 0; i-- )
        {
            result = instructions[i].resolve( constPool );

            if ( result.length > 1 )
            {
                StringTokenizer st = new StringTokenizer( result[1] );
                String s = st.nextToken();
                // Any operand kind starting with "ld" counts, and its next token is returned; null
                // is returned when no such instruction precedes start.
                if ( s.startsWith( "ld" ) )
                {
                    return st.nextToken();
                }
            }
        }

        return null;
    }


    /**
     * Takes names in '/' or '.' form after Signature.cleanName; a null result adds nothing.
     */
    public void tryAddClass( String sC )
    {
        String sClassName;
        sClassName = Signature.cleanName( sC );
        if ( sClassName == null )
            return;

        sClassName = sClassName.replace( '/', '.' );

        // If the class is not in the bounds, add it
        if ( bounds == null || !bounds.contains( sClassName ) )
        {
            if ( !classesList.contains( sClassName ) )
            {
                classesList.addElement( sClassName );
                // A newly found class also queues its static initializer and its finalize method,
                // which can run without an explicit call.
                discoveredMethodsList.addElement( sClassName + ".<clinit>()V" );
                discoveredMethodsList.addElement( sClassName + ".finalize()V" );
                System.out.println( "!className " + sClassName );
            }
        }

        // Check inheritance
        analyzeInheritance( sClassName );
    }

    /**
     * Queues a method key once, unless it is already in methodsList or discoveredMethodsList; null
     * is ignored.
     */
    public void tryAddMethod( String sM )
    {
        if ( sM == null )
            return;

        if ( !methodsList.contains( sM ) && !discoveredMethodsList.contains( sM ) )
        {
            discoveredMethodsList.addElement( sM );
        }
    }
}
