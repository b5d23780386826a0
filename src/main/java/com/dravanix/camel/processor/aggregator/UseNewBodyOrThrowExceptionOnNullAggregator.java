/*
 * Replaces the old exchange's body with the new one. It throws the exception from the supplied
 * builder whenever the new exchange, its message or its body is null, so a missing result surfaces
 * as an error instead of an empty body.
 */
package com.dravanix.camel.processor.aggregator;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

import org.apache.camel.AggregationStrategy;
import org.apache.camel.Exchange;

/**
 * Aggregator that will discard the old body and use the new body instead of aggregating them together.
 * Optionally, when on the second aggregation round, the new body is null, an exception will be thrown.
 * To throw that mentioned exception, the class has to be provided with an ExceptionBuilder, which can be used to build
 * the exception in the required class to create a nicer stacktrace. The {@code aggregate} method will always return
 * the old exchange ({@link org.apache.camel.Exchange})
 */
@RequiredArgsConstructor
public class UseNewBodyOrThrowExceptionOnNullAggregator implements AggregationStrategy {

    private final ExceptionBuilder exceptionBuilder;

    @FunctionalInterface
    public interface ExceptionBuilder {
        /**
         * Called on every failure, so each failure gets a fresh exception built by the caller's
         * lambda.
         */
        Exception buildException();
    }

    /**
     * SneakyThrows lets the checked Exception from the builder escape aggregate, whose signature
     * declares none.
     */
    @Override
    @SneakyThrows
    public Exchange aggregate(Exchange oldExchange, Exchange newExchange) {
        if (newExchange == null || newExchange.getMessage() == null || newExchange.getMessage().getBody() == null) {
            throw exceptionBuilder.buildException();
        }
        // Only the body changes; the old exchange's headers and properties are kept.
        oldExchange.getMessage().setBody(newExchange.getMessage().getBody());
        return oldExchange;
    }
}
