/*
 * Keeps one Guava EventBus for the whole process, created on first request and then reused, plus a
 * separate enabled flag that the getter never checks. The getter is synchronized by Lombok, so
 * concurrent first calls still create only one bus.
 */
package com.dravanix.sdk.file.util;

import com.google.common.eventbus.EventBus;

import lombok.Getter;
import lombok.Setter;
import lombok.Synchronized;
import lombok.experimental.UtilityClass;

/**
 * This utility class is used to construct and receive an instance of the Guava EventBus which is used for distributing
 * events of the DRAVANIX Filetransfer SDK.
 */
@UtilityClass
public class EventBusUtil {
  /**
   * Null until the first getEventBusInstance call, and only assigned there under the lock.
   */
  private static EventBus eventBus;

  /**
   * This controls the availability of the event bus.
   */
  @Getter
  @Setter
  private static boolean eventBusEnabled = false;

  /**
   * The EventBus instance is created upon calling this method if not present and returned.
   *
   * @return {@link EventBus}.
   */
  @Synchronized
  public static EventBus getEventBusInstance() {
    if (EventBusUtil.eventBus == null) {
      EventBusUtil.eventBus = new EventBus();
    }
    return EventBusUtil.eventBus;
  }
}
