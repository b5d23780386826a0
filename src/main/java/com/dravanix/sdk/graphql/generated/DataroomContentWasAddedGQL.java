/*
 * Carries one content-added change event: a content item and a change type, plus any response
 * properties that no declared field matched. Jackson puts those extra properties into
 * unknownJsonValues when reading and writes them back as top-level properties when writing. The
 * builder, the constructor and the setters store whatever they are given without checks. equals,
 * hashCode and toString all read the same three fields.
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

public class DataroomContentWasAddedGQL implements Serializable, DataroomContentChangedGQL {

    private static final long serialVersionUID = 1L;

    @NotNull
    private DataroomContentItemGQL content;

    @NotNull
    private DataroomContentChangedTypeGQL type;

    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public DataroomContentWasAddedGQL() {
    }

    /**
     * Stores the references as given and does not copy the map, so later changes to that map show
     * through the getter, equals and hashCode.
     */
    public DataroomContentWasAddedGQL(DataroomContentItemGQL content, DataroomContentChangedTypeGQL type, Map<String, Object> unknownJsonValues) {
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
        // Comparing getClass rather than using instanceof means an added event never equals a
        // moved or removed event, even when content, type and extra properties all match.
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

        DataroomContentWasAddedGQL that = (DataroomContentWasAddedGQL) obj;
        return (Objects.equals(content, that.content) && 
                Objects.equals(type, that.type) && 
                Objects.equals(unknownJsonValues, that.unknownJsonValues)
        );
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal events get equal hashes;
        // changing the map after the event is stored in a hash set changes its hash.
        return Objects.hash(content, type, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Null fields are left out rather than printed as null: with only type set the result is
        // "{ type: ... }", and with all three fields null it is "{  }".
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
         * Each call builds a new event from the builder's current values, so one builder can
         * produce several events that share the same content object and map.
         */
        public DataroomContentWasAddedGQL build() {
            return new DataroomContentWasAddedGQL(content, type, unknownJsonValues);
        }
    }
}
