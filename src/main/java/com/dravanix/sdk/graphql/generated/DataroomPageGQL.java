/*
 * Holds the paging values for datarooms, a page number, a page size and a DataroomSortGQL
 * ordering, along with a map for JSON keys that have no matching field. It follows the same
 * value-object pattern as DataroomGQL: getters and setters, any-getter/any-setter handling of
 * unknown keys, equals and hashCode over every field, a GraphQL-style toString, and a Builder
 * whose setters chain.
 */
package com.dravanix.sdk.graphql.generated;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequestSerializer;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;

import javax.validation.constraints.NotNull;

@SuppressWarnings("unused")
public class DataroomPageGQL implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * page and size are primitive ints, so an unset value reads as 0 and toString always prints
     * both. Nothing checks their range, so negative numbers pass through unchanged, and this class
     * does not fix whether pages count from 0 or 1.
     */
    private int page;
    private int size;
    @NotNull
    private DataroomSortGQL sort;
    /**
     * Map of any field/value that was not defined in GraphQL schema.
     * If this will happen, update your GraphQL Schema, add the missing fields.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public DataroomPageGQL() {
    }

    public DataroomPageGQL(int page, int size, DataroomSortGQL sort, Map<String, Object> unknownJsonValues) {
        this.page = page;
        this.size = size;
        this.sort = sort;
        this.unknownJsonValues = unknownJsonValues;
    }

    public int getPage() {
        return this.page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public DataroomSortGQL getSort() {
        return this.sort;
    }

    public void setSort(DataroomSortGQL sort) {
        this.sort = sort;
    }

    public Map<String, Object> getUnknownJsonValues() {
        return this.unknownJsonValues;
    }

    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DataroomPageGQL that = (DataroomPageGQL) obj;
        // Objects.equals boxes the two ints, which gives the same result as comparing them with
        // ==.
        return Objects.equals(page, that.page) &&
                Objects.equals(size, that.size) &&
                Objects.equals(sort, that.sort) &&
                Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(page, size, sort, unknownJsonValues);
    }

    @Override
    public String toString() {
        // For example, page 2, size 20 and a null sort and map give "{ page: P, size: S }", where
        // P and S are what getEntry returns for 2 and 20.
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        joiner.add("page: " + GraphQLRequestSerializer.getEntry(page));
        joiner.add("size: " + GraphQLRequestSerializer.getEntry(size));
        if (this.sort != null) {
            joiner.add("sort: " + GraphQLRequestSerializer.getEntry(sort));
        }
        if (this.unknownJsonValues != null) {
            joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return joiner.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * page and size default to 0 here, so a builder with neither set builds a page of size 0.
     */
    public static class Builder {

        private int page;
        private int size;
        private DataroomSortGQL sort;
        private Map<String, Object> unknownJsonValues;

        public Builder setPage(int page) {
            this.page = page;
            return this;
        }
        public Builder setSize(int size) {
            this.size = size;
            return this;
        }
        public Builder setSort(DataroomSortGQL sort) {
            this.sort = sort;
            return this;
        }
        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public DataroomPageGQL build() {
            DataroomPageGQL dataroomPageGQL = new DataroomPageGQL(page, size, sort, unknownJsonValues);
            return dataroomPageGQL;
        }
    }
}
