/*
 * Holds one page of search results as a plain mutable bean: the page's items plus pageSize, page
 * and the hasBefore/hasAfter flags. JSON properties that match no field are kept in
 * unknownJsonValues. Objects are filled through the setters, the all-arguments constructor or the
 * nested Builder, and all three store the list and map references as given without copying them.
 * Equality, hashing and toString cover all six fields, including the unknown values.
 */
package com.dravanix.sdk.graphql.generated;

import java.util.Objects;
import java.util.StringJoiner;

import javax.validation.constraints.NotNull;

@SuppressWarnings("unchecked")
public class PaginatedSearchResultGQL implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * This is a Bean Validation constraint, so it only takes effect when a validator checks the
     * object. The no-argument constructor and setItems still accept null here.
     */
    @NotNull
    private java.util.List<com.dravanix.sdk.graphql.generated.SearchResultItemGQL> items;
    private int pageSize;
    private int page;
    private boolean hasBefore;
    private boolean hasAfter;

    /**
     * When Jackson reads JSON, it routes every property without a matching field into this map.
     * When it writes, it emits the map's entries back as top-level properties.
     */
    @com.fasterxml.jackson.annotation.JsonAnyGetter
    @com.fasterxml.jackson.annotation.JsonAnySetter
    private java.util.Map<String, Object> unknownJsonValues;

    /**
     * The no-argument form leaves pageSize and page at 0, both flags false, and items and
     * unknownJsonValues null, so the object can be created empty and filled through setters.
     */
    public PaginatedSearchResultGQL() {
    }

    public PaginatedSearchResultGQL(java.util.List<com.dravanix.sdk.graphql.generated.SearchResultItemGQL> items, int pageSize, int page, boolean hasBefore, boolean hasAfter, java.util.Map<String, Object> unknownJsonValues) {
        this.items = items;
        this.pageSize = pageSize;
        this.page = page;
        this.hasBefore = hasBefore;
        this.hasAfter = hasAfter;
        this.unknownJsonValues = unknownJsonValues;
    }

    public java.util.List<com.dravanix.sdk.graphql.generated.SearchResultItemGQL> getItems() {
        return items;
    }

    public void setItems(java.util.List<com.dravanix.sdk.graphql.generated.SearchResultItemGQL> items) {
        this.items = items;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean getHasBefore() {
        return hasBefore;
    }

    public void setHasBefore(boolean hasBefore) {
        this.hasBefore = hasBefore;
    }

    public boolean getHasAfter() {
        return hasAfter;
    }

    public void setHasAfter(boolean hasAfter) {
        this.hasAfter = hasAfter;
    }

    public java.util.Map<String, Object> getUnknownJsonValues() {
        return unknownJsonValues;
    }

    public void setUnknownJsonValues(java.util.Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()){
            return false;
        }

        com.dravanix.sdk.graphql.generated.PaginatedSearchResultGQL that = (com.dravanix.sdk.graphql.generated.PaginatedSearchResultGQL) obj;
        // The primitive fields are boxed for Objects.equals, which compares them by value. items
        // and unknownJsonValues delegate to their own equals, so two results holding equal but
        // distinct list instances still compare equal.
        return Objects.equals(items, that.items) &&
                Objects.equals(pageSize, that.pageSize) &&
                Objects.equals(page, that.page) &&
                Objects.equals(hasBefore, that.hasBefore) &&
                Objects.equals(hasAfter, that.hasAfter) &&
                Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(items, pageSize, page, hasBefore, hasAfter, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Produces the form "{ items: ..., pageSize: ..., ... }", with each value rendered by
        // GraphQLRequestSerializer.getEntry. A null items or unknownJsonValues is left out
        // entirely, while the four primitive fields always appear.
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (items != null) {
            joiner.add("items: " + com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequestSerializer.getEntry(items));
        }
        joiner.add("pageSize: " + com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequestSerializer.getEntry(pageSize));
        joiner.add("page: " + com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequestSerializer.getEntry(page));
        joiner.add("hasBefore: " + com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequestSerializer.getEntry(hasBefore));
        joiner.add("hasAfter: " + com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequestSerializer.getEntry(hasAfter));
        if (unknownJsonValues != null) {
            joiner.add("unknownJsonValues: " + com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return joiner.toString();
    }

    public static com.dravanix.sdk.graphql.generated.PaginatedSearchResultGQL.Builder builder() {
        return new com.dravanix.sdk.graphql.generated.PaginatedSearchResultGQL.Builder();
    }

    /**
     * Collects the same six values as the all-arguments constructor; any setter left uncalled
     * yields 0, false or null. build can be called repeatedly, and each call creates a new result
     * that shares the builder's current list and map.
     */
    public static class Builder {
        private java.util.List<com.dravanix.sdk.graphql.generated.SearchResultItemGQL> items;
        private int pageSize;
        private int page;
        private boolean hasBefore;
        private boolean hasAfter;
        private java.util.Map<String, Object> unknownJsonValues;

        public com.dravanix.sdk.graphql.generated.PaginatedSearchResultGQL.Builder setItems(java.util.List<com.dravanix.sdk.graphql.generated.SearchResultItemGQL> items){
            this.items = items;
            return this;
        }
        public com.dravanix.sdk.graphql.generated.PaginatedSearchResultGQL.Builder setPageSize(int pageSize){
            this.pageSize = pageSize;
            return this;
        }
        public com.dravanix.sdk.graphql.generated.PaginatedSearchResultGQL.Builder setPage(int page){
            this.page = page;
            return this;
        }
        public com.dravanix.sdk.graphql.generated.PaginatedSearchResultGQL.Builder setHasBefore(boolean hasBefore){
            this.hasBefore = hasBefore;
            return this;
        }
        public com.dravanix.sdk.graphql.generated.PaginatedSearchResultGQL.Builder setHasAfter(boolean hasAfter){
            this.hasAfter = hasAfter;
            return this;
        }

        public com.dravanix.sdk.graphql.generated.PaginatedSearchResultGQL.Builder setUnknownJsonValues(java.util.Map<String, Object> unknownJsonValues){
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public com.dravanix.sdk.graphql.generated.PaginatedSearchResultGQL build() {
            return new com.dravanix.sdk.graphql.generated.PaginatedSearchResultGQL(items, pageSize, page, hasBefore, hasAfter, unknownJsonValues );
        }
    }
}
