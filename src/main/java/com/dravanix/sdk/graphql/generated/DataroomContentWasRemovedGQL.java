/*
 * Represents one content-removed change event: the content item that was removed, the kind of
 * change, and any response properties outside the declared fields. Jackson reads unknown
 * properties into unknownJsonValues and writes them back as top-level properties. Values go in
 * unchecked through the builder, the all-arguments constructor or the setters. equals, hashCode
 * and toString all reflect the same three fields, so a setter call changes each of their results.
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

public class DataroomContentWasRemovedGQL implements Serializable, DataroomContentChangedGQL {

    private static final long serialVersionUID = 1L;

    @NotNull
    private DataroomContentItemGQL content;

    @NotNull
    private DataroomContentChangedTypeGQL type;

    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public DataroomContentWasRemovedGQL() {
    }

    /**
     * Assigns the given references directly. The map stays shared with the caller, so later edits
     * to it change this event's equality and hash.
     */
    public DataroomContentWasRemovedGQL(DataroomContentItemGQL content, DataroomContentChangedTypeGQL type, Map<String, Object> unknownJsonValues) {
        this.content = content;
        this.type = type;
        this.unknownJsonValues = unknownJsonValues;
    }

    /**
     * @return returns the DataroomContentItem
     */
    @Override
    public DataroomContentItemGQL getContent() {
        return this.content;
    }

    /**
     * @param content sets the DataroomContentItem
     */
    public void setContent(DataroomContentItemGQL content) {
        this.content = content;
    }

    /**
     * @return returns the DataroomContentChangedType
     */
    @Override
    public DataroomContentChangedTypeGQL getType() {
        return this.type;
    }

    /**
     * @param type sets the DataroomContentChangedType
     */
    public void setType(DataroomContentChangedTypeGQL type) {
        this.type = type;
    }

    /**
     * @return returns Unknown Json properties. If the JSON response contains properties that weren't requested in GraphQL query - they will be returned in this map
     */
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
        // The exact-class check means a removed event never equals an added or moved event, even
        // when every field value is the same.
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

        DataroomContentWasRemovedGQL that = (DataroomContentWasRemovedGQL) obj;
        // Extra properties take part in equality, so a response carrying an unrequested property
        // produces an event that is unequal to one that lacks it.
        return (Objects.equals(content, that.content) && 
                Objects.equals(type, that.type) && 
                Objects.equals(unknownJsonValues, that.unknownJsonValues)
        );
    }

    @Override
    public int hashCode() {
        // Consistent with equals because it hashes the same three fields; an event whose map
        // changes after it is placed in a hash-based collection gets a different hash.
        return Objects.hash(content, type, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Skips null fields: an event with only the map set prints as "{ unknownJsonValues: ...
        // }", and one with nothing set prints "{  }".
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (content != null) {
            joiner.add("content: " + GraphQLRequestSerializer.getEntry(content));
        }
        if (type != null) {
            joiner.add("type: " + GraphQLRequestSerializer.getEntry(type));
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

        private DataroomContentItemGQL content;
        private DataroomContentChangedTypeGQL type;
        private Map<String, Object> unknownJsonValues;

        public Builder setContent(DataroomContentItemGQL content) {
            this.content = content;
            return this;
        }
        public Builder setType(DataroomContentChangedTypeGQL type) {
            this.type = type;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * Creates a new event on each call from the current builder values; events built in
         * sequence share the same content object and map.
         */
        public DataroomContentWasRemovedGQL build() {
            return new DataroomContentWasRemovedGQL(content, type, unknownJsonValues);
        }
    }
}
