/*
 * Builds, per inbox-forwarding configuration, a scheduled Camel route that reads recipient
 * addresses from CSV files and keeps a server-side forwarding list in step with them. On each cron
 * tick, if the per-route cache bean is empty, the server's current forwarded addresses are fetched
 * and cached first. Every configured CSV file is then polled, parsed and reduced to a recipient
 * list. The lists are merged into a set held in a header, and the cache bean returns a delta with
 * added and removed members. Only a non-empty added or removed list triggers the matching server
 * process. Failures go to a per-route error route that clears the cache, so the next run fetches
 * again, and writes a JSON report file.
 */
package com.dravanix.camel.routes.inboxforwarding;

import com.dravanix.camel.cache.DeltaBuilding1DCache;
import com.dravanix.camel.config.inboxforwarding.InboxForwardingConfiguration;
import com.dravanix.camel.config.inboxforwarding.InboxForwardingConfigurationHolder;
import com.dravanix.camel.config.verification.AssertConfiguration;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.base.IteratingRouteBuilder;
import com.dravanix.camel.utils.ExchangeUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.RequiredArgsConstructor;

import org.apache.camel.AggregationStrategy;
import org.apache.camel.Body;
import org.apache.camel.Exchange;
import org.apache.camel.ExchangeProperty;
import org.apache.camel.LoggingLevel;
import org.apache.camel.dataformat.csv.CsvDataFormat;
import org.apache.camel.model.RouteDefinition;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * Java DSL for specifying the forwarding rules of eSecure inboxes
 */
@Component
@RequiredArgsConstructor(onConstructor = @__({@SuppressFBWarnings(justification = "generated code")}))
public class InboxForwardingRoute extends IteratingRouteBuilder<InboxForwardingConfiguration> {

    /**
     * ID of the process involved in fetching forwarding rules from an eSecure
     */
    protected final static String GET_FORWARD_INBOXES_PROCESSOR_ID = "SecuTransferGetForwardInboxes";
    /**
     * ID of the process involved in adding forwarding rules to an eSecure
     */
    protected final static String ADD_FORWARD_INBOXES_PROCESSOR_ID = "SecuTransferAddForwardInboxes";
    /**
     * ID of the process involved in removing existing forwarding rules from an eSecure
     */
    protected final static String REMOVE_FORWARD_INBOXES_PROCESSOR_ID = "SecuTransferRemoveForwardInboxes";

    /**
     * Property name used to hold the current {@link InboxForwardingConfiguration.CsvFileConfiguration}
     */
    private static final String ROUTE_CONFIGURATION_PROPERTY = "RouteConfiguration";
    /**
     * Cron Job identifier
     */
    private static final String CRON_ID = "Inbox Forwarding Cron";
    /**
     * Name of the Header holding the cache delta
     */
    private static final String CACHE_DELTA_HEADER = "CalculatedCacheDelta";
    /**
     * Name of the Header holding the collected recipients of the forwarding rules
     */
    private static final String COLLECTED_RECIPIENTS_HEADER = "CollectedRecipients";

    // Supplies the configurations to iterate over and the licence flag that gates both isEnable
    // and route setup.
    private final InboxForwardingConfigurationHolder inboxForwardingConfigurationHolder;
    // Used at setup time to register one cache bean per route, which the route DSL later calls by
    // bean name.
    private final GenericApplicationContext genericApplicationContext;
    // When this reports errors, configureForEach builds no routes at all.
    private final AssertConfiguration assertConfiguration;

    /**
     * @param processName desired process call
     * @param configuration currently active {@link InboxForwardingConfiguration}
     * @return the URL used to execute a Global Server process
     */
    private static String buildDravanixGlobalProcessesEndpointUrl(String processName, InboxForwardingConfiguration configuration) {
        // RAW(...) makes Camel take the server URL and user exactly as written, so reserved
        // characters in them are not decoded or reinterpreted as URI syntax.
        return "dravanix-global-server-processes://" + processName + "?serverUri=RAW(" + configuration.getDravanixServerUrl() +
                ")&userIdentifier=RAW(" + configuration.getDravanixUser() + ")";
    }

