/*
 * Mutable, serializable holder for one file record as carried in GraphQL responses. Values come in
 * three ways: through the all-arguments constructor, through setters, or through the nested
 * Builder, which gathers values and then calls that constructor once. Jackson fills the declared
 * fields and puts any unmatched JSON properties into unknownJsonValues. equals, hashCode and
 * toString all read the same fourteen fields, so a new field has to be added to each of them, to
 * the constructor and to the Builder. No method validates or copies what it is given.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequestSerializer;

import java.util.StringJoiner;

/**
 * A file
 */
public class FileGQL implements java.io.Serializable {

    /**
     * Fixed version number for Java serialization. A stream is read only when the writer's
     * declared value matches this one, so it is the value to change once a field change makes old
     * streams unreadable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The id of the file
     */
    private String id;
    /**
     * When the file was intended for sharing
     */
    private Long intendedForSharingAt;
    /**
     * When the file was uploaded
     */
    private Long uploadedAt;
    /**
     * When the file was shared
     */
    private Long sharedAt;
    /**
     * When the file was made accessible
     */
    private Long madeAccessibleAt;
    /**
     * The name of the file
     */
    private String name;
    /**
     * The size of the file
     */
    private Long size;
    /**
     * The sharer of the file
     */
    private String sharer;
    /**
     * The state of the file
     */
    private FileStateGQL state;
    /**
     * The ID of the parent
     */
    private String parentId;
    /**
     * Last modification date of the file in the file system
     */
    private Long fileSystemLastModified;
    /**
     * Information about the file
     */
    private FileInformationGQL fileInformation;
    /**
     * Whether the file is encrypted
     */
    private Boolean encrypted;


    /**
     * Json deserialization will populate remaining fields into this map
     */
    @com.fasterxml.jackson.annotation.JsonAnyGetter
    @com.fasterxml.jackson.annotation.JsonAnySetter
    private java.util.Map<String, Object> unknownJsonValues;

    /**
     * Leaves every field null. Jackson uses this constructor to create the object before it fills
     * in the properties it finds.
     */
    public FileGQL() {
    }

    /**
     * Arguments are positional, and six of them are Long, so swapping two timestamps still
     * compiles. The Builder names each value, which avoids that mix-up.
     */
    public FileGQL(
            String id,
            Long intendedForSharingAt,
            Long uploadedAt,
            Long sharedAt,
            Long madeAccessibleAt,
            String name,
            Long size,
            String sharer,
            FileStateGQL state,
            String parentId,
            Long fileSystemLastModified,
            FileInformationGQL fileInformation,
            Boolean encrypted,
            java.util.Map<String, Object> unknownJsonValues
    ) {
        // Plain reference assignments with no checks, so null is accepted for every field.
        this.id = id;
        this.intendedForSharingAt = intendedForSharingAt;
        this.uploadedAt = uploadedAt;
        this.sharedAt = sharedAt;
        this.madeAccessibleAt = madeAccessibleAt;
        this.name = name;
        this.size = size;
        this.sharer = sharer;
        this.state = state;
        this.parentId = parentId;
        this.fileSystemLastModified = fileSystemLastModified;
        this.fileInformation = fileInformation;
        this.encrypted = encrypted;
        // The caller's map object is stored as it is, so later changes the caller makes to that
        // map show up in this instance.
        this.unknownJsonValues = unknownJsonValues;
    }

    /**
     * The id of the file
     *
     * @return id
     */
    public String getId() {
        // Null when the value was never set, for example when the response did not include id
        // because the query did not select it.
        return id;
    }

    /**
     * The id of the file
     *
     * @param id id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * When the file was intended for sharing
     *
     * @return intendedForSharingAt
     */
    public Long getIntendedForSharingAt() {
        // Boxed, so null means "not present", which is different from 0.
        return intendedForSharingAt;
    }

