/*
 * Builds a Camel route that polls an DRAVANIX server inbox for deliveries addressed to the configured
 * recipient and starts one exchange per new delivery. An idempotent repository, locked during each
 * poll, is keyed on the delivery uuid so that a delivery is taken only once. A poll strategy bean
 * named after the route is used with it. Each exchange gets the generic consumer headers, is
 * registered with RouteCleanupConcurrencyService, records the delivery's uuid, server and user in
 * headers, and has its body converted to a Mail.
 */
package com.dravanix.camel.route.component.consumer;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.StaticConfigurationHolder;
import com.dravanix.camel.config.component.DravanixDeliveryConsumerConfiguration;
import com.dravanix.camel.idempotent.IdempotentRepositoryLocking;
import com.dravanix.camel.model.datatype.mail.Mail;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.concurrency.RouteCleanupConcurrencyService;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.NonNull;

import org.apache.camel.LoggingLevel;
import org.apache.camel.model.ProcessorDefinition;

@SuppressFBWarnings(
    value = { "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY" },
    justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value"
)
public class DravanixDeliveryConsumerComponent extends RouteComponentBuilder<DravanixDeliveryConsumerConfiguration> {

    public DravanixDeliveryConsumerComponent(
        @NonNull String routeName,
        @NonNull ComponentType componentType,
        Integer routePriority,
        String routeDescription,
        String routeCategory,
        String fromUri,
        @NonNull DravanixDeliveryConsumerConfiguration configuration,
        @NonNull RouteUtil routeUtil
    ) {
        super(routeName, componentType, routePriority, routeDescription, routeCategory, fromUri, configuration, routeUtil);
    }

    @Override
    public ProcessorDefinition<?> configureRoute() throws Exception {
        // LOCKED_DURING_POLL ties the repository to the pollStrategy bean named below, so both
        // must refer to this same route name.
        String idempotentRepositoryName = getRouteUtil()
            .createAndAddIdempotentRepository(getRouteName(), IdempotentRepositoryLocking.LOCKED_DURING_POLL);

        // The shared batch size caps each poll through the limit option. For example, a value of
        // 10 takes at most ten deliveries per poll, and the rest wait for the next poll 5000 ms
        // later.
        int pollBatchSize = StaticConfigurationHolder.getInstance().getInboxPollBatchSize();

        // RAW(...) makes Camel take the server URL and address exactly as written, so characters
        // such as & or + in them are not read as URI syntax.
        return getRouteUtil()
            .from(
                "dravanix-delivery:poll?" +
                "serverUri=RAW(" +
                getConfiguration().getDravanixServerUrl() +
                ")&" +
                "userIdentifier=RAW(" +
                getConfiguration().getRecipientAddress() +
                ")&" +
                "folderFilter=inbox&" +
                "delay=5000&" +
                "loadDownloaded=" +
                getConfiguration().isLoadDownloaded() +
                "&" +
                "idempotent=true&" +
                "idempotentSimpleKey=${body.uuid}&" +
                "idempotentRepositoryBean=" +
                idempotentRepositoryName +
                "&" +
                "pollStrategy=" +
                RouteUtil.getPollLockingStrategyBeanName(this.getRouteName()) +
                "&" +
                "limit=" +
                pollBatchSize,
                this
            )
            .bean(
                RouteUtil.class,
                RouteUtil.setGenericRequiredHeadersInConsumerSimpleString("${body.uuid}", idempotentRepositoryName, getRouteName())
            )
            .bean(RouteCleanupConcurrencyService.class, "registerRouteExecution")
            .setHeader("DravanixDeliveryConsumerTriggerDeliveryUuid", simple("${body.uuid}"))
            .setHeader("DravanixDeliveryConsumerTriggerDeliveryServerUrl", constant(getConfiguration().getDravanixServerUrl()))
            .setHeader("DravanixDeliveryConsumerTriggerDeliveryUser", constant(getConfiguration().getRecipientAddress()))
            .setBody(bodyAs(Mail.class))
            .log(LoggingLevel.INFO, "Starting to download Delivery: [${body.uuid}]");
    }
}
