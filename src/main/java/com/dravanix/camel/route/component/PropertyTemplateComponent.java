/*
 * Builds a route that renders the configured template with a parser created from the body and
 * stores the result on the mail under the configured target property. The template goes into
 * TemplateParserHandlerTargetString, the rendered value into ValueFromTemplate, and
 * RouteUtil.updateMailWithProperty writes it into the body.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.PropertyTemplateConfiguration;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.exchangehandler.TemplateParserHandler;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.NonNull;

import org.apache.camel.model.ProcessorDefinition;

/**
 * This route reads a template property, parses the value of it with the Template Parser with properties in the body and
 * creates a new property with result.
 * <p>
 *
 * @see PropertyTemplateConfiguration
 */
@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY",
        justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value")
public class PropertyTemplateComponent extends RouteComponentBuilder<PropertyTemplateConfiguration> {

    /**
     * Exchange property that holds the rendered template until it is written to the mail.
     */
    private static final String VALUE_PROPERTY = "ValueFromTemplate";

    public PropertyTemplateComponent(
            @NonNull String routeName,
            @NonNull ComponentType componentType,
            Integer order,
            String description,
            String documentationId,
            String label,
            @NonNull PropertyTemplateConfiguration configuration,
            @NonNull RouteUtil routeUtil) {
        super(routeName, componentType, order, description, documentationId, label, configuration, routeUtil);
    }

    @Override
    public ProcessorDefinition<?> configureRoute() throws Exception {

        String propertyToSet = getConfiguration().getTargetProperty();
        // A target of "body" in any letter case, for example "Body", is redirected to the mail
        // property "message"; every other name is used as given.
        if ("body".equalsIgnoreCase(getConfiguration().getTargetProperty())) {
            propertyToSet = "message";
        }

        // The target name is inserted into the bean call as a quoted literal, so it is fixed when
        // the route is built, while the value is read per exchange.
        return this.getRouteUtil()
                .from(this)
                .setProperty(
                        "TemplateParserHandlerTargetString",
                        constant(this.getConfiguration().getTemplate()))
                .setProperty(VALUE_PROPERTY)
                .method(TemplateParserHandler.class,
                        "substituteUsingTemplateParserCreatedFromBody")
                .bean(RouteUtil.class, "updateMailWithProperty(${body}, \"" + propertyToSet
                        + "\", ${exchangeProperty." + VALUE_PROPERTY
                        + "})");
    }
}
