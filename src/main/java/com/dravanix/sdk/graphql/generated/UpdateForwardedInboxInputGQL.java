/*
 * Holds the input for changing an inbox's forwarding setting: the owner address, the update
 * action, and any extra JSON properties. It can be filled through setters, through the
 * all-arguments constructor, or through the nested Builder, whose build calls that constructor
 * with the collected values. equals, hashCode and toString all cover the same three fields.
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

public class UpdateForwardedInboxInputGQL implements Serializable {

    private static final long serialVersionUID = 1L;

    @NotNull
    private String forInboxOwnerAddress;

    @NotNull
    private InboxOwnerUpdateActionGQL updateAction;

    /**
     * Jackson reads JSON properties that match no declared field into this map and writes its
     * entries back out as top-level properties.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public UpdateForwardedInboxInputGQL() {
    }

    
    /**
     * Stores the given references as they are, including the map, so later changes to that map
     * show through this object.
     */
    public UpdateForwardedInboxInputGQL(String forInboxOwnerAddress, InboxOwnerUpdateActionGQL updateAction, Map<String, Object> unknownJsonValues) {
        this.forInboxOwnerAddress = forInboxOwnerAddress;
        this.updateAction = updateAction;
        this.unknownJsonValues = unknownJsonValues;
    }

    /**
     * ForInboxOwnerAddress is the address of the inbox that will have its forwarding setting
     * updated
     */
    public String getForInboxOwnerAddress() {
        return this.forInboxOwnerAddress;
    }
    /**
     * ForInboxOwnerAddress is the address of the inbox that will have its forwarding setting
     * updated
     */
    public void setForInboxOwnerAddress(String forInboxOwnerAddress) {
        this.forInboxOwnerAddress = forInboxOwnerAddress;
    }
    public InboxOwnerUpdateActionGQL getUpdateAction() {
        return this.updateAction;
    }
    public void setUpdateAction(InboxOwnerUpdateActionGQL updateAction) {
        this.updateAction = updateAction;
    }
    
    public Map<String, Object> getUnknownJsonValues() {
        return unknownJsonValues;
    }

    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        UpdateForwardedInboxInputGQL that = (UpdateForwardedInboxInputGQL) obj;
        // Extra JSON properties count too. Two inputs with the same address and action but
        // different unknownJsonValues are not equal.
        return Objects.equals(forInboxOwnerAddress, that.forInboxOwnerAddress) &&
               Objects.equals(updateAction, that.updateAction) &&
               Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(forInboxOwnerAddress, updateAction, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Only non-null fields are added, each formatted by GraphQLRequestSerializer.getEntry.
        // With every field null the joiner yields just its prefix and suffix, "{  }". With only
        // updateAction set it yields "{ updateAction: ... }".
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (forInboxOwnerAddress != null) {
            joiner.add("forInboxOwnerAddress: " + GraphQLRequestSerializer.getEntry(forInboxOwnerAddress));
        }
        if (updateAction != null) {
            joiner.add("updateAction: " + GraphQLRequestSerializer.getEntry(updateAction));
        }
        if (unknownJsonValues != null) {
            joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return joiner.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Every builder field starts null, and each setter returns the builder for chaining. build may
     * be called more than once; each result shares the same map reference.
     */
    public static class Builder {
        private String forInboxOwnerAddress;
        private InboxOwnerUpdateActionGQL updateAction;
        private Map<String, Object> unknownJsonValues;

        public Builder setForInboxOwnerAddress(String forInboxOwnerAddress) {
            this.forInboxOwnerAddress = forInboxOwnerAddress;
            return this;
        }

        public Builder setUpdateAction(InboxOwnerUpdateActionGQL updateAction) {
            this.updateAction = updateAction;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public UpdateForwardedInboxInputGQL build() {
            return new UpdateForwardedInboxInputGQL(forInboxOwnerAddress, updateAction, unknownJsonValues);
        }
    }
}
