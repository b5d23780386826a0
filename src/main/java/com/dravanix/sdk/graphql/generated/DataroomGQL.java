/*
 * Holds one dataroom record as a mutable value object that Jackson can fill from JSON and that
 * callers can also assemble through the nested Builder. Each schema field has a plain field with a
 * getter and a setter. JSON keys with no matching field go into unknownJsonValues through the
 * any-getter/any-setter pair, so they are kept instead of being dropped. equals and hashCode cover
 * all fourteen fields, including that map, and toString prints a GraphQL-style object literal
 * through GraphQLRequestSerializer. The class implements DataroomPathItemGQL and ParentGQL, so
 * fields typed by either interface can hold a DataroomGQL.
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

@SuppressWarnings("unused")
public class DataroomGQL implements Serializable, DataroomPathItemGQL, ParentGQL {

    /**
     * Java serialization checks this value on read, so changing it makes previously serialized
     * instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    @NotNull
    private String id;
    /**
     * Boxed Long, so an absent value stays null and toString leaves it out; the unit of the
     * timestamp is not set by this class.
     */
    private Long createdAt;
    private String name;
    private SecutransferUserDisplayNameGQL createdBy;
    private List<SecutransferUserDisplayNameGQL> owners;
    private List<AssignedAccessRoleGQL> accessRolesAssignedToMe;
    private List<AssignedAccessRoleGQL> accessRolesAssignedToMeV2;
    private LicensedActionsGQL actionsAllowedByAccessRolesAssignedToMe;
    /**
     * Primitive boolean, so a missing value reads as false and cannot be told apart from an
     * explicit false; it is also the one field toString always prints.
     */
    private boolean encrypted;
    private List<AssignedAccessRoleGQL> accessRolesAssigned;
    private List<AssignedAccessRoleGQL> accessRolesAssignedV2;
    private Long totalFileSize;
    /**
     * Boxed Integer; null means no value, and toString then omits the entry.
     */
    private Integer deletionPeriod;
    /**
     * Map of any field/value that was not defined in GraphQL schema.
     * If this will happen, update your GraphQL Schema, add the missing fields.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    /**
     * Jackson needs a no-argument constructor to create the instance before it sets properties;
     * every reference field starts null and encrypted starts false.
     */
    public DataroomGQL() {
    }

    /**
     * Stores every argument by reference, with no copying and no null checks, so changes to a
     * caller's list or map later show through this object and shift its equals and hashCode;
     * Builder.build passes its values in exactly this order.
     */
    public DataroomGQL(String id, Long createdAt, String name, SecutransferUserDisplayNameGQL createdBy, List<SecutransferUserDisplayNameGQL> owners, List<AssignedAccessRoleGQL> accessRolesAssignedToMe, List<AssignedAccessRoleGQL> accessRolesAssignedToMeV2, LicensedActionsGQL actionsAllowedByAccessRolesAssignedToMe, boolean encrypted, List<AssignedAccessRoleGQL> accessRolesAssigned, List<AssignedAccessRoleGQL> accessRolesAssignedV2, Long totalFileSize, Integer deletionPeriod, Map<String, Object> unknownJsonValues) {
        this.id = id;
        this.createdAt = createdAt;
        this.name = name;
        this.createdBy = createdBy;
        this.owners = owners;
        this.accessRolesAssignedToMe = accessRolesAssignedToMe;
        this.accessRolesAssignedToMeV2 = accessRolesAssignedToMeV2;
        this.actionsAllowedByAccessRolesAssignedToMe = actionsAllowedByAccessRolesAssignedToMe;
        this.encrypted = encrypted;
        this.accessRolesAssigned = accessRolesAssigned;
        this.accessRolesAssignedV2 = accessRolesAssignedV2;
        this.totalFileSize = totalFileSize;
        this.deletionPeriod = deletionPeriod;
        this.unknownJsonValues = unknownJsonValues;
    }

    @Override
    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public Long getCreatedAt() {
        return this.createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SecutransferUserDisplayNameGQL getCreatedBy() {
        return this.createdBy;
    }

    public void setCreatedBy(SecutransferUserDisplayNameGQL createdBy) {
        this.createdBy = createdBy;
    }

    public List<SecutransferUserDisplayNameGQL> getOwners() {
        return this.owners;
    }

    public void setOwners(List<SecutransferUserDisplayNameGQL> owners) {
        this.owners = owners;
    }

    public List<AssignedAccessRoleGQL> getAccessRolesAssignedToMe() {
        return this.accessRolesAssignedToMe;
    }

    public void setAccessRolesAssignedToMe(List<AssignedAccessRoleGQL> accessRolesAssignedToMe) {
        this.accessRolesAssignedToMe = accessRolesAssignedToMe;
    }

    public List<AssignedAccessRoleGQL> getAccessRolesAssignedToMeV2() {
        return this.accessRolesAssignedToMeV2;
    }

    public void setAccessRolesAssignedToMeV2(List<AssignedAccessRoleGQL> accessRolesAssignedToMeV2) {
        this.accessRolesAssignedToMeV2 = accessRolesAssignedToMeV2;
    }

    public LicensedActionsGQL getActionsAllowedByAccessRolesAssignedToMe() {
        return this.actionsAllowedByAccessRolesAssignedToMe;
    }

    public void setActionsAllowedByAccessRolesAssignedToMe(LicensedActionsGQL actionsAllowedByAccessRolesAssignedToMe) {
        this.actionsAllowedByAccessRolesAssignedToMe = actionsAllowedByAccessRolesAssignedToMe;
    }

    /**
     * Uses the get prefix rather than is; Jackson maps a getEncrypted accessor to the JSON
     * property "encrypted" all the same.
     */
    @Override
    public boolean getEncrypted() {
        return this.encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    @Override
    public List<AssignedAccessRoleGQL> getAccessRolesAssigned() {
        return this.accessRolesAssigned;
    }

    public void setAccessRolesAssigned(List<AssignedAccessRoleGQL> accessRolesAssigned) {
        this.accessRolesAssigned = accessRolesAssigned;
    }

    @Override
    public List<AssignedAccessRoleGQL> getAccessRolesAssignedV2() {
        return this.accessRolesAssignedV2;
    }

    public void setAccessRolesAssignedV2(List<AssignedAccessRoleGQL> accessRolesAssignedV2) {
        this.accessRolesAssignedV2 = accessRolesAssignedV2;
    }

    public Long getTotalFileSize() {
        return this.totalFileSize;
    }

    public void setTotalFileSize(Long totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

    public Integer getDeletionPeriod() {
        return this.deletionPeriod;
    }

    public void setDeletionPeriod(Integer deletionPeriod) {
        this.deletionPeriod = deletionPeriod;
    }

    /**
     * Returns the live map, not a copy, so entries a caller adds change this object's equality and
     * its toString output; the value is null unless some path has set the field.
     */
    public Map<String, Object> getUnknownJsonValues() {
        return this.unknownJsonValues;
    }

    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }

    /**
     * getClass() is compared rather than instanceof, so an instance of a subclass never equals a
     * plain DataroomGQL. The encrypted boolean is boxed for Objects.equals, and lists compare
     * element by element in order.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DataroomGQL that = (DataroomGQL) obj;
        return Objects.equals(id, that.id) &&
                Objects.equals(createdAt, that.createdAt) &&
                Objects.equals(name, that.name) &&
                Objects.equals(createdBy, that.createdBy) &&
                Objects.equals(owners, that.owners) &&
                Objects.equals(accessRolesAssignedToMe, that.accessRolesAssignedToMe) &&
                Objects.equals(accessRolesAssignedToMeV2, that.accessRolesAssignedToMeV2) &&
                Objects.equals(actionsAllowedByAccessRolesAssignedToMe, that.actionsAllowedByAccessRolesAssignedToMe) &&
                Objects.equals(encrypted, that.encrypted) &&
                Objects.equals(accessRolesAssigned, that.accessRolesAssigned) &&
                Objects.equals(accessRolesAssignedV2, that.accessRolesAssignedV2) &&
                Objects.equals(totalFileSize, that.totalFileSize) &&
                Objects.equals(deletionPeriod, that.deletionPeriod) &&
                Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        // Hashes the same fourteen fields equals compares, so equal objects hash alike; because
        // every field is mutable, changing an instance while it is a HashMap key or a HashSet
        // element leaves it in the wrong bucket.
        return Objects.hash(id, createdAt, name, createdBy, owners, accessRolesAssignedToMe, accessRolesAssignedToMeV2, actionsAllowedByAccessRolesAssignedToMe, encrypted, accessRolesAssigned, accessRolesAssignedV2, totalFileSize, deletionPeriod, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Adds one "name: value" entry for each non-null field, in declaration order, between "{ "
        // and " }". For example, with id set, encrypted false and everything else null the result
        // is "{ id: X, encrypted: Y }", where X and Y are what getEntry returns for those values.
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (this.id != null) {
            joiner.add("id: " + GraphQLRequestSerializer.getEntry(id));
        }
        if (this.createdAt != null) {
            joiner.add("createdAt: " + GraphQLRequestSerializer.getEntry(createdAt));
        }
        if (this.name != null) {
            joiner.add("name: " + GraphQLRequestSerializer.getEntry(name));
        }
        if (this.createdBy != null) {
            joiner.add("createdBy: " + GraphQLRequestSerializer.getEntry(createdBy));
        }
        if (this.owners != null) {
            joiner.add("owners: " + GraphQLRequestSerializer.getEntry(owners));
        }
        if (this.accessRolesAssignedToMe != null) {
            joiner.add("accessRolesAssignedToMe: " + GraphQLRequestSerializer.getEntry(accessRolesAssignedToMe));
        }
        if (this.accessRolesAssignedToMeV2 != null) {
            joiner.add("accessRolesAssignedToMeV2: " + GraphQLRequestSerializer.getEntry(accessRolesAssignedToMeV2));
        }
        if (this.actionsAllowedByAccessRolesAssignedToMe != null) {
            joiner.add("actionsAllowedByAccessRolesAssignedToMe: " + GraphQLRequestSerializer.getEntry(actionsAllowedByAccessRolesAssignedToMe));
        }
        // Needs no null check, because a primitive can never be null.
        joiner.add("encrypted: " + GraphQLRequestSerializer.getEntry(encrypted));
        if (this.accessRolesAssigned != null) {
            joiner.add("accessRolesAssigned: " + GraphQLRequestSerializer.getEntry(accessRolesAssigned));
        }
        if (this.accessRolesAssignedV2 != null) {
            joiner.add("accessRolesAssignedV2: " + GraphQLRequestSerializer.getEntry(accessRolesAssignedV2));
        }
        if (this.totalFileSize != null) {
            joiner.add("totalFileSize: " + GraphQLRequestSerializer.getEntry(totalFileSize));
        }
        if (this.deletionPeriod != null) {
            joiner.add("deletionPeriod: " + GraphQLRequestSerializer.getEntry(deletionPeriod));
        }
        if (this.unknownJsonValues != null) {
            // Printing the catch-all map makes any JSON keys that matched no field visible in logs
            // and debug output.
            joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return joiner.toString();
    }

    /**
     * Returns a new, independent Builder on each call, so builders never share state.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Mirrors every field of the outer class. Each setter returns the builder for chaining, and
     * nothing is validated, so calling build() with no setters used gives an object whose id is
     * null and whose encrypted is false.
     */
    public static class Builder {

        private String id;
        private Long createdAt;
        private String name;
        private SecutransferUserDisplayNameGQL createdBy;
        private List<SecutransferUserDisplayNameGQL> owners;
        private List<AssignedAccessRoleGQL> accessRolesAssignedToMe;
        private List<AssignedAccessRoleGQL> accessRolesAssignedToMeV2;
        private LicensedActionsGQL actionsAllowedByAccessRolesAssignedToMe;
        /**
         * Defaults to false, like the outer field, when setEncrypted is never called.
         */
        private boolean encrypted;
        private List<AssignedAccessRoleGQL> accessRolesAssigned;
        private List<AssignedAccessRoleGQL> accessRolesAssignedV2;
        private Long totalFileSize;
        private Integer deletionPeriod;
        private Map<String, Object> unknownJsonValues;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }
        public Builder setCreatedAt(Long createdAt) {
            this.createdAt = createdAt;
            return this;
        }
        public Builder setName(String name) {
            this.name = name;
            return this;
        }
        public Builder setCreatedBy(SecutransferUserDisplayNameGQL createdBy) {
            this.createdBy = createdBy;
            return this;
        }
        public Builder setOwners(List<SecutransferUserDisplayNameGQL> owners) {
            this.owners = owners;
            return this;
        }
        public Builder setAccessRolesAssignedToMe(List<AssignedAccessRoleGQL> accessRolesAssignedToMe) {
            this.accessRolesAssignedToMe = accessRolesAssignedToMe;
            return this;
        }
        public Builder setAccessRolesAssignedToMeV2(List<AssignedAccessRoleGQL> accessRolesAssignedToMeV2) {
            this.accessRolesAssignedToMeV2 = accessRolesAssignedToMeV2;
            return this;
        }
        public Builder setActionsAllowedByAccessRolesAssignedToMe(LicensedActionsGQL actionsAllowedByAccessRolesAssignedToMe) {
            this.actionsAllowedByAccessRolesAssignedToMe = actionsAllowedByAccessRolesAssignedToMe;
            return this;
        }
        public Builder setEncrypted(boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }
        public Builder setAccessRolesAssigned(List<AssignedAccessRoleGQL> accessRolesAssigned) {
            this.accessRolesAssigned = accessRolesAssigned;
            return this;
        }
        public Builder setAccessRolesAssignedV2(List<AssignedAccessRoleGQL> accessRolesAssignedV2) {
            this.accessRolesAssignedV2 = accessRolesAssignedV2;
            return this;
        }
        public Builder setTotalFileSize(Long totalFileSize) {
            this.totalFileSize = totalFileSize;
            return this;
        }
        public Builder setDeletionPeriod(Integer deletionPeriod) {
            this.deletionPeriod = deletionPeriod;
            return this;
        }
        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * Calling build() more than once gives separate DataroomGQL objects that still share the
         * same list and map references. A new field has to be added to the field list, its setter,
         * the all-args constructor and this call, and also to equals, hashCode and toString.
         */
        public DataroomGQL build() {
            DataroomGQL dataroomGQL = new DataroomGQL(id, createdAt, name, createdBy, owners, accessRolesAssignedToMe, accessRolesAssignedToMeV2, actionsAllowedByAccessRolesAssignedToMe, encrypted, accessRolesAssigned, accessRolesAssignedV2, totalFileSize, deletionPeriod, unknownJsonValues);
            return dataroomGQL;
        }
    }
}
