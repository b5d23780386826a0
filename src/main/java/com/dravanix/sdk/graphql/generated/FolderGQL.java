/*
 * Represents a folder as a value object: its id, creation time, parent folder and dataroom ids,
 * name, creator, file-system modification time, two lists of assigned access roles, an encryption
 * flag, and any JSON properties without a matching field. It implements ParentGQL, and the getters
 * marked @Override are the ones that satisfy that interface; the rest belong to folders only.
 * Objects are filled by setters, the full constructor or the Builder. equals, hashCode and
 * toString each read all eleven fields, so a new field has to be added to all of them and to the
 * Builder's fields, setters and build() call.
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

public class FolderGQL implements Serializable, ParentGQL {

    private static final long serialVersionUID = 1L;

    @NotNull
    private String id;
    private Long createdAt;
    private String parentFolderId;
    private String dataroomId;
    private String name;
    private String createdBySecutransferUser;
    @NotNull
    private Long fileSystemLastModified;
    /**
     * Two separate role lists are kept; each has its own getter, setter and builder setter, and
     * equality treats them independently.
     */
    private List<AssignedAccessRoleGQL> accessRolesAssigned;
    private List<AssignedAccessRoleGQL> accessRolesAssignedV2;
    /**
     * A primitive boolean, so it is never null and is false when never set, both here and in the
     * Builder.
     */
    private boolean encrypted;
    /**
     * Jackson stores incoming JSON properties with no matching field here and writes them back out
     * as top-level properties.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public FolderGQL() {
    }

    /**
     * Argument order must match the order used by Builder.build(); all references, including both
     * lists and the map, are stored as given without copying.
     */
    public FolderGQL(String id, Long createdAt, String parentFolderId, String dataroomId, String name, String createdBySecutransferUser, Long fileSystemLastModified, List<AssignedAccessRoleGQL> accessRolesAssigned, List<AssignedAccessRoleGQL> accessRolesAssignedV2, boolean encrypted, Map<String, Object> unknownJsonValues) {
        this.id = id;
        this.createdAt = createdAt;
        this.parentFolderId = parentFolderId;
        this.dataroomId = dataroomId;
        this.name = name;
        this.createdBySecutransferUser = createdBySecutransferUser;
        this.fileSystemLastModified = fileSystemLastModified;
        this.accessRolesAssigned = accessRolesAssigned;
        this.accessRolesAssignedV2 = accessRolesAssignedV2;
        this.encrypted = encrypted;
        this.unknownJsonValues = unknownJsonValues;
    }

    /**
     * Overrides ParentGQL, so code holding a ParentGQL gets the folder id through this getter.
     */
    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Not part of ParentGQL, so reading the parent folder id needs a FolderGQL reference.
     */
    public String getParentFolderId() {
        return parentFolderId;
    }

    public void setParentFolderId(String parentFolderId) {
        this.parentFolderId = parentFolderId;
    }

    public String getDataroomId() {
        return dataroomId;
    }

    public void setDataroomId(String dataroomId) {
        this.dataroomId = dataroomId;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatedBySecutransferUser() {
        return createdBySecutransferUser;
    }

    public void setCreatedBySecutransferUser(String createdBySecutransferUser) {
        this.createdBySecutransferUser = createdBySecutransferUser;
    }

    public Long getFileSystemLastModified() {
        return fileSystemLastModified;
    }

    public void setFileSystemLastModified(Long fileSystemLastModified) {
        this.fileSystemLastModified = fileSystemLastModified;
    }

    @Override
    public List<AssignedAccessRoleGQL> getAccessRolesAssigned() {
        return accessRolesAssigned;
    }

    public void setAccessRolesAssigned(List<AssignedAccessRoleGQL> accessRolesAssigned) {
        this.accessRolesAssigned = accessRolesAssigned;
    }

    @Override
    public List<AssignedAccessRoleGQL> getAccessRolesAssignedV2() {
        return accessRolesAssignedV2;
    }

    public void setAccessRolesAssignedV2(List<AssignedAccessRoleGQL> accessRolesAssignedV2) {
        this.accessRolesAssignedV2 = accessRolesAssignedV2;
    }

    /**
     * The name getEncrypted is fixed by the ParentGQL method it overrides, not by the usual isX
     * form for booleans.
     */
    @Override
    public boolean getEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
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
        // The getClass() comparison keeps subclasses and other ParentGQL implementations unequal
        // to a FolderGQL even when their values match.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FolderGQL that = (FolderGQL) obj;
        // Lists are compared with List.equals, which is order-sensitive, so the same role objects
        // in a different order make two folders unequal; encrypted is autoboxed for
        // Objects.equals.
        return Objects.equals(id, that.id) &&
            Objects.equals(createdAt, that.createdAt) &&
            Objects.equals(parentFolderId, that.parentFolderId) &&
            Objects.equals(dataroomId, that.dataroomId) &&
            Objects.equals(name, that.name) &&
            Objects.equals(createdBySecutransferUser, that.createdBySecutransferUser) &&
            Objects.equals(fileSystemLastModified, that.fileSystemLastModified) &&
            Objects.equals(accessRolesAssigned, that.accessRolesAssigned) &&
            Objects.equals(accessRolesAssignedV2, that.accessRolesAssignedV2) &&
            Objects.equals(encrypted, that.encrypted) &&
            Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares, so equal folders hash alike;
        // changing a shared list or map after the folder is in a hash set changes its hash.
        return Objects.hash(id, createdAt, parentFolderId, dataroomId, name, createdBySecutransferUser, fileSystemLastModified, accessRolesAssigned, accessRolesAssignedV2, encrypted, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Each reference field is printed only when non-null; a folder with only an id set prints
        // an id entry followed by the encrypted entry.
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (id != null) {
            joiner.add("id: " + GraphQLRequestSerializer.getEntry(id));
        }
        if (createdAt != null) {
            joiner.add("createdAt: " + GraphQLRequestSerializer.getEntry(createdAt));
        }
        if (parentFolderId != null) {
            joiner.add("parentFolderId: " + GraphQLRequestSerializer.getEntry(parentFolderId));
        }
        if (dataroomId != null) {
            joiner.add("dataroomId: " + GraphQLRequestSerializer.getEntry(dataroomId));
        }
        if (name != null) {
            joiner.add("name: " + GraphQLRequestSerializer.getEntry(name));
        }
        if (createdBySecutransferUser != null) {
            joiner.add("createdBySecutransferUser: " + GraphQLRequestSerializer.getEntry(createdBySecutransferUser));
        }
        if (fileSystemLastModified != null) {
            joiner.add("fileSystemLastModified: " + GraphQLRequestSerializer.getEntry(fileSystemLastModified));
        }
        if (accessRolesAssigned != null) {
            joiner.add("accessRolesAssigned: " + GraphQLRequestSerializer.getEntry(accessRolesAssigned));
        }
        if (accessRolesAssignedV2 != null) {
            joiner.add("accessRolesAssignedV2: " + GraphQLRequestSerializer.getEntry(accessRolesAssignedV2));
        }
        // encrypted is printed on every call because a primitive cannot be null, so even an
        // otherwise empty folder shows it.
        joiner.add("encrypted: " + GraphQLRequestSerializer.getEntry(encrypted));
        if (unknownJsonValues != null) {
            joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return joiner.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private String id;
        private Long createdAt;
        private String parentFolderId;
        private String dataroomId;
        private String name;
        private String createdBySecutransferUser;
        private Long fileSystemLastModified;
        private List<AssignedAccessRoleGQL> accessRolesAssigned;
        private List<AssignedAccessRoleGQL> accessRolesAssignedV2;
        private boolean encrypted;
        private Map<String, Object> unknownJsonValues;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setCreatedAt(Long createdAt) {
            this.createdAt = createdAt;
            return this;
        }

        public Builder setParentFolderId(String parentFolderId) {
            this.parentFolderId = parentFolderId;
            return this;
        }

        public Builder setDataroomId(String dataroomId) {
            this.dataroomId = dataroomId;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setCreatedBySecutransferUser(String createdBySecutransferUser) {
            this.createdBySecutransferUser = createdBySecutransferUser;
            return this;
        }

        public Builder setFileSystemLastModified(Long fileSystemLastModified) {
            this.fileSystemLastModified = fileSystemLastModified;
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

        public Builder setEncrypted(boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * Each call creates a new folder from the current values, so one builder can produce
         * several folders, and they all share any list or map that was passed in.
         */
        public FolderGQL build() {
            return new FolderGQL(id, createdAt, parentFolderId, dataroomId, name, createdBySecutransferUser, fileSystemLastModified, accessRolesAssigned, accessRolesAssignedV2, encrypted, unknownJsonValues);
        }
    }

}
