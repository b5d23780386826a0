/*
 * Consumes exchanges from a named internal queue so that one route's output can start this route.
 * Headers are cut down to the cleanup and tracking ones, and each exchange is checked against an
 * unlocked idempotent repository keyed on the exchange id before any work happens. A header can
 * ask to announce a branching route to the temporary-folder and cleanup services. An exchange is
 * registered as a new route execution only when it arrives without a CleanupCheckerIdempotentKey
 * header.
 */
package com.dravanix.camel.route.component.consumer;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.RouteConsumerConfiguration;
import com.dravanix.camel.idempotent.IdempotentRepositoryLocking;
import com.dravanix.camel.queue.QueueStore;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.concurrency.RouteCleanupConcurrencyService;
import com.dravanix.camel.temp.TemporaryFolderService;

import lombok.NonNull;

import org.apache.camel.model.ProcessorDefinition;

public class RouteConsumerConsumer extends RouteComponentBuilder<RouteConsumerConfiguration> {

    private static final String NEW_EXECUTION_PROPERTY = "RouteConsumerNewExecution";
    /**
     * Simple expression for the current exchange id, used both as the idempotent key and in the
     * log line.
     */
    public static final String IDEMPOTENT_KEY = "${exchange.exchangeId}";
    public static final String DO_ANNOUNCE_BRANCHING_ROUTE_HEADER = "RouteConsumerAnnounceBranchingRoute";

    public RouteConsumerConsumer(
        @NonNull String routeName,
        @NonNull ComponentType componentType,
        Integer routePriority,
        String routeDescription,
        String routeCategory,
        String fromUri,
        @NonNull RouteConsumerConfiguration configuration,
        @NonNull RouteUtil routeUtil
    ) {
        super(routeName, componentType, routePriority, routeDescription, routeCategory, fromUri, configuration, routeUtil);
    }

    @Override
    public ProcessorDefinition<?> configureRoute() throws Exception {
        String idempotentRepositoryName = getRouteUtil().createAndAddIdempotentRepository(getRouteName(), IdempotentRepositoryLocking.NONE);

        return getRouteUtil()
            .from(QueueStore.findBean(getContext()).getUriForQueueName(getConfiguration().getQueueName(), null), this)
            .choice()
            .when(header(DO_ANNOUNCE_BRANCHING_ROUTE_HEADER))
            .bean(TemporaryFolderService.class, "announceBranchingRoute")
            .bean(RouteCleanupConcurrencyService.class, "announceBranchingRoute")
            .endChoice()
            .end()
            // keep only the listed headers, drop all others
            .removeHeaders(
                "(?!" +
                "DRAVANIXProcessTemporaryFiles" +
                "|" +
                "CleanupCheckerIdempotentKey" +
                "|" +
                "AlreadyReported" +
                "|" +
                "DravanixProcessExecutionId" +
                ").*"
            )
            .filter(method(idempotentRepositoryName, "add(\"" + IDEMPOTENT_KEY + "\")"))
            .setProperty(NEW_EXECUTION_PROPERTY, simple("${header.CleanupCheckerIdempotentKey} == null", Boolean.class))
            .bean(
                RouteUtil.class,
                RouteUtil.setGenericRequiredHeadersInConsumerSimpleString(IDEMPOTENT_KEY, idempotentRepositoryName, getRouteName())
            )
            .log("Starting to process: [" + IDEMPOTENT_KEY + "]")
            .choice()
            .when(exchangeProperty(NEW_EXECUTION_PROPERTY).isEqualTo(Boolean.TRUE))
            .bean(RouteCleanupConcurrencyService.class, "registerRouteExecution")
            .endChoice()
            .end();
    }

    @Override
    public void executeAfterRouteStart() throws Exception {
        Thread.sleep(500);
    }
}
