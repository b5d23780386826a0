/*
 * Gathers one or two named properties from exchanges that share an identifier header, so a later
 * step can read them after a multicast. The aggregate method first resolves the per-identifier
 * pair through findPair, then extractAndResetProperties moves the property values from both
 * exchanges into that pair. Finally it stores this aggregator on the result exchange under
 * AGGREGATOR_PROPERTY. Later, getAndResetFoundProperty1 and getAndResetFoundProperty2 resolve the
 * same pair from one exchange's header and clear the slot they read. The foundProperties map is
 * shared by every call on this instance, and its keys are never removed.
 */
package com.dravanix.camel.processor.aggregator;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.NonNull;

import org.apache.camel.AggregationStrategy;
import org.apache.camel.Exchange;
import org.apache.commons.lang3.tuple.MutablePair;

/**
 * Aggregates two properties from two containing exchanges and is able to return those at a later stage.
 * The use case for this aggregator is multicast.
 * Often two operations will be executed in multicast and the result is stored as a property for later use.
 * In other cases this strategy can be handy when part of the exchange property information
 * has already been extracted to the {@link #foundProperties} element of the class which can store the now decoupled
 * properties. Those properties will be aggregated together with the aggregator instance on the property
 * {@link #AGGREGATOR_PROPERTY}
 * In cases, where for some reason it's required to iterate over a multicast, which wasn't iteratively aggregated (i.e.
 * a parallel multicast, simply retrieve the property {@link #AGGREGATOR_PROPERTY}.
 * The aggregator instance will also be merged on multiple aggregations, which will have the effect, that
 * {@link #getAndResetFoundProperty1(Exchange)} returns the correct values for each element in the case iterated over
 * a multicast using this aggregator.
 * If there is an aggregation done on this aggregation strategy, the exchanges have to be tagged with an identifier so
 * aggregation is possible. Otherwise, checks on the body wouldn't be enough to determine which body/properties belong
 * together.
 */
@SuppressWarnings("java:S1319") //declaring specific interface not possible in this case
public class CollectPropertyForLaterUseAggregator implements AggregationStrategy {

    /** Name of the property, that the aggregator will be stored on. */
    public static final String AGGREGATOR_PROPERTY = "ShareSyncAggregator";

    /** Map of properties that have already been retrieved from the exchanges. */
    protected final Map<String, MutablePair<Object, Object>> foundProperties = new ConcurrentHashMap<>();

    /** Name of the header that can be used to identify the current exchange. */
    private final String identifierHeader;
    /** Name of the first property required for the aggregation. */
    private final String propertyToFind1;
    /** Name of the second property required for the aggregation (optional). */
    private final String propertyToFind2;

    /**
     * Constructor for CollectPropertyForLaterUseAggregator.
     *
     * @param identifierHeader The header used to identify the exchange.
     * @param propertyToFind1 The first property to find in the exchanges.
     */
    public CollectPropertyForLaterUseAggregator(String identifierHeader, String propertyToFind1) {
        this.identifierHeader = identifierHeader;
        this.propertyToFind1 = propertyToFind1;
        // With no second property name, extractAndResetProperties skips the right slot, so the
        // right value stays null and getAndResetFoundProperty2 returns null.
        this.propertyToFind2 = null;
    }

    /**
     * Constructor for CollectPropertyForLaterUseAggregator.
     *
     * @param identifierHeader The header used to identify the exchange.
     * @param propertyToFind1 The first property to find in the exchanges.
     * @param propertyToFind2 The second property to find in the exchanges.
     */
    public CollectPropertyForLaterUseAggregator(
            String identifierHeader, String propertyToFind1, String propertyToFind2) {
        this.identifierHeader = identifierHeader;
        this.propertyToFind1 = propertyToFind1;
        this.propertyToFind2 = propertyToFind2;
    }

