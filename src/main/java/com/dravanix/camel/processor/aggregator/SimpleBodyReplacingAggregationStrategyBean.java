/*
 * Publishes a Spring bean named simpleBodyReplacingAggregationStrategy from a static factory
 * method, on a class whose constructor is private. The strategy copies the new exchange's body
 * onto the old exchange and keeps the old exchange's headers and properties.
 */
package com.dravanix.camel.processor.aggregator;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.AggregationStrategy;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

/**
 * Bean that creates an aggregator that completely overwrites the body of the exchange with the new body.
 */
@Slf4j
@NoArgsConstructor(access = AccessLevel.PRIVATE)
@Component
public class SimpleBodyReplacingAggregationStrategyBean {

    /**
     * Simple body replacing aggregation strategy aggregation strategy.
     *
     * @return the aggregation strategy
     */
    @Bean(name = "simpleBodyReplacingAggregationStrategy")
    public static AggregationStrategy getStrategy() {
        return (oldExchange, newExchange) -> {
            final var body = newExchange.getMessage().getBody();
            log.debug("Replacing body of exchange {} with body {}", oldExchange, body);
            // Only the body is replaced; the old exchange's headers and properties stay as they
            // were.
            oldExchange.getMessage().setBody(body);
            return oldExchange;
        };
    }
}