    /**
     * When the file was intended for sharing
     *
     * @param intendedForSharingAt intendedForSharingAt
     */
    public void setIntendedForSharingAt(Long intendedForSharingAt) {
        this.intendedForSharingAt = intendedForSharingAt;
    }

    /**
     * When the file was uploaded
     *
     * @return uploadedAt
     */
    public Long getUploadedAt() {
        // Null when not set. Nothing here converts or checks the number.
        return uploadedAt;
    }

    /**
     * When the file was uploaded
     *
     * @param uploadedAt uploadedAt
     */
    public void setUploadedAt(Long uploadedAt) {
        this.uploadedAt = uploadedAt;
    }

    /**
     * When the file was shared
     *
     * @return sharedAt
     */
    public Long getSharedAt() {
        return sharedAt;
    }

    /**
     * When the file was shared
     *
     * @param sharedAt sharedAt
     */
    public void setSharedAt(Long sharedAt) {
        this.sharedAt = sharedAt;
    }

    /**
     * When the file was made accessible
     *
     * @return madeAccessibleAt
     */
    public Long getMadeAccessibleAt() {
        // Null when not set, like the other timestamp getters.
        return madeAccessibleAt;
    }

    /**
     * When the file was made accessible
     *
     * @param madeAccessibleAt madeAccessibleAt
     */
    public void setMadeAccessibleAt(Long madeAccessibleAt) {
        this.madeAccessibleAt = madeAccessibleAt;
    }

    /**
     * The name of the file
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * The name of the file
     *
     * @param name name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * The size of the file
     *
     * @return size
     */
    public Long getSize() {
        // Boxed Long: null means no size was supplied, which is different from a size of 0.
        return size;
    }

    /**
     * The size of the file
     *
     * @param size size
     */
    public void setSize(Long size) {
        this.size = size;
    }

    /**
     * The sharer of the file
     *
     * @return sharer
     */
    public String getSharer() {
        return sharer;
    }

    /**
     * The sharer of the file
     *
     * @param sharer sharer
     */
    public void setSharer(String sharer) {
        this.sharer = sharer;
    }

    /**
     * The state of the file
     *
     * @return state
     */
    public FileStateGQL getState() {
        // Returns the FileStateGQL value as stored, or null when the response had no state.
        return state;
    }

    /**
     * The state of the file
     *
     * @param state state
     */
    public void setState(FileStateGQL state) {
        this.state = state;
    }

    /**
     * The ID of the parent
     *
     * @return parentId
     */
    public String getParentId() {
        return parentId;
    }

    /**
     * The ID of the parent
     *
     * @param parentId parentId
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Last modification date of the file in the file system
     *
     * @return fileSystemLastModified
     */
    public Long getFileSystemLastModified() {
        // Null when the response did not carry this value.
        return fileSystemLastModified;
    }

    /**
     * Last modification date of the file in the file system
     *
     * @param fileSystemLastModified fileSystemLastModified
     */
    public void setFileSystemLastModified(Long fileSystemLastModified) {
        this.fileSystemLastModified = fileSystemLastModified;
    }

    /**
     * Information about the file
     *
     * @return fileInformation
     */
    public FileInformationGQL getFileInformation() {
        // Nested object. It is null unless the query asked for fileInformation with a
        // sub-projection. Comparing two files also compares these objects through
        // FileInformationGQL.equals.
        return fileInformation;
    }

    /**
     * Information about the file
     *
     * @param fileInformation fileInformation
     */
    public void setFileInformation(FileInformationGQL fileInformation) {
        this.fileInformation = fileInformation;
    }

    /**
     * Whether the file is encrypted
     *
     * @return encrypted
     */
    public Boolean getEncrypted() {
        // Three possible values: null, TRUE and FALSE. Unboxing a null result into a boolean
        // throws NullPointerException.
        return encrypted;
    }

    /**
     * Whether the file is encrypted
     *
     * @param encrypted encrypted
     */
    public void setEncrypted(Boolean encrypted) {
        this.encrypted = encrypted;
    }


