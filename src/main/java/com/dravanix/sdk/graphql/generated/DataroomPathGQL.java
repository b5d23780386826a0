/*
 * Pairs one DataroomPathItemGQL with an integer depth. The item is declared by its interface, so
 * when Jackson reads JSON it picks the item's concrete class from the "__typename" property that
 * DataroomPathItemGQL declares. Apart from that, the class has the same structure as its siblings:
 * accessors, a catch-all map for unknown keys, equals and hashCode over every field, a
 * GraphQL-style toString and a chaining Builder.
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
public class DataroomPathGQL implements Serializable {

    private static final long serialVersionUID = 1L;

    @NotNull
    private DataroomPathItemGQL item;
    /**
     * Primitive int, so a missing depth reads as 0 and toString always prints it; no range is
     * checked.
     */
    private int depth;
    /**
     * Map of any field/value that was not defined in GraphQL schema.
     * If this will happen, update your GraphQL Schema, add the missing fields.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public DataroomPathGQL() {
    }

    public DataroomPathGQL(DataroomPathItemGQL item, int depth, Map<String, Object> unknownJsonValues) {
        this.item = item;
        this.depth = depth;
        this.unknownJsonValues = unknownJsonValues;
    }

    public DataroomPathItemGQL getItem() {
        return this.item;
    }

    public void setItem(DataroomPathItemGQL item) {
        this.item = item;
    }

    public int getDepth() {
        return this.depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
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
        DataroomPathGQL that = (DataroomPathGQL) obj;
        // Comparing item calls the concrete item's own equals; for a DataroomGQL item that
        // compares all fourteen of its fields.
        return Objects.equals(item, that.item) &&
                Objects.equals(depth, that.depth) &&
                Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(item, depth, unknownJsonValues);
    }

    @Override
    public String toString() {
        // For example, a null item with depth 3 prints as "{ depth: D }", where D is what getEntry
        // returns for 3.
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (this.item != null) {
            joiner.add("item: " + GraphQLRequestSerializer.getEntry(item));
        }
        joiner.add("depth: " + GraphQLRequestSerializer.getEntry(depth));
        if (this.unknownJsonValues != null) {
            joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return joiner.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private DataroomPathItemGQL item;
        private int depth;
        private Map<String, Object> unknownJsonValues;

        public Builder setItem(DataroomPathItemGQL item) {
            this.item = item;
            return this;
        }
        public Builder setDepth(int depth) {
            this.depth = depth;
            return this;
        }
        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * Hands over the item and map references as they are, so objects from repeated build()
         * calls share them.
         */
        public DataroomPathGQL build() {
            DataroomPathGQL dataroomPathGQL = new DataroomPathGQL(item, depth, unknownJsonValues);
            return dataroomPathGQL;
        }
    }
}
