/*
 * Polls a delivery lookup table on a cron schedule and forwards each delivery and recipient pair
 * that has been downloaded at least once. configureRoute pages through the table in batches and
 * fetches every delivery from SecuTransfer. It deletes all rows of expired deliveries and drops
 * them from the batch, then requests download amounts and keeps only recipients listed in the
 * table with a count above zero. The per-batch results are merged into one map, which is split by
 * delivery and recipient. An idempotent repository, locked for each poll, lets every pair through
 * once before it goes to the route target. The static helpers receive headers, properties and the
 * body through Camel bean parameter binding.
 */
package com.dravanix.camel.route.component.consumer;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.DeliveryDownloadedCheckerConsumerConfiguration;
import com.dravanix.camel.constants.SimpleStrings;
import com.dravanix.camel.idempotent.IdempotentRepositoryLocking;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.concurrency.RouteCleanupConcurrencyService;
import com.dravanix.camel.routes.helper.SqlQueryUtil;
import com.dravanix.camel.utils.ExchangeUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.NonNull;

import org.apache.camel.Body;
import org.apache.camel.Exchange;
import org.apache.camel.ExchangeProperty;
import org.apache.camel.Header;
import org.apache.camel.LoggingLevel;
import org.apache.camel.NoSuchPropertyException;
import org.apache.camel.model.ProcessorDefinition;
import org.apache.camel.support.ExchangeHelper;
import org.apache.commons.lang3.tuple.Pair;

/**
 * See {@link DeliveryDownloadedCheckerConsumerConfiguration}.
 */
