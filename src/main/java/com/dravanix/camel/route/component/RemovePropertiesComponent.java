/*
 * Adds a route step that passes the current message body and the configured removal list to
 * RouteUtil's removePropertiesFromMail, letting that bean act on the mail.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.RemovePropertiesConfiguration;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.NonNull;

import org.apache.camel.model.ProcessorDefinition;

@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value")
public class RemovePropertiesComponent extends RouteComponentBuilder<RemovePropertiesConfiguration> {

    /**
     * Exchange property that carries the configured removal list to the bean call; the bean
     * expression in configureRoute spells the name ToRemove literally, so renaming this constant
     * without changing that string leaves the second argument unbound.
     */
    public static final String TO_REMOVE_PROPERTY = "ToRemove";

    public RemovePropertiesComponent(@NonNull String routeName, @NonNull ComponentType componentType, Integer order,
                                     String description, String category, String alias,
                                     @NonNull RemovePropertiesConfiguration configuration, @NonNull RouteUtil routeUtil) {
        super(routeName, componentType, order, description, category, alias, configuration, routeUtil);
    }

    @Override
    public ProcessorDefinition<?> configureRoute() throws Exception {
        // The property must be set before the bean step, because the bean's second argument is
        // resolved from it when the step runs; the list is wrapped in constant, so it is fixed
        // when the route is built.
        return getRouteUtil()
                .from(this)
                .setProperty(TO_REMOVE_PROPERTY, constant(getConfiguration().getToRemove()))
                .bean(RouteUtil.class, "removePropertiesFromMail(${body},${exchangeProperty.ToRemove})");
    }
}