    /**
     * Returns the stored map itself, not a copy. Jackson's any-getter writes each entry back out
     * as a top-level JSON property next to the declared ones.
     */
    public java.util.Map<String, Object> getUnknownJsonValues() {
        return unknownJsonValues;
    }

    /**
     * Replaces the whole map. Null is allowed, and toString then leaves the entry out.
     */
    public void setUnknownJsonValues(java.util.Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }

    /**
     * Value equality over every field, so two instances built separately with the same values are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() rather than using instanceof means an instance of a subclass never
        // equals a plain FileGQL.
        if (o == null || getClass() != o.getClass()) return false;
        FileGQL that = (FileGQL) o;
        // Objects.equals is null-safe, so two null values count as equal. Because
        // unknownJsonValues takes part, two files with the same declared fields but different
        // extra JSON properties are not equal.
        return java.util.Objects.equals(id, that.id)
                && java.util.Objects.equals(intendedForSharingAt, that.intendedForSharingAt)
                && java.util.Objects.equals(uploadedAt, that.uploadedAt)
                && java.util.Objects.equals(sharedAt, that.sharedAt)
                && java.util.Objects.equals(madeAccessibleAt, that.madeAccessibleAt)
                && java.util.Objects.equals(name, that.name)
                && java.util.Objects.equals(size, that.size)
                && java.util.Objects.equals(sharer, that.sharer)
                && java.util.Objects.equals(state, that.state)
                && java.util.Objects.equals(parentId, that.parentId)
                && java.util.Objects.equals(fileSystemLastModified, that.fileSystemLastModified)
                && java.util.Objects.equals(fileInformation, that.fileInformation)
                && java.util.Objects.equals(encrypted, that.encrypted)
                && java.util.Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    /**
     * Hashes exactly the fields that equals compares, so equal objects hash alike. Both lists must
     * change together.
     */
    @Override
    public int hashCode() {
        // Objects.hash puts the values in an array and hashes each one in turn. A null value adds
        // 0 at its position, so the order of the arguments changes the result.
        return java.util.Objects.hash(
                id,
                intendedForSharingAt,
                uploadedAt,
                sharedAt,
                madeAccessibleAt,
                name,
                size,
                sharer,
                state,
                parentId,
                fileSystemLastModified,
                fileInformation,
                encrypted,
                unknownJsonValues
        );
    }

