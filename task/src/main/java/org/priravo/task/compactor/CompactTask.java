/*
 * Collects the classes that one class file depends on and appends each new one to
 * discoveredClassesList, and appends native library names to dllList. body walks the constant
 * pool's class references, field types, method parameter types and each method's code. Every
 * candidate passes through tryAdd, which converts '/' to '.' and drops names inside the package
 * bounds or already present in either class list. In method code, calls to forName, to class$
 * methods and to loadLibrary are paired with the nearest preceding ldc constant to get the class
 * or library name. body sets constPool, which every resolve call in the helpers reads.
 */
package org.priravo.task.compactor;

import java.util.StringTokenizer;
import java.util.Vector;

import org.priravo.classfile.AttributeEntry;
import org.priravo.classfile.ClassConst;
import org.priravo.classfile.ClassFile;
import org.priravo.classfile.ConstPool;
import org.priravo.classfile.EntryCollection;
import org.priravo.classfile.FieldEntry;
import org.priravo.classfile.MethodEntry;
import org.priravo.classfile.MethodSignature;
import org.priravo.classfile.PoolEntry;
import org.priravo.classfile.Resolvable;
import org.priravo.classfile.Signature;
import org.priravo.classfile.TagEntry;
import org.priravo.classfile.Utf8Const;
import org.priravo.classfile.attribute.CodeAttribute;
import org.priravo.classfile.attribute.ExceptionHandlerEntry;
import org.priravo.classfile.instruction.Instruction;
import org.priravo.classfile.instruction.OpcodeTable;
import org.priravo.classfile.instruction.ParameterRanking;
import org.priravo.task.basic.Task;

public class CompactTask extends Task
{
    private ConstPool constPool;
    private Vector classesList;
    private Vector discoveredClassesList;
    private Vector dllList;
    private PackagesBounds bounds;

    /**
     * The to argument is only passed on to Task; the three vectors belong to the caller and are
     * filled in place.
     */
    public CompactTask( String to, Vector classesList, Vector discoveredClassesList, Vector dllList, PackagesBounds bounds )
    {
        super( to );
        this.classesList = classesList;
        this.discoveredClassesList = discoveredClassesList;
        this.dllList = dllList;
        this.bounds = bounds;
    }

    /**
     * Methods without a Code attribute, such as abstract or native ones, are skipped.
     */
    private void analyzeMethod( MethodEntry m ) throws Exception
    {
        AttributeEntry attr = m.getAttribute( "Code", constPool );
        if ( attr == null )
            return;

        CodeAttribute ca = new CodeAttribute( attr );
        analyzeMethodBody( ca.getMethodBody().getInstructions() );

        ExceptionHandlerEntry[] exceptions = ca.getExceptionHandlers();
        for ( int i = 0; i < exceptions.length; i++ )
        {
            short index = exceptions[i].getCatchType();
            // A catch type of 0 marks a handler for any exception, such as a finally block, and
            // names no class.
            if ( index == 0 )
                continue;
            Resolvable cc = constPool.getEntry( index );
            // Element 1 of the resolved class constant is taken as the class name.
            tryAdd( cc.resolve( constPool )[1] );
        }

    }

    private void analyzeMethodBody( Instruction[] instructions )
    {

        for ( int i = 0; i < instructions.length; i++ )
        {
            TagEntry instruction = instructions[i];

            byte tag = instruction.getTag();
            String[] description = OpcodeTable.getDescription( tag );
            // Only instructions with operands are examined; the operand rank key separates method
            // and interface-method calls from the rest.
            if ( description.length > 1 )
            {
                String key = ParameterRanking.getInstance().getRank( tag ).key;
                if ( key.equals( "method" ) || key.equals( "imethod" ) )
                {
                    String[] result = ( ( Resolvable ) instruction ).resolve( constPool );
                    StringTokenizer st = new StringTokenizer( result[1] );
                    if ( st.hasMoreTokens() )
                    {
                        // The first two tokens of the resolved text are skipped, and the third is
                        // taken as the called method's name.
                        st.nextToken();
                        st.nextToken();
                        String methodName = st.nextToken();

                        // Calls to forName, or to methods whose name starts with class$, take
                        // their class name from the nearest earlier ldc constant.
                        if ( methodName.equals( "forName" ) || methodName.startsWith( "class$" ) )
                        {
                            // find class name
                            String className = getLDCValue( instructions, i );
                            if ( className != null )
                            {
                                try
                                {
                                    // The name is added only if the running JVM can load it; any
                                    // Throwable, such as ClassNotFoundException or a linkage
                                    // error, drops it silently.
                                    Class.forName( className );
                                    tryAdd( className );
                                }
                                catch ( Throwable t )
                                {
                                    // error with reflection - no class
                                }
                            }
                        }
                        else if ( methodName.equals( "loadLibrary" ) )
                        {
                            // find dll name
                            String dll = getLDCValue( instructions, i );
                            // Each library name is kept once.
                            if ( dll != null && !dllList.contains( dll ) )
                                dllList.addElement( dll );
                        }
                    }
                                                                                          
                }
            }

        }

    }

