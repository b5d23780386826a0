/*
 * When enabled, defines a Camel route that inserts one table row for each exchange sent to it and
 * then gives the caller back its original body. Spring binds enabled, dataSourceName and tableName
 * from the "dravanix.debug.dblogging" properties through the setters before configure runs. The route
 * stores the incoming body in an exchange property. A processor then turns exchange properties,
 * headers and the body into named JDBC parameters. The body is replaced by an insert statement
 * built once at configuration time, the jdbc endpoint runs it, and finally the parameter header is
 * removed and the stored body is restored.
 */
package com.dravanix.camel.route.debug;

import com.dravanix.camel.config.jdbc.DataSourceRegistry;
import com.dravanix.camel.config.jdbc.DataSourceRegistry.DbType;
import com.dravanix.camel.routes.helper.SqlQueryUtil;
import com.google.common.base.Joiner;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import org.apache.camel.Message;
import org.apache.camel.builder.RouteBuilder;
import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties("dravanix.debug.dblogging")
@Setter
public class LogCurrentExchangeIntoDatabaseRoute extends RouteBuilder {

    /**
     * Producers send to this endpoint to log the current step; it only has a consumer when enabled
     * is true.
     */
    public static final String CAMEL_URI = "direct:DravanixLoggingIntoDatabase";
    public static final String CAMEL_ROUTE_ID = "DravanixLoggingIntoDatabase";
    /**
     * Callers set these three exchange properties before sending; any that are missing are written
     * as null.
     */
    public static final String ROUTE_ID_PROPERTY = "routeId";
    public static final String FROM_URI_PROPERTY = "fromUri";
    public static final String TO_URI_PROPERTY = "toUri";
    /**
     * If this exchange property is present, its String value is written to the body column in
     * place of the real message body.
     */
    public static final String BODY_LOG_OVERRIDE_PROPERTY = "DatabaseDebugLogInsteadOfBody";
    /**
     * These names appear in the startup message and are the keys of the column mapping in the
     * insert statement, so the target table must use exactly these column names.
     */
    public static final String COLUMN_TIMESTAMP = "timestamp";
    public static final String COLUMN_EXECUTION_ID = "executionId";
    public static final String COLUMN_ROUTE_STEP = "routeStep";
    public static final String COLUMN_FROM_URI = "fromUri";
    public static final String COLUMN_TO_URI = "toUri";
    public static final String COLUMN_BODY = "body";
    public static final String COLUMN_HEADERS = "headers";

    /**
     * Defaults to false, and then configure defines no route at all.
     */
    @Getter
    private boolean enabled;
    /**
     * Used three times: to look up the database type, to build the insert statement, and in the
     * jdbc endpoint URI.
     */
    private String dataSourceName;
    private String tableName;

