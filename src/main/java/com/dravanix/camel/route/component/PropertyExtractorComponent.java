/*
 * Builds a route that reads one named property from the mail, applies the configured regex with
 * named groups to it, and writes the resulting matches back to the mail as properties. The
 * configuration and the source value are placed in exchange properties so the static
 * extractProperties can receive them through Camel's @ExchangeProperty parameter binding.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.PropertyExtractorConfiguration;
import com.dravanix.camel.regex.PatternMatcher;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;

import java.util.Map;

import lombok.NonNull;

import org.apache.camel.ExchangeProperty;
import org.apache.camel.model.ProcessorDefinition;

/**
 * This component extracts properties from a property using a regex with named capture groups. The named matches are
 * saved as properties of the mail. This can get used to extract metadata out of mails subject or bodies for later route
 * logic.
 * <p>
 *
 * @see PropertyExtractorConfiguration
 */
public class PropertyExtractorComponent extends RouteComponentBuilder<PropertyExtractorConfiguration> {

    /**
     * Exchange property names shared by configureRoute and the binding annotations of
     * extractProperties.
     */
    private static final String SOURCE_PROPERTY = "property";

    private static final String EXTRACTED_PROPERTIES = "properties";

    private static final String CONFIGURATION = "Configuration";

    public PropertyExtractorComponent(
            @NonNull String routeName,
            @NonNull ComponentType componentType,
            Integer order,
            String description,
            String documentationId,
            String label,
            @NonNull PropertyExtractorConfiguration configuration,
            @NonNull RouteUtil routeUtil) {
        super(routeName, componentType, order, description, documentationId, label, configuration, routeUtil);
    }

    /**
     * Throws IllegalArgumentException naming the configured source property when the mail lacks
     * it. Otherwise it returns the named-group matches produced by PatternMatcher for the
     * configured regex.
     */
    public static Map<String, String> extractProperties(
            @ExchangeProperty(CONFIGURATION) PropertyExtractorConfiguration configuration,
            @ExchangeProperty(SOURCE_PROPERTY) String sourceProperty) {
        if (sourceProperty == null) {
            throw new IllegalArgumentException(
                    "Property \"" + configuration.getSourceProperty() + "\" not found in Mail");
        }

        return PatternMatcher.findNamedMatchesInStringForRegex(
                configuration.getExtractionRegex(),
                sourceProperty);
    }

    @Override
    public ProcessorDefinition<?> configureRoute() throws Exception {

        // Order matters: the configuration must be set before extractProperties runs. The source
        // value is fetched through RouteUtil.getPropertyFromMail, with the configured name
        // inserted as a quoted literal, and the resulting map is handed to
        // RouteUtil.updateMailWithProperties.
        return this.getRouteUtil()
                .from(this)
                .setProperty(CONFIGURATION, constant(getConfiguration()))
                .setProperty(SOURCE_PROPERTY,
                        method(RouteUtil.class,
                                "getPropertyFromMail(*,\""
                                        + getConfiguration().getSourceProperty() + "\")"))
                .setProperty(EXTRACTED_PROPERTIES,
                        method(PropertyExtractorComponent.class, "extractProperties"))
                .bean(RouteUtil.class,
                        "updateMailWithProperties(*,${exchangeProperty." + EXTRACTED_PROPERTIES + "})");
    }
}
