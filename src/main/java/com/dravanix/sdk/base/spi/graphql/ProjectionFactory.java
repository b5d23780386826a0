/*
 * Returns a new SecuPassProjection after calling all$() on it, for use as the projection root.
 */
package com.dravanix.sdk.base.spi.graphql;

import com.dravanix.sdk.graphql.generated.SecuPassProjection;

public class ProjectionFactory {

    public static SecuPassProjection secuPassOfCurrentUserProjectionRoot() {
        return new SecuPassProjection().all$();
    }

}
