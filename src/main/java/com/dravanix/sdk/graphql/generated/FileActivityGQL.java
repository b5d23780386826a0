/*
 * Holds one file activity record from GraphQL: the file, the person's name and email, when it
 * happened, the activity type, and an optional dataroom, file version, new and previous value, and
 * path. Jackson reads it through the no-argument constructor and setters. Code builds it through
 * Builder, whose build passes all eleven values to the full constructor in a fixed order. JSON
 * properties that match no field are kept in unknownJsonValues. equals, hashCode and toString
 * cover all eleven fields.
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

@SuppressWarnings("unused")
public class FileActivityGQL implements Serializable, PageableGQL {

    /**
     * Fixed value, so serialized records stay readable while the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;

    @NotNull
    private UUID fileId;
    private String fullName;
    @NotNull
    private String email;
    /**
     * Boxed Long, so null means the value was never set, which is different from zero.
     */
    @NotNull
    private Long happenedAt;
    @NotNull
    private FileActivityTypeGQL activityType;
    /**
     * Optional; null when the server omits it. toString then leaves it out.
     */
    private UUID dataroomId;
    private Long fileVersion;
    /**
     * activityValue and previousValue are stored independently; nothing here ties them to each
     * other or to activityType.
     */
    private String activityValue;
    private String previousValue;
    private String path;
    /**
     * Jackson stores every incoming property with no matching field here and writes the entries
     * back as top-level properties on output, so extra server fields survive a round trip.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    /**
     * An empty constructor is required by Jackson library.
     */
    public FileActivityGQL() {
    }

    /**
     * Several neighbouring parameters share a type: fileId and dataroomId are both UUID,
     * happenedAt and fileVersion are both Long, and four are Strings. Swapping two of them still
     * compiles but fills the wrong fields, so the order must match Builder.build.
     */
    public FileActivityGQL(UUID fileId, String fullName, String email, Long happenedAt, FileActivityTypeGQL activityType, UUID dataroomId, Long fileVersion, String activityValue, String previousValue, String path, Map<String, Object> unknownJsonValues) {
        this.fileId = fileId;
        this.fullName = fullName;
        this.email = email;
        this.happenedAt = happenedAt;
        this.activityType = activityType;
        this.dataroomId = dataroomId;
        this.fileVersion = fileVersion;
        this.activityValue = activityValue;
        this.previousValue = previousValue;
        this.path = path;
        this.unknownJsonValues = unknownJsonValues;
    }

    public UUID getFileId() { return fileId; }
    public void setFileId(UUID fileId) { this.fileId = fileId; }

    public String getFullName() { return fullName; }
    public void setFullName(String fullName) { this.fullName = fullName; }

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    public Long getHappenedAt() { return happenedAt; }
    public void setHappenedAt(Long happenedAt) { this.happenedAt = happenedAt; }

    public FileActivityTypeGQL getActivityType() { return activityType; }
    public void setActivityType(FileActivityTypeGQL activityType) { this.activityType = activityType; }

    public UUID getDataroomId() { return dataroomId; }
    public void setDataroomId(UUID dataroomId) { this.dataroomId = dataroomId; }

    public Long getFileVersion() { return fileVersion; }
    public void setFileVersion(Long fileVersion) { this.fileVersion = fileVersion; }

    public String getActivityValue() { return activityValue; }
    public void setActivityValue(String activityValue) { this.activityValue = activityValue; }

    public String getPreviousValue() { return previousValue; }
    public void setPreviousValue(String previousValue) { this.previousValue = previousValue; }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }

    public Map<String, Object> getUnknownJsonValues() { return unknownJsonValues; }
    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) { this.unknownJsonValues = unknownJsonValues; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact runtime classes, so a subclass instance is never equal to a
        // FileActivityGQL.
        if (o == null || getClass() != o.getClass()) return false;
        FileActivityGQL that = (FileActivityGQL) o;
        // Every field takes part, including unknownJsonValues, so two records that differ only in
        // an extra server property are not equal.
        return Objects.equals(fileId, that.fileId) &&
                Objects.equals(fullName, that.fullName) &&
                Objects.equals(email, that.email) &&
                Objects.equals(happenedAt, that.happenedAt) &&
                Objects.equals(activityType, that.activityType) &&
                Objects.equals(dataroomId, that.dataroomId) &&
                Objects.equals(fileVersion, that.fileVersion) &&
                Objects.equals(activityValue, that.activityValue) &&
                Objects.equals(previousValue, that.previousValue) &&
                Objects.equals(path, that.path) &&
                Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares, so equal records always share a hash
        // code.
        return Objects.hash(fileId, fullName, email, happenedAt, activityType, dataroomId, fileVersion, activityValue, previousValue, path, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Null fields are skipped. A record with only fileId and email set yields two entries
        // joined by ", " inside "{ " and " }", and an empty record yields "{  }".
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        // The two UUID fields use the getEntry overload with a second argument of true, while
        // every other field uses the one-argument form.
        if (fileId != null) { joiner.add("fileId: " + GraphQLRequestSerializer.getEntry(fileId, true)); }
        if (fullName != null) { joiner.add("fullName: " + GraphQLRequestSerializer.getEntry(fullName)); }
        if (email != null) { joiner.add("email: " + GraphQLRequestSerializer.getEntry(email)); }
        if (happenedAt != null) { joiner.add("happenedAt: " + GraphQLRequestSerializer.getEntry(happenedAt)); }
        if (activityType != null) { joiner.add("activityType: " + GraphQLRequestSerializer.getEntry(activityType)); }
        if (dataroomId != null) { joiner.add("dataroomId: " + GraphQLRequestSerializer.getEntry(dataroomId, true)); }
        if (fileVersion != null) { joiner.add("fileVersion: " + GraphQLRequestSerializer.getEntry(fileVersion)); }
        if (activityValue != null) { joiner.add("activityValue: " + GraphQLRequestSerializer.getEntry(activityValue)); }
        if (previousValue != null) { joiner.add("previousValue: " + GraphQLRequestSerializer.getEntry(previousValue)); }
        if (path != null) { joiner.add("path: " + GraphQLRequestSerializer.getEntry(path)); }
        if (unknownJsonValues != null) { joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues)); }
        return joiner.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects values through chained setters that each return this; it runs no checks, so
     * required fields may be left null.
     */
    public static class Builder {

        /**
         * The builder's fields mirror the outer class's fields one for one, so a field added there
         * must be added here and in build.
         */
        private UUID fileId;
        private String fullName;
        private String email;
        private Long happenedAt;
        private FileActivityTypeGQL activityType;
        private UUID dataroomId;
        private Long fileVersion;
        private String activityValue;
        private String previousValue;
        private String path;
        private Map<String, Object> unknownJsonValues;

        public Builder setFileId(UUID fileId) {
            this.fileId = fileId;
            return this;
        }

        public Builder setFullName(String fullName) {
            this.fullName = fullName;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setHappenedAt(Long happenedAt) {
            this.happenedAt = happenedAt;
            return this;
        }

        public Builder setActivityType(FileActivityTypeGQL activityType) {
            this.activityType = activityType;
            return this;
        }

        public Builder setDataroomId(UUID dataroomId) {
            this.dataroomId = dataroomId;
            return this;
        }

        public Builder setFileVersion(Long fileVersion) {
            this.fileVersion = fileVersion;
            return this;
        }

        public Builder setActivityValue(String activityValue) {
            this.activityValue = activityValue;
            return this;
        }

        public Builder setPreviousValue(String previousValue) {
            this.previousValue = previousValue;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * Makes a new record from the current values on every call, so one builder can produce
         * several records; fields never set stay null.
         */
        public FileActivityGQL build() {
            return new FileActivityGQL(fileId, fullName, email, happenedAt, activityType, dataroomId, fileVersion, activityValue, previousValue, path, unknownJsonValues);
        }
    }

}
