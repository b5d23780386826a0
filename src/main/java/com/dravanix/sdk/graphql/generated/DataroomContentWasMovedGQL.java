/*
 * Holds one content-moved change event: the moved content item, a change type, and a map of any
 * response properties that matched no declared field. When reading, Jackson fills the declared
 * fields and sends the unrecognised properties into unknownJsonValues; when writing, it emits that
 * map's entries at the top level. The setters, the all-arguments constructor and the builder
 * assign values without checking them. Equality, hashing and printing all depend on the same three
 * fields.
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

public class DataroomContentWasMovedGQL implements Serializable, DataroomContentChangedGQL {

    private static final long serialVersionUID = 1L;

    @NotNull
    private DataroomContentItemGQL content;

    @NotNull
    private DataroomContentChangedTypeGQL type;

    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public DataroomContentWasMovedGQL() {
    }

    /**
     * The three arguments are assigned directly. The map is not copied, so the caller and this
     * event share it, and edits to it affect equals and hashCode.
     */
    public DataroomContentWasMovedGQL(DataroomContentItemGQL content, DataroomContentChangedTypeGQL type, Map<String, Object> unknownJsonValues) {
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
        // Because getClass is compared, a moved event is never equal to an added or removed event
        // carrying identical content and type.
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

        DataroomContentWasMovedGQL that = (DataroomContentWasMovedGQL) obj;
        // Extra properties count toward equality, so an unrequested property present in only one
        // response makes two otherwise matching events unequal.
        return (Objects.equals(content, that.content) && 
                Objects.equals(type, that.type) && 
                Objects.equals(unknownJsonValues, that.unknownJsonValues)
        );
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields equals uses, so equal events hash equally; the hash shifts if
        // the shared map is edited later.
        return Objects.hash(content, type, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Each field is added only when it is non-null: content alone gives "{ content: ... }",
        // and an empty event gives "{  }".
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
         * Every build() makes a fresh event from whatever the builder holds at that moment;
         * repeated calls share the same content and map references.
         */
        public DataroomContentWasMovedGQL build() {
            return new DataroomContentWasMovedGQL(content, type, unknownJsonValues);
        }
    }
}
