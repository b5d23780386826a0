/*
 * Base for cleanup routes that must wait until related route executions allow the cleanup to run.
 * The final configureRoute wires two routes before the subclass route. The original endpoint
 * forwards each exchange to a JMS checker queue. The checker calls
 * RouteCleanupConcurrencyService.canExecuteCleanup and either passes the exchange to a direct
 * endpoint or puts it back on the same queue with a delivery delay. Subclasses build the real
 * cleanup in doConfigureRoute, starting from that direct endpoint.
 */
package com.dravanix.camel.route.component.consumer.cleanup;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.StaticConfigurationHolder;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.concurrency.RouteCleanupConcurrencyService;

import lombok.NonNull;

import org.apache.camel.model.ProcessorDefinition;

public abstract class CleanupComponentBuilder<T extends RouteComponentConfiguration> extends RouteComponentBuilder<T> {

	public CleanupComponentBuilder(@NonNull String routeName, @NonNull ComponentType componentType, Integer order,
			String fromUri, String routeIdPrefix, String routeIdSuffix, @NonNull T configuration,
			@NonNull RouteUtil routeUtil) {
		super(routeName, componentType, order, fromUri, routeIdPrefix, routeIdSuffix, configuration, routeUtil);
	}

	/**
	 * Overrode the method to always be run with a concurrency check before the actual cleanup is executed
	 */
	@Override
	public final ProcessorDefinition<?> configureRoute() throws Exception {
		// All three route ids derive from this component's route id with fixed suffixes, which
		// keeps them distinct from each other.
		String consumerRouteId = RouteUtil.getRouteId(this) + " Cleanup Consumer";
		String checkerRouteId = RouteUtil.getRouteId(this) + " Cleanup Checker";
		// jms queue used for the check and its delayed re-checks
		String checkerUri = "jms:" + checkerRouteId;
		// The delayed URI points at the checker's own queue. A refused check therefore loops: it
		// waits the configured cleanup check delay and is checked again, with no limit on the
		// number of retries.
		String checkerDelayedUri = checkerUri + "?deliveryDelay=" + StaticConfigurationHolder.getInstance().getCleanupCheckDelay();
		String cleanupDirectUri = "direct:" + RouteUtil.getRouteId(this) + " Cleanup";

		from(this.getFromUri())
			.routeId(consumerRouteId)
			.to(checkerUri);

		from(checkerUri)
			.routeId(checkerRouteId)
			.choice()
			.when()
			.method(RouteCleanupConcurrencyService.class, "canExecuteCleanup")
				.to(cleanupDirectUri)
			.endChoice()
			.otherwise()
				.to(checkerDelayedUri)
			.endChoice()
		.end();
		
		// The consumer route above has already read the original from URI, so it can only be
		// replaced after that route is defined. From here on, getFromUri returns the direct
		// endpoint the checker forwards to.
		this.setFromUri(cleanupDirectUri);
		return doConfigureRoute();
	}
	
	/**
	 * Configures the actual cleanup route, starting from the direct endpoint that is reached once the concurrency check allows the cleanup.
	 * @return the configured {@link ProcessorDefinition}
	 * @throws Exception
	 */
	public abstract ProcessorDefinition<?> doConfigureRoute() throws Exception;

}