    public void body( ClassFile cf )
    {
        constPool = cf.getConstPool();

        // Constant pool indexes start at 1 in class files, so slot 0 is never read; null slots are
        // skipped.
        for ( short i = 1; i < constPool.size(); i++ )
        {
            PoolEntry entry = ( PoolEntry ) constPool.elementAt( i );
            if ( entry == null )
                continue;
            if ( entry instanceof ClassConst )
            {
                String className = entry.resolve( constPool )[1];
                // Array class names start with '[', as in "[Ljava/lang/String;", and are passed
                // through cleanName before adding.
                if ( className.startsWith( "[" ) )
                    tryAdd( Signature.cleanName( className ) );
                else
                    tryAdd( className );
            }
        }

        // find all field types
        EntryCollection fields = cf.fields();
        for ( short i = 0; i < fields.size(); i++ )
        {
            FieldEntry fe = ( FieldEntry ) fields.elementAt( i );
            // The field's value index is read as its descriptor in the pool, and cleanName
            // extracts the type from it.
            short type = fe.getValueIndex();
            Utf8Const descriptor = ( Utf8Const ) constPool.getEntry( type );
            tryAdd( Signature.cleanName( descriptor.getValue() ) );
        }

        // search method types
        EntryCollection methods = cf.methods();
        for ( short i = 0; i < methods.size(); i++ )
        {
            MethodEntry me = ( MethodEntry ) methods.elementAt( i );
            short descriptorIndex = me.getValueIndex();
            Utf8Const descriptorEntry = ( Utf8Const ) constPool.getEntry( descriptorIndex );
            MethodSignature ms = new MethodSignature( descriptorEntry.getValue() );
            Signature[] params = ms.getParameters();
            // search in method parameters
            for ( int j = 0; j < params.length; j++ )
            {
                String param = Signature.cleanName( params[j].getKey() );
                tryAdd( param );
            }
            try
            {
                // search in method body
                analyzeMethod( me );
            }
            catch ( Exception E )
            {
                // A failure in one method's code is printed, and the remaining methods are still
                // scanned.
                E.printStackTrace();
            }
        }
    }

    /**
     * Walks backwards from the instruction just before start and returns the second token of the
     * first ldc whose resolved text has one; it returns null if no such ldc precedes start.
     */
    private String getLDCValue( Instruction[] instructions, int start )
    {

        for ( int i = start - 1; i >= 0; i-- )
        {
            TagEntry instruction = instructions[i];
            byte tag = instruction.getTag();
            String[] description = OpcodeTable.getDescription( tag );
            if ( description.length > 1 )
            {
                String key = ParameterRanking.getInstance().getRank( tag ).key;
                if ( key.equals( "ldc" ) )
                {
                    String[] result = ( ( Resolvable ) instruction ).resolve( constPool );
                    StringTokenizer st = new StringTokenizer( result[1] );
                    st.nextToken();
                    if ( st.hasMoreTokens() )
                    {
                        return st.nextToken();
                    }
                }
            }

        }

        return null;
    }

    private void tryAdd( String sClassName )
    {
        if ( sClassName == null )
            return;

        // Pool names arrive in '/' form and are stored in '.' form, so "java/util/Vector" becomes
        // "java.util.Vector" before the bounds and duplicate checks.
        sClassName = sClassName.replace( '/', '.' );

        // If the class is not in the bounds, add it
        if ( bounds == null || !bounds.contains( sClassName ) )
        {
            // A class already queued or already in classesList is not added again.
            if ( !classesList.contains( sClassName ) && !discoveredClassesList.contains( sClassName ) )
            {
                discoveredClassesList.addElement( sClassName );
            }
        }
    }

}
