/*
 * Callback interface for objects that receive notification events.
 */
package org.priravo.task.event;

import java.util.EventListener;

public interface NotificationListener extends EventListener
{
  void notification(NotificationEvent e);
}
