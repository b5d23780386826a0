/*
 * Holds a sort direction for use as a GraphQL input value, plus any JSON properties that have no
 * matching field. Jackson maps direction by name, gathers the rest into unknownJsonValues, and
 * writes them back out beside direction. Values are set through setters, the constructor or the
 * chained Builder, with no null checks on any path.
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

public class SortInputGQL implements Serializable {

    private static final long serialVersionUID = 1L;

    public SortInputGQL() {
    }

    public SortInputGQL(
        SortDirectionGQL direction,
        Map<String, Object> unknownJsonValues
    ) {
        this.direction = direction;
        this.unknownJsonValues = unknownJsonValues;
    }

    @NotNull
    private SortDirectionGQL direction;

    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public SortDirectionGQL getDirection() {
        return direction;
    }

    public void setDirection(SortDirectionGQL direction) {
        this.direction = direction;
    }

    public Map<String, Object> getUnknownJsonValues() {
        return unknownJsonValues;
    }

    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }

    /**
     * Requires the same runtime class, an equal direction and equal extra-property maps.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SortInputGQL that = (SortInputGQL) o;
        return Objects.equals(this.direction, that.direction) &&
                Objects.equals(this.unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(direction, unknownJsonValues);
    }

    /**
     * Null fields are skipped. A sort with direction ASC and no extra properties prints one entry
     * formatted by GraphQLRequestSerializer.getEntry, and an empty sort prints "{  }".
     */
    @Override
    public String toString() {
        StringJoiner sj = new StringJoiner(", ", "{ ", " }");

        if (direction != null) {
            sj.add("direction: " + GraphQLRequestSerializer.getEntry(direction));
        }
        if (unknownJsonValues != null) {
            sj.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return sj.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private SortDirectionGQL direction;
        private Map<String, Object> unknownJsonValues;

        public Builder setDirection(SortDirectionGQL direction) {
            this.direction = direction;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * The map reference is stored as given, so changes made to that map after build() show up
         * in the built object.
         */
        public SortInputGQL build() {
            return new SortInputGQL(direction, unknownJsonValues);
        }
    }
}