    /**
     * Builds a brace-wrapped "key: value" list. Each value is formatted by
     * GraphQLRequestSerializer.getEntry.
     */
    @Override
    public String toString() {
        // When no entry is added, StringJoiner returns the prefix and suffix alone, "{  }", which
        // is what a new FileGQL() prints.
        StringJoiner joiner = new java.util.StringJoiner(", ", "{ ", " }");
        // Null fields are skipped. An instance with only id and name set therefore prints just
        // those two entries, in declaration order.
        if (id != null) {
            joiner.add("id: " + GraphQLRequestSerializer.getEntry(id));
        }
        if (intendedForSharingAt != null) {
            joiner.add("intendedForSharingAt: " + GraphQLRequestSerializer.getEntry(intendedForSharingAt));
        }
        if (uploadedAt != null) {
            joiner.add("uploadedAt: " + GraphQLRequestSerializer.getEntry(uploadedAt));
        }
        if (sharedAt != null) {
            joiner.add("sharedAt: " + GraphQLRequestSerializer.getEntry(sharedAt));
        }
        if (madeAccessibleAt != null) {
            joiner.add("madeAccessibleAt: " + GraphQLRequestSerializer.getEntry(madeAccessibleAt));
        }
        if (name != null) {
            joiner.add("name: " + GraphQLRequestSerializer.getEntry(name));
        }
        if (size != null) {
            joiner.add("size: " + GraphQLRequestSerializer.getEntry(size));
        }
        if (sharer != null) {
            joiner.add("sharer: " + GraphQLRequestSerializer.getEntry(sharer));
        }
        if (state != null) {
            joiner.add("state: " + GraphQLRequestSerializer.getEntry(state));
        }
        if (parentId != null) {
            joiner.add("parentId: " + GraphQLRequestSerializer.getEntry(parentId));
        }
        if (fileSystemLastModified != null) {
            joiner.add("fileSystemLastModified: " + GraphQLRequestSerializer.getEntry(fileSystemLastModified));
        }
        if (fileInformation != null) {
            joiner.add("fileInformation: " + GraphQLRequestSerializer.getEntry(fileInformation));
        }
        if (encrypted != null) {
            joiner.add("encrypted: " + GraphQLRequestSerializer.getEntry(encrypted));
        }
        // The extra-properties map is printed as a single entry, formatted the same way, whenever
        // it is non-null, even when it is empty.
        if (unknownJsonValues != null) {
            joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return joiner.toString();
    }

    /**
     * Fluent collector for FileGQL values. Each field starts null and stays null unless its setter
     * is called. The Builder can be reused: every build() makes a new FileGQL from the current
     * values.
     */
    public static class Builder {
        private String id;

        private Long intendedForSharingAt;

        private Long uploadedAt;

        private Long sharedAt;

        private Long madeAccessibleAt;

        private String name;

        private Long size;

        private String sharer;

        private FileStateGQL state;

        private String parentId;

        private Long fileSystemLastModified;

        private FileInformationGQL fileInformation;

        private Boolean encrypted;

        private java.util.Map<String, Object> unknownJsonValues;

        public Builder() {

        }

        /**
         * Returns this builder so that calls can be chained, for example
         * builder().setId(a).setName(b).build().
         */
        public FileGQL.Builder setId(String id) {
            this.id = id;
            return this;
        }

        public FileGQL.Builder setIntendedForSharingAt(Long intendedForSharingAt) {
            this.intendedForSharingAt = intendedForSharingAt;
            return this;
        }

        public FileGQL.Builder setUploadedAt(Long uploadedAt) {
            this.uploadedAt = uploadedAt;
            return this;
        }

        public FileGQL.Builder setSharedAt(Long sharedAt) {
            this.sharedAt = sharedAt;
            return this;
        }

        public FileGQL.Builder setMadeAccessibleAt(Long madeAccessibleAt) {
            this.madeAccessibleAt = madeAccessibleAt;
            return this;
        }

        public FileGQL.Builder setName(String name) {
            this.name = name;
            return this;
        }

        public FileGQL.Builder setSize(Long size) {
            this.size = size;
            return this;
        }

        public FileGQL.Builder setSharer(String sharer) {
            this.sharer = sharer;
            return this;
        }

        public FileGQL.Builder setState(FileStateGQL state) {
            this.state = state;
            return this;
        }

        public FileGQL.Builder setParentId(String parentId) {
            this.parentId = parentId;
            return this;
        }

        public FileGQL.Builder setFileSystemLastModified(Long fileSystemLastModified) {
            this.fileSystemLastModified = fileSystemLastModified;
            return this;
        }

        public FileGQL.Builder setFileInformation(FileInformationGQL fileInformation) {
            this.fileInformation = fileInformation;
            return this;
        }

        public FileGQL.Builder setEncrypted(Boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }


        /**
         * Stores the map reference. Every FileGQL built afterwards shares this same map instance.
         */
        public FileGQL.Builder setUnknownJsonValues(java.util.Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * Does not check that any field is set. Calling build() straight after builder() gives an
         * instance with all fields null.
         */
        public FileGQL build() {
            return new FileGQL(
                    id,
                    intendedForSharingAt,
                    uploadedAt,
                    sharedAt,
                    madeAccessibleAt,
                    name,
                    size,
                    sharer,
                    state,
                    parentId,
                    fileSystemLastModified,
                    fileInformation,
                    encrypted,
                    unknownJsonValues
            );
        }
    }

    /**
     * Shorthand for new FileGQL.Builder().
     */
    public static FileGQL.Builder builder() {
        return new FileGQL.Builder();
    }
}
