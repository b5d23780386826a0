/*
 * Defines a polymorphic content-change event. Jackson reads the __typename property and resolves
 * it through GraphqlJacksonTypeIdResolver to pick the concrete class, which must supply non-null
 * content and type.
 */
package com.dravanix.sdk.graphql.generated;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import javax.validation.constraints.NotNull;

/*
 * Interface class for "DataroomContentChangedGQL" type.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "__typename")
@JsonTypeIdResolver(GraphqlJacksonTypeIdResolver.class)
public interface DataroomContentChangedGQL {

    @NotNull
    DataroomContentItemGQL getContent();

    @NotNull
    DataroomContentChangedTypeGQL getType();

}
