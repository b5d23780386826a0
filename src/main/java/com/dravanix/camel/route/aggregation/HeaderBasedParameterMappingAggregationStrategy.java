/*
 * Feeds the base mapping strategy from a header-based parameter mapping configuration, handing
 * each mapping's lookup and target to the callback and passing the multi-row flag and key column
 * property straight through.
 */
package com.dravanix.camel.route.aggregation;

import com.dravanix.camel.config.component.mapping.BaseHeaderBasedParameterMappingConfiguration;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@AllArgsConstructor
public class HeaderBasedParameterMappingAggregationStrategy extends BaseParameterMappingAggregationStrategy {
    private final BaseHeaderBasedParameterMappingConfiguration configuration;

    @Override
    protected void iterateOverMappings(MappingUpdateFunction mappingUpdateFunction) {
        // The lookup becomes the table column key, and the target is the mail property written.
        configuration.getMappings().forEach(mapping -> mappingUpdateFunction.apply(mapping.lookup(), mapping.target()));
    }

    @Override
    protected boolean isMapMultipleRows() {
        return configuration.isMapMultipleRows();
    }

    @Override
    protected String getKeyColumnLookupProperty() {
        return configuration.getKeyColumnLookupProperty();
    }
}
