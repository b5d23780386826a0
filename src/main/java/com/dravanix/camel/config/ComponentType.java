/*
 * Names the roles a component can take in a route and groups them into fixed sets that
 * configurations use to declare which roles they support.
 */
package com.dravanix.camel.config;

import java.util.Set;

public enum ComponentType {

    CONSUMER,
    CONSUMER_HELPER,
    PROCESSOR,
    PRODUCER,
    SUCCESS_HANDLER,
    ERROR_HANDLER;

    public static final Set<ComponentType> ONLY_CONSUMER = Set.of(CONSUMER);

    public static final Set<ComponentType> ALL_EXCEPT_CONSUMER = Set.of(PROCESSOR, PRODUCER, SUCCESS_HANDLER, ERROR_HANDLER);

    public static final Set<ComponentType> AFTER_ACTION = Set.of(SUCCESS_HANDLER, ERROR_HANDLER);

    /**
     * ALL does not include CONSUMER_HELPER, and neither does ALL_EXCEPT_CONSUMER.
     */
    public static final Set<ComponentType> ALL = Set.of(CONSUMER, PROCESSOR, PRODUCER, SUCCESS_HANDLER, ERROR_HANDLER);

    public static final Set<ComponentType> META_DATA = Set.of(PROCESSOR);

}
