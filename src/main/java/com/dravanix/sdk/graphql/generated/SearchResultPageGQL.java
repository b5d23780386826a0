/*
 * Holds the pagination request for search results: a page index, a page size and a nested
 * SearchResultSortGQL. It also has a map that Jackson fills with JSON properties that match no
 * declared field and writes back out when serializing. Instances come from the no-argument
 * constructor plus setters, from the all-arguments constructor, or from the Builder, which gathers
 * the same four values and passes them to that constructor. equals, hashCode and toString all
 * include the unknown-property map.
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

/**
 * Search results pagination info.
 */
public class SearchResultPageGQL implements Serializable {
    /**
     * A fixed serial version keeps serialized forms compatible as long as the fields stay the
     * same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Page index.
     */
    private int page;

    /**
     * The size of the page.
     */
    private int size;

    /**
     * Sort property.
     */
    @NotNull
    private SearchResultSortGQL sort;

    // Support for unknown properties
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public SearchResultPageGQL() {
    }

    /**
     * Stores the map reference as given, so later changes to the caller's map show through this
     * object.
     */
    public SearchResultPageGQL(int page, int size, SearchResultSortGQL sort, Map<String, Object> unknownJsonValues) {
        this.page = page;
        this.size = size;
        this.sort = sort;
        this.unknownJsonValues = unknownJsonValues;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public SearchResultSortGQL getSort() {
        return sort;
    }

    public void setSort(SearchResultSortGQL sort) {
        this.sort = sort;
    }

    public Map<String, Object> getUnknownJsonValues() {
        return unknownJsonValues;
    }

    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SearchResultPageGQL that = (SearchResultPageGQL) o;
        // Objects.equals autoboxes the int fields, which gives the same result as comparing them
        // with ==.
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
        StringJoiner sj = new StringJoiner(", ", "{ ", " }");
        // page and size are always printed because primitives cannot be null, while sort and the
        // map appear only when set.
        sj.add("page: " + GraphQLRequestSerializer.getEntry(page));
        sj.add("size: " + GraphQLRequestSerializer.getEntry(size));
        if (sort != null) {
            sj.add("sort: " + GraphQLRequestSerializer.getEntry(sort));
        }
        if (unknownJsonValues != null) {
            sj.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return sj.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Unset builder fields keep Java defaults, so build() with nothing set gives page 0, size 0
     * and a null sort.
     */
    public static class Builder {
        private int page;
        private int size;
        private SearchResultSortGQL sort;
        private Map<String, Object> unknownJsonValues;

        public Builder setPage(int page) {
            this.page = page;
            return this;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setSort(SearchResultSortGQL sort) {
            this.sort = sort;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public SearchResultPageGQL build() {
            // Each call creates a new object from the current values, so one builder can produce
            // page 0 and then page 1 that share the same sort and map references.
            return new SearchResultPageGQL(page, size, sort, unknownJsonValues);
        }
    }

}