    /**
     * Aggregates two exchanges into one by extracting and merging properties.
     *
     * @param oldExchange The first exchange.
     * @param newExchange The second exchange.
     * @return The aggregated exchange.
     */
    @Override
    @SuppressFBWarnings(
            value = "CFS_CONFUSING_FUNCTION_SEMANTICS",
            justification =
                    "Camel Aggregators work the way they work, i.e. get two Exchanges, modify them as you like "
                            + "and then return the aggregated one. It is explicitly stated in the camel documentation, "
                            + "that you should not create a new Exchange, "
                            + "that is then returned, but rather return either of the two given Exchanges")
    public Exchange aggregate(Exchange oldExchange, Exchange newExchange) {
        // The pair is resolved before anything is extracted, so a missing or mismatched identifier
        // throws before any property has been removed from either exchange.
        var pair = findPair(oldExchange, newExchange);
        // The old exchange is read first and the new exchange second, so if both carry a property,
        // the new exchange's value is the one left in the pair.
        extractAndResetProperties(oldExchange, pair);
        extractAndResetProperties(newExchange, pair);

        // On the first round the old exchange is null and the new exchange becomes the result;
        // findPair has already required at least one identifier, so result is non-null here.
        var result = oldExchange == null ? newExchange : oldExchange;
        // Every round stores the same instance, so a later step can take the aggregator from the
        // exchange and read the collected values per identifier.
        result.setProperty(AGGREGATOR_PROPERTY, this);
        // Clears any stop flag carried over from the branch exchange, so routing continues with
        // the aggregated exchange.
        result.setRouteStop(false);
        return result;
    }

    /**
     * Extract properties found in the given exchange if present.
     *
     * @param exchange Exchange to extract data from.
     * @param pair MutablePair object that will get the values that were extracted.
     */
    protected void extractAndResetProperties(Exchange exchange, MutablePair<Object, Object> pair) {
        // A null exchange (the first-round old exchange) leaves the pair unchanged.
        if (exchange != null) {
            var leftProperty = exchange.getProperty(propertyToFind1);
            // Only non-null values are copied, so an exchange lacking the property does not erase
            // a value captured earlier for the same identifier.
            if (leftProperty != null) {
                pair.setLeft(leftProperty);
                // After the copy, the value lives only in the pair and no longer travels on the
                // exchange.
                exchange.removeProperty(propertyToFind1);
            }
            if (propertyToFind2 != null) {
                var rightProperty = exchange.getProperty(propertyToFind2);
                if (rightProperty != null) {
                    pair.setRight(rightProperty);
                    exchange.removeProperty(propertyToFind2);
                }
            }
        }
    }

    /**
     * Find the {@link MutablePair} object in the found properties that matches the incoming exchanges.
     *
     * @param oldExchange Existing exchange.
     * @param newExchange New exchange.
     * @return Existing or new {@link MutablePair} object for the exchanges.
     */
    protected MutablePair<Object, Object> findPair(Exchange oldExchange, Exchange newExchange) {
        var oldId =
                oldExchange == null ? null : oldExchange.getMessage().getHeader(identifierHeader, String.class);
        var newId =
                newExchange == null ? null : newExchange.getMessage().getHeader(identifierHeader, String.class);

        // Example: identifiers "a" and "b" throw here; "a" with a missing header on the other
        // exchange is accepted.
        if ((oldId != null && newId != null && !oldId.equals(newId))) {
            throw new IllegalArgumentException(
                    "Identifiers for exchanges were not equal, which they should be. Exchange1: "
                            + oldId + "; Exchange2: " + newId);
        }

        // Both exchanges null, or neither carrying the header, leaves no key to store under.
        if ((oldId == null && newId == null)) {
            throw new IllegalArgumentException("No identifiers were found on the exchanges");
        }

        // When both identifiers are present they are equal by the check above, so preferring the
        // old one changes nothing.
        var id = oldId != null ? oldId : newId;
        // The first sighting of an identifier stores an empty pair; later calls get that same
        // mutable instance, which is why the setters in extractAndResetProperties update the map
        // directly.
        return foundProperties.computeIfAbsent(id, k -> new MutablePair<>());
    }

    /**
     * Retrieves and resets the first found property for the given exchange.
     *
     * @param exchange The exchange to retrieve the property from.
     * @return The first found property.
     */
    @SuppressWarnings("change null to nonnull")
    public Object getAndResetFoundProperty1(@NonNull Exchange exchange) {
        // With null as the second exchange, only this exchange's header is used; a missing header
        // throws, and an unknown identifier stores a fresh empty pair and yields null.
        var pair = findPair(exchange, null);
        var left = pair.getLeft();
        // Clearing makes the read one-shot: a second call for the same identifier returns null
        // until a later aggregation fills the slot again.
        pair.setLeft(null);
        return left;
    }

    /**
     * Retrieves and resets the second found property for the given exchange.
     *
     * @param exchange The exchange to retrieve the property from.
     * @return The second found property.
     */
    @SuppressWarnings("change null to nonnull")
    public Object getAndResetFoundProperty2(@NonNull Exchange exchange) {
        var pair = findPair(exchange, null);
        var right = pair.getRight();
        // Cleared for the same one-shot reason as the left value.
        pair.setRight(null);
        return right;
    }
}
