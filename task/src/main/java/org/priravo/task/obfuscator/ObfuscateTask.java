package org.priravo.task.obfuscator;

import java.util.Hashtable;

import org.priravo.classfile.ClassConst;
import org.priravo.classfile.ClassFile;
import org.priravo.classfile.ConstPool;
import org.priravo.classfile.EntryCollection;
import org.priravo.classfile.FieldEntry;
import org.priravo.classfile.MethodEntry;
import org.priravo.classfile.MethodTypeConst;
import org.priravo.classfile.NameAndTypeConst;
import org.priravo.classfile.PoolEntry;
import org.priravo.classfile.Utf8Const;
import org.priravo.task.basic.Task;

/**
 * Renames the names in class files by the answers of findNewValue. Class names
 * are renamed in the constant pool and inside every descriptor, so that the
 * class still loads; each name changed is one notification.
 */
public class ObfuscateTask extends Task
{
  // by action code: 0 class, 1 method, 2 field
  private boolean[] actions;

  /**
   * @param to the destination root directory (or the destination archive)
   * @param table not used by this task
   * @param flag not used by this task
   * @param actions which kinds of names are handed to findNewValue
   */
  public ObfuscateTask(String to, Object table, boolean flag, boolean[] actions)
  {
    super(to);
    this.actions=actions;
  }

  /**
   * @param name Full class's name
   * @param basepath Current path, null if name is full path
   * @param action 0 - class, 1 - Method, 2 - Field
   * @return the new name; null or the same name for no change
   */
  protected String findNewValue(String name, String basepath, int action)
  {
    return null;
  }

  public void body(ClassFile clazz)
  {
    if (!actions[0])
      return;
    ConstPool pool=clazz.getConstPool();
    // the Utf8 entries already looked at
    Hashtable done=new Hashtable();
    for(short i=1;i<pool.size();i++)
    {
      PoolEntry entry=pool.getEntry(i);
      if (entry instanceof ClassConst)
      {
        short index=((ClassConst)entry).getNameIndex();
        String name=((Utf8Const)pool.getEntry(index)).getValue();
        if (name.startsWith("["))
          renameDescriptor(pool,index,done);
        else if (firstVisit(index,done))
          rename(pool,index,findNewValue(name,name,0),"Class renamed");
      }
      else if (entry instanceof NameAndTypeConst)
        renameDescriptor(pool,((NameAndTypeConst)entry).getValueIndex(),done);
      else if (entry instanceof MethodTypeConst)
        renameDescriptor(pool,((MethodTypeConst)entry).getValueIndex(),done);
    }
    EntryCollection fields=clazz.fields();
    for(int i=0;i<fields.size();i++)
      renameDescriptor(pool,((FieldEntry)fields.elementAt(i)).getValueIndex(),done);
    EntryCollection methods=clazz.methods();
    for(int i=0;i<methods.size();i++)
      renameDescriptor(pool,((MethodEntry)methods.elementAt(i)).getValueIndex(),done);
  }

  // Renames each class named in a descriptor: (Lcom/old/Foo;)V, [Lcom/old/Foo;
  private void renameDescriptor(ConstPool pool, short index, Hashtable done)
  {
    if (!firstVisit(index,done))
      return;
    String descriptor=((Utf8Const)pool.getEntry(index)).getValue();
    StringBuffer result=new StringBuffer();
    int i=0;
    while(i<descriptor.length())
    {
      char c=descriptor.charAt(i++);
      result.append(c);
      if (c=='L')
      {
        int end=descriptor.indexOf(';',i);
        String name=descriptor.substring(i,end);
        String newName=findNewValue(name,name,0);
        result.append(newName==null ? name : newName);
        i=end;
      }
    }
    rename(pool,index,result.toString(),"Descriptor changed");
  }

  // true the first time a Utf8 entry is met, so that each is renamed once
  private boolean firstVisit(short index, Hashtable done)
  {
    Short key=new Short(index);
    if (done.containsKey(key))
      return false;
    done.put(key,key);
    return true;
  }

  private void rename(ConstPool pool, short index, String newValue, String action)
  {
    Utf8Const entry=(Utf8Const)pool.getEntry(index);
    if (newValue!=null && !newValue.equals(entry.getValue()))
    {
      entry.setValue(newValue);
      fireNotification(action,newValue);
    }
  }
}
