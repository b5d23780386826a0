/*
 * Holds one dataroom content entry as a mutable data object that carries file details, sharing
 * details, state, encryption key data, activities and version details. Items are made in one of
 * three ways: the empty constructor followed by setters, the all-fields constructor, or the nested
 * Builder, whose build() passes every collected value to that constructor. JSON properties with no
 * matching field go into unknownJsonValues through Jackson's any-getter and any-setter markers,
 * and are written back out from it. equals and hashCode cover all nineteen fields, that map
 * included. toString prints only the non-null fields, each formatted by
 * GraphQLRequestSerializer.getEntry.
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

/**
 * Because the class is Serializable, Java serialization of an item succeeds only if every non-null
 * field value is serializable too. That includes the nested GQL objects, the activities list and
 * every value in unknownJsonValues.
 */
public class DataroomContentItemGQL implements Serializable, PageableGQL, DataroomPathItemGQL {

    /**
     * A fixed version number means stored serialized items are checked against this constant
     * rather than against a hash computed from the class shape. Changing it makes items serialized
     * earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The Bean Validation constraint only takes effect when a validator is run on the item. The
     * constructors, setters and Builder never check it, so an item can hold a null id until it is
     * validated.
     */
    @NotNull
    private String id;
    private String name;
    private String sharer;
    private SecutransferUserDisplayNameGQL sharerDisplayName;
    /**
     * Like the other boxed fields, size stays null when no value was set, and toString then leaves
     * it out.
     */
    private Long size;
    private Long lastModified;
    private Long accessibleSince;
    private String parentId;
    /**
     * Same rule as id: the type can be null in an item that has not been validated, for example
     * one built with Builder without calling setType.
     */
    @NotNull
    private DataroomContentTypeGQL type;
    private FileStateGQL fileState;
    private String reviewResult;
    private LicensedActionsGQL actionsAllowedByAccessRolesAssignedToMe;
    private UserFileEncryptedKeyGQL userFileEncryptedKey;
    private FileInformationGQL fileInformation;
    private Boolean encrypted;
    /**
     * The list is stored by reference, never copied. Later changes to the caller's list therefore
     * show up in this item and change its equals and hashCode results.
     */
    private List<FileActivityGQL> activities;
    private FileVersionInformationGQL fileVersionInformation;
    private Long deletionDate;
    /**
     * The map is null after the empty constructor. A null map and an empty map are not equal,
     * because Objects.equals(null, emptyMap) is false, so two items that differ only in this way
     * compare unequal.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public DataroomContentItemGQL() {
    }

    /**
     * The argument order must match the call in Builder.build exactly. Several neighbours share a
     * type: id, name and sharer are all String, and size, lastModified and accessibleSince are all
     * Long. Swapping two of them would still compile but would store values in the wrong fields.
     */
    public DataroomContentItemGQL(String id, String name, String sharer, SecutransferUserDisplayNameGQL sharerDisplayName,
            Long size, Long lastModified, Long accessibleSince, String parentId, DataroomContentTypeGQL type, FileStateGQL fileState,
            String reviewResult, LicensedActionsGQL actionsAllowedByAccessRolesAssignedToMe,
            UserFileEncryptedKeyGQL userFileEncryptedKey, FileInformationGQL fileInformation, Boolean encrypted,
            List<FileActivityGQL> activities, FileVersionInformationGQL fileVersionInformation, Long deletionDate,
            Map<String, Object> unknownJsonValues) {
        // Each argument, the list and map included, is assigned as given, with no null check and
        // no copy.
        this.id = id;
        this.name = name;
        this.sharer = sharer;
        this.sharerDisplayName = sharerDisplayName;
        this.size = size;
        this.lastModified = lastModified;
        this.accessibleSince = accessibleSince;
        this.parentId = parentId;
        this.type = type;
        this.fileState = fileState;
        this.reviewResult = reviewResult;
        this.actionsAllowedByAccessRolesAssignedToMe = actionsAllowedByAccessRolesAssignedToMe;
        this.userFileEncryptedKey = userFileEncryptedKey;
        this.fileInformation = fileInformation;
        this.encrypted = encrypted;
        this.activities = activities;
        this.fileVersionInformation = fileVersionInformation;
        this.deletionDate = deletionDate;
        this.unknownJsonValues = unknownJsonValues;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSharer() {
        return sharer;
    }

    public void setSharer(String sharer) {
        this.sharer = sharer;
    }

    public SecutransferUserDisplayNameGQL getSharerDisplayName() {
        return sharerDisplayName;
    }

    public void setSharerDisplayName(SecutransferUserDisplayNameGQL sharerDisplayName) {
        this.sharerDisplayName = sharerDisplayName;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Long getLastModified() {
        return lastModified;
    }

    public void setLastModified(Long lastModified) {
        this.lastModified = lastModified;
    }

    public Long getAccessibleSince() {
        return accessibleSince;
    }

    public void setAccessibleSince(Long accessibleSince) {
        this.accessibleSince = accessibleSince;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public DataroomContentTypeGQL getType() {
        return type;
    }

    public void setType(DataroomContentTypeGQL type) {
        this.type = type;
    }

    public FileStateGQL getFileState() {
        return fileState;
    }

    public void setFileState(FileStateGQL fileState) {
        this.fileState = fileState;
    }

    public String getReviewResult() {
        return reviewResult;
    }

    public void setReviewResult(String reviewResult) {
        this.reviewResult = reviewResult;
    }

    public LicensedActionsGQL getActionsAllowedByAccessRolesAssignedToMe() {
        return actionsAllowedByAccessRolesAssignedToMe;
    }

    public void setActionsAllowedByAccessRolesAssignedToMe(LicensedActionsGQL actionsAllowedByAccessRolesAssignedToMe) {
        this.actionsAllowedByAccessRolesAssignedToMe = actionsAllowedByAccessRolesAssignedToMe;
    }

    public UserFileEncryptedKeyGQL getUserFileEncryptedKey() {
        return userFileEncryptedKey;
    }

    public void setUserFileEncryptedKey(UserFileEncryptedKeyGQL userFileEncryptedKey) {
        this.userFileEncryptedKey = userFileEncryptedKey;
    }

    public FileInformationGQL getFileInformation() {
        return fileInformation;
    }

    public void setFileInformation(FileInformationGQL fileInformation) {
        this.fileInformation = fileInformation;
    }

    /**
     * Returns a Boolean that may be null. Using it directly in an if condition unboxes it and
     * throws NullPointerException when no value was set.
     */
    public Boolean getEncrypted() {
        return encrypted;
    }

    public void setEncrypted(Boolean encrypted) {
        this.encrypted = encrypted;
    }

    /**
     * Returns the stored list itself. Changing it changes this item, including the result of
     * hashCode.
     */
    public List<FileActivityGQL> getActivities() {
        return activities;
    }

    /**
     * Keeps the caller's list by reference, as the constructor does.
     */
    public void setActivities(List<FileActivityGQL> activities) {
        this.activities = activities;
    }

    public FileVersionInformationGQL getFileVersionInformation() {
        return fileVersionInformation;
    }

    public void setFileVersionInformation(FileVersionInformationGQL fileVersionInformation) {
        this.fileVersionInformation = fileVersionInformation;
    }

    public Long getDeletionDate() {
        return deletionDate;
    }

    public void setDeletionDate(Long deletionDate) {
        this.deletionDate = deletionDate;
    }

    /**
     * Returns the live map of unmapped JSON properties. Entries added here are treated like
     * entries that Jackson collected.
     */
    public Map<String, Object> getUnknownJsonValues() {
        return unknownJsonValues;
    }

    /**
     * Replacing the map with null drops all unmapped properties, and toString then leaves out the
     * unknownJsonValues entry.
     */
    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }

    @Override
    public boolean equals(Object o) {
        // A reference check first lets an item equal itself without comparing its fields.
        if (this == o) return true;
        // Comparing getClass() rather than using instanceof means a subclass instance never equals
        // a plain item, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        DataroomContentItemGQL that = (DataroomContentItemGQL) o;
        // Objects.equals treats two nulls as equal and compares the activities lists element by
        // element in order. Items with the same id but, say, different fileState are therefore
        // unequal.
        return Objects.equals(id, that.id) &&
                Objects.equals(name, that.name) &&
                Objects.equals(sharer, that.sharer) &&
                Objects.equals(sharerDisplayName, that.sharerDisplayName) &&
                Objects.equals(size, that.size) &&
                Objects.equals(lastModified, that.lastModified) &&
                Objects.equals(accessibleSince, that.accessibleSince) &&
                Objects.equals(parentId, that.parentId) &&
                Objects.equals(type, that.type) &&
                Objects.equals(fileState, that.fileState) &&
                Objects.equals(reviewResult, that.reviewResult) &&
                Objects.equals(actionsAllowedByAccessRolesAssignedToMe, that.actionsAllowedByAccessRolesAssignedToMe) &&
                Objects.equals(userFileEncryptedKey, that.userFileEncryptedKey) &&
                Objects.equals(fileInformation, that.fileInformation) &&
                Objects.equals(encrypted, that.encrypted) &&
                Objects.equals(activities, that.activities) &&
                Objects.equals(fileVersionInformation, that.fileVersionInformation) &&
                Objects.equals(deletionDate, that.deletionDate) &&
                Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        // Hashes the same nineteen fields that equals compares, so equal items get equal hashes.
        // Since every field can be changed through a setter, changing an item after putting it in
        // a HashSet or using it as a HashMap key makes it impossible to find there.
        return Objects.hash(id, name, sharer, sharerDisplayName, size, lastModified, accessibleSince, parentId, type, fileState,
                reviewResult, actionsAllowedByAccessRolesAssignedToMe, userFileEncryptedKey, fileInformation, encrypted,
                activities, fileVersionInformation, deletionDate, unknownJsonValues);
    }

    @Override
    public String toString() {
        // The joiner puts ", " between entries and wraps them in "{ " and " }". With only id and
        // type set, the output is "{ id: ..., type: ... }", where each value is formatted by
        // getEntry. With every field null, the joiner returns just prefix plus suffix, "{  }".
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        // Each null check leaves an unset field out of the output entirely, rather than printing
        // it with a null value.
        if (this.id != null) {
            joiner.add("id: " + GraphQLRequestSerializer.getEntry(id));
        }
        if (this.name != null) {
            joiner.add("name: " + GraphQLRequestSerializer.getEntry(name));
        }
        if (this.sharer != null) {
            joiner.add("sharer: " + GraphQLRequestSerializer.getEntry(sharer));
        }
        if (this.sharerDisplayName != null) {
            joiner.add("sharerDisplayName: " + GraphQLRequestSerializer.getEntry(sharerDisplayName));
        }
        if (this.size != null) {
            joiner.add("size: " + GraphQLRequestSerializer.getEntry(size));
        }
        if (this.lastModified != null) {
            joiner.add("lastModified: " + GraphQLRequestSerializer.getEntry(lastModified));
        }
        if (this.accessibleSince != null) {
            joiner.add("accessibleSince: " + GraphQLRequestSerializer.getEntry(accessibleSince));
        }
        if (this.parentId != null) {
            joiner.add("parentId: " + GraphQLRequestSerializer.getEntry(parentId));
        }
        if (this.type != null) {
            joiner.add("type: " + GraphQLRequestSerializer.getEntry(type));
        }
        if (this.fileState != null) {
            joiner.add("fileState: " + GraphQLRequestSerializer.getEntry(fileState));
        }
        if (this.reviewResult != null) {
            joiner.add("reviewResult: " + GraphQLRequestSerializer.getEntry(reviewResult));
        }
        if (this.actionsAllowedByAccessRolesAssignedToMe != null) {
            joiner.add("actionsAllowedByAccessRolesAssignedToMe: " + GraphQLRequestSerializer.getEntry(actionsAllowedByAccessRolesAssignedToMe));
        }
        if (this.userFileEncryptedKey != null) {
            joiner.add("userFileEncryptedKey: " + GraphQLRequestSerializer.getEntry(userFileEncryptedKey));
        }
        if (this.fileInformation != null) {
            joiner.add("fileInformation: " + GraphQLRequestSerializer.getEntry(fileInformation));
        }
        if (this.encrypted != null) {
            joiner.add("encrypted: " + GraphQLRequestSerializer.getEntry(encrypted));
        }
        if (this.activities != null) {
            joiner.add("activities: " + GraphQLRequestSerializer.getEntry(activities));
        }
        if (this.fileVersionInformation != null) {
            joiner.add("fileVersionInformation: " + GraphQLRequestSerializer.getEntry(fileVersionInformation));
        }
        if (this.deletionDate != null) {
            joiner.add("deletionDate: " + GraphQLRequestSerializer.getEntry(deletionDate));
        }
        if (this.unknownJsonValues != null) {
            // The unmapped properties print as one unknownJsonValues entry holding the whole map,
            // not as separate top-level keys.
            joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        // The fields always print in declaration order, whatever order they were set in.
        return joiner.toString();
    }

    /**
     * Each call returns a new, empty Builder, so values never carry over from one builder to
     * another.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the same nineteen values as the item, each null until it is set. Every setter
     * returns the builder itself, so calls can be chained in any order, and setting a field twice
     * keeps the last value.
     */
    public static class Builder {

        private String id;
        private String name;
        private String sharer;
        private SecutransferUserDisplayNameGQL sharerDisplayName;
        private Long size;
        private Long lastModified;
        private Long accessibleSince;
        private String parentId;
        private DataroomContentTypeGQL type;
        private FileStateGQL fileState;
        private String reviewResult;
        private LicensedActionsGQL actionsAllowedByAccessRolesAssignedToMe;
        private UserFileEncryptedKeyGQL userFileEncryptedKey;
        private FileInformationGQL fileInformation;
        private Boolean encrypted;
        private List<FileActivityGQL> activities;
        private FileVersionInformationGQL fileVersionInformation;
        private Long deletionDate;
        private Map<String, Object> unknownJsonValues;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setSharer(String sharer) {
            this.sharer = sharer;
            return this;
        }

        public Builder setSharerDisplayName(SecutransferUserDisplayNameGQL sharerDisplayName) {
            this.sharerDisplayName = sharerDisplayName;
            return this;
        }

        public Builder setSize(Long size) {
            this.size = size;
            return this;
        }

        public Builder setLastModified(Long lastModified) {
            this.lastModified = lastModified;
            return this;
        }

        public Builder setAccessibleSince(Long accessibleSince) {
            this.accessibleSince = accessibleSince;
            return this;
        }

        public Builder setParentId(String parentId) {
            this.parentId = parentId;
            return this;
        }

        public Builder setType(DataroomContentTypeGQL type) {
            this.type = type;
            return this;
        }

        public Builder setFileState(FileStateGQL fileState) {
            this.fileState = fileState;
            return this;
        }

        public Builder setReviewResult(String reviewResult) {
            this.reviewResult = reviewResult;
            return this;
        }

        public Builder setActionsAllowedByAccessRolesAssignedToMe(LicensedActionsGQL actionsAllowedByAccessRolesAssignedToMe) {
            this.actionsAllowedByAccessRolesAssignedToMe = actionsAllowedByAccessRolesAssignedToMe;
            return this;
        }

        public Builder setUserFileEncryptedKey(UserFileEncryptedKeyGQL userFileEncryptedKey) {
            this.userFileEncryptedKey = userFileEncryptedKey;
            return this;
        }

        public Builder setFileInformation(FileInformationGQL fileInformation) {
            this.fileInformation = fileInformation;
            return this;
        }

        public Builder setEncrypted(Boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        public Builder setActivities(List<FileActivityGQL> activities) {
            this.activities = activities;
            return this;
        }

        public Builder setFileVersionInformation(FileVersionInformationGQL fileVersionInformation) {
            this.fileVersionInformation = fileVersionInformation;
            return this;
        }

        public Builder setDeletionDate(Long deletionDate) {
            this.deletionDate = deletionDate;
            return this;
        }

        /**
         * The map is kept by reference and handed to every item this builder builds.
         */
        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public DataroomContentItemGQL build(){
            return new DataroomContentItemGQL(id, name, sharer, sharerDisplayName, size, lastModified, accessibleSince, parentId, type, fileState, reviewResult, actionsAllowedByAccessRolesAssignedToMe, userFileEncryptedKey, fileInformation, encrypted, activities, fileVersionInformation, deletionDate, unknownJsonValues);
        }
    }
}
