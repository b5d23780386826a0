/*
 * Base for consumer helper routes that reuse the root component's route name, configuration,
 * to-URI and error URI but read from direct plus the route name.
 */
package com.dravanix.camel.route;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.RouteComponentConfiguration;

public abstract class RouteConsumerHelperBuilder extends RouteComponentBuilder<RouteComponentConfiguration> {
    protected RouteConsumerHelperBuilder(RouteComponentBuilder<?> rootDefinition) {
        // The type is always CONSUMER_HELPER and the position always 0, whatever the root
        // builder's own values are.
        super(rootDefinition.getRouteName(), ComponentType.CONSUMER_HELPER, 0, "direct:" + rootDefinition.getRouteName(), rootDefinition.getToUri(), rootDefinition.getErrorUri(), rootDefinition.getConfiguration(), rootDefinition.getRouteUtil());
    }
}
