/*
 * Collects the bodies of all aggregated exchanges into one list on the first exchange and counts
 * how many contributing exchanges carried an exception. The count is kept in a configurable
 * header. When a boolean collector header is configured, its values are OR-ed across rounds, and
 * the temporary-files header is merged on every round after the first. The one-argument
 * constructor passes null for the boolean header, which turns that collection off.
 */
package com.dravanix.camel.processor.aggregator;

import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.utils.ExchangeUtil;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.apache.camel.AggregationStrategy;
import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.util.ObjectHelper;
import org.apache.commons.lang3.BooleanUtils;

/**
 * Converts every object from the aggregations into a list of objects.
 *
 * <p>Each element in the list is the body.
 * If the message body is the content of the exchange, create a List<Object> with the body. Add element to the list on
 * each aggregation round.
 *
 * <p>Currently, the header "DRAVANIXProcessTemporaryFiles" is forwarded by this aggregator.
 */
@RequiredArgsConstructor
public class ConcatToListAggregator implements AggregationStrategy {

    private final String errorCountHeader;
    /**
     * Null disables collectBoolean entirely.
     */
    private final String booleanCollectorHeader;

    /**
     * Instantiates a new Concat to list aggregator.
     *
     * @param errorCountHeader the name of the error count header
     */
    public ConcatToListAggregator(String errorCountHeader) {
        this(errorCountHeader, null);
    }

    /**
     * Aggregates the old and new exchange to a combined exchange with a list as the body of the message.
     * Creates an Exchange whose body is a List containing Bodies of the previously aggregated exchanges.
     * If there were errors in any previous aggregation step, the {@link #errorCountHeader} header on the result
     * will contain the amount of errors occurred
     *
     * @param oldExchange the previously aggregated exchange - for the first aggregation round, it will be null
     * @param newExchange not null - must be an exchange
     * @return the aggregated exchange whose body is the List of bodies
     */
    @SuppressWarnings("unchecked")
    @Override
    public Exchange aggregate(Exchange oldExchange, Exchange newExchange) {
        // A null new exchange fails immediately with an exception naming "newExchange".
        var nonNullNewExchange = (Exchange) ObjectHelper.notNull(newExchange, "newExchange");
        var newMessage = nonNullNewExchange.getMessage();
        var newBody = newMessage.getBody();
        var hasException = hadException(nonNullNewExchange);

        // First round: the new exchange becomes the carrier, its body is wrapped in a fresh
        // mutable list, and the error count starts at 1 or 0.
        if (oldExchange == null) {
            var bodyList = new ArrayList<>();
            bodyList.add(newBody);
            newMessage.setBody(bodyList);
            newMessage.setHeader(errorCountHeader, hasException ? 1 : 0);
            // Passing the same message twice normalizes the header to a real Boolean; a missing or
            // non-true value becomes false.
            collectBoolean(newMessage, newMessage);
            return nonNullNewExchange;
        }

        var oldMessage = oldExchange.getMessage();
        // Later rounds rely on the list and count header created in the first round; both are
        // fetched as mandatory. Example: three exchanges, where only the second failed, give
        // counts 0, 1, 1.
        ExchangeUtil.getMandatoryBodyUnchecked(oldMessage, List.class).add(newBody);
        if (hasException) {
            oldMessage.setHeader(
                    errorCountHeader,
                    ExchangeUtil.getMandatoryHeaderUnchecked(oldMessage, errorCountHeader, Integer.class) + 1);
        }
        collectBoolean(oldMessage, newMessage);
        RouteUtil.mergeHeadersContainingSet(oldExchange, nonNullNewExchange, "DRAVANIXProcessTemporaryFiles");
        return oldExchange;
    }

    private void collectBoolean(Message message, Message otherMessage) {
        if (booleanCollectorHeader == null) {
            return;
        }

        var oldValue = isHeaderTrue(message);
        var newValue = isHeaderTrue(otherMessage);
        // The OR makes true sticky: once any exchange carried true, the result stays true.
        var combinedHeaderValue = oldValue || newValue;

        message.setHeader(booleanCollectorHeader, combinedHeaderValue);
    }

    private boolean isHeaderTrue(Message message) {
        var value = message.getHeader(booleanCollectorHeader, Boolean.class);
        // A missing or unconvertible header counts as false.
        return BooleanUtils.isTrue(value);
    }

    private boolean hadException(Exchange exchange) {
        // Counts both an exception still set on the exchange and one an error handler caught and
        // recorded in the EXCEPTION_CAUGHT property.
        return exchange.getException() != null
                || exchange.getProperty(Exchange.EXCEPTION_CAUGHT) != null;
    }
}