@SuppressFBWarnings(
            value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY",
            justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value")
public class DeliveryDownloadedCheckerConsumerComponent extends RouteComponentBuilder<DeliveryDownloadedCheckerConsumerConfiguration> {

    // start of fields to be put as headers

    /** Header key of the lookup database where to find deliveries. */
    public static final String CONF_DATABASE_CONNECTION = "ConsumerConfigurationDatabaseConnectionName";
    /** Header key of the lookup database schema. */
    public static final String CONF_LOOKUP_SCHEME = "ConsumerConfigurationLookupSchemeName";
    /** Header key of the lookup deliveries table. */
    public static final String CONF_LOOKUP_TABLE = "ConsumerConfigurationLookupTableName";
    /** Header key of the SecuTransfer delivery uuid used in the lookup table. */
    public static final String CONF_DELIVERY_UUID_COLUMN = "ConsumerConfigurationDeliveryColumn";
    /** Header key of the recipient email address column. */
    public static final String CONF_RECIPIENT_COLUMN = "ConsumerConfigurationRecipientColumn";

    /** Header which contains the current delivery uuid to check if it was already downloaded. */
    public static final String MAIL_UUID_HEADER = "DeliveryDownloadCheckerMailUuid";
    /** Header which contains a set with mail uuids which expired and should be removed from pickup logic. */
    public static final String EXPIRED_MAIL_UUIDS_HEADER = "DeliveryDownloadCheckerExpiredMailUuids";
    /** Header that contains the current recipient email address of the delivery that should be processed. */
    public static final String RECIPIENT_USER_EMAIL_HEADER = "DeliveryDownloadCheckerRecipientUserEmail";
    /** Property that contains the list of previously fetched pairs of deliveries and their recipients found in the database. */
    public static final String MAILS_AND_RECIPIENTS_PROPERTY = "DeliveryDownloadCheckerMailsRecipients";

    /** String key to find the value in the property map for the download amounts. */
    public static final String DOWNLOAD_AMOUNTS = "DownloadAmounts";

    /** String key to find the value in the property map for the mail uuids. */
    public static final String MAIL_UUID = "MailUuid";

    /** String key to find the value in the property map for the recipient user email. */
    public static final String RECIPIENT_USER_EMAIL = "RecipientUserEmail";

    /** Processor id for marking any transformation work for SecuTransfer. */
    public static final String SECUTRANSFER_DOWNLOAD_CHECKER_PROCESSOR = "SecuTransferDownloadCheckerRouteProcessor";

    /** Processor id for marking fetching mail uuid from server and checking for expiration. */
    public static final String SECUTRANSFER_FETCH_DELIVERY_PROCESSOR = "SecuTransferFetchDeliveryRouteProcessor";

    /** Idempotency key for downloads. */
    private static final String IDEMPOTENT_KEY = String.format("${header.%s} - ${header.%s}", MAIL_UUID_HEADER, RECIPIENT_USER_EMAIL_HEADER);

    /** Helper property to do pagination on the database. */
    private static final String OFFSET_PROPERTY = "db.query.offset";

    /** Helper property for the pagination on the database. */
    private static final String IS_COMPLETED_PROPERTY = "db.query.isCompleted";

    /** Helper property for aggregating object during pagination on the database. */
    private static final String AGGREGATED_UUIDS_PROPERTY = "aggregatedUuids";

    /**
     * Constructor for the target system component.
     *
     * @param routeName name of the route.
     * @param componentType type of the component, must match the configuration.
     * @param priority priority of the route.
     * @param group group of the route.
     * @param description description of the integration route.
     * @param category category of the route.
     * @param configuration config for the route.
     * @param routeUtil common routes utilities.
     */
    public DeliveryDownloadedCheckerConsumerComponent(@NonNull final String routeName, @NonNull final ComponentType componentType, final Integer priority,
            final String group, final String description, final String category, @NonNull final DeliveryDownloadedCheckerConsumerConfiguration configuration,
            @NonNull final RouteUtil routeUtil) {
        // Passes all arguments to RouteComponentBuilder; the configuration supplies the cron
        // expression, database and table settings, batch size and SecuTransfer connection values
        // read in configureRoute.
        super(routeName, componentType, priority, group, description, category, configuration, routeUtil);
    }

    /**
     * Builds a route with two phases. Phase one is the loopDoWhile: each pass loads one page,
     * removes expired deliveries and merges the downloaded-recipient map into
     * AGGREGATED_UUIDS_PROPERTY. Phase two splits that merged map by mail uuid and then by
     * recipient. Every pair the idempotent repository has not seen yet becomes a mail with
     * MailUuid, RecipientUserEmail and DownloadAmounts sent to getToUri(). Any exception is logged
     * with the current mail uuid and marked handled, and the onCompletion unlock runs after every
     * poll, so the lock taken by lockForPoll is released even when a run fails.
     */
    @SuppressWarnings("unchecked")
    @Override
    public ProcessorDefinition<?> configureRoute() throws Exception {
        // The route id names the quartz job, the idempotent repository and the processor ids,
        // which ties all three to this route; stateful=true keeps quartz from starting a new run
        // while the previous one is still executing.
        final String routeId = RouteUtil.getRouteId(this);
        // The repository is looked up by this name in the bean steps lockForPoll, unlockAfterPoll
        // and add. Its keys have the form "<mail uuid> - <recipient>", built the same way as
        // IDEMPOTENT_KEY, so that constant and the add expression in the filter must keep the same
        // format.
        final String idempotentRepositoryName = getRouteUtil().createAndAddIdempotentRepository(routeId, IdempotentRepositoryLocking.LOCKED_DURING_POLL);
        // This one value sets the page size of the select and the completion test. With a batch
        // size of 100, a page of 100 rows without expired deliveries moves the offset from 0 to
        // 100 and the loop runs again. A page of 40 rows sets the completion flag and ends the loop after
        // that pass. A table with exactly 200 rows takes a third pass that returns zero rows.
        final int batchSize = getConfiguration().getBatchSize();
        // The route sends to getToUri() itself, inside the idempotent filter, once for each
        // delivery and recipient pair.
        setSkipSendToTo(true);
        // start the timer loop for polling periodically at configured times
        return getRouteUtil().from("quartz:" + routeId + "?stateful=true&cron=" + getConfiguration().getExecuteCronJob(), this)

                // log that the checking of the downloads failed
                .onException(Exception.class).handled(true)
                .log(LoggingLevel.WARN, String.format("Failed checking of Delivery Downloads for mail uuid '${header.%s}':\n${exception.stacktrace}", MAIL_UUID_HEADER)).end()

                // release the locks of the idempotent repository after the run
                .onCompletion().bean(idempotentRepositoryName, "unlockAfterPoll").end()

                // lock the idempotent repository for this run
                .bean(idempotentRepositoryName, "lockForPoll")

                // set database settings as headers for re-use in the sql delete statement
                .setHeader(CONF_DATABASE_CONNECTION, constant(getConfiguration().getDatabaseConnectionName()))
                .setHeader(CONF_LOOKUP_SCHEME, constant(getConfiguration().getLookupSchemeName()))
                .setHeader(CONF_LOOKUP_TABLE, constant(getConfiguration().getLookupTableName()))
                .setHeader(CONF_DELIVERY_UUID_COLUMN, constant(getConfiguration().getLookupDeliveryUuidColumn()))
                .setHeader(CONF_RECIPIENT_COLUMN, constant(getConfiguration().getLookupRecipientAddressColumn()))

                // initialize the loop with all required data
                .setProperty(AGGREGATED_UUIDS_PROPERTY, () -> new HashMap<String, Map<String, Long>>())
                .setProperty(OFFSET_PROPERTY, constant(0))
                .setProperty(IS_COMPLETED_PROPERTY, constant(false))

                .log(LoggingLevel.DEBUG, "Starting delivery download checking run!")

                .loopDoWhile(simple("${exchangeProperty." + IS_COMPLETED_PROPERTY + "} == false"))

                // add the paginated select query to the body
                .setBody(simple(
                        SqlQueryUtil.createSelectStatementForTableWithPagination(getConfiguration().getLookupTableName(), getConfiguration().getDatabaseConnectionName(),
                                getConfiguration().getLookupSchemeName(), getConfiguration().getLookupIdColumn(),
                                List.of(getConfiguration().getLookupDeliveryUuidColumn(), getConfiguration().getLookupRecipientAddressColumn()), batchSize, OFFSET_PROPERTY)))

                // load the next page of deliveries
                .to("jdbc:" + getConfiguration().getDatabaseConnectionName())

                // log the result body
                .log(LoggingLevel.DEBUG, "Result from loading table " + getConfiguration().getLookupTableName() + ", result -> ${body}")

                // this was the last page if the result size is less than the page size
                .setProperty(IS_COMPLETED_PROPERTY, simple("${header.CamelJdbcRowCount} < " + batchSize, Boolean.class))

                // transform the rows into pairs of mail uuid and recipient address
                .setBody(this::transformToListOfPairsOfMailUuidsAndRecipients)

                // initialize the header with an empty set of expired mail uuids
                .setHeader(EXPIRED_MAIL_UUIDS_HEADER, () -> new HashSet<String>())

                // loop through the pairs and look up each mail uuid
                .split(body()).setBody(body().method("getKey")).setHeader(MAIL_UUID_HEADER, body())

                // get information about the mail with that uuid
                .to("dravanix-delivery:fetch?serverUri=RAW(" + getConfiguration().getDravanixServerUrl() + ")&userIdentifier=RAW(" + getConfiguration().getDravanixUser() + ")")

                // mark route endpoint for any route cleanup opportunities
                .id(routeId + SECUTRANSFER_FETCH_DELIVERY_PROCESSOR)

                // filter out any messages that expired
                .filter(simple("${body.isExpired}"))

                // store this mail uuid as expired in the header
                .bean(this, "updateExpiredMailUuidsHeader")

                // log that we had an expiration
                .log(LoggingLevel.INFO, "Delivery [${header." + MAIL_UUID_HEADER + "}] expired. Removing all entries for it from deliveries database.")

                // set the body to construct the sql delete statement
                .setBody().method(this, "createSqlDeleteStatement")

                // do the actual deletion
                .to("jdbc:" + getConfiguration().getDatabaseConnectionName())

                // finish the filter and the split
                .end().end()

                // remove any mail uuids that expired from the input listing
                .bean(this, "removeMailUuidsThatExpired")

                // increase offset by the rows that remain in the table
                .setProperty(OFFSET_PROPERTY, method(SimpleStrings.class, "sum(${exchangeProperty." + OFFSET_PROPERTY + "}, ${body.size()})"))

                // remove the header set as we are finished with it for this iteration
                .removeHeader(EXPIRED_MAIL_UUIDS_HEADER)

                // save the rest of the mails and recipients in the exchange for later re-use
                .setProperty(MAILS_AND_RECIPIENTS_PROPERTY, body())

                // remove recipient information for this step
                .bean(this, "transformToListOfMailUuids")

                // fetch the download amounts for the mail uuids
                .to("dravanix-delivery:downloadAmounts?serverUri=RAW(" + getConfiguration().getDravanixServerUrl() + ")&userIdentifier=RAW(" + getConfiguration().getDravanixUser() + ")")

                // mark route endpoint for any cleanup opportunities
                .id(routeId + SECUTRANSFER_DOWNLOAD_CHECKER_PROCESSOR)

                // filter by listing in db
                .setBody().method(this, "doFilterNotDownloaded")

                // aggregate the result of this iteration of the db query
                .process(this::aggregateBatches)

                // done in this iteration
                .end()

                // log the whole combined result
                .log(LoggingLevel.DEBUG, String.format("Finished aggregating deliveries that should be checked for downloads, result -> ${exchangeProperty.%s}", AGGREGATED_UUIDS_PROPERTY))

                // process the result of the filtering of downloads
                .split(exchangeProperty(AGGREGATED_UUIDS_PROPERTY))

                // set the mail uuid header
                .setHeader(MAIL_UUID_HEADER, body().method("key"))

                // iterate the inner map of each mail downloads to recipient -> downloadAmounts
                .split(body().method("value"))

                // set the recipient header
                .setHeader(RECIPIENT_USER_EMAIL_HEADER, body().method("key"))

                // set the download amounts as a camel property
                .setProperty(DOWNLOAD_AMOUNTS, body().method("value"))

                // only process each delivery and recipient combination once
                .filter(method(idempotentRepositoryName, String.format("add(\"${header.%s} - ${header.%s}\")", MAIL_UUID_HEADER, RECIPIENT_USER_EMAIL_HEADER)))

                // initial logging messages
                .log("Starting the process for new delivery download ${header." + MAIL_UUID_HEADER + "} - ${header." + RECIPIENT_USER_EMAIL_HEADER + "}")

                // add generic user, route and batch headers
                .bean(RouteUtil.class, RouteUtil.setGenericRequiredHeadersInConsumerSimpleString(IDEMPOTENT_KEY, idempotentRepositoryName, getRouteName()))

                // register route execution to be able to remove any stale route executions
                .bean(RouteCleanupConcurrencyService.class, "registerRouteExecution")

                // transform the mail to a nested structure as object
                .setBody(method(RouteUtil.class, "getMailFromMessage"))

                // add the mail uuid which corresponds with this delivery
                .bean(RouteUtil.class, String.format("updateMailWithProperty(*,\"%s\",${header.%s})", MAIL_UUID, MAIL_UUID_HEADER))

                // add the recipient email address
                .bean(RouteUtil.class, String.format("updateMailWithProperty(*,\"%s\",${header.%s})", RECIPIENT_USER_EMAIL, RECIPIENT_USER_EMAIL_HEADER))

                // add the download amounts
                .bean(RouteUtil.class, String.format("updateMailWithProperty(*,\"%s\",${exchangeProperty.%s})", DOWNLOAD_AMOUNTS, DOWNLOAD_AMOUNTS))

                // send to the target of the route
                .to(getToUri())

                // close the idempotent filter
                .end()

                // close the recipient split
                .end()

                // close the delivery split
                .end();

    }

    /**
     * Small helper to transform the results of the jdbc query to a list of pairs related to deliveries and their recipients found in the database.
     * 
     * @param exchange the camel exchange containing the jdbc result
     * @return a list of pairs of deliveries and recipients found in the database
     */
    @SuppressWarnings("unchecked")
    private List<Pair<String, String>> transformToListOfPairsOfMailUuidsAndRecipients(final Exchange exchange) {
        // Reads the JDBC result as a collection of row maps and takes the delivery uuid and
        // recipient address columns named in the configuration, casting both to String. A row
        // {uuidColumn: u1, recipientColumn: r1} becomes Pair(u1, r1). Several rows for the same
        // uuid give several pairs, and a row without a column yields null in that slot. The body
        // must be present because getMandatoryBodyUnchecked is used.
        return ((Collection<Map<String, Object>>) ExchangeUtil.getMandatoryBodyUnchecked(exchange.getIn())).stream()
                .map(map -> Pair.of((String) map.get(getConfiguration().getLookupDeliveryUuidColumn()),
                        (String) map.get(getConfiguration().getLookupRecipientAddressColumn())))
                .toList();
    }

    /**
     * Adds the mail uuid to the set in the header {@link #EXPIRED_MAIL_UUIDS_HEADER}.
     * 
     * @param uuids set of expired mail uuids
     * @param uuid mail uuid that expired
     */
    static void updateExpiredMailUuidsHeader(@Header(EXPIRED_MAIL_UUIDS_HEADER) final Set<String> uuids, @Header(MAIL_UUID_HEADER) final String uuid) {

        // Adds the uuid to the set placed in EXPIRED_MAIL_UUIDS_HEADER at the start of each loop
        // pass. It returns nothing, so the set object itself carries the expired uuids to
        // removeMailUuidsThatExpired once the split ends. Adding the same uuid twice leaves one
        // entry.
        uuids.add(uuid);
    }

    /**
     * Checks a list of pairs with mail uuids and email addresses if the mail uuid is in the set of mail uuids and removes it if that mail uuid was among them.
     * 
     * @param uuid_addresses the list
     * @param expiredMails headers with expired mails
     * @return only entries with active uuids
     */
    static List<Pair<String, String>> removeMailUuidsThatExpired(@Body final Collection<Pair<String, String>> uuid_addresses,
            @Header(EXPIRED_MAIL_UUIDS_HEADER) final Set<String> expiredMails) {

        // filter out any address with mail uuids that expired
        return uuid_addresses.stream().filter(pair -> !expiredMails.contains(pair.getKey())).toList();
    }

    /**
     * Transforms a list of pairs with mail uuids and email addresses to a list of mail uuids.
     * 
     * @param uuid_addresses the list
     * @return list of mail uuids
     */
    static List<String> transformToListOfMailUuids(@Body final Collection<Pair<String, String>> uuid_addresses) {

        // Keeps order and duplicates: pairs (u1, r1), (u1, r2), (u2, r1) become [u1, u1, u2]. This
        // list is the body sent to the downloadAmounts operation, while the pairs stay in
        // MAILS_AND_RECIPIENTS_PROPERTY for doFilterNotDownloaded.
        return uuid_addresses.stream().map(Pair::getKey).toList();
    }

    /**
     * Small helper to aggregate the results of the various iterations of the download lookup checking for the database.
     * 
     * @param exchange the camel exchange with both files and downloadamounts
     */
    @SuppressWarnings("unchecked")
    private void aggregateBatches(final Exchange exchange) throws NoSuchPropertyException {

        // The body is the map returned by doFilterNotDownloaded for this page: mail uuid to
        // recipient to download amount.
        final Map<String, Map<String, Long>> body = (Map<String, Map<String, Long>>) exchange.getMessage().getBody();

        // Throws NoSuchPropertyException if the property is absent; it is set to an empty HashMap
        // before the loop. Recipients are merged into the inner map of any mail uuid already merged
        // from an earlier page, so pages are combined per recipient. If u1 maps to {r1: 2} on page
        // one and to {r2: 1} on page two, the result holds u1 mapped to {r1: 2, r2: 1}.
        final Map<String, Map<String, Long>> aggregatedUuids =
                (Map<String, Map<String, Long>>) ExchangeHelper.getMandatoryProperty(exchange, AGGREGATED_UUIDS_PROPERTY, Object.class);

        // merge with previous elements
        body.forEach((uuid, recipients) -> aggregatedUuids.computeIfAbsent(uuid, key -> new HashMap<>()).putAll(recipients));

        // store the merged result
        exchange.setProperty(AGGREGATED_UUIDS_PROPERTY, aggregatedUuids);
    }

    /**
     * Small helper to keep only the mails and recipients that were found in the database and that downloaded the delivery at least once.
     * Modifies the argument in place.
     * <p>
     * The body maps each mail uuid to a map of recipient to download amount.
     * 
     * @param downloadCheckerResults the map of mail uuids to recipients and their download amounts
     * @param recipientsFieldsResult a list of recipients and deliveries found in the database
     * @return the modified download checker results with deliveries and recipients that have been downloaded
     */
    public static Map<String, Map<String, Long>> doFilterNotDownloaded(@Body final Map<String, Map<String, Long>> downloadCheckerResults,
            @ExchangeProperty(MAILS_AND_RECIPIENTS_PROPERTY) final Collection<Pair<String, String>> recipientsFieldsResult) {

        // Walks the result with an explicit iterator because emptied entries are removed during
        // traversal, which iterator.remove() allows without a ConcurrentModificationException.
        // Example: body {u1: {r1: 2, r2: 0}, u2: {r3: 1}} with pairs [(u1, r1), (u1, r2)] gives
        // {u1: {r1: 2}}. r2 is dropped for its zero count, and u2 is dropped because no pair has
        // key u2.
        final Iterator<Map.Entry<String, Map<String, Long>>> iterator = downloadCheckerResults.entrySet().iterator();

        while (iterator.hasNext()) {

            // A recipient is kept when some pair with the same mail uuid has a recipient value
            // that contains the recipient as a substring, through String.contains. A table value
            // listing several addresses, such as "r1;r2", therefore matches both r1 and r2. The
            // inner map is rebuilt with Collectors.toMap, whose keys cannot collide because they
            // come from a map.
            final Map.Entry<String, Map<String, Long>> entry = iterator.next();
            // only keep recipients that are found in the recipientsFieldsResult
            // and remove download amounts that are less than 1, meaning not yet downloaded
            final Map<String, Long> remainingRecipients = entry.getValue().entrySet().stream()
                    .filter(recipientsWithDownloadCount -> recipientsFieldsResult.stream()
                            // Retain only pairs where the first part of the pair matches the key of the entry
                            .filter(pair -> pair.getKey().equals(entry.getKey()))
                            // Then check if the recipient address of the pair contains the recipient of the entry
                            .anyMatch(pair -> pair.getValue().contains(recipientsWithDownloadCount.getKey())))
                    // keep only recipients that downloaded the delivery at least once
                    .filter(recipientsWithDownloadCounts -> recipientsWithDownloadCounts.getValue() > 0)
                    // create a new map with the remaining pairs
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

            // set the filtered results as the new Recipients
            entry.setValue(remainingRecipients);

            // if we have no Recipients left, we remove the mail uuid completely
            if (entry.getValue().isEmpty()) {
                // A mail uuid with no remaining recipients is removed so phase two never sends it.
                iterator.remove();
            }
        }

        // Returns the same map instance it received, changed in place; it becomes the body read by
        // aggregateBatches.
        return downloadCheckerResults;
    }

    /**
     * Small helper for creating a sql delete statement from a header field.
     * 
     * @param tableName name of the table
     * @param databaseConnectionKey name of the database connection
     * @param lookupSchemeName name of the database schema
     * @param deliveryUuidColumn name of the delivery uuid column
     * @param mailUuid actual delivery uuid
     * @return sql delete statement to remove all rows for this delivery from the database
     */
    public static String createSqlDeleteStatement(@Header(CONF_LOOKUP_TABLE) final String tableName, @Header(CONF_DATABASE_CONNECTION) final String databaseConnectionKey,
            @Header(CONF_LOOKUP_SCHEME) final String lookupSchemeName, @Header(CONF_DELIVERY_UUID_COLUMN) final String deliveryUuidColumn,
            @Header(MAIL_UUID_HEADER) final String mailUuid) {

        // Builds a delete that matches only on the delivery uuid column, so every row for that
        // delivery is removed whatever its recipient. The table, connection, schema and column
        // come from headers set at the start of the run, and the uuid from MAIL_UUID_HEADER set in
        // the split. Map.of throws NullPointerException if the column name or the uuid is null.
        return SqlQueryUtil.createDeleteFromWhereStatement(tableName, databaseConnectionKey, lookupSchemeName, Map.of(deliveryUuidColumn, mailUuid));
    }
}
