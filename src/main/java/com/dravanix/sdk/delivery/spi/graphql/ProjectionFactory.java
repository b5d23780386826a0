/*
 * Builds GraphQL projection objects based on the generated DeliveryShareProjection type, for
 * callers that need a projection of delivery shares they have sent.
 */
package com.dravanix.sdk.delivery.spi.graphql;

import com.dravanix.sdk.graphql.generated.DeliveryShareProjection;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * 
 * Provides static methods to create the appropriate projections
 * for all different kind of objects to be used together with {@code ProjectionRoot}.
 * 
 */
@SuppressFBWarnings(value = "CE_CLASS_ENVY", justification = "false positive, as this classes job is to create instances of the projection roots, which means it will mainly call those classes")
public final class ProjectionFactory {

    /**
     * Creates a projection for {@code DeliveryShare} selecting all of its fields
     * via {@code all$()}.
     * 
     * @return the projection
     */
    public static DeliveryShareProjection createDeliverySharesIHaveSentProjectionRoot() {
        // Starts from a new DeliveryShareProjection on every call rather than reusing a stored
        // one.
        return new DeliveryShareProjection() //
                        .all$();
    }

    /**
     * Throws even under reflection, so the class is only ever used through its static method.
     */
    private ProjectionFactory() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