    /**
     * Converts an exception to a Map, which can be grasped and handled by Camel
     * @param e some exception
     * @return a Map containing different fields of the Exception
     */
    public static Map<String, String> prepareExceptionReportMap(Exception e) {
        // String.valueOf turns a null message into the text "null", because Map.of throws
        // NullPointerException on null values.
        return Map.of("toString", e.toString(), "exceptionClass", e.getClass().getName(), "message", String.valueOf(e.getMessage()), "localizedMessage", String.valueOf(e.getLocalizedMessage()));
    }

    /**
     * In case of a single row CSV file, the entries of that row get returned.
     * In case of a table, the entry from the column referred to by {@link InboxForwardingConfiguration.CsvFileConfiguration#csvEntryAddressIndex()} or
     * {@link InboxForwardingConfiguration.CsvFileConfiguration#csvEntryAddressColumnName()} gets returned for every row.
     * @param rows a list of rows from the CSV file
     * @param configuration the currently active processed {@link InboxForwardingConfiguration.CsvFileConfiguration}
     * @return the list of recipients collected from the list of rows
     */
    protected static List<String> collectRecipientList(@Body List<List<?>> rows, @ExchangeProperty(ROUTE_CONFIGURATION_PROPERTY) InboxForwardingConfiguration.CsvFileConfiguration configuration) {
        // An empty file yields an empty list, so it adds nothing to the merged recipient set.
        if (rows.isEmpty()) {
            return List.of();
        }

        final List<List<?>> realRows;
        final int columnIndex;

        // More than one row is read as a table. A single row is read as a plain list of addresses.
        if (rows.size() > 1) {
            // The column name wins over the index when both are set. The name is matched with
            // equals against the cells of the first row.
            if (StringUtils.isNotBlank(configuration.csvEntryAddressColumnName())) {
                final int indexOfHeader = rows.get(0).indexOf(configuration.csvEntryAddressColumnName());
                // Throws IllegalArgumentException and fails the exchange when no header cell
                // matches.
                Assert.isTrue(indexOfHeader >= 0, "Could not find column with name \"" + configuration.csvEntryAddressColumnName() + "\" in csv file");
                columnIndex = indexOfHeader;
                // subList is a view that skips the header, so only data rows become recipients.
                realRows = rows.subList(1, rows.size()); //shift to remove header row
            } else if (configuration.csvEntryAddressIndex() != null) {
                // The configured index is one-based. For example, csvEntryAddressIndex 2 gives
                // columnIndex 1, which is the second cell of each row.
                columnIndex = configuration.csvEntryAddressIndex() - 1;
                // Addressing by index expects no header row, so every row, including the first, is
                // treated as data.
                realRows = rows;
            } else {
                // A table with neither setting has no way to pick a column, so the exchange fails.
                throw new IllegalArgumentException("Either csvEntryAddressIndex or csvEntryAddressColumnName must be provided when the CSV contains more than one row (i.e., is a table)");
            }
            // skip plus findFirst selects the cell at columnIndex. A row that is too short throws,
            // and the message quotes the one-based index: columnIndex 1 on the row [a] reports
            // index 2.
            return realRows.stream()
                    .map(row -> row.stream()
                            .skip(columnIndex)
                            .findFirst()
                            .orElseThrow(() -> new IllegalStateException("Could not find entry in csv table for index " + (columnIndex + 1)))
                            .toString()
                    ).toList();
        } else {
            // Every cell of the single row becomes a recipient, so the row [a, b] yields [a, b].
            return rows.get(0).stream()
                    .map(Object::toString)
                    .toList();
        }
    }

