/*
 * Turns the mail's recipient list into a list of addresses. The list's property name comes from
 * the configured recipient list type. When that list is non-empty, each entry is split off and
 * looked up through dravanix-admin-user:get with the configured admin user. ConcatToListAggregator
 * gathers each result's address into one list, which replaces the old list in the saved mail. An
 * empty list leaves the exchange as it was.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.SecuTransferAddressFinderConfiguration;
import com.dravanix.camel.processor.aggregator.ConcatToListAggregator;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.NonNull;

import org.apache.camel.model.ExpressionNode;
import org.apache.camel.model.ProcessorDefinition;

/**
 * Looks up the users of the configured recipient list and replaces that list in the mail with their addresses.
 */
@SuppressFBWarnings(
		value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY",
		justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value"
)
public class SecuTransferAddressFinderComponent extends RouteComponentBuilder<SecuTransferAddressFinderConfiguration> {

	/**
	 * Header name given to ConcatToListAggregator; it is removed once the aggregated list has been
	 * written back.
	 */
	private static final String AGGREGATE_ERRORS_HEADER = "FindUserAggregateErrors";

	public SecuTransferAddressFinderComponent(@NonNull String routeName,
	                                          @NonNull ComponentType componentType,
	                                          Integer routeStartPriority,
	                                          String displayName,
	                                          String description,
	                                          String supportLink,
	                                          @NonNull SecuTransferAddressFinderConfiguration configuration,
	                                          @NonNull RouteUtil routeUtil) {
		super(routeName, componentType, routeStartPriority, displayName, description, supportLink, configuration, routeUtil);
	}

	@Override
	public ProcessorDefinition<?> configureRoute() throws Exception {
		// The same name is used both inside the simple expressions and as the property key in the
		// mail. For example, a name "to" yields "${body.to.size()} > 0".
		var nameInExpressionsAndInTransferModel = getConfiguration().getRecipientListType().getNameInModel();
		// stopOnException ends the split at the first failed user lookup. RAW() passes the server
		// URL and admin user into the URI without encoding. The old property is removed before the
		// new list is written under the same name. The body is then set back to the updated
		// original mail, because after the split it holds the aggregated list.
		return getRouteUtil()
				.from(this)
				.setProperty("OriginalMessageBody", body())
				.choice().when(simple("${body." + nameInExpressionsAndInTransferModel + ".size()} > 0"))
						.split(simple("${body." + nameInExpressionsAndInTransferModel + "}"), new ConcatToListAggregator(AGGREGATE_ERRORS_HEADER))
							.stopOnException()
							.to("dravanix-admin-user:get?serverUri=RAW(" + getConfiguration().getDravanixServerUrl() + ")&userIdentifier=RAW(" + getConfiguration().getAdminUser() + ")")
						.setBody().simple("${body.address}")
						.end()
						.bean(RouteUtil.class, "removePropertyFromMail(${exchangeProperty.OriginalMessageBody}," + nameInExpressionsAndInTransferModel + ")")
						.bean(RouteUtil.class, "updateMailWithProperty(${exchangeProperty.OriginalMessageBody}," + nameInExpressionsAndInTransferModel + ",${body})")
						.removeHeader(AGGREGATE_ERRORS_HEADER)
						.setBody(exchangeProperty("OriginalMessageBody"))
					.endChoice()
				.end();
	}
}
