/*
 * Abstract route step that runs file parameter mapping by enriching the exchange from
 * FileParameterMappingEnrichmentComponent.ROUTE_URI. Subclasses choose through
 * getAggregationStrategy how the enrichment reply is merged back. The original body is handed on
 * through an exchange property and the configuration through a header.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.route.component.helper.FileParameterMappingEnrichmentComponent;

import lombok.NonNull;

import org.apache.camel.AggregationStrategy;
import org.apache.camel.model.ProcessorDefinition;

/**
 * Base component for file parameter mapping, enriching the exchange using the given aggregation strategy.
 *
 * @see com.dravanix.camel.route.component.helper.FileParameterMappingEnrichmentComponent
 */
public abstract class BaseFileParameterMappingComponent<C extends RouteComponentConfiguration> extends RouteComponentBuilder<C> {

    public BaseFileParameterMappingComponent(@NonNull String routeName,
                                             @NonNull ComponentType componentType,
                                             final Integer componentPriority,
                                             final String componentDisplayName,
                                             final String componentDescription,
                                             final String componentCategory,
                                             @NonNull C configuration,
                                             @NonNull RouteUtil routeUtil) {
        super(routeName, componentType, componentPriority, componentDisplayName, componentDescription, componentCategory, configuration, routeUtil);

    }

    @Override
    public final ProcessorDefinition<?> configureRoute() throws Exception {
        // configureRoute is final, so every subclass keeps the same order. OriginalMessageBody is
        // saved before enrich so the pre-enrichment body stays available while the enrichment
        // runs, and it is removed afterwards so later steps do not see it. The EnrichConfiguration
        // header is left on the message.
        return getRouteUtil().from(this)
                // run file parameter mapping
                .setProperty("OriginalMessageBody", body())
                .setHeader("EnrichConfiguration", constant(getConfiguration()))
                .enrich(FileParameterMappingEnrichmentComponent.ROUTE_URI, getAggregationStrategy())
                .removeProperty("OriginalMessageBody");
    }

    protected abstract AggregationStrategy getAggregationStrategy();
}
