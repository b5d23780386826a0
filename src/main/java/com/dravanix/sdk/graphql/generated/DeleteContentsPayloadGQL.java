/*
 * Result of the deleteContents mutation: a single success flag, plus any unknown JSON properties.
 * The flag is boxed, so it stays null when the response does not carry it. equals, hashCode and
 * toString read both fields.
 */
package com.dravanix.sdk.graphql.generated;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequestSerializer;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;

public class DeleteContentsPayloadGQL implements Serializable {

    private static final long serialVersionUID = 1L;

    private Boolean success;
    /**
     * Jackson stores incoming JSON properties with no matching field here and writes them back out
     * as top-level properties.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public DeleteContentsPayloadGQL() {
    }

    /**
     * Argument order must match the order used by Builder.build(); references are stored as given
     * without copying.
     */
    public DeleteContentsPayloadGQL(Boolean success, Map<String, Object> unknownJsonValues) {
        this.success = success;
        this.unknownJsonValues = unknownJsonValues;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public Map<String, Object> getUnknownJsonValues() {
        return unknownJsonValues;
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
        DeleteContentsPayloadGQL that = (DeleteContentsPayloadGQL) obj;
        return Objects.equals(success, that.success) &&
            Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(success, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Reference fields are printed only when non-null.
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (success != null) {
            joiner.add("success: " + GraphQLRequestSerializer.getEntry(success));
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

        private Boolean success;
        private Map<String, Object> unknownJsonValues;

        public Builder setSuccess(Boolean success) {
            this.success = success;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public DeleteContentsPayloadGQL build() {
            return new DeleteContentsPayloadGQL(success, unknownJsonValues);
        }
    }

}