    @Override
    public void configureForEach(InboxForwardingConfiguration configuration, String routeId) throws Exception {
        // Returning here creates neither a cache bean nor any route for this configuration.
        if (assertConfiguration.hasErrors() || !inboxForwardingConfigurationHolder.isLicensed()) { //route is only set up for a valid and licensed configuration
            return;
        }

        /*
        The list of available eSecure inboxes gets fetched and cached in a bean registered per route.
         */
        final String cacheBeanName = findCacheBeanName(routeId);
        // Each call creates its own cache. The supplier always hands out this same instance under
        // the route-specific bean name.
        DeltaBuilding1DCache<String> cache = new DeltaBuilding1DCache<>();
        genericApplicationContext.registerBean(cacheBeanName, DeltaBuilding1DCache.class, () -> cache);

        CsvDataFormat format = new CsvDataFormat();
        // The delimiter comes from the configuration, so each configuration can parse its CSV
        // files differently.
        format.setDelimiter(configuration.getCsvListEntrySeparator());

        // The error route at this URI is unique per route. It clears the cache, logs the stack
        // trace, and writes the exception map as pretty JSON. The report file is named Error plus
        // the message timestamp and goes into the configured error folder.
        final String errorHandlerUri = "direct:" + routeId + "ErrorHandler";

        //@formatter:off
        from(errorHandlerUri)
                .routeId(routeId + "ErrorHandler")
                .bean(cacheBeanName, "clear") //invalidate cache, so the cache values are fetched again after an exception
                .log(LoggingLevel.ERROR, "${exception.stacktrace}")
                .setBody().method(InboxForwardingRoute.class, "prepareExceptionReportMap(${exchangeProperty.CamelExceptionCaught})")
                .marshal().json(true)
                .setHeader(Exchange.FILE_NAME, simple("Error${header.CamelMessageTimestamp}"))
                .to("file://" + configuration.getErrorReportFilesFolder())
        ;


        // stateful=true keeps Quartz from overlapping runs of the same job. The server fetch runs
        // only while the cache is empty (first run, or after the error route cleared it), so the
        // later delta is computed against the server's actual list. The CSV configuration is kept
        // in a property because pollEnrich replaces the body with the file content. After the
        // split, the aggregated body is still the first file's list, which is why the body is then
        // reset from the merged header.
        from("quartz:" + CRON_ID + "/" + routeId + "?stateful=true&cron=" + configuration.getUpdateCronJob()).errorHandler(deadLetterChannel(errorHandlerUri))
                .routeId(routeId)
                .choice().when(simple("${bean:" + cacheBeanName + ".cacheSize} == 0"))
                    .to(buildDravanixGlobalProcessesEndpointUrl("getForwardedInboxAddresses", configuration)).id(routeId + GET_FORWARD_INBOXES_PROCESSOR_ID)
                    .to("bean:" + cacheBeanName + "?method=setCacheAndBuildChangeDelta") //cache newly read addresses
                .endChoice()
                .end()

                .split(constant(configuration.getCsvFiles())).aggregationStrategy(recipientAccumulatingAggregationStrategy()) //collect recipients from all files into CollectedRecipients header
                    .setProperty(ROUTE_CONFIGURATION_PROPERTY, simple("${body}")) //put in property, since the body gets overridden by the content of the CSV file
                    .pollEnrich().method(this, "createCsvPollEnrichUri") //returns 1 file (the one specified in the configuration)
                        .end()
                    .unmarshal(format)
                    .setBody().method(this, "collectRecipientList")
                .end()
                .removeProperty(ROUTE_CONFIGURATION_PROPERTY) //after the split the header CollectedRecipients is set and the property ROUTE_CONFIGURATION_PROPERTY can be removed again
                .setBody().header(COLLECTED_RECIPIENTS_HEADER)

                .setHeader(CACHE_DELTA_HEADER).method(cacheBeanName, "setCacheAndBuildChangeDelta") //caches new list of recipients and calculates the delta to the previously cached list
                .setBody().simple("${header." + CACHE_DELTA_HEADER + ".added}") //the split is finished, so the body can be safely set

                .choice().when(simple("${body.size} > 0")) //execute process, if the delta of added recipients is not empty
                    .to(buildDravanixGlobalProcessesEndpointUrl("addForwardedInboxAddresses", configuration)).id(routeId + ADD_FORWARD_INBOXES_PROCESSOR_ID)
                    .log("Successfully added inboxes to forwarding list: [${header." + CACHE_DELTA_HEADER + ".added}]")
                .endChoice()
                .end()

                .setBody().simple("${header." + CACHE_DELTA_HEADER + ".removed}")
                .choice().when(simple("${body.size} > 0"))
                    .to(buildDravanixGlobalProcessesEndpointUrl("removeForwardedInboxAddresses", configuration)).id(routeId + REMOVE_FORWARD_INBOXES_PROCESSOR_ID)
                    .log("Successfully removed inboxes from forwarding list: [${header." + CACHE_DELTA_HEADER + ".removed}]")
                .endChoice()
                .end();
        //@formatter:on

    }

