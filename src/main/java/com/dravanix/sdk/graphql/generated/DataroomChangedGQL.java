/*
 * Carries a dataroom change event: the affected dataroom, the reason for the change, and any extra
 * JSON properties that have no matching field. Jackson can populate it through the setters and the
 * any-setter map, while callers can construct it directly or through the nested Builder. Equality,
 * hashing and toString all take the three fields into account.
 */
package com.dravanix.sdk.graphql.generated;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequestSerializer;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;

/*
 * Object class for "DataroomChangedGQL" type.
 */
public class DataroomChangedGQL implements Serializable {

    /**
     * Version of the class for serialization
     */
    private static final long serialVersionUID = 1L;

    /**
     * Both may be null on an instance made with the no-argument constructor until they are set.
     */
    private DataroomGQL dataroom;
    private AccessToDataroomChangedTypeGQL changeReason;

    /**
     * Receives any incoming property not mapped to a field and is written back as top-level
     * properties on serialization.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public DataroomChangedGQL() {
    }

    /**
     * Keeps the given references, including the map, without copying them.
     */
    public DataroomChangedGQL(DataroomGQL dataroom, AccessToDataroomChangedTypeGQL changeReason, Map<String, Object> unknownJsonValues) {
        this.dataroom = dataroom;
        this.changeReason = changeReason;
        this.unknownJsonValues = unknownJsonValues;
    }

    public DataroomGQL getDataroom() {
        return this.dataroom;
    }

    public void setDataroom(DataroomGQL dataroom) {
        this.dataroom = dataroom;
    }

    public AccessToDataroomChangedTypeGQL getChangeReason() {
        return this.changeReason;
    }

    public void setChangeReason(AccessToDataroomChangedTypeGQL changeReason) {
        this.changeReason = changeReason;
    }

    public Map<String, Object> getUnknownJsonValues() {
        return this.unknownJsonValues;
    }

    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // An exact class match is required, so a subclass instance never compares equal.
        if (object == null || this.getClass() != object.getClass()) {
            return false;
        }
        DataroomChangedGQL that = (DataroomChangedGQL) object;
        // Compares field by field with null-safe equals; the nested dataroom is compared by its
        // own equals.
        return Objects.equals(this.dataroom, that.dataroom) && Objects.equals(this.changeReason, that.changeReason) && Objects.equals(this.unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dataroom, changeReason, unknownJsonValues);
    }

    /**
     * Skips null fields. An event with only changeReason set prints as one entry inside the
     * braces, and one with nothing set prints as "{  }".
     */
    @Override
    public String toString() {
        StringJoiner sb = new StringJoiner(", ", "{ ", " }");
        if (dataroom != null) {
            sb.add("dataroom: " + GraphQLRequestSerializer.getEntry(dataroom));
        }
        if (changeReason != null) {
            sb.add("changeReason: " + GraphQLRequestSerializer.getEntry(changeReason));
        }
        if (unknownJsonValues != null) {
            sb.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return sb.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Mirrors the event's fields; build can be called repeatedly, and each call makes a new event
     * from the current values.
     */
    public static class Builder {

        private DataroomGQL dataroom;
        private AccessToDataroomChangedTypeGQL changeReason;
        private Map<String, Object> unknownJsonValues;

        public Builder setDataroom(DataroomGQL dataroom) {
            this.dataroom = dataroom;
            return this;
        }

        public Builder setChangeReason(AccessToDataroomChangedTypeGQL changeReason) {
            this.changeReason = changeReason;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public DataroomChangedGQL build() {
            return new DataroomChangedGQL(dataroom, changeReason, unknownJsonValues);
        }

    }

}
