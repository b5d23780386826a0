/*
 * Defines a Camel route, reached through a direct endpoint, that loads a parameter mapping table
 * from a database. The caller must put a DatabaseParameterMappingConfiguration into the
 * EnrichConfiguration header before sending. The route reads the table, connection and scheme
 * names from that header through Simple expressions and builds an SQL statement from them into the
 * body. It runs the statement on the jdbc endpoint named by the connection, then reshapes the
 * returned rows into a table keyed by the configured key column. The error handler is disabled, so
 * any failure goes straight back to the caller.
 */
package com.dravanix.camel.route.component.helper;

import com.dravanix.camel.config.component.DatabaseParameterMappingConfiguration;
import com.dravanix.camel.processor.RowListColumnListToTableTransformExpressionFactory;
import com.dravanix.camel.routes.helper.SqlQueryUtil;
import com.dravanix.camel.utils.ExchangeUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import org.apache.camel.builder.RouteBuilder;
import org.springframework.stereotype.Component;

/**
 * Helper component to load a parameter mapping table from a database, based upon
 * {@link DatabaseParameterMappingConfiguration}.
 */
@Component
@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY",
                    justification = "False positive, as the circular dependency in the configuration is only a getter "
                                    + "with the class and not value")
public class DatabaseParameterMappingEnrichmentComponent extends RouteBuilder {

    /**
     * Header name shared with the Simple expressions below; the object stored under it must expose
     * lookupTableName, databaseConnectionName, lookupSchemeName and keyColumnName.
     */
    public static final String ENRICH_CONFIGURATION_HEADER = "EnrichConfiguration";

    /**
     * Route id, fixed so that the route can be found by name.
     */
    public static final String ROUTE_NAME = "DatabaseParameterMappingEnrichment";

    /**
     * Derived from the configuration class, not this class, so callers send to
     * "direct:DatabaseParameterMappingConfiguration".
     */
    public static final String ROUTE_URI = "direct:" + DatabaseParameterMappingConfiguration.class.getSimpleName();

    /**
     * Expands to "${header.EnrichConfiguration.lookupTableName}", a Simple bean-property read on
     * the header object that is evaluated per exchange.
     */
    private static final String SIMPLE_LOOKUP_TABLE_NAME_FROM_HEADER = String.format("${header.%s.lookupTableName}",
                                                                                     ENRICH_CONFIGURATION_HEADER);

    /**
     * Also used unevaluated in the dynamic endpoint below, so each exchange resolves its own data
     * source name, e.g. "jdbc:${header.EnrichConfiguration.databaseConnectionName}".
     */
    private static final String SIMPLE_DATABASE_CONNECTION_NAME_FROM_HEADER = String.format(
                    "${header.%s.databaseConnectionName}",
                    ENRICH_CONFIGURATION_HEADER);

    /**
     * Scheme name, passed as the third argument when the statement is built.
     */
    private static final String SIMPLE_LOOKUP_SCHEME_NAME_FROM_HEADER = String.format("${header.%s.lookupSchemeName}",
                                                                                      ENRICH_CONFIGURATION_HEADER);

    /**
     * {@inheritDoc}
     */
    @Override
    public void configure() throws Exception {
        //@formatter:off
        errorHandler(noErrorHandler());

        // The order matters: the body must hold the SQL text before toD, because the jdbc endpoint
        // executes the body. The configuration header is read again in the transform, so it must
        // still be set after the database call.
        from(ROUTE_URI)
                        .routeId(ROUTE_NAME)
                        .setBody(exchange -> SqlQueryUtil.createSelectAllStatementForTableName(
                                        simple(SIMPLE_LOOKUP_TABLE_NAME_FROM_HEADER, String.class).evaluate(exchange,
                                                                                                             String.class),
                                        simple(SIMPLE_DATABASE_CONNECTION_NAME_FROM_HEADER, String.class).evaluate(exchange,
                                                                                                                    String.class),
                                        simple(SIMPLE_LOOKUP_SCHEME_NAME_FROM_HEADER, String.class).evaluate(exchange,
                                                                                                                    String.class)))
                        .toD("jdbc:" + SIMPLE_DATABASE_CONNECTION_NAME_FROM_HEADER)
                        .transform(RowListColumnListToTableTransformExpressionFactory.createHeaderBased(exchange ->
                            ExchangeUtil.getMandatoryHeaderUnchecked(
                                            exchange.getMessage(),
                                            ENRICH_CONFIGURATION_HEADER,
                                            DatabaseParameterMappingConfiguration.class)
                                    .getKeyColumnName()));
        //@formatter:on
    }
}
