package com.dravanix.sdk.base.model.graphql;

/**
 * Marker annotation for GraphQL models
 */
public @interface ShouldFullyImplementGraphQLModel {
}
