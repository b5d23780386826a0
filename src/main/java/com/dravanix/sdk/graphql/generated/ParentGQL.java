/*
 * Read-only view of a parent container in a result, implemented by concrete classes. Jackson picks
 * the class to build from the response's __typename property, resolved by
 * GraphqlJacksonTypeIdResolver, so a response without __typename gives it no type id to choose by.
 */
package com.dravanix.sdk.graphql.generated;

import javax.validation.constraints.NotNull;

@com.fasterxml.jackson.annotation.JsonTypeInfo(use = com.fasterxml.jackson.annotation.JsonTypeInfo.Id.NAME, property = "__typename")
@com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver(GraphqlJacksonTypeIdResolver.class)
@SuppressWarnings({"unused", "WeakerAccess"})
public interface ParentGQL {

    @NotNull
    String getId();

    String getName();

    Long getCreatedAt();

    boolean getEncrypted();

    java.util.List<com.dravanix.sdk.graphql.generated.AssignedAccessRoleGQL> getAccessRolesAssigned();

    java.util.List<com.dravanix.sdk.graphql.generated.AssignedAccessRoleGQL> getAccessRolesAssignedV2();

}
