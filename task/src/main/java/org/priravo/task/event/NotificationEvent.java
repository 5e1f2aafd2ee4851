/*
 * Event that carries a notification string and a longer description, together with the object that
 * raised it, to notification listeners.
 */
package org.priravo.task.event;

import java.util.EventObject;

public class NotificationEvent extends EventObject
{
  private String notification;
  private String description;

  public NotificationEvent(Object source, String notification, String description)
  {
    super(source);
    this.notification=notification;
    this.description=description;
  }

  public String getDescription()
  {
    return description;
  }

  public String getNotification()
  {
    return notification;
  }
}