    /**
     * Specifies the way to combine the exchanges of the split over the CSV files.
     * The {@link #COLLECTED_RECIPIENTS_HEADER} header denotes the accumulated recipients of the split
     * @return the {@link AggregationStrategy} used to combine exchanges of the split
     */
    @NotNull
    private static AggregationStrategy recipientAccumulatingAggregationStrategy() {
        // Merges the recipient lists of all split exchanges into one Set header, which drops
        // duplicates across files. For example, files [a, b] and [b, c] give {a, b, c}.
        return (aggregatedExchange, nextExchange) -> {
            if (aggregatedExchange == null) { //first exchange -> put its recipients in the header
                // A mutable HashSet is required, because later exchanges addAll into this same
                // set.
                final HashSet<Object> collectedRecipients = new HashSet<>(ExchangeUtil.getMandatoryBodyUnchecked(nextExchange.getIn(), Collection.class));
                nextExchange.getIn().setHeader(COLLECTED_RECIPIENTS_HEADER, collectedRecipients);
                return nextExchange;
            }

            //further exchanges -> add their recipients to the header of the aggregated exchange and discard them
            final Collection<Object> recipients = ExchangeUtil.getMandatoryHeaderUnchecked(aggregatedExchange.getIn(), COLLECTED_RECIPIENTS_HEADER, Set.class);
            final var recipientsFromNextLevels = ExchangeUtil.getMandatoryBodyUnchecked(nextExchange.getIn(), Collection.class);
            recipients.addAll(recipientsFromNextLevels);
            return aggregatedExchange;
        };
    }

    /**
     * Composes the name used to register a cache in the application context
     * @param routeId the {@link RouteDefinition#routeId(String)}
     * @return the cache bean name
     */
    protected String findCacheBeanName(String routeId) {
        // Replaces spaces, dots, colons and slashes with underscores, so the bean name is a plain
        // identifier. For example, routeId "my.route/a b" gives "my_route_a_bCache".
        return (routeId + "Cache").replaceAll(" ", "_")
                .replaceAll("\\.", "_")
                .replaceAll(":", "_")
                .replaceAll("/", "_");
    }

    /**
     * Returns an URL suitable for Camel's file poll enrich component
     * @param configuration currently processed {@link InboxForwardingConfiguration.CsvFileConfiguration}
     * @return URL to one existing CSV file
     */
    protected String createCsvPollEnrichUri(@ExchangeProperty(ROUTE_CONFIGURATION_PROPERTY) InboxForwardingConfiguration.CsvFileConfiguration configuration) {
        // Called by pollEnrich for each split exchange. It reads the CSV configuration from the
        // property set just before the call.
        return "file:" + RouteUtil.splitFilePathForCamelFileComponent(configuration.csvFilePath()) + "&noop=true&idempotent=false"; //leave the file in place and read it again on every poll
    }

    @Override
    public List<InboxForwardingConfiguration> getConfigurations() {
        // The same list the holder keeps, so every configuration it returns gets its own route.
        return inboxForwardingConfigurationHolder.getConfigurations();
    }

    @Override
    public String getID() {
        // Fixed identifier for this group of routes.
        return "Inbox Forwarding";
    }

    @Override
    public boolean isEnable() {
        // Only the licence is checked here. configureForEach also skips setup when the assertion
        // configuration has errors.
        return inboxForwardingConfigurationHolder.isLicensed();
    }
}
