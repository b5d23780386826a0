/*
 * Builds a route step that runs database parameter mapping by enriching the exchange from
 * DatabaseParameterMappingEnrichmentComponent.ROUTE_URI. The reply is merged back with a
 * HeaderBasedParameterMappingAggregationStrategy. It follows the same sequence as the file
 * variant: save the body, pass the configuration, enrich, then drop the saved body. Unlike that
 * variant, it extends RouteComponentBuilder directly and leaves getAggregationStrategy
 * overridable.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.DatabaseParameterMappingConfiguration;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.route.aggregation.HeaderBasedParameterMappingAggregationStrategy;
import com.dravanix.camel.route.component.helper.DatabaseParameterMappingEnrichmentComponent;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.NonNull;

import org.apache.camel.AggregationStrategy;
import org.apache.camel.model.ProcessorDefinition;

/**
 * Processes database parameter mapping based on the given {@link DatabaseParameterMappingConfiguration}.
 *
 * @see DatabaseParameterMappingConfiguration
 * @see DatabaseParameterMappingEnrichmentComponent
 */
@SuppressFBWarnings(justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value", value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY")
public class DatabaseParameterMappingComponent extends RouteComponentBuilder<DatabaseParameterMappingConfiguration> {


    public DatabaseParameterMappingComponent(@NonNull String routeName,
                                             @NonNull ComponentType componentType,
                                             final Integer componentPriority,
                                             final String componentDisplayName,
                                             final String componentDescription,
                                             final String componentCategory,
                                             @NonNull DatabaseParameterMappingConfiguration configuration,
                                             @NonNull RouteUtil routeUtil) {
        super(routeName, componentType, componentPriority, componentDisplayName, componentDescription, componentCategory, configuration, routeUtil);
    }

    @Override
    public ProcessorDefinition<?> configureRoute() throws Exception {
        // OriginalMessageBody is set before enrich so the pre-enrichment body stays available
        // during enrichment, and it is removed afterwards so later steps do not see it. The
        // EnrichConfiguration header carries the configuration and stays on the message.
        return getRouteUtil().from(this)
                // run database parameter mapping
                .setProperty("OriginalMessageBody", body())
                .setHeader("EnrichConfiguration", constant(getConfiguration()))
                .enrich(DatabaseParameterMappingEnrichmentComponent.ROUTE_URI, getAggregationStrategy())
                .removeProperty("OriginalMessageBody");
    }

    /**
     * Returns a new strategy built from the current configuration on each call; configureRoute
     * calls it once per route build.
     */
    protected AggregationStrategy getAggregationStrategy() {
        return new HeaderBasedParameterMappingAggregationStrategy(getConfiguration());
    }
}
