/*
 * Keeps a lazily created list of group listeners for one source. Each fire call builds one event
 * naming the selected file and passes it to every listener registered at that moment.
 */
package org.priravo.task.event;

import java.util.Vector;

public class GroupSupport
{
  private Vector listeners;
  private Object source;

  public GroupSupport(Object source)
  {
    this.source=source;
  }

  /**
   * Duplicates are kept, so a listener added twice is called twice.
   */
  public synchronized void addGroupListener(GroupListener l)
  {
    if (listeners==null)
      listeners=new Vector();
    listeners.addElement(l);
  }

  public void fireNewFileSelected(String fileName)
  {
    Vector list=null;
    synchronized(this)
    {
      if (listeners==null)
        return;
      // Copying under the lock lets listeners add or remove themselves during dispatch without
      // changing this round.
      list=(Vector)listeners.clone();
    }
    GroupEvent e=new GroupEvent(source, fileName);
    for(int i=0;i<list.size();i++)
    {
      GroupListener l=(GroupListener)list.elementAt(i);
      l.newFileSelected(e);
    }
  }

  public synchronized void removeGroupListener(GroupListener l)
  {
    if (listeners==null)
      return;
    listeners.removeElement(l);
  }
}
