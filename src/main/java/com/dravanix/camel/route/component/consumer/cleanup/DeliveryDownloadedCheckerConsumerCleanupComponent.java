/*
 * After a recipient has downloaded a delivery, removes that recipient from a lookup table row
 * keyed by the mail uuid. When removeFromDatabase is set, the route selects the row, removes the
 * recipient from its comma-separated recipient list, and then updates the row with the remaining
 * recipients or deletes it when none remain. Table, scheme, connection and column names, the mail
 * uuid and the recipient all come from exchange headers read through confHeader. The body carries
 * the select query, then the result rows, then the remaining list, then the final query.
 */
package com.dravanix.camel.route.component.consumer.cleanup;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.DeliveryDownloadedCheckerConsumerCleanupConfiguration;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.helper.SqlQueryUtil;
import com.dravanix.camel.utils.ExchangeUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.NonNull;

import org.apache.camel.Exchange;
import org.apache.camel.LoggingLevel;
import org.apache.camel.model.ProcessorDefinition;
import org.apache.commons.lang3.StringUtils;

@SuppressFBWarnings(value = {"FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY"}, justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value")
public class DeliveryDownloadedCheckerConsumerCleanupComponent extends CleanupComponentBuilder<DeliveryDownloadedCheckerConsumerCleanupConfiguration>{

	public DeliveryDownloadedCheckerConsumerCleanupComponent(@NonNull String routeName,
			@NonNull ComponentType componentType, Integer order, String fromUri, String routeIdPrefix,
			String routeIdSuffix, @NonNull DeliveryDownloadedCheckerConsumerCleanupConfiguration configuration,
			@NonNull RouteUtil routeUtil) {
		super(routeName, componentType, order, fromUri, routeIdPrefix, routeIdSuffix, configuration, routeUtil);
	}
	
	// Evaluates the header converted to String. The result is null when the header is absent.
	private String confHeader(Exchange exchange, String headerName) {
		return header(headerName).evaluate(exchange, String.class);
	}
	
	// The incoming body is kept in OriginalMessageBody before the steps below overwrite it. The
	// flag is read once, when the route is built, and wrapped as a constant. When it is false, the
	// exchange passes through unchanged.
	@Override
	public ProcessorDefinition<?> doConfigureRoute() throws Exception {
		/*
		 * database delivery checker part
		 */
		return this.getRouteUtil().from(this)
				.setProperty("OriginalMessageBody", body())
				.log(LoggingLevel.DEBUG, "Delivery Downloaded Cleanup Component triggered with removeFromDatabase="+constant(this.getConfiguration().isRemoveFromDatabase()))
				.choice()
				.when(constant(this.getConfiguration().isRemoveFromDatabase()))
					.setBody((Exchange ex) -> createSelectDownloadedMailUuidAndRecipientsQuery(ex))
					.log(LoggingLevel.DEBUG, "Prepared selecting mail uuid query for mailUuid '${header.DeliveryDownloadCheckerMailUuid}' and recipient '${header.DeliveryDownloadCheckerRecipientUserEmail}'"
						+ "\nresulting in query -> ${body}")
					.toD("jdbc:${header.ConsumerConfigurationDatabaseConnectionName}")
					.log(LoggingLevel.DEBUG, "Raw result -> ${body}")
					.setBody((Exchange ex) -> removeRecipientThatDownloaded(ex))
					.log(LoggingLevel.DEBUG, "Removing recipient '${header.DeliveryDownloadCheckerRecipientUserEmail}' resulting in left over recipients '${body}'")
					.setBody((Exchange ex) -> createUpdateOrDeleteQuery(ex))
					.log(LoggingLevel.DEBUG, "Which results in query -> ${body}")
					.toD("jdbc:${header.ConsumerConfigurationDatabaseConnectionName}")
				.endChoice()
				.end();
	}
	// --------------------------------------- Lookup Selecting building ---------------------------------------
	private String createSelectDownloadedMailUuidAndRecipientsQuery(Exchange exchange) {
		// List.of and Map.of reject null values, so a missing column, mail uuid or recipient
		// header makes this throw NullPointerException instead of building a query. The where part
		// gets two maps: one for the delivery column matched to the mail uuid, and one for the
		// recipient column matched to the recipient.
		return SqlQueryUtil.createSelectStatementForTableWhere(confHeader(exchange, "ConsumerConfigurationLookupTableName"), confHeader(exchange, "ConsumerConfigurationDatabaseConnectionName"), confHeader(exchange, "ConsumerConfigurationLookupSchemeName"),
				List.of(confHeader(exchange, "ConsumerConfigurationDeliveryColumn"), confHeader(exchange, "ConsumerConfigurationRecipientColumn")),
				Map.of(confHeader(exchange, "ConsumerConfigurationDeliveryColumn"), confHeader(exchange, "DeliveryDownloadCheckerMailUuid")),
				Map.of(confHeader(exchange, "ConsumerConfigurationRecipientColumn"), confHeader(exchange, "DeliveryDownloadCheckerRecipientUserEmail")));
	}
	
	// ---------------------------------------Recipient Removal and Lookup Update Query Building Methods---------------------------------------
	private String removeRecipientThatDownloaded(Exchange exchange) {
		// The JDBC result is expected to be a collection of row maps. Zero rows are handled below,
		// but more than one row per mail uuid is rejected.
		Collection<?> rows = (Collection<?>) ExchangeUtil.getMandatoryBodyUnchecked(exchange.getIn());
		if(rows.size() > 1) {
			throw new IllegalArgumentException("Would not expect more than one row per mail uuid! Offending mail uuid -> " + confHeader(exchange, "DeliveryDownloadCheckerMailUuid"));
		}
		// Trace for the column value "a@x, b@x": split on commas gives "a@x" and " b@x", which
		// after trimming become the set {a@x, b@x}. For no row or a null column, the value becomes
		// "", which splits to a single blank entry. That entry is filtered out and leaves an empty
		// set. The row map is read with the configured column name as the key, so the names must
		// match exactly.
		Set<String> remainingRecipients = Stream.of(Optional.ofNullable((Map<?,?>)rows.stream().findFirst().map(Map.class::cast).orElse(Map.of()))
					.map(map -> map.get(confHeader(exchange, "ConsumerConfigurationRecipientColumn")))
					.map(String.class::cast)
					.orElse("").split(","))
				.filter(StringUtils::isNotBlank)
				.map(StringUtils::trim)
				.collect(Collectors.toSet());
		String recipient = confHeader(exchange, "DeliveryDownloadCheckerRecipientUserEmail");
		// Also fails when the set is empty, so a missing row ends in this exception rather than in
		// a delete.
		if(!remainingRecipients.remove(recipient)) {
			throw new IllegalArgumentException("Row did not contain the by exchange given recipient! Offending mail uuid -> " + confHeader(exchange, "DeliveryDownloadCheckerMailUuid") + " Offending recipient -> " + recipient);
		}
		// Continuing the example, removing a@x returns "b@x". Duplicates collapse, the order is
		// not kept, and the last recipient leaves "".
		return String.join(", ", remainingRecipients);
	}
	
	private String createUpdateOrDeleteQuery(Exchange exchange) {
		String body = (String) exchange.getIn().getBody();
		String query;
		// A blank list means the row held only this recipient, so the row is deleted, matched on
		// both the mail uuid and the recipient. If both column headers name the same column,
		// Map.of throws IllegalArgumentException for the duplicate key.
		if(StringUtils.isBlank(body)) {
			query = SqlQueryUtil.createDeleteFromWhereStatement(confHeader(exchange, "ConsumerConfigurationLookupTableName"), confHeader(exchange, "ConsumerConfigurationDatabaseConnectionName"), confHeader(exchange, "ConsumerConfigurationLookupSchemeName"),
					Map.of(confHeader(exchange, "ConsumerConfigurationDeliveryColumn"), confHeader(exchange, "DeliveryDownloadCheckerMailUuid"),
							confHeader(exchange, "ConsumerConfigurationRecipientColumn"), confHeader(exchange, "DeliveryDownloadCheckerRecipientUserEmail")));
		}else {
			// Otherwise, only the recipient column is rewritten with the remaining list, for the
			// row with this mail uuid.
			query = SqlQueryUtil.createUpdateStatement(confHeader(exchange, "ConsumerConfigurationLookupTableName"), confHeader(exchange, "ConsumerConfigurationDatabaseConnectionName"), confHeader(exchange, "ConsumerConfigurationLookupSchemeName"),
					Map.of(confHeader(exchange, "ConsumerConfigurationRecipientColumn"), body),
					Map.of(confHeader(exchange, "ConsumerConfigurationDeliveryColumn"), confHeader(exchange, "DeliveryDownloadCheckerMailUuid")));
		}
		return query;
	}
	
}
