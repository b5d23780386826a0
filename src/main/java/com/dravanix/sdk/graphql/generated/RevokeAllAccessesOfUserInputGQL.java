/*
 * Holds the arguments of the revokeAllAccessesOfUser operation: forDataroomId, forUserId,
 * forUserEmail and any extra JSON properties. Values arrive through Jackson, the all-arguments
 * constructor, the setters or the Builder, and none of these paths checks them. equals and
 * hashCode cover all four fields, and toString prints only the non-null ones, so the printed form
 * changes with what is set.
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

public class RevokeAllAccessesOfUserInputGQL implements Serializable {

    private static final long serialVersionUID = 1L;

    @NotNull
    private String forDataroomId;
    private String forUserId;

    @NotNull
    private String forUserEmail;

    /**
     * Jackson puts JSON properties without a matching field here when reading and emits the
     * entries as top-level properties when writing.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public RevokeAllAccessesOfUserInputGQL() {
    }

    /**
     * Stores the map reference directly, so later changes to the caller's map show up in this
     * object.
     */
    public RevokeAllAccessesOfUserInputGQL(String forDataroomId, String forUserId, String forUserEmail, Map<String, Object> unknownJsonValues) {
        this.forDataroomId = forDataroomId;
        this.forUserId = forUserId;
        this.forUserEmail = forUserEmail;
        this.unknownJsonValues = unknownJsonValues;
    }

    public String getForDataroomId() {
        return forDataroomId;
    }
    public void setForDataroomId(String forDataroomId) {
        this.forDataroomId = forDataroomId;
    }
    public String getForUserId() {
        return forUserId;
    }
    public void setForUserId(String forUserId) {
        this.forUserId = forUserId;
    }
    public String getForUserEmail() {
        return forUserEmail;
    }
    public void setForUserEmail(String forUserEmail) {
        this.forUserEmail = forUserEmail;
    }
    public Map<String, Object> getUnknownJsonValues() {
        return unknownJsonValues;
    }

    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }

    /**
     * Two inputs are equal only if they are of exactly this class and all four fields match, with
     * the map compared entry by entry.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RevokeAllAccessesOfUserInputGQL that = (RevokeAllAccessesOfUserInputGQL) obj;
        return Objects.equals(this.forDataroomId, that.forDataroomId) &&
                Objects.equals(this.forUserId, that.forUserId) &&
                Objects.equals(this.forUserEmail, that.forUserEmail) &&
                Objects.equals(this.unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(forDataroomId, forUserId, forUserEmail, unknownJsonValues);
    }

    /**
     * Fields are joined in declaration order with nulls skipped: with forDataroomId "d1" and
     * forUserId "u1" set and the rest null, the result is "{ forDataroomId: " plus the formatted
     * "d1", then ", forUserId: " plus the formatted "u1", then " }".
     */
    @Override
    public String toString() {
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (forDataroomId != null) {
        joiner.add("forDataroomId: " + GraphQLRequestSerializer.getEntry(forDataroomId));
        }
        if (forUserId != null) {
        joiner.add("forUserId: " + GraphQLRequestSerializer.getEntry(forUserId));
        }
        if (forUserEmail != null) {
        joiner.add("forUserEmail: " + GraphQLRequestSerializer.getEntry(forUserEmail));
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

        private String forDataroomId;
        private String forUserId;
        private String forUserEmail;
        private Map<String, Object> unknownJsonValues;

        public Builder setForDataroomId(String forDataroomId) {
            this.forDataroomId = forDataroomId;
            return this;
        }

        public Builder setForUserId(String forUserId) {
            this.forUserId = forUserId;
            return this;
        }

        public Builder setForUserEmail(String forUserEmail) {
            this.forUserEmail = forUserEmail;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * build passes the fields straight to the constructor, so required values that were never
         * set go through as nulls.
         */
        public RevokeAllAccessesOfUserInputGQL build() {
            return new RevokeAllAccessesOfUserInputGQL(forDataroomId, forUserId, forUserEmail, unknownJsonValues);
        }

    }

}
