/*
 * Builds a route step that splits the body into batches of a list property and sends each batch to
 * the queue or topic named in the configuration. The queue type is looked up once while the route
 * is built, so each choice branch is a constant decision rather than a per-exchange test. For
 * queues, the branching route is announced to TemporaryFolderService and
 * RouteCleanupConcurrencyService. For topics, the RouteConsumerAnnounceBranchingRoute header is
 * set instead. Any other type makes every split part throw.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.BatchingConfiguration;
import com.dravanix.camel.processor.expression.BatchSplitterExpression;
import com.dravanix.camel.queue.QueueStore;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.concurrency.RouteCleanupConcurrencyService;
import com.dravanix.camel.temp.TemporaryFolderService;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.NonNull;

import org.apache.camel.model.ChoiceDefinition;
import org.apache.camel.model.ProcessorDefinition;
import org.apache.commons.lang3.NotImplementedException;

/**
 * Split {@literal List} fields within the Exchange body into batches.
 * Depending on the configured {@link com.dravanix.camel.config.component.BatchingConfiguration#queueName} the
 * Exchange is forwarded to a queue/topic with the same name.
 * For queues the branching route is announced, for topics the Exchange header
 * RouteConsumerAnnounceBranchingRoute is set.
 * <p>
 * Example usage:
 * </p>
 * <pre><code>
 * <p><i>{@code
 * from("route:start")
 *   .process(batching)
 * }<i></p>
 * </code></pre>
 *
 * @see com.dravanix.camel.config.component.BatchingConfiguration
 * @see com.dravanix.camel.routes.concurrency.RouteCleanupConcurrencyService
 * @see com.dravanix.camel.temp.TemporaryFolderService
 */
@SuppressFBWarnings(justification = "The configuration only knows the class of the component, so there is no effective circular " +
        "dependency", value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY")
public class BatchingComponent extends RouteComponentBuilder<BatchingConfiguration> {

    public BatchingComponent(@NonNull String routeName,
                             @NonNull ComponentType componentType,
                             final Integer componentPriority,
                             final String componentDisplayName,
                             final String componentDescription,
                             final String componentCategory,
                             @NonNull BatchingConfiguration configuration,
                             @NonNull RouteUtil routeUtil) {
        super(routeName, componentType, componentPriority, componentDisplayName, componentDescription, componentCategory, configuration, routeUtil);
    }


    @Override
    public ProcessorDefinition<?> configureRoute() throws Exception {
        // Resolved at build time from the QueueStore bean in the context, so a change to the
        // queue's type only takes effect when the route is built again.
        final QueueStore.QueueType queueTypeForQueueName = QueueStore.findBean(getContext()).getQueueTypeForQueueName(getConfiguration().getQueueName());
        // The to sits after the choice's end but inside the split, so it runs once per split part,
        // after that part's announce step; the final end closes the split. For a null type, or any
        // type other than QUEUE or TOPIC, both when constants are false, and the otherwise branch
        // throws NotImplementedException naming the type.
        return getRouteUtil().from(this)
                // split exchange body
                .split(new BatchSplitterExpression(getConfiguration().getListPropertyToBatch(), getConfiguration().getBatchSize()))
                .choice()
                .when(constant(queueTypeForQueueName == QueueStore.QueueType.QUEUE))
                .bean(TemporaryFolderService.class, "announceBranchingRoute")
                .bean(RouteCleanupConcurrencyService.class, "announceBranchingRoute")
                .endChoice()
                .when(constant(queueTypeForQueueName == QueueStore.QueueType.TOPIC))
                .setHeader("RouteConsumerAnnounceBranchingRoute", constant(Boolean.TRUE))
                .endChoice()
                .otherwise()
                .throwException(NotImplementedException.class, "Unknown queue type: " + queueTypeForQueueName)
                .endChoice()
                .end()
                // send at end into queue or topic
                .to(QueueStore.findBean(getContext()).getUriForQueueName(getConfiguration().getQueueName(), getConfiguration()))
                .end();
    }
}
