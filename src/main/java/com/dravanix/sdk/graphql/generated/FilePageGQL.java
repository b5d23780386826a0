/*
 * Mutable, serializable holder for paging details: the page number, the page size and the required
 * sort settings. Unmatched JSON properties go into unknownJsonValues. equals, hashCode and
 * toString read all four fields, and the Builder passes its values to the all-arguments
 * constructor.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequestSerializer;

import java.util.StringJoiner;

/**
 * A page of files
 */
public class FilePageGQL implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The page number
     */
    private int page;
    /**
     * The size of the page
     */
    private int size;
    /**
     * The sort details of the page
     */
    @javax.validation.constraints.NotNull
    private FileSortGQL sort;


    /**
     * Json deserialization will populate remaining fields into this map
     */
    @com.fasterxml.jackson.annotation.JsonAnyGetter
    @com.fasterxml.jackson.annotation.JsonAnySetter
    private java.util.Map<String, Object> unknownJsonValues;

    public FilePageGQL() {
    }

    public FilePageGQL(
            int page,
            int size,
            FileSortGQL sort,
            java.util.Map<String, Object> unknownJsonValues
    ) {
        this.page = page;
        this.size = size;
        this.sort = sort;
        this.unknownJsonValues = unknownJsonValues;
    }

    /**
     * The page number
     *
     * @return page
     */
    public int getPage() {
        // A primitive: when the JSON has no page value, this returns 0 rather than null.
        return page;
    }

    /**
     * The page number
     *
     * @param page page
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * The size of the page
     *
     * @return size
     */
    public int getSize() {
        // A primitive as well, so a missing size reads as 0.
        return size;
    }

    /**
     * The size of the page
     *
     * @param size size
     */
    public void setSize(int size) {
        this.size = size;
    }

    /**
     * The sort details of the page
     *
     * @return sort
     */
    public FileSortGQL getSort() {
        return sort;
    }

    /**
     * The sort details of the page
     *
     * @param sort sort
     */
    public void setSort(FileSortGQL sort) {
        // Accepts null even though the field carries @NotNull.
        this.sort = sort;
    }


    public java.util.Map<String, Object> getUnknownJsonValues() {
        return unknownJsonValues;
    }

    public void setUnknownJsonValues(java.util.Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FilePageGQL that = (FilePageGQL) o;
        // The int fields are autoboxed for Objects.equals, so they compare by value.
        return java.util.Objects.equals(page, that.page)
                && java.util.Objects.equals(size, that.size)
                && java.util.Objects.equals(sort, that.sort)
                && java.util.Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(
                page,
                size,
                sort,
                unknownJsonValues
        );
    }

    @Override
    public String toString() {
        StringJoiner joiner = new java.util.StringJoiner(", ", "{ ", " }");
        // page and size are always printed because primitives cannot be null. sort and the map are
        // printed only when non-null.
        joiner.add("page: " + GraphQLRequestSerializer.getEntry(page));
        joiner.add("size: " + GraphQLRequestSerializer.getEntry(size));
        if (sort != null) {
            joiner.add("sort: " + GraphQLRequestSerializer.getEntry(sort));
        }
        if (unknownJsonValues != null) {
            joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return joiner.toString();
    }

    public static class Builder {
        /**
         * Defaults to 0, the same as size below.
         */
        private int page;

        private int size;

        private FileSortGQL sort;

        private java.util.Map<String, Object> unknownJsonValues;

        public Builder() {

        }

        public FilePageGQL.Builder setPage(int page) {
            this.page = page;
            return this;
        }

        public FilePageGQL.Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public FilePageGQL.Builder setSort(FileSortGQL sort) {
            this.sort = sort;
            return this;
        }


        public FilePageGQL.Builder setUnknownJsonValues(java.util.Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * Builds without validation: an instance made with no setSort call has a null sort.
         */
        public FilePageGQL build() {
            return new FilePageGQL(
                    page,
                    size,
                    sort,
                    unknownJsonValues
            );
        }
    }

    public static FilePageGQL.Builder builder() {
        return new FilePageGQL.Builder();
    }
}
