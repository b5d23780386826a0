/*
 * Holds the sort order for dataroom content: a direction and the property to sort by, both marked
 * required, plus any JSON properties that match neither. It is built through the constructors, the
 * setters or the Builder and compared on all three fields. toString renders it as brace-wrapped
 * name: value entries, each present only when non-null.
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
public class DataroomContentSortGQL implements Serializable {
    private static final long serialVersionUID = 1L;

    // Both required fields are checked only by a bean validator; nothing in this class rejects
    // null.
    @NotNull
    private SortDirectionGQL direction;
    @NotNull
    private DataroomContentSortPropertyGQL sortBy;
    // Jackson collects incoming JSON properties that match no field into this map and writes them
    // back out as properties.
    @JsonAnySetter
    @JsonAnyGetter
    private Map<String, Object> unknownJsonValues;

    public DataroomContentSortGQL() {
    }

    // Keeps the given map reference without copying it.
    public DataroomContentSortGQL(SortDirectionGQL direction, DataroomContentSortPropertyGQL sortBy, Map<String, Object> unknownJsonValues) {
        this.direction = direction;
        this.sortBy = sortBy;
        this.unknownJsonValues = unknownJsonValues;
    }

    public SortDirectionGQL getDirection() {
        return direction;
    }

    public void setDirection(SortDirectionGQL direction) {
        this.direction = direction;
    }

    public DataroomContentSortPropertyGQL getSortBy() {
        return sortBy;
    }

    public void setSortBy(DataroomContentSortPropertyGQL sortBy) {
        this.sortBy = sortBy;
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
        DataroomContentSortGQL that = (DataroomContentSortGQL) obj;
        // Two sorts are equal only when direction, sortBy and the extra values all match; null on
        // both sides counts as a match.
        return Objects.equals(direction, that.direction) && Objects.equals(sortBy, that.sortBy) && Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(direction, sortBy, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Every field here is an object, so each entry is optional; with all three null the result
        // is just the prefix and suffix, "{  }".
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (direction != null) {
        joiner.add("direction: " + GraphQLRequestSerializer.getEntry(direction));
        }
        if (sortBy != null) {
        joiner.add("sortBy: " + GraphQLRequestSerializer.getEntry(sortBy));
        }
        if (unknownJsonValues != null) {
        joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return joiner.toString();
    }

    public static Builder builder(){
        return new Builder();
    }

    // Builder fields start null and build does not check them, so a sort built without
    // setDirection or setSortBy carries nulls.
    public static class Builder {
        private SortDirectionGQL direction;
        private DataroomContentSortPropertyGQL sortBy;
        private Map<String, Object> unknownJsonValues;

        public Builder setDirection(SortDirectionGQL direction) {
            this.direction = direction;
            return this;
        }

        public Builder setSortBy(DataroomContentSortPropertyGQL sortBy) {
            this.sortBy = sortBy;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public DataroomContentSortGQL build() {
            return new DataroomContentSortGQL(direction, sortBy, unknownJsonValues);
        }
    }
}
