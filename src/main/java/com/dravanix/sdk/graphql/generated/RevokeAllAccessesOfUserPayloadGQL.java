/*
 * Holds the payload returned after revoking all of a user's accesses: the assigned access roles
 * that were removed, plus any extra JSON properties. Jackson, the all-arguments constructor and
 * the Builder all fill it by keeping the given references as they are. equals, hashCode and
 * toString cover both fields, so the extra-property map matters for equality just as the role list
 * does.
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

public class RevokeAllAccessesOfUserPayloadGQL implements Serializable {

    private static final long serialVersionUID = 1L;

    @NotNull
    private List<AssignedAccessRoleGQL> revokedAssignedAccessRoles;

    /**
     * Jackson collects JSON properties with no matching field into this map when reading, and
     * writes its entries back as top-level properties when writing.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public RevokeAllAccessesOfUserPayloadGQL() {
    }

    /**
     * The list and map are kept by reference, so changes the caller makes afterwards are visible
     * here.
     */
    public RevokeAllAccessesOfUserPayloadGQL(List<AssignedAccessRoleGQL> revokedAssignedAccessRoles, Map<String, Object> unknownJsonValues) {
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
     * Because getClass is compared, an instance of a subclass is never equal to an instance of
     * this class.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RevokeAllAccessesOfUserPayloadGQL that = (RevokeAllAccessesOfUserPayloadGQL) obj;
        return Objects.equals(this.revokedAssignedAccessRoles, that.revokedAssignedAccessRoles) &&
                Objects.equals(this.unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(revokedAssignedAccessRoles, unknownJsonValues);
    }

    /**
     * Only non-null fields are printed; when both are null the result is the bare "{  }".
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
         * Every build creates a new payload, but repeated builds share the same list and map
         * references held by the builder.
         */
        public RevokeAllAccessesOfUserPayloadGQL build() {
            return new RevokeAllAccessesOfUserPayloadGQL(revokedAssignedAccessRoles, unknownJsonValues);
        }

    }

}
