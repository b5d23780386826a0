/*
 * Holds a dataroom id, a folder id, a user email and an optional user id in a serializable bean
 * whose toString renders the values through GraphQLRequestSerializer. It is filled either through
 * setters or through the Builder, whose build() passes every collected value to the all-argument
 * constructor. Jackson keeps unmatched JSON properties in unknownJsonValues. equals, hashCode and
 * toString all read the same five fields.
 */
package com.dravanix.sdk.graphql.generated;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequestSerializer;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.UUID;

import javax.validation.constraints.NotNull;

@SuppressWarnings({"unused", "RedundantSuppression", "squid:CommentedOutCodeLine"})
public class RevokeAccessForFolderInputGQL implements Serializable {

    private static final long serialVersionUID = 1L;

    // This @NotNull and those on forUserEmail and forFolderId are not enforced by any constructor,
    // setter or build(); they take effect only when a Bean Validation validator checks the object.
    @NotNull
    private UUID forDataroomId;

    // The only optional field: with no @NotNull it may stay null, and toString then leaves it out.
    private UUID forUserId;

    @NotNull
    private String forUserEmail;

    @NotNull
    private UUID forFolderId;

    // Jackson collects JSON properties that have no matching field here and writes them back out
    // as top-level properties; equals and hashCode include them.
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public RevokeAccessForFolderInputGQL() {
        // empty constructor
    }

    // Assigns the arguments as given, with no checks or copies; forDataroomId, forUserId and
    // forFolderId are all UUIDs, so swapped arguments still compile.
    public RevokeAccessForFolderInputGQL(UUID forDataroomId, UUID forUserId, String forUserEmail, UUID forFolderId, Map<String, Object> unknownJsonValues) {
        this.forDataroomId = forDataroomId;
        this.forUserId = forUserId;
        this.forUserEmail = forUserEmail;
        this.forFolderId = forFolderId;
        this.unknownJsonValues = unknownJsonValues;
    }

    public UUID getForDataroomId() {
        return this.forDataroomId;
    }

    public void setForDataroomId(UUID forDataroomId) {
        this.forDataroomId = forDataroomId;
    }

    public UUID getForUserId() {
        return this.forUserId;
    }

    public void setForUserId(UUID forUserId) {
        this.forUserId = forUserId;
    }

    public String getForUserEmail() {
        return this.forUserEmail;
    }

    public void setForUserEmail(String forUserEmail) {
        this.forUserEmail = forUserEmail;
    }

    public UUID getForFolderId() {
        return this.forFolderId;
    }

    public void setForFolderId(UUID forFolderId) {
        this.forFolderId = forFolderId;
    }

    public Map<String, Object> getUnknownJsonValues() {
        return this.unknownJsonValues;
    }

    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }

    // Two instances are equal only if they have exactly the same class and all five fields match,
    // unknownJsonValues included.
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            RevokeAccessForFolderInputGQL that = (RevokeAccessForFolderInputGQL) obj;
            return Objects.equals(forDataroomId, that.forDataroomId) &&
                    Objects.equals(forUserId, that.forUserId) &&
                    Objects.equals(forUserEmail, that.forUserEmail) &&
                    Objects.equals(forFolderId, that.forFolderId) &&
                    Objects.equals(unknownJsonValues, that.unknownJsonValues);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(forDataroomId, forUserId, forUserEmail, forFolderId, unknownJsonValues);
    }

    // Adds only the non-null fields, and the three UUIDs use getEntry's two-argument form with
    // true; with just forDataroomId and forFolderId set the output has the shape { forDataroomId:
    // ..., forFolderId: ... }.
    @Override
    public String toString() {
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (forDataroomId != null) {
            joiner.add("forDataroomId: " + GraphQLRequestSerializer.getEntry(forDataroomId, true));
        }
        if (forUserId != null) {
            joiner.add("forUserId: " + GraphQLRequestSerializer.getEntry(forUserId, true));
        }
        if (forUserEmail != null) {
            joiner.add("forUserEmail: " + GraphQLRequestSerializer.getEntry(forUserEmail));
        }
        if (forFolderId != null) {
            joiner.add("forFolderId: " + GraphQLRequestSerializer.getEntry(forFolderId, true));
        }
        if (unknownJsonValues != null) {
            joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return joiner.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    // Builder fields start as null; build() can be called repeatedly and returns a new instance
    // from the current values each time.
    public static class Builder {

        private UUID forDataroomId;
        private UUID forUserId;
        private String forUserEmail;
        private UUID forFolderId;
        private Map<String, Object> unknownJsonValues;

        public Builder setForDataroomId(UUID forDataroomId) {
            this.forDataroomId = forDataroomId;
            return this;
        }

        public Builder setForUserId(UUID forUserId) {
            this.forUserId = forUserId;
            return this;
        }

        public Builder setForUserEmail(String forUserEmail) {
            this.forUserEmail = forUserEmail;
            return this;
        }

        public Builder setForFolderId(UUID forFolderId) {
            this.forFolderId = forFolderId;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * The argument order must match the constructor's parameter order exactly, because three
         * of the parameters are UUIDs.
         */
        public RevokeAccessForFolderInputGQL build() {
            return new RevokeAccessForFolderInputGQL(forDataroomId, forUserId, forUserEmail, forFolderId, unknownJsonValues);
        }
    }


}
