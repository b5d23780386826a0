/*
 * Supplies the header-based aggregation strategy to the file parameter mapping logic of
 * BaseFileParameterMappingComponent; everything else, including when the strategy is applied,
 * comes from that base class.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.HeaderBasedFileParameterMappingConfiguration;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.route.aggregation.HeaderBasedParameterMappingAggregationStrategy;

import lombok.NonNull;

import org.apache.camel.AggregationStrategy;

public class HeaderBasedFileParameterMappingComponent extends BaseFileParameterMappingComponent<HeaderBasedFileParameterMappingConfiguration> {
    public HeaderBasedFileParameterMappingComponent(@NonNull String routeName, @NonNull ComponentType componentType,
                                                    Integer sortOrder, String prefix,
                                                    String suffix, String group,
                                                    @NonNull HeaderBasedFileParameterMappingConfiguration configuration,
                                                    @NonNull RouteUtil routeUtil) {
        super(routeName, componentType, sortOrder, prefix, suffix, group, configuration, routeUtil);
    }

    @Override
    protected AggregationStrategy getAggregationStrategy() {
        // A new strategy is created on each call from the current configuration, so no strategy
        // instance is shared between calls.
        return new HeaderBasedParameterMappingAggregationStrategy(getConfiguration());
    }
}
