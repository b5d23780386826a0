/*
 * Input object for a paging request: a page number, a page size and a sort, plus any extra JSON
 * properties that match no field. It can be filled through the no-argument constructor and
 * setters, through the all-fields constructor, or through the Builder, which passes its values to
 * that constructor. toString formats each value with GraphQLRequestSerializer.getEntry.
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

public class PageInputGQL implements Serializable {


    private static final long serialVersionUID = 1L;

    /**
     * Primitive, so a page that is never set is 0, and no method checks its range.
     */
    private int page;

    /**
     * Also primitive and unchecked: a size that is never set is 0 rather than absent, and toString
     * always prints it.
     */
    private int size;

    @NotNull
    private SortInputGQL sort;

    /**
     * Jackson puts JSON properties that match no field into this map when reading and writes its
     * entries back as top-level properties.
     */
    @JsonAnySetter
    @JsonAnyGetter
    private Map<String, Object> unknownJsonValues;

    public PageInputGQL() {
    }

    public PageInputGQL(
            int page,
            int size,
            SortInputGQL sort,
            Map<String, Object> unknownJsonValues) {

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

    public SortInputGQL getSort() {
        return sort;
    }

    public void setSort(SortInputGQL sort) {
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
        PageInputGQL that = (PageInputGQL) o;
        return Objects.equals(page, that.page)
                && Objects.equals(size, that.size)
                && Objects.equals(sort, that.sort)
                && Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                page,
                size,
                sort,
                unknownJsonValues
        );
    }

    @Override
    public String toString() {
        // Wraps the entries in "{ " and " }" joined by ", "; page and size always appear, while
        // sort and unknownJsonValues are added only when non-null.
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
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

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int page;
        private int size;
        private SortInputGQL sort;
        private Map<String, Object> unknownJsonValues;

        public Builder setPage(int page) {
            this.page = page;
            return this;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setSort(SortInputGQL sort) {
            this.sort = sort;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public PageInputGQL build() {
            return new PageInputGQL(page, size, sort, unknownJsonValues);
        }
    }

}
