/*
 * Marker type for pageable results; Jackson picks the concrete class from the __typename property
 * through GraphqlJacksonTypeIdResolver.
 */
package com.dravanix.sdk.graphql.generated;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "__typename")
@JsonTypeIdResolver(GraphqlJacksonTypeIdResolver.class)
public interface PageableGQL {

}
