/*
 * Builds a polling route that reads files from a SecuRoom server through the "dravanix-securoom"
 * endpoint and turns each polled file into a mail that carries the file as an attachment.
 * configureRoute first creates this route's idempotent repository, then gathers the endpoint
 * options into a query string and chains the processing steps. Those steps set the generic and
 * trigger headers, register the route execution with RouteCleanupConcurrencyService, convert the
 * download into a route file, and copy the parent folder id and name onto the mail. The parent
 * values travel in exchange properties because the body is replaced twice before they are written
 * to the mail.
 */
package com.dravanix.camel.route.component.consumer;

import com.dravanix.camel.component.securoom.configuration.SecuRoomOperation;
import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.SecuRoomFileConsumerConfiguration;
import com.dravanix.camel.idempotent.IdempotentRepositoryLocking;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.concurrency.RouteCleanupConcurrencyService;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.HashMap;
import java.util.Map;

import lombok.NonNull;

import org.apache.camel.model.ProcessorDefinition;
import org.apache.commons.lang3.StringUtils;

@SuppressFBWarnings(value = {"FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY"}, justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value")
public class SecuRoomFileConsumerComponent extends RouteComponentBuilder<SecuRoomFileConsumerConfiguration> {

	// Simple expression evaluated per polled item. The item id serves as the idempotent key for
	// the endpoint and the generic headers, and also as the trigger file uuid header, so all three
	// always agree.
	public static final String IDEMPOTENT_KEY = "${body.id}";
	// Exchange property names, also passed as keys to updateMailWithProperty, so the mail entries
	// carry the same names as the properties.
	public static final String PARENT_ID_PROPERTY = "file.parent.id";
	public static final String PARENT_NAME_PROPERTY = "file.parent.name";

	public SecuRoomFileConsumerComponent(
			@NonNull String routeName,
			@NonNull ComponentType componentType, Integer order, String fromUri,
			final String routeIdPrefix, final String routeIdSuffix,
			@NonNull SecuRoomFileConsumerConfiguration configuration, @NonNull final RouteUtil routeUtil) {
		super(routeName, componentType, order, fromUri, routeIdPrefix, routeIdSuffix, configuration, routeUtil);
	}

	@Override
	public ProcessorDefinition<?> configureRoute() throws Exception {

		// The repository is created with LOCKED_DURING_POLL under this route's name. The returned
		// id is needed both by the endpoint options and by the generic header bean, so this must
		// run first.
		String routeIdempotentRepoId = this.getRouteUtil().createAndAddIdempotentRepository(this.getRouteName(),
				IdempotentRepositoryLocking.LOCKED_DURING_POLL);
		
		Map<String, String> options = new HashMap<>();
		// The poll strategy bean name is derived from the same route name the repository was
		// created for.
		options.put("pollStrategy", RouteUtil.getPollLockingStrategyBeanName(this.getRouteName()));
		options.put("serverUri", this.getConfiguration().getDravanixServerUrl());
		options.put("userIdentifier", this.getConfiguration().getUserIdentifier());
		options.put("baseFolder", this.getConfiguration().getBaseFolder());
		// The configuration holds seconds and the endpoint expects milliseconds, so 30 becomes
		// "30000".
		options.put("delay", String.valueOf(this.getConfiguration().getPollDelayInSeconds() * 1000));
		options.put("recursive", String.valueOf(this.getConfiguration().isLoadFromSubfolders()));

		// idempotent repository
		options.put("idempotent", String.valueOf(true));
		options.put("idempotentKey", IDEMPOTENT_KEY);
		options.put("idempotentRepository", routeIdempotentRepoId);

		// apply include filter
		if (StringUtils.isNotEmpty(this.getConfiguration().getFileExtension())) {
			// For example, a configured extension "pdf" gives the pattern ".*pdf". When the
			// extension is null or empty, no include option is set and every file is polled.
			options.put("include", ".*" + this.getConfiguration().getFileExtension());
		}
		
		if (this.getConfiguration().isLoadFromSubfolders()) {
			options.put("recursive", String.valueOf(true));
		}

		// The result has the form "dravanix-securoom:" + POLL + "?" followed by the options. They
		// come from a HashMap, so their order in the URI is not fixed.
		StringBuilder uriBuilder = new StringBuilder().append("dravanix-securoom:").append(SecuRoomOperation.POLL).append("?");
		RouteUtil.appendQueryOptions(options, uriBuilder);

		// Order matters here. The trigger headers read ${body.id} before the body becomes a route
		// file. The parent id and name are read from the route file before the body becomes the
		// mail, and the mail is updated from the saved properties.
		return this.getRouteUtil()
				.from(uriBuilder.toString(), this)
				.log("Starting the process for SecuRoom File ${body.name} [${body.id}]")
				//generic headers
				.bean(RouteUtil.class, RouteUtil.setGenericRequiredHeadersInConsumerSimpleString(IDEMPOTENT_KEY, routeIdempotentRepoId, this.getRouteName()))
				// headers for this trigger component
				.bean(RouteCleanupConcurrencyService.class, "registerRouteExecution")
				.setHeader("SecuRoomFileConsumerTriggerFileUuid", simple(IDEMPOTENT_KEY))
				.setHeader("SecuRoomFileConsumerTriggerServerUrl", constant(this.getConfiguration().getDravanixServerUrl()))
				.setHeader("SecuRoomFileConsumerTriggerUser", constant(this.getConfiguration().getUserIdentifier()))
				.setBody()
				.method(RouteUtil.class, "convertSecuRoomDownloadFileToRouteFile(${body})")
				.setProperty(PARENT_ID_PROPERTY, simple("${body.parentId}"))
				.setProperty(PARENT_NAME_PROPERTY, simple("${body.parentName}"))
				.setBody()
				.method(RouteUtil.class, "createMailWithAttachment(${body})")
				.bean(RouteUtil.class, "updateMailWithProperty(*," + PARENT_ID_PROPERTY + ",${exchangeProperty." + PARENT_ID_PROPERTY +"})")
				.bean(RouteUtil.class, "updateMailWithProperty(*," + PARENT_NAME_PROPERTY + ",${exchangeProperty." + PARENT_NAME_PROPERTY +"})");
	}

}
