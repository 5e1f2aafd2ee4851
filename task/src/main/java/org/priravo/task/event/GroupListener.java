/*
 * Callback interface for objects told when a new file has been selected.
 */
package org.priravo.task.event;

import java.util.EventListener;

public interface GroupListener extends EventListener
{
  void newFileSelected(GroupEvent e);
}
