/*
 * Common type for access roles, read from JSON by picking the concrete class named in the
 * response's __typename property.
 */
package com.dravanix.sdk.graphql.generated;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "__typename")
@JsonTypeIdResolver(GraphqlJacksonTypeIdResolver.class)
public interface AccessRoleGQL {
    String getAccessRoleName();
}
