/*
 * Holds one assigned access role: its id, role name, assignment time and assigner, the dataroom
 * and optional folder it applies to, a pending flag with a pending email, the authorized user and
 * a key-missing flag. Jackson creates it through the no-argument constructor and setters. It also
 * serves as a concrete type behind AccessRoleGQL through getAccessRoleName. Callers can instead
 * use the Builder, whose build passes the eleven values to the full constructor in declaration
 * order. equals, hashCode and toString cover every field, unknown JSON properties included.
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

public class AssignedAccessRoleGQL  implements Serializable,AccessRoleGQL {

    private static final long serialVersionUID = 1L;
    @NotNull
    private String id;
    private String accessRoleName;
    /**
     * Boxed Long, so an absent value stays null and is left out of toString.
     */
    private Long assignedOn;
    private String assignedBySecutransferUserId;
    @NotNull
    private String forDataroom;
    private String forFolder;
    /**
     * Primitive boolean: when the JSON lacks the property it stays false, and toString always
     * prints it, unlike the nullable fields.
     */
    private boolean isPending;
    private SecutransferUserGQL authorizedUser;
    private String pendingUserEmail;
    private boolean isUserFileEncryptedKeyMissing;

    /**
     * Jackson gathers JSON properties that match no other field into this map and writes them back
     * out as top-level properties.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public AssignedAccessRoleGQL() {
        super();
    }

    /**
     * Assigns each argument as passed; the map is kept by reference, so later changes to it show
     * through this object.
     */
    public AssignedAccessRoleGQL(String id, String accessRoleName, Long assignedOn, String assignedBySecutransferUserId, String forDataroom, String forFolder, boolean isPending, SecutransferUserGQL authorizedUser, String pendingUserEmail, boolean isUserFileEncryptedKeyMissing, Map<String, Object> unknownJsonValues) {
        this.id = id;
        this.accessRoleName = accessRoleName;
        this.assignedOn = assignedOn;
        this.assignedBySecutransferUserId = assignedBySecutransferUserId;
        this.forDataroom = forDataroom;
        this.forFolder = forFolder;
        this.isPending = isPending;
        this.authorizedUser = authorizedUser;
        this.pendingUserEmail = pendingUserEmail;
        this.isUserFileEncryptedKeyMissing = isUserFileEncryptedKeyMissing;
        this.unknownJsonValues = unknownJsonValues;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Implements AccessRoleGQL, so code that holds only the interface still reads the role name
     * from this class.
     */
    @Override
    public String getAccessRoleName() {
        return this.accessRoleName;
    }

    public void setAccessRoleName(String accessRoleName) {
        this.accessRoleName = accessRoleName;
    }

    public Long getAssignedOn() {
        return this.assignedOn;
    }

    public void setAssignedOn(Long assignedOn) {
        this.assignedOn = assignedOn;
    }

    public String getAssignedBySecutransferUserId() {
        return this.assignedBySecutransferUserId;
    }

    public void setAssignedBySecutransferUserId(String assignedBySecutransferUserId) {
        this.assignedBySecutransferUserId = assignedBySecutransferUserId;
    }

    public String getForDataroom() {
        return this.forDataroom;
    }

    public void setForDataroom(String forDataroom) {
        this.forDataroom = forDataroom;
    }

    public String getForFolder() {
        return this.forFolder;
    }

    public void setForFolder(String forFolder) {
        this.forFolder = forFolder;
    }

    /**
     * Jackson takes the property name from this getter by dropping get, giving isPending, which
     * matches the JSON field name.
     */
    public boolean getIsPending() {
        return this.isPending;
    }

    public void setIsPending(boolean isPending) {
        this.isPending = isPending;
    }

    public SecutransferUserGQL getAuthorizedUser() {
        return this.authorizedUser;
    }

    public void setAuthorizedUser(SecutransferUserGQL authorizedUser) {
        this.authorizedUser = authorizedUser;
    }

    public String getPendingUserEmail() {
        return this.pendingUserEmail;
    }

    public void setPendingUserEmail(String pendingUserEmail) {
        this.pendingUserEmail = pendingUserEmail;
    }

    /**
     * Named like getIsPending, so the property maps to isUserFileEncryptedKeyMissing in JSON.
     */
    public boolean getIsUserFileEncryptedKeyMissing() {
        return this.isUserFileEncryptedKeyMissing;
    }

    public void setIsUserFileEncryptedKeyMissing(boolean isUserFileEncryptedKeyMissing) {
        this.isUserFileEncryptedKeyMissing = isUserFileEncryptedKeyMissing;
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
        AssignedAccessRoleGQL that = (AssignedAccessRoleGQL) object;
        // Objects.equals autoboxes the two booleans; all eleven fields must match, and a null
        // matches only a null.
        return Objects.equals(id, that.id) &&
            Objects.equals(accessRoleName, that.accessRoleName) &&
            Objects.equals(assignedOn, that.assignedOn) &&
            Objects.equals(assignedBySecutransferUserId, that.assignedBySecutransferUserId) &&
            Objects.equals(forDataroom, that.forDataroom) &&
            Objects.equals(forFolder, that.forFolder) &&
            Objects.equals(isPending, that.isPending) &&
            Objects.equals(authorizedUser, that.authorizedUser) &&
            Objects.equals(pendingUserEmail, that.pendingUserEmail) &&
            Objects.equals(isUserFileEncryptedKeyMissing, that.isUserFileEncryptedKeyMissing) &&
            Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, with the booleans boxed, so equal objects
        // hash alike.
        return Objects.hash(
            id,accessRoleName,assignedOn,assignedBySecutransferUserId,forDataroom,forFolder,isPending,authorizedUser,pendingUserEmail,isUserFileEncryptedKeyMissing,unknownJsonValues);
    }

    @Override
    public String toString() {
        // A default object still prints two entries, isPending and isUserFileEncryptedKeyMissing,
        // because the booleans are added without a null check; any null reference field adds
        // nothing.
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (id != null) joiner.add("id: " + GraphQLRequestSerializer.getEntry(id));
        if (accessRoleName != null) joiner.add("accessRoleName: " + GraphQLRequestSerializer.getEntry(accessRoleName));
        if (assignedOn != null) joiner.add("assignedOn: " + GraphQLRequestSerializer.getEntry(assignedOn));
        if (assignedBySecutransferUserId != null) joiner.add("assignedBySecutransferUserId: " + GraphQLRequestSerializer.getEntry(assignedBySecutransferUserId));
        if (forDataroom != null) joiner.add("forDataroom: " + GraphQLRequestSerializer.getEntry(forDataroom));
        if (forFolder != null) joiner.add("forFolder: " + GraphQLRequestSerializer.getEntry(forFolder));
        joiner.add("isPending: " + GraphQLRequestSerializer.getEntry(isPending));
        if (authorizedUser != null) joiner.add("authorizedUser: " + GraphQLRequestSerializer.getEntry(authorizedUser));
        if (pendingUserEmail != null) joiner.add("pendingUserEmail: " + GraphQLRequestSerializer.getEntry(pendingUserEmail));
        joiner.add("isUserFileEncryptedKeyMissing: " + GraphQLRequestSerializer.getEntry(isUserFileEncryptedKeyMissing));
        if (unknownJsonValues != null) joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        return joiner.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builder fields mirror the class fields with the same defaults, null references and false
     * booleans. Setters return the builder so calls chain. Each build makes a new object from the
     * current values, so changing the builder later leaves objects already built untouched, except
     * through a map they share.
     */
    public static class Builder {

        private String id;
        private String accessRoleName;
        private Long assignedOn;
        private String assignedBySecutransferUserId;
        private String forDataroom;
        private String forFolder;
        private boolean isPending;
        private SecutransferUserGQL authorizedUser;
        private String pendingUserEmail;
        private boolean isUserFileEncryptedKeyMissing;
        private Map<String, Object> unknownJsonValues;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setAccessRoleName(String accessRoleName) {
            this.accessRoleName = accessRoleName;
            return this;
        }

        public Builder setAssignedOn(Long assignedOn) {
            this.assignedOn = assignedOn;
            return this;
        }

        public Builder setAssignedBySecutransferUserId(String assignedBySecutransferUserId) {
            this.assignedBySecutransferUserId = assignedBySecutransferUserId;
            return this;
        }

        public Builder setForDataroom(String forDataroom) {
            this.forDataroom = forDataroom;
            return this;
        }

        public Builder setForFolder(String forFolder) {
            this.forFolder = forFolder;
            return this;
        }

        public Builder setIsPending(boolean isPending) {
            this.isPending = isPending;
            return this;
        }

        public Builder setAuthorizedUser(SecutransferUserGQL authorizedUser) {
            this.authorizedUser = authorizedUser;
            return this;
        }

        public Builder setPendingUserEmail(String pendingUserEmail) {
            this.pendingUserEmail = pendingUserEmail;
            return this;
        }

        public Builder setIsUserFileEncryptedKeyMissing(boolean isUserFileEncryptedKeyMissing) {
            this.isUserFileEncryptedKeyMissing = isUserFileEncryptedKeyMissing;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * Argument order must follow the constructor's parameter list; several neighbours are
         * Strings or booleans, so swapping two of them here would still compile.
         */
        public AssignedAccessRoleGQL build() {
            return new AssignedAccessRoleGQL(id,
                accessRoleName,
                assignedOn,
                assignedBySecutransferUserId,
                forDataroom,
                forFolder,
                isPending,
                authorizedUser,
                pendingUserEmail,
                isUserFileEncryptedKeyMissing,
                unknownJsonValues
            );
        }

    }

}
