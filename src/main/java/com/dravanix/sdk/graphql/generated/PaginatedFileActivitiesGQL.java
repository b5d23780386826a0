/*
 * Holds one page of file activity entries together with the page number, the requested page size,
 * the before/after flags and any unmapped JSON properties. Jackson fills it through the setters
 * and the any-setter map, and the Builder offers a fluent alternative. equals, hashCode and
 * toString all work over the same six fields. Its getItems returns List<FileActivityGQL>, which
 * satisfies PaginatedGQL's List<? extends PageableGQL> only because FileActivityGQL is a
 * PageableGQL subtype.
 */
package com.dravanix.sdk.graphql.generated;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequestSerializer;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;

import javax.validation.constraints.NotNull;

public class PaginatedFileActivitiesGQL implements Serializable, PaginatedGQL {

    private static final long serialVersionUID = 1L;

    /**
     * Only a validator enforces this; the constructor, the setters and build all accept a null
     * list.
     */
    @NotNull
    private List<FileActivityGQL> items;

    /**
     * Requested number of items on a page
     */
    private int pageSize;

    /**
     * Page number
     */
    private int page;

    /**
     * Returns whether previous page exists
     */
    private boolean hasBefore;

    /**
     * Returns whether next page exists
     */
    private boolean hasAfter;

    /**
     * Collects JSON properties that match no field on the way in and emits them again as top-level
     * properties on the way out.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public PaginatedFileActivitiesGQL() {
    }

    /**
     * Assigns the arguments directly, so the items list and the map stay shared with the caller.
     */
    public PaginatedFileActivitiesGQL(List<FileActivityGQL> items, int pageSize, int page, boolean hasBefore, boolean hasAfter, Map<String, Object> unknownJsonValues) {
        this.items = items;
        this.pageSize = pageSize;
        this.page = page;
        this.hasBefore = hasBefore;
        this.hasAfter = hasAfter;
        this.unknownJsonValues = unknownJsonValues;
    }

    public List<FileActivityGQL> getItems() {
        return items;
    }

    public void setItems(List<FileActivityGQL> items) {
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

    /**
     * The get-prefixed boolean getters are what PaginatedGQL declares, so renaming them to is-form
     * would break the interface.
     */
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
        PaginatedFileActivitiesGQL that = (PaginatedFileActivitiesGQL) obj;
        // Primitives are compared by value after boxing. The items list is compared in order, so
        // the same activities in a different order make the pages unequal.
        return Objects.equals(items, that.items) &&
               Objects.equals(pageSize, that.pageSize) &&
               Objects.equals(page, that.page) &&
               Objects.equals(hasBefore, that.hasBefore) &&
               Objects.equals(hasAfter, that.hasAfter) &&
               Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        // Mirrors the fields used in equals. A change to items or to the map changes the hash of
        // an instance already stored in a hash-based collection.
        return Objects.hash(items, pageSize, page, hasBefore, hasAfter, unknownJsonValues);
    }

    @Override
    public String toString() {
        // A null items list or map is left out entirely, while pageSize, page, hasBefore and
        // hasAfter are printed even at their defaults of 0 and false.
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (items != null) {
            joiner.add("items: " + GraphQLRequestSerializer.getEntry(items));
        }
        joiner.add("pageSize: " + GraphQLRequestSerializer.getEntry(pageSize));
        joiner.add("page: " + GraphQLRequestSerializer.getEntry(page));
        joiner.add("hasBefore: " + GraphQLRequestSerializer.getEntry(hasBefore));
        joiner.add("hasAfter: " + GraphQLRequestSerializer.getEntry(hasAfter));
        if (unknownJsonValues != null) {
            joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return joiner.toString();
    }

    public static Builder builder(){
        return new Builder();
    }

    /**
     * Fields not set before build keep their defaults, so a Builder used only for setPage(3)
     * yields a page with null items, page size 0 and both flags false.
     */
    @SuppressWarnings("unused")
    public static class Builder {

        private List<FileActivityGQL> items;
        private int pageSize;
        private int page;
        private boolean hasBefore;
        private boolean hasAfter;
        private Map<String, Object> unknownJsonValues;

        
        public Builder setItems(List<FileActivityGQL> items) {
            this.items = items;
            return this;
        }
        
        public Builder setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }
        
        public Builder setPage(int page) {
            this.page = page;
            return this;
        }
        
        public Builder setHasBefore(boolean hasBefore) {
            this.hasBefore = hasBefore;
            return this;
        }
        
        public Builder setHasAfter(boolean hasAfter) {
            this.hasAfter = hasAfter;
            return this;
        }
        
        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }
        
        /**
         * Passes the stored references on unchanged, so several instances built from the same
         * Builder share one list and one map.
         */
        public PaginatedFileActivitiesGQL build() {
            return new PaginatedFileActivitiesGQL (items, pageSize, page, hasBefore, hasAfter, unknownJsonValues);
        }
    }
}
