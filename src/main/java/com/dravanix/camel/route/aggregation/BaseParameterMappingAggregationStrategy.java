/*
 * Merges a lookup-table exchange into a mail-carrying exchange. The new exchange's body is read as
 * a MultiKeyTable, and the row key comes from the mail property the subclass names. For every
 * lookup/target pair the subclass yields, the matching table values are written into the mail
 * under the target. Subclasses supply only the mappings, the key property and whether all found
 * values or just the first are used. A caught exception on either exchange is rethrown before any
 * mapping, and the updated mail becomes the old exchange's body, which is the returned result.
 */
package com.dravanix.camel.route.aggregation;

import com.dravanix.camel.processor.MultiKeyTable;
import com.dravanix.camel.route.RouteUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.AggregationStrategy;
import org.apache.camel.Exchange;
import org.apache.camel.util.ObjectHelper;

@Slf4j
public abstract class BaseParameterMappingAggregationStrategy implements AggregationStrategy {
    /**
     * Receives one table column key and the mail property name that its values are written to;
     * iterateOverMappings invokes it once per mapping.
     */
    @FunctionalInterface
    protected interface MappingUpdateFunction {
        void apply(Object key, String target);
    }

    protected abstract void iterateOverMappings(MappingUpdateFunction mappingUpdateFunction);
    protected abstract boolean isMapMultipleRows();
    protected abstract String getKeyColumnLookupProperty();

    @Override
    @SneakyThrows
    public Exchange aggregate(Exchange oldExchange, Exchange newExchange) {
        oldExchange = ObjectHelper.notNull(oldExchange, "oldExchange");
        newExchange = ObjectHelper.notNull(newExchange, "newExchange");

        // check for the Exception property on the old exchange
        Exception oldException = oldExchange.getProperty(Exchange.EXCEPTION_CAUGHT, Exception.class);
        // Rethrown as is; @SneakyThrows lets the checked exception leave aggregate without a
        // throws clause, so a failure on either side ends the aggregation before the mail is
        // touched.
        if (oldException != null) {
            throw oldException;
        }

        // check for the Exception property on the new exchange
        Exception newException = newExchange.getProperty(Exchange.EXCEPTION_CAUGHT, Exception.class);
        if (newException != null) {
            throw newException;
        }

        log.debug("Starting parameter mapping using table {}", newExchange.getMessage().getBody(MultiKeyTable.class));
        MultiKeyTable multiKeyTable = newExchange.getMessage().getBody(MultiKeyTable.class);
        var mail = RouteUtil.getMailFromMessage(oldExchange.getMessage());
        // String.valueOf turns a null property value into the text "null", which is then used as
        // the row key instead of failing.
        String rowId = String.valueOf(RouteUtil.getPropertyFromMail(mail, getKeyColumnLookupProperty()));
        log.debug("Found row ID \"{}\" to use for mappings", rowId);

        iterateOverMappings((lookup, target) -> {
            log.debug("Executing parameter mapping for lookup \"{}\" and target \"{}\"", lookup, target);
            // The table may hold several values for one row key and column; findPropertiesToUpdate
            // keeps only the first unless multiple rows are mapped.
            var propertiesToSet = findPropertiesToUpdate(multiKeyTable.get(rowId, lookup));
            if (log.isDebugEnabled()) {
                log.debug("Found properties [{}] in rows [{}] from lookup \"{}\" to map to target \"{}\"", propertiesToSet, multiKeyTable.row(rowId), lookup, target);
            }
            if (!propertiesToSet.isEmpty()) {
                // work with old mail again that should be a referenced to the exchange message
                for (Object property : propertiesToSet) {
                    // One update call per value, in the order the collection returns them.
                    RouteUtil.updateMailWithProperty(mail, target, property);
                }
            } else {
                // A lookup with no values is only logged; the remaining mappings still run.
                log.warn("Could not find table column for lookup key \"{}\"", lookup);
            }
        });

        // set old exchange's body to mail that was changed in mutable ways
        oldExchange.getMessage().setBody(mail);

        return oldExchange;
    }

    /**
     * Filter values found in multi key table.
     * @param properties Values to filter.
     * @return Filtered collection of values.
     */
    protected List<Object> findPropertiesToUpdate(Collection<Object> properties) {
        // Empty input gives an empty list. With isMapMultipleRows true every value is copied,
        // otherwise only the first is kept, so values [a, b] yield [a, b] or [a].
        if (properties.isEmpty()) {
            return Collections.emptyList();
        } else if (isMapMultipleRows()) {
            return new ArrayList<>(properties);
        }

        return List.of(properties.iterator().next());
    }
}
