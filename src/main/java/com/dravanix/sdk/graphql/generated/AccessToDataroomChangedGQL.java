/*
 * Holds data reporting a change of access to a dataroom: the dataroom id, the dataroom object and
 * a GRANTED or REVOKED reason. Jackson fills it through the no-argument constructor and the
 * setters, while callers may build it with the Builder. Any JSON property without a matching field
 * lands in unknownJsonValues. equals, hashCode and toString all cover the same four fields, so two
 * objects whose maps of extra properties are equal also compare equal.
 */
package com.dravanix.sdk.graphql.generated;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequestSerializer;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;

public class AccessToDataroomChangedGQL  implements Serializable {

    private static final long serialVersionUID = 1L;
    private String dataroomId;
    private DataroomGQL dataroom;
    private AccessToDataroomChangedTypeGQL changeReason;

    /**
     * On reading, Jackson puts each JSON property that matches no other field into this map; on
     * writing, the map's entries are emitted again as top-level properties.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    /**
     * Leaves every field null, which Jackson needs before it calls the setters.
     */
    public AccessToDataroomChangedGQL() {
        super();
    }

    /**
     * Stores all four values as passed, the map included, without copying or checking them.
     */
    public AccessToDataroomChangedGQL(String dataroomId, DataroomGQL dataroom, AccessToDataroomChangedTypeGQL changeReason, Map<String, Object> unknownJsonValues) {
        this.dataroomId = dataroomId;
        this.dataroom = dataroom;
        this.changeReason = changeReason;
        this.unknownJsonValues = unknownJsonValues;
    }

    public String getDataroomId() {
        return this.dataroomId;
    }

    public void setDataroomId(String dataroomId) {
        this.dataroomId = dataroomId;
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
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        AccessToDataroomChangedGQL that = (AccessToDataroomChangedGQL) object;
        // Every field, unknownJsonValues included, must match; Objects.equals treats two nulls as
        // equal.
        return Objects.equals(dataroomId, that.dataroomId) &&
            Objects.equals(dataroom, that.dataroom) &&
            Objects.equals(changeReason, that.changeReason) &&
            Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(
            dataroomId,dataroom,changeReason,unknownJsonValues);
    }

    @Override
    public String toString() {
        // Null fields are left out entirely. With only dataroomId set to d1, the result is "{
        // dataroomId: " plus getEntry of d1 plus " }"; with every field null it is the prefix and
        // suffix alone, "{  }".
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (dataroomId != null) joiner.add("dataroomId: " + GraphQLRequestSerializer.getEntry(dataroomId));
        if (dataroom != null) joiner.add("dataroom: " + GraphQLRequestSerializer.getEntry(dataroom));
        if (changeReason != null) joiner.add("changeReason: " + GraphQLRequestSerializer.getEntry(changeReason));
        if (unknownJsonValues != null) joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        return joiner.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects values through chainable setters; fields never set stay null in the built object,
     * and build may be called again to make further objects from the same values.
     */
    public static class Builder {

        private String dataroomId;
        private DataroomGQL dataroom;
        private AccessToDataroomChangedTypeGQL changeReason;
        private Map<String, Object> unknownJsonValues;

        public Builder setDataroomId(String dataroomId) {
            this.dataroomId = dataroomId;
            return this;
        }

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

        public AccessToDataroomChangedGQL build() {
            return new AccessToDataroomChangedGQL(dataroomId,
                dataroom,
                changeReason,
                unknownJsonValues
            );
        }

    }

}
