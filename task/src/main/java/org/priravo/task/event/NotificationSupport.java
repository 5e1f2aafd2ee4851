/*
 * Holds notification listeners for one source, creating the list on the first add. Each fire call
 * builds a single event and passes it to a snapshot of the listeners, taken under the lock and
 * iterated outside it.
 */
package org.priravo.task.event;

import java.util.Vector;

public class NotificationSupport
{
  private Vector listeners;
  private Object source;

  public NotificationSupport(Object source)
  {
    this.source=source;
  }

  public synchronized void addNotificationListener(NotificationListener l)
  {
    if (listeners==null)
      listeners=new Vector();
    listeners.addElement(l);
  }

  public void fireNotification(String s, String description)
  {
    Vector list=null;
    synchronized(this)
    {
      if (listeners==null)
        return;
      list=(Vector)listeners.clone();
    }
    NotificationEvent e=new NotificationEvent(source, s, description);
    for(int i=0;i<list.size();i++)
    {
      NotificationListener l=(NotificationListener)list.elementAt(i);
      l.notification(e);
    }
  }

  public synchronized void removeNotificationListener(NotificationListener l)
  {
    if (listeners==null)
      return;
    // If a listener was added more than once, only its first occurrence is removed.
    listeners.removeElement(l);
  }
}
