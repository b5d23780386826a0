/*
 * Builds a route that reads the property named by targetProperty from the mail, encodes its value
 * with the configured encoding and writes the result back to the same property. The configuration
 * and the value travel in exchange properties so the static encode method can receive them
 * through Camel's @ExchangeProperty parameter binding.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.component.util.ComponentUtil;
import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.EncoderConfiguration;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.NonNull;

import org.apache.camel.ExchangeProperty;
import org.apache.camel.model.ProcessorDefinition;

/**
 * This component encodes the value of a mail property, e.g. to use it as part of an URL later on.
 * <p>
 *
 * @see EncoderConfiguration
 */
@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY",
        justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value")
public class EncoderComponent extends RouteComponentBuilder<EncoderConfiguration> {

    /**
     * Exchange property names shared by configureRoute and the binding annotations of encode.
     */
    private static final String CONFIGURATION = "Configuration";

    private static final String VALUE_PROPERTY = "ValueToEncode";

    private static final String ENCODED_VALUE_PROPERTY = "EncodedValue";

    public EncoderComponent(
            @NonNull String routeName,
            @NonNull ComponentType componentType,
            Integer order,
            String description,
            String documentationId,
            String label,
            @NonNull EncoderConfiguration configuration,
            @NonNull RouteUtil routeUtil) {
        super(routeName, componentType, order, description, documentationId, label, configuration, routeUtil);
    }

    /**
     * Throws IllegalArgumentException naming the configured property when the mail lacks it.
     * Otherwise the value is turned into text and encoded with the configured encoding.
     */
    public static String encode(
            @ExchangeProperty(CONFIGURATION) EncoderConfiguration configuration,
            @ExchangeProperty(VALUE_PROPERTY) Object value) {
        if (value == null) {
            throw new IllegalArgumentException(
                    "Property \"" + configuration.getTargetProperty() + "\" not found in Mail");
        }

        return switch (configuration.getEncoding()) {
            case URL -> RouteUtil.urlEncode(ComponentUtil.toString(value));
        };
    }

    @Override
    public ProcessorDefinition<?> configureRoute() throws Exception {
        // The property name is inserted into both bean calls as a quoted literal, so reading and
        // writing always use the same key.
        return this.getRouteUtil()
                .from(this)
                .setProperty(CONFIGURATION, constant(getConfiguration()))
                .setProperty(VALUE_PROPERTY,
                        method(RouteUtil.class,
                                "getPropertyFromMail(*,\"" + getConfiguration().getTargetProperty() + "\")"))
                .setProperty(ENCODED_VALUE_PROPERTY,
                        method(EncoderComponent.class, "encode"))
                .bean(RouteUtil.class,
                        "updateMailWithProperty(*,\"" + getConfiguration().getTargetProperty()
                                + "\",${exchangeProperty." + ENCODED_VALUE_PROPERTY + "})");
    }
}
