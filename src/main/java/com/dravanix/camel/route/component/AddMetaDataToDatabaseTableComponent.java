/*
 * Builds a route step that inserts one row per exchange through the Camel JDBC component using
 * named parameters. The original body is saved in OriginalMessageBody, and a TemplateParser is
 * created for the exchange. Each mapping's target is rendered as a template, and its value is
 * placed in the CamelJdbcParameters header under the prefixed lookup name. The INSERT statement,
 * built from the same mappings, refers to those prefixed names so values and columns line up.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.AddMetaDataToDatabaseTableConfiguration;
import com.dravanix.camel.config.component.mapping.SingleParameterMapping;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.exchangehandler.TemplateParserHandler;
import com.dravanix.camel.routes.helper.SqlQueryUtil;
import com.dravanix.camel.template.TemplateParser;

import java.util.stream.Collectors;

import lombok.NonNull;

import org.apache.camel.model.ProcessorDefinition;

/**
 * Route component that inserts the configured mail metadata into a database table.
 */
public class AddMetaDataToDatabaseTableComponent extends RouteComponentBuilder<AddMetaDataToDatabaseTableConfiguration> {
    public AddMetaDataToDatabaseTableComponent(@NonNull String routeName, @NonNull ComponentType componentType, Integer staticId, String from, String to, String iterationProperty, @NonNull AddMetaDataToDatabaseTableConfiguration configuration, @NonNull RouteUtil routeUtil) {
        super(routeName, componentType, staticId, from, to, iterationProperty, configuration, routeUtil);
    }

    @Override
    public ProcessorDefinition<?> configureRoute() throws Exception {
        // Prefix turns a lookup such as subject into the parameter name
        // AddMetaDataToDatabasePropertysubject, used identically in the header map and the
        // statement.
        String propertyPrefix = "AddMetaDataToDatabaseProperty";
        String parserProperty = "TemplateParser";
        // The statement is built once when the route is configured, so only the parameter values
        // vary per exchange. useHeadersAsParameters makes the JDBC endpoint bind named parameters
        // from CamelJdbcParameters, and the header is removed afterwards so it does not reach
        // later steps.
        return getRouteUtil().from(this)
                .setProperty("OriginalMessageBody", body())
                .setProperty(parserProperty).method(TemplateParserHandler.class, "createTemplateParser")
                .process(exchange -> {
                    TemplateParser parser = exchange.getProperty(parserProperty, TemplateParser.class);
                    // Collectors.toMap throws IllegalStateException when two mappings share a
                    // lookup, so lookups must be unique.
                    exchange.getMessage().setHeader("CamelJdbcParameters", getConfiguration().getMappings().stream().collect(Collectors.toMap(
                            mapping -> propertyPrefix + mapping.lookup(),
                            mapping -> {
                                return parser.substituteAndRemoveUnknownPlaceholders(mapping.target());
                            }
                    )));
                })
                .setBody().constant(SqlQueryUtil.createInsertStatementWithNamedParameters(getConfiguration().getLookupTableName(),
                    getConfiguration().getDatabaseConnectionName(), getConfiguration().getLookupSchemeName(), getConfiguration().getMappings().stream().collect(Collectors.toMap(
                                    SingleParameterMapping::lookup,
                                    mapping -> propertyPrefix + mapping.lookup())
                            ))
                )
                .to("jdbc:" + getConfiguration().getDatabaseConnectionName() + "?useHeadersAsParameters=true")
                .removeHeader("CamelJdbcParameters");
    }
}