    @SuppressFBWarnings(value = "VA_FORMAT_STRING_USES_NEWLINE", justification = "String blocks create \\n for the " +
            "newlines, which are then passed to formatted(). Still better this way, as its way more readable, and \\n " +
            "instead of %n is not a big deal")
    @Override
    public void configure() throws Exception {
        // Returning here skips both the startup message and the database type check.
        if (!enabled)
            return;

        log.info(
                """

                        ########################################
                        Logging all process steps into a MySQL Database was enabled.
                        WARNING: Be aware that this is strictly a debugging feature and should not be run
                         continuously as it will create a lot of logging data.
                        In case it is actually required to run this for a longer period of time, make sure to
                         run some kind of cleanup in the database to make sure it does not run full!

                        A database connection has to be configured (see README), and the datasource name has to
                         be provided via the property "dravanix.debug.dblogging.dataSourceName"
                        To use this feature there needs to be a table in which the data is written.
                        The table name should be configured using the property "dravanix.debug.dblogging.tableName"

                        The table has to have these specific columns:
                        dataType  columnName
                        timestamp %s
                        text      %s
                        text      %s
                        text      %s
                        text      %s
                        text      %s
                        text      %s
                        ########################################""".formatted(COLUMN_TIMESTAMP, COLUMN_EXECUTION_ID,
                COLUMN_ROUTE_STEP, COLUMN_FROM_URI, COLUMN_TO_URI, COLUMN_BODY, COLUMN_HEADERS)
        );

        // Only mysql for now
        DbType databaseType = DataSourceRegistry.getInstance().getDatabaseType(dataSourceName);
        // The check runs once while routes are built, so a datasource of another type stops
        // startup instead of failing on every exchange.
        if (databaseType != DbType.MYSQL)
            throw new IllegalStateException(
                    "Database Logging currently only supports MySQL as target database and not \"" + databaseType +
                            "\"");

        // The jdbc endpoint replaces the message body with its result, so the incoming body is
        // kept here and put back as the last step.
        String originalBodyProperty = "OriginalBodyBeforeLogging";
        // Parameter names are column names with this prefix, e.g. column "body" is bound from
        // parameter "Propertybody"; the same prefix must be used in the processor map and in the
        // statement mapping.
        String propertyPrefix = "Property";
        // The order of steps matters: save the body, build the parameters, swap in the SQL,
        // execute, remove the parameter header, restore the body.
        from(CAMEL_URI)
                .routeId(CAMEL_ROUTE_ID)
                .setProperty(originalBodyProperty, body())
                .process(exchange -> {
                    Message message = exchange.getMessage();
                    // If the override property is null, the message body is converted to String;
                    // otherwise the override's String value is used.
                    String body = exchange.getProperty(BODY_LOG_OVERRIDE_PROPERTY) == null
                            ? message.getBody(String.class)
                            : exchange.getProperty(BODY_LOG_OVERRIDE_PROPERTY, String.class);
                    // Limit the logged body to 50000 characters
                    body = StringUtils.truncate(body, 50000);
                    // Named parameters for the insert statement, one entry per column
                    Map<String, Object> map = new HashMap<>();
                    // The timestamp is taken when this step runs, not when the exchange was
                    // created.
                    map.put(propertyPrefix + COLUMN_TIMESTAMP, Instant.now());
                    // Comes from the DravanixProcessExecutionId header; HashMap accepts a null value,
                    // so a missing header is written as null.
                    map.put(propertyPrefix + COLUMN_EXECUTION_ID,
                            message.getHeader("DravanixProcessExecutionId"));
                    map.put(propertyPrefix + COLUMN_ROUTE_STEP, exchange.getProperty(ROUTE_ID_PROPERTY));
                    map.put(propertyPrefix + COLUMN_FROM_URI, exchange.getProperty(FROM_URI_PROPERTY));
                    map.put(propertyPrefix + COLUMN_TO_URI, exchange.getProperty(TO_URI_PROPERTY));
                    map.put(propertyPrefix + COLUMN_BODY, body);
                    // Headers are joined as key=value pairs separated by commas, with null values
                    // written as "null", e.g. {a=1, b=null} becomes "a=1,b=null".
                    map.put(propertyPrefix + COLUMN_HEADERS,
                            Joiner.on(",").useForNull("null").withKeyValueSeparator("=")
                                    .join(message.getHeaders()));

                    // With useHeadersAsParameters=true, the jdbc endpoint takes the named
                    // parameter values from this header.
                    message.setHeader("CamelJdbcParameters", map);
                })
                .setBody().constant(SqlQueryUtil.createInsertStatementWithNamedParameters(
                        tableName,
                        dataSourceName,
                        null,
                        Map.of(
                                COLUMN_TIMESTAMP, propertyPrefix + COLUMN_TIMESTAMP,
                                COLUMN_EXECUTION_ID, propertyPrefix + COLUMN_EXECUTION_ID,
                                COLUMN_ROUTE_STEP, propertyPrefix + COLUMN_ROUTE_STEP,
                                COLUMN_FROM_URI, propertyPrefix + COLUMN_FROM_URI,
                                COLUMN_TO_URI, propertyPrefix + COLUMN_TO_URI,
                                COLUMN_BODY, propertyPrefix + COLUMN_BODY,
                                COLUMN_HEADERS, propertyPrefix + COLUMN_HEADERS
                        )
                ))
                .to("jdbc:" + dataSourceName + "?useHeadersAsParameters=true")
                .removeHeader("CamelJdbcParameters")
                .setBody().exchangeProperty(originalBodyProperty)
        ;
    }

}
