/*
 * Keeps the old exchange and fills in up to two named properties from the new exchange, only where
 * the old exchange does not already have a non-null value.
 */
package com.dravanix.camel.processor.aggregator;

import org.apache.camel.AggregationStrategy;
import org.apache.camel.Exchange;

/** Aggregates the old message with the information from another exchange. */
public class FindPropertyUseOldMessageAggregationStrategy implements AggregationStrategy {
    private final String propertyToFind1;
    /**
     * Null means only the first property is copied; findAndSetProperty skips a null name.
     */
    private final String propertyToFind2;

    /**
     * Constructor for FindPropertyUseOldMessageAggregationStrategy.
     * @param propertyToFind1 The first property to find in the exchanges.
     */
    public FindPropertyUseOldMessageAggregationStrategy(String propertyToFind1) {
        this.propertyToFind1 = propertyToFind1;
        propertyToFind2 = null;
    }

    /**
     * Constructor for FindPropertyUseOldMessageAggregationStrategy.
     * @param propertyToFind1 The first property to find in the exchanges.
     * @param propertyToFind2 The second property to find in the exchanges.
     */
    public FindPropertyUseOldMessageAggregationStrategy(String propertyToFind1, String propertyToFind2) {
        this.propertyToFind1 = propertyToFind1;
        this.propertyToFind2 = propertyToFind2;
    }

    /**
     * Aggregates two exchanges into one by extracting and merging properties.
     * @param oldExchange Exchange.
     * @param newExchange Exchange to extract additional data from.
     * @return The aggregated exchange.
     */
    @Override
    public Exchange aggregate(Exchange oldExchange, Exchange newExchange) {
        // First round: the new exchange is returned unchanged and nothing is copied.
        if (oldExchange == null) {
            return newExchange;
        }
        if (newExchange == null) {
            return oldExchange;
        }

        findAndSetProperty(oldExchange, newExchange, propertyToFind1);
        findAndSetProperty(oldExchange, newExchange, propertyToFind2);
        return oldExchange;
    }

    /**
     * Method will find a property on the new Exchange and set it on the old Exchange.
     * @param oldExchange Exchange to set the found property on.
     * @param newExchange Exchange to find the property on.
     * @param propertyName Name of the property to find.
     */
    protected void findAndSetProperty(Exchange oldExchange, Exchange newExchange, String propertyName) {
        if (propertyName != null) {
            // The old value wins. Example: old "x"=1 and new "x"=2 keeps 1; old missing "x" takes
            // the new value, which may be null.
            oldExchange.setProperty(propertyName,
                    oldExchange.getProperty(propertyName) != null
                            ? oldExchange.getProperty(propertyName)
                            : newExchange.getProperty(propertyName));
        }
    }
}
