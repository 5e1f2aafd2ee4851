/*
 * Carries the name of a newly selected file from an event source to group listeners.
 */
package org.priravo.task.event;

import java.util.EventObject;

public class GroupEvent extends EventObject
{
  String fileName;

  public GroupEvent(Object source, String fileName)
  {
    super(source);
    this.fileName=fileName;
  }

  public String getFileName()
  {
   return fileName;
  }
}
