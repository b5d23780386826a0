/*
 * Holds the payload returned after revoking folder access: the list of assigned access roles that
 * were removed, plus any extra JSON properties. Instances come from Jackson deserialization, from
 * the all-arguments constructor, or from the Builder, and all three paths store the caller's
 * references as they are. equals, hashCode and toString cover both fields, so two payloads match
 * only when their role lists and extra-property maps are equal.
 */
package com.dravanix.sdk.graphql.generated;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequestSerializer;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;

import javax.validation.constraints.NotNull;

public class RevokeAccessForFolderPayloadGQL implements Serializable {

    private static final long serialVersionUID = 1L;

    @NotNull
    private List<AssignedAccessRoleGQL> revokedAssignedAccessRoles;

    /**
     * Jackson routes every JSON property with no matching field into this map when reading, and
     * writes its entries back as top-level properties when writing.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public RevokeAccessForFolderPayloadGQL() {
    }

    /**
     * Keeps the given list and map references rather than copies, so later changes by the caller
     * show up in this payload.
     */
    public RevokeAccessForFolderPayloadGQL(List<AssignedAccessRoleGQL> revokedAssignedAccessRoles, Map<String, Object> unknownJsonValues) {
        this.revokedAssignedAccessRoles = revokedAssignedAccessRoles;
        this.unknownJsonValues = unknownJsonValues;
    }

    public List<AssignedAccessRoleGQL> getRevokedAssignedAccessRoles() {
        return revokedAssignedAccessRoles;
    }
    public void setRevokedAssignedAccessRoles(List<AssignedAccessRoleGQL> revokedAssignedAccessRoles) {
        this.revokedAssignedAccessRoles = revokedAssignedAccessRoles;
    }
    public Map<String, Object> getUnknownJsonValues() {
        return unknownJsonValues;
    }

    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }

    /**
     * Comparing getClass means an instance of a subclass never equals an instance of this class.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RevokeAccessForFolderPayloadGQL that = (RevokeAccessForFolderPayloadGQL) obj;
        return Objects.equals(this.revokedAssignedAccessRoles, that.revokedAssignedAccessRoles) &&
                Objects.equals(this.unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(revokedAssignedAccessRoles, unknownJsonValues);
    }

    /**
     * Null fields are left out; with both null the joiner yields only its prefix and suffix, "{
     * }".
     */
    @Override
    public String toString() {
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (revokedAssignedAccessRoles != null) {
        joiner.add("revokedAssignedAccessRoles: " + GraphQLRequestSerializer.getEntry(revokedAssignedAccessRoles));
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

        private List<AssignedAccessRoleGQL> revokedAssignedAccessRoles;
        private Map<String, Object> unknownJsonValues;

        public Builder setRevokedAssignedAccessRoles(List<AssignedAccessRoleGQL> revokedAssignedAccessRoles) {
            this.revokedAssignedAccessRoles = revokedAssignedAccessRoles;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * Each call makes a new payload that shares the builder's current list and map references.
         */
        public RevokeAccessForFolderPayloadGQL build() {
            return new RevokeAccessForFolderPayloadGQL(revokedAssignedAccessRoles, unknownJsonValues);
        }

    }

}
