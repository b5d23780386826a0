/*
 * Holds an available access role, which carries only a role name. Jackson fills it through the
 * setters and collects any extra properties into unknownJsonValues. Callers can also build one
 * directly with the constructor or the Builder.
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
 * Object class for "AvailableAccessRoleGQL" type.
 */
public class AvailableAccessRoleGQL implements Serializable, AccessRoleGQL {

    /**
     * Version of the class for serialization
     */
    private static final long serialVersionUID = 1L;

    private String accessRoleName;

    /**
     * Jackson puts every incoming property without a matching field into this map and writes its
     * entries back out as top-level properties when serializing.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public AvailableAccessRoleGQL() {
    }

    /**
     * Stores the map reference as given, without copying it.
     */
    public AvailableAccessRoleGQL(String accessRoleName, Map<String, Object> unknownJsonValues) {
        this.accessRoleName = accessRoleName;
        this.unknownJsonValues = unknownJsonValues;
    }

    /**
     * Implements the role name accessor that AccessRoleGQL requires.
     */
    @Override
    public String getAccessRoleName() {
        return this.accessRoleName;
    }

    public void setAccessRoleName(String accessRoleName) {
        this.accessRoleName = accessRoleName;
    }

    public Map<String, Object> getUnknownJsonValues() {
        return this.unknownJsonValues;
    }

    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }

    /**
     * Requires the exact same class, so a subclass instance never equals a base instance, and then
     * compares both the name and the extra-properties map.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || this.getClass() != object.getClass()) {
            return false;
        }
        AvailableAccessRoleGQL that = (AvailableAccessRoleGQL) object;
        return Objects.equals(this.accessRoleName, that.accessRoleName) && Objects.equals(this.unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(accessRoleName, unknownJsonValues);
    }

    /**
     * Lists only non-null fields; with both fields null the result is just the prefix and suffix,
     * "{  }".
     */
    @Override
    public String toString() {
        StringJoiner sb = new StringJoiner(", ", "{ ", " }");
        if (accessRoleName != null) {
            sb.add("accessRoleName: " + GraphQLRequestSerializer.getEntry(accessRoleName));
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
     * Collects values and passes them to the all-arguments constructor on build. The builder can
     * be reused, and each build returns a new object that shares the same map reference.
     */
    public static class Builder {

        private String accessRoleName;
        private Map<String, Object> unknownJsonValues;

        public Builder setAccessRoleName(String accessRoleName) {
            this.accessRoleName = accessRoleName;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public AvailableAccessRoleGQL build() {
            return new AvailableAccessRoleGQL(accessRoleName, unknownJsonValues);
        }

    }

}
