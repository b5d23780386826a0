/*
 * Holds the single dataroomContentFilter argument for a parametrized field and renders it as a
 * GraphQL argument list in parentheses. The fluent setter returns this for chaining and deepCopy
 * makes a new holder. equals, hashCode and toString all depend only on that one filter, and a null
 * filter is valid throughout.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLParametrizedInput;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequestSerializer;

import java.util.Objects;
import java.util.StringJoiner;

public class DataroomDataroomContentItemsParametrizedInput implements GraphQLParametrizedInput {

    private DataroomContentFilterGQL dataroomContentFilter;

    public DataroomDataroomContentItemsParametrizedInput() {
    }

    public DataroomDataroomContentItemsParametrizedInput(DataroomContentFilterGQL dataroomContentFilter) {
        this.dataroomContentFilter = dataroomContentFilter;
    }

    public DataroomDataroomContentItemsParametrizedInput dataroomContentFilter(DataroomContentFilterGQL dataroomContentFilter) {
        this.dataroomContentFilter = dataroomContentFilter;
        return this;
    }

    @Override
    public DataroomDataroomContentItemsParametrizedInput deepCopy() {
        DataroomDataroomContentItemsParametrizedInput parametrizedInput = new DataroomDataroomContentItemsParametrizedInput();
        // Both branches of the ternary give the value of this.dataroomContentFilter, so the copy
        // holds the same filter object rather than a copy of it.
        parametrizedInput.dataroomContentFilter(this.dataroomContentFilter != null ? dataroomContentFilter : null);
        return parametrizedInput;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

        DataroomDataroomContentItemsParametrizedInput that = (DataroomDataroomContentItemsParametrizedInput) obj;
        return (((Objects.equals(dataroomContentFilter, that.dataroomContentFilter))));
    }

    @Override
    public int hashCode() {
        return Objects.hash(dataroomContentFilter);
    }

    @Override
    public String toString() {
        // A null filter is left out, so the result is "()" when no filter is set and
        // "(dataroomContentFilter: ...)" otherwise, with getEntry rendering the filter value.
        StringJoiner joiner = new StringJoiner(", ", "(", ")");
        if (dataroomContentFilter != null) {
            joiner.add("dataroomContentFilter: " + GraphQLRequestSerializer.getEntry(dataroomContentFilter));
        }
        return joiner.toString();
    }
}
