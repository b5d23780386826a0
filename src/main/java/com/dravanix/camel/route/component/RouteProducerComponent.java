/*
 * Sends a copy of the current message to a configured queue or topic, then carries on with the
 * message as it was before the send. The queue type is looked up once in QueueStore when the route
 * is built. For a QUEUE it announces a branching route to TemporaryFolderService and
 * RouteCleanupConcurrencyService; for a TOPIC it sets a header instead. Any other type throws
 * NotImplementedException at run time.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.RouteProducerConfiguration;
import com.dravanix.camel.queue.QueueStore;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.concurrency.RouteCleanupConcurrencyService;
import com.dravanix.camel.temp.TemporaryFolderService;

import lombok.NonNull;

import org.apache.camel.Message;
import org.apache.camel.model.ProcessorDefinition;
import org.apache.commons.lang3.NotImplementedException;

public class RouteProducerComponent extends RouteComponentBuilder<RouteProducerConfiguration> {

    public RouteProducerComponent(@NonNull String routeName, @NonNull ComponentType componentType, Integer order,
                                  String description, String category, String alias,
                                  @NonNull RouteProducerConfiguration configuration,
                                  @NonNull RouteUtil routeUtil) {
        super(routeName, componentType, order, description, category, alias, configuration, routeUtil);
    }

    @Override
    public ProcessorDefinition<?> configureRoute() throws Exception {
        // Lookups happen at build time, so each constant(...) branch below is fixed for the life
        // of the route, and an unknown queue name affects every exchange the same way.
        final QueueStore queueStore = QueueStore.findBean(getContext());
        final QueueStore.QueueType queueType = queueStore.getQueueTypeForQueueName(getConfiguration().getQueueName());

        // The message copy is stored before the send and put back afterwards, so any reply or
        // change made by the queue endpoint is discarded and later steps see the pre-send message.
        return getRouteUtil().from(this)
                .choice()
                    .when(constant(queueType == QueueStore.QueueType.QUEUE))
                    .bean(TemporaryFolderService.class, "announceBranchingRoute")
                    .bean(RouteCleanupConcurrencyService.class, "announceBranchingRoute")
                    .endChoice()
                    .when(constant(queueType == QueueStore.QueueType.TOPIC))
                    .setHeader("RouteConsumerAnnounceBranchingRoute", constant(true))
                    .endChoice()
                    .otherwise()
                    .throwException(NotImplementedException.class, "Unknown queue type: " + queueType)
                    .endChoice()
                .end()
                .setProperty("originalMessage", simple("${exchange.getMessage().copy()}"))
                .to(queueStore.getUriForQueueName(getConfiguration().getQueueName(), getConfiguration()))
                .process(exchange -> exchange.setMessage(exchange.getProperty("originalMessage", Message.class)));
    }
}
