/*
 * Feeds the base mapping strategy from an index-based parameter mapping configuration, handing
 * each mapping's lookup and target to the callback and passing the multi-row flag and key column
 * property straight through.
 */
package com.dravanix.camel.route.aggregation;

import com.dravanix.camel.config.component.mapping.BaseIndexBasedParameterMappingConfiguration;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@AllArgsConstructor
public class IndexBasedParameterMappingAggregationStrategy extends BaseParameterMappingAggregationStrategy {
    private final BaseIndexBasedParameterMappingConfiguration configuration;

    @Override
    protected void iterateOverMappings(MappingUpdateFunction mappingUpdateFunction) {
        // Lookup is used as the table column key and target as the mail property written.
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
