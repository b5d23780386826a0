/*
 * Supplies an index-based aggregation strategy to the shared file parameter mapping logic of
 * BaseFileParameterMappingComponent. It adds no route steps of its own and only overrides the
 * strategy hook, passing the component's configuration into
 * IndexBasedParameterMappingAggregationStrategy.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.IndexBasedFileParameterMappingConfiguration;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.route.aggregation.IndexBasedParameterMappingAggregationStrategy;

import lombok.NonNull;

import org.apache.camel.AggregationStrategy;

/**
 * This component does the conversion of the position based file properties to some properties of the mail.
 * <p>
 *
 * @see IndexBasedFileParameterMappingConfiguration
 */
public class IndexBasedFileParameterMappingComponent extends BaseFileParameterMappingComponent<IndexBasedFileParameterMappingConfiguration> {

    public IndexBasedFileParameterMappingComponent(
        @NonNull String routeName,
        @NonNull ComponentType componentType,
        Integer order,
        String description,
        String documentationId,
        String label,
        @NonNull IndexBasedFileParameterMappingConfiguration configuration,
        @NonNull RouteUtil routeUtil) {

        super(routeName,
            componentType,
            order,
            description,
            documentationId,
            label,
            configuration,
            routeUtil);
    }

    @Override
    protected AggregationStrategy getAggregationStrategy() {
        // Each call builds a fresh strategy bound to this component's configuration object.
        return new IndexBasedParameterMappingAggregationStrategy(getConfiguration());
    }
}
