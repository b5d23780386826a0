/*
 * Holds the server's answer to a file registration: the file id, whether and how the file is to be
 * encrypted and split into chunks, and the version data for the file store. Jackson fills
 * instances through the no-arg constructor and the setters. Code can instead use Builder, which
 * collects the same seven values and passes them to the all-args constructor in one call. JSON
 * properties with no matching field are kept in unknownJsonValues and written back out, so equals,
 * hashCode and toString all take that map into account.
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

/**
 * Information about the uploaded file like the file id, the file version information for the file store; Furthermore, the encryption
 * parameters are provided so that the file can be encrypted and uploaded accoringly
 */
@SuppressWarnings("unused")
public class RegisterFileOutputGQL implements Serializable {

    /**
     * Pinned so that Java serialization matches classes by this constant rather than by a hash
     * computed from the class shape; adding or removing fields does not change it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The file identifier or temporary id
     */
    @NotNull
    private UUID fileId;

    /**
     * Flag to prepare file encryption
     */
    private boolean encrypted;

    /**
     * The encryption algorithm that was registered
     */
    private FileEncryptionAlgorithmNameGQL encryptionAlgorithm;

    /**
     * Flag to prepare file chunks
     */
    private boolean chunked;

    /**
     * The chunk part size
     */
    private Long chunkSize;

    /**
     * File version information requested by the third party file store api and registered
     */
    private FileVersionInformationGQL fileVersionInformation;

    /**
     * Jackson puts every incoming JSON property that has no matching field into this map, and
     * writes its entries back as top-level properties on output, so such values are kept across a
     * read and a write. It stays null until Jackson or a caller sets it.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public RegisterFileOutputGQL() {
    }

    public RegisterFileOutputGQL(UUID fileId, boolean encrypted, FileEncryptionAlgorithmNameGQL encryptionAlgorithm, boolean chunked, Long chunkSize, FileVersionInformationGQL fileVersionInformation, Map<String, Object> unknownJsonValues) {
        this.fileId = fileId;
        this.encrypted = encrypted;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.chunked = chunked;
        this.chunkSize = chunkSize;
        this.fileVersionInformation = fileVersionInformation;
        this.unknownJsonValues = unknownJsonValues;
    }

    public UUID getFileId() {
        return this.fileId;
    }

    public void setFileId(UUID fileId) {
        this.fileId = fileId;
    }

    public boolean getEncrypted() {
        return this.encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public FileEncryptionAlgorithmNameGQL getEncryptionAlgorithm() {
        return this.encryptionAlgorithm;
    }

    public void setEncryptionAlgorithm(FileEncryptionAlgorithmNameGQL encryptionAlgorithm) {
        this.encryptionAlgorithm = encryptionAlgorithm;
    }

    public boolean getChunked() {
        return this.chunked;
    }

    public void setChunked(boolean chunked) {
        this.chunked = chunked;
    }

    /**
     * Boxed, so null means no chunk size was sent. Nothing here ties it to chunked, so check for
     * null before unboxing even when chunked is true.
     */
    public Long getChunkSize() {
        return this.chunkSize;
    }

    public void setChunkSize(Long chunkSize) {
        this.chunkSize = chunkSize;
    }

    public FileVersionInformationGQL getFileVersionInformation() {
        return this.fileVersionInformation;
    }

    public void setFileVersionInformation(FileVersionInformationGQL fileVersionInformation) {
        this.fileVersionInformation = fileVersionInformation;
    }

    /**
     * Returns the field itself, which is null when no unknown properties were read or set.
     */
    public Map<String, Object> getUnknownJsonValues() {
        return unknownJsonValues;
    }

    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        RegisterFileOutputGQL that = (RegisterFileOutputGQL) o;
        // Compares all seven fields, including unknownJsonValues, so two answers with the same
        // known data but different extra properties are not equal. The two booleans are boxed by
        // Objects.equals and compared by value.
        return Objects.equals(fileId, that.fileId) && Objects.equals(encrypted, that.encrypted) && Objects.equals(encryptionAlgorithm, that.encryptionAlgorithm) && Objects.equals(chunked, that.chunked) && Objects.equals(chunkSize, that.chunkSize) && Objects.equals(fileVersionInformation, that.fileVersionInformation) && Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal objects share a hash code. A
        // setter call changes the hash, so do not change an instance while it is a key in a
        // hash-based collection.
        return Objects.hash(fileId, encrypted, encryptionAlgorithm, chunked, chunkSize, fileVersionInformation, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Joins entries with ", " between them inside "{ " and " }". An instance holding only
        // defaults prints just the encrypted and chunked entries.
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");

        // Null reference fields are left out rather than printed as null. The two boolean flags
        // have no null state and always appear.
        if (fileId != null) {
            joiner.add("fileId: " + GraphQLRequestSerializer.getEntry(fileId, true));
        }
        joiner.add("encrypted: " + GraphQLRequestSerializer.getEntry(encrypted));
        if (encryptionAlgorithm != null) {
            joiner.add("encryptionAlgorithm: " + GraphQLRequestSerializer.getEntry(encryptionAlgorithm));
        }
        joiner.add("chunked: " + GraphQLRequestSerializer.getEntry(chunked));
        if (chunkSize != null) {
            joiner.add("chunkSize: " + GraphQLRequestSerializer.getEntry(chunkSize));
        }
        if (fileVersionInformation != null) {
            joiner.add("fileVersionInformation: " + GraphQLRequestSerializer.getEntry(fileVersionInformation));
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
     * Holds values in its own fields and copies them into a new object only on build(). Every
     * setter returns the builder, so calls chain. Unset values keep their defaults, so build()
     * with no setters gives the same state as the no-arg constructor. Each build() makes a new
     * object, and all of them share the same map reference.
     */
    public static class Builder {
        private UUID fileId;
        private boolean encrypted;
        private FileEncryptionAlgorithmNameGQL encryptionAlgorithm;
        private boolean chunked;
        private Long chunkSize;
        private FileVersionInformationGQL fileVersionInformation;
        private Map<String, Object> unknownJsonValues;

        public Builder setFileId(UUID fileId) {
            this.fileId = fileId;
            return this;
        }

        public Builder setEncrypted(boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        public Builder setEncryptionAlgorithm(FileEncryptionAlgorithmNameGQL encryptionAlgorithm) {
            this.encryptionAlgorithm = encryptionAlgorithm;
            return this;
        }

        public Builder setChunked(boolean chunked) {
            this.chunked = chunked;
            return this;
        }

        public Builder setChunkSize(Long chunkSize) {
            this.chunkSize = chunkSize;
            return this;
        }

        public Builder setFileVersionInformation(FileVersionInformationGQL fileVersionInformation) {
            this.fileVersionInformation = fileVersionInformation;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public RegisterFileOutputGQL build() {
            return new RegisterFileOutputGQL(fileId, encrypted, encryptionAlgorithm, chunked, chunkSize, fileVersionInformation, unknownJsonValues);
        }
    }

}
