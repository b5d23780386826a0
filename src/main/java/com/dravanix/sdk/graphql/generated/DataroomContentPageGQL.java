/*
 * Holds paging input for dataroom content: a page number, a page size and a required sort, plus
 * any JSON properties that match none of these. Instances come from the constructors, the setters
 * or the nested Builder. They are compared on all four fields, and toString renders them as
 * brace-wrapped name: value entries through GraphQLRequestSerializer.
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

@SuppressWarnings({"unused", "WeakerAccess"})
public class DataroomContentPageGQL implements Serializable {
    private static final long serialVersionUID = 1L;

    // These are primitive ints, so an unset page or size is 0 rather than absent, and toString
    // always includes both.
    private int page;
    private int size;
    // The annotation is checked only when a bean validator runs; neither the constructors, the
    // setters nor the Builder reject a null sort.
    @NotNull
    private DataroomContentSortGQL sort;
    // Jackson puts each incoming JSON property with no matching field into this map and writes the
    // map's entries back out as properties.
    @JsonAnySetter
    @JsonAnyGetter
    private Map<String, Object> unknownJsonValues;

    public DataroomContentPageGQL() {
    }

    // Stores the map reference as given without copying it, so later changes to the caller's map
    // show through.
    public DataroomContentPageGQL(int page, int size, DataroomContentSortGQL sort, Map<String, Object> unknownJsonValues) {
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

    public DataroomContentSortGQL getSort() {
        return sort;
    }

    public void setSort(DataroomContentSortGQL sort) {
        this.sort = sort;
    }

    public Map<String, Object> getUnknownJsonValues() {
        return unknownJsonValues;
    }

    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        DataroomContentPageGQL that = (DataroomContentPageGQL) obj;
        return Objects.equals(page, that.page) && Objects.equals(size, that.size) && Objects.equals(sort, that.sort) && Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(page, size, sort, unknownJsonValues);
    }

    @Override
    public String toString() {
        // page and size are added unconditionally, while sort and the extra values appear only
        // when non-null. For example, with page 2, size 50 and both others null, the result has
        // exactly two entries, page then size.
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

    public static Builder builder(){
        return new Builder();
    }

    // Unset builder values default to 0 for page and size and to null for sort and the map.
    public static class Builder {
        private int page;
        private int size;
        private DataroomContentSortGQL sort;
        private Map<String, Object> unknownJsonValues;

        public Builder setPage(int page) {
            this.page = page;
            return this;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setSort(DataroomContentSortGQL sort) {
            this.sort = sort;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * Each call makes a new page object from the current values, so one builder can produce
         * several; no value is validated here.
         */
        public DataroomContentPageGQL build() {
            return new DataroomContentPageGQL(page, size, sort, unknownJsonValues);
        }
    }
}
