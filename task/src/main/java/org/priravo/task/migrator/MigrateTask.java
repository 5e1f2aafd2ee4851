/*
 * Rewrites package paths of class references using a table of "old:new" prefixes, hooking into the
 * inherited task through the findNewValue override. The table is sorted by old path, and lookups
 * scan it from the end, trying an exact package match first and then a prefix match.
 */
package org.priravo.task.migrator;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import org.priravo.task.basic.Task;
import org.priravo.task.obfuscator.ObfuscateTask;

public class MigrateTask extends ObfuscateTask
{
  // entries of the form "oldpath:newpath"
  private Vector migrateTable=new Vector();

  public MigrateTask(String tablefile, String outputname) throws IOException
  {
    super(outputname,null,true,new boolean[]{true,false,false,false});
    BufferedReader in=new BufferedReader(new FileReader(tablefile));
    try
    {
      String line=null;
      while((line=in.readLine())!=null)
      {
        line=line.trim();
        if (line.length()>0)
        {
          // Dots become slashes on both sides of the colon, so "com.a:org.b" is stored as
          // "com/a:org/b".
          line=line.replace('.','/');
          migrateTable.addElement(line);
        }
      }
    }
    finally
      {in.close();}
    sort();
  }

  public MigrateTask(String outputname, Vector vec)
  {
    super(outputname,null,true,new boolean[]{true,false,false,false});
    // The caller's vector is used and sorted in place, with no dot conversion, so its entries must
    // already use slashes.
    migrateTable=vec;
    sort();
  }

  private String findNewValue(String name)
  {
    String path=null;
    String purename=null;
    // For "p1/Test" the path is "p1" and the pure name is "Test"; with no slash, the path is
    // empty.
    int index=name.lastIndexOf('/');
    if (index!=-1)
    {
      path=name.substring(0,index);
      purename=name.substring(index+1);
    }
    else
    {
      path="";
      purename=name;
    }
    for(int i=migrateTable.size()-1;i>=0;i--)
    {
      String st=(String)migrateTable.elementAt(i);
      index=st.indexOf(':');
      String s1=st.substring(0,index);
      String s2=st.substring(index+1);
      if (path.equals(s1))
      {
        if (s2.length()==0)
          return purename;
        else
          return s2+'/'+purename;
      }
    }
    // A prefix match keeps the rest of the path: with entry "p1:q1", path "p1/sub" gives
    // "q1/sub/Test". Scanning the ascending table backwards tries "p1/sub" before "p1". A path
    // that already starts with the new value is skipped.
    for(int i=migrateTable.size()-1;i>=0;i--)
    {
      String st=(String)migrateTable.elementAt(i);
      index=st.indexOf(':');
      String s1=st.substring(0,index);
      String s2=st.substring(index+1);
      if ((path.startsWith(s2)==false) && path.startsWith(s1))
      {
        String rest=path.substring(s1.length());
        String record=s2+rest;
        if (record.length()==0)
          return purename;
        else
          return record+'/'+purename;
      }
    }
    return name;
  }


  /**
   * Just used to change paths in class files
   * @param name Full class's name
   * @param basepath Current path, null if name is full path
   * @param action 0 - class, 1 - Method, 2 - Field
   * @return new class's path
   */
  protected String findNewValue(String name, String basepath, int action)
  {
    // Only class references with a base path are mapped; all other calls return null.
    if (action==0 && basepath!=null)
      return findNewValue(basepath);
    else
      return null;
  }

  public static void main(String[] s) throws IOException
  {
    Task task=new MigrateTask("migration.table", "result");
    try
    {
      task.solve("p1/Test.class");
    }
    catch(Exception e)
      {e.printStackTrace();}
  }

  /**
   * Bubble sort on the text before the colon, repeated until a pass makes no swap; entries with
   * equal keys keep their order.
   */
  public void sort()
  {
    int count=migrateTable.size();
    boolean flag=true;
    while(flag)
    {
      flag=false;
      for(int i=0;i<count-1;i++)
      {
        Object obj1=migrateTable.elementAt(i);
        Object obj2=migrateTable.elementAt(i+1);
        String key1=obj1.toString().substring(0,obj1.toString().indexOf(':'));
        String key2=obj2.toString().substring(0,obj2.toString().indexOf(':'));
        if (key1.compareTo(key2)>0)
        {
          flag=true;
          migrateTable.removeElementAt(i+1);
          migrateTable.insertElementAt(obj2, i);
        }
      }
    }
  }
}
