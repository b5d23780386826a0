/*
 * Builds a Camel route that turns the settings in the consumer configuration header into a
 * select-all SQL statement and runs it against the named JDBC data source. The query result
 * becomes the message body for whatever follows.
 */
package com.dravanix.camel.routes.usersync.consumer;

import com.dravanix.camel.routes.helper.SqlQueryUtil;

import org.apache.camel.builder.RouteBuilder;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * The bean exists only when the usersync licensed property is exactly "true"; otherwise nothing
 * consumes ROUTE_URI.
 */
@Component
@ConditionalOnProperty(value = "processes.usersync.licensed", havingValue = "true")
public class JdbcUserConsumer extends RouteBuilder {

    private static final String ROUTE_ID = "UserSyncJdbcConsumer";
    public static final String ROUTE_URI = "direct:" + ROUTE_ID;

    @Override
    public void configure() throws Exception {
        
        from(ROUTE_URI)
            .routeId(ROUTE_ID)
                .setBody(exchange -> {
                        // All three values come from the DravanixConsumerConfiguration header object
                        // through Simple expressions, so that header must be set before the
                        // exchange reaches this route.
                        var tableName = simple("${header.DravanixConsumerConfiguration.lookupTableName}").evaluate(exchange, String.class);
                        var dataSource = simple("${header.DravanixConsumerConfiguration.databaseConnectionName}").evaluate(exchange, String.class);
                        var schemeName = simple("${header.DravanixConsumerConfiguration.lookupSchemeName}").evaluate(exchange, String.class);
                        return SqlQueryUtil.createSelectAllStatementForTableName(tableName, dataSource, schemeName);
                })
                .toD("jdbc:${header.DravanixConsumerConfiguration.databaseConnectionName}");

    }

}
