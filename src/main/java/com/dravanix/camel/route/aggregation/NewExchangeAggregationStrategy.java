/*
 * Keeps the new exchange as the aggregation result, first merging the DRAVANIXProcessTemporaryFiles
 * set header of the old exchange into it through RouteUtil.mergeHeadersContainingSet. Only the new
 * exchange must be non-null.
 */
package com.dravanix.camel.route.aggregation;

import com.dravanix.camel.route.RouteUtil;

import org.apache.camel.AggregationStrategy;
import org.apache.camel.Exchange;
import org.apache.camel.util.ObjectHelper;

public class NewExchangeAggregationStrategy implements AggregationStrategy {

    @Override
    public Exchange aggregate(Exchange oldExchange, Exchange newExchange) {
        newExchange = ObjectHelper.notNull(newExchange, "newExchange");
        RouteUtil.mergeHeadersContainingSet(newExchange, oldExchange, "DRAVANIXProcessTemporaryFiles");

        return newExchange;
    }
}
