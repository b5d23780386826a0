/*
 * Holds the result of a file registration as a serializable bean: a file id, an upload permit, a
 * part size, URLs for uploading parts, completing and aborting, plus optional encryption and file
 * version details. Instances are filled either by Jackson through the no-argument constructor and
 * setters, or in code through the Builder, whose build() passes every collected value to the
 * all-argument constructor. JSON properties without a matching field are kept in unknownJsonValues
 * instead of being dropped. equals, hashCode and toString all read the same nine fields.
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

@SuppressWarnings({"unused", "RedundantSuppression", "squid:CommentedOutCodeLine"})
public class RegisterFileV2OutputGQL implements Serializable {

    // Java serialization checks this value when reading a stream back, and a stream written with a
    // different value is rejected with InvalidClassException.
    private static final long serialVersionUID = 1L;

    // This @NotNull and those on the other required fields are only declarations: no constructor,
    // setter or build() checks them, so nulls get through until a Bean Validation validator runs
    // on the object.
    @NotNull
    private UUID fileId;

    @NotNull
    private String uploadPermit;

    @NotNull
    private Long partSize;

    // Has no @NotNull, so null is an expected value here, as it is for fileVersionInformation;
    // toString then leaves the entry out.
    private RegisterFileV2EncryptionGQL encryption;

    @NotNull
    private String uploadPartUrl;

    @NotNull
    private String completeUploadUrl;

    @NotNull
    private String abortUrl;

    private FileVersionInformationGQL fileVersionInformation;

    // Jackson puts every incoming JSON property that matches no declared field into this map and
    // writes its entries back out as top-level properties, so unrecognized fields survive a round
    // trip.
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public RegisterFileV2OutputGQL() {
        // empty constructor
    }

    // Stores each argument as given, with no null checks or copying; the map reference is shared
    // with the caller, so later changes to that map show through this object.
    public RegisterFileV2OutputGQL(UUID fileId, String uploadPermit, Long partSize, RegisterFileV2EncryptionGQL encryption, String uploadPartUrl, String completeUploadUrl, String abortUrl, FileVersionInformationGQL fileVersionInformation, Map<String, Object> unknownJsonValues) {
        this.fileId = fileId;
        this.uploadPermit = uploadPermit;
        this.partSize = partSize;
        this.encryption = encryption;
        this.uploadPartUrl = uploadPartUrl;
        this.completeUploadUrl = completeUploadUrl;
        this.abortUrl = abortUrl;
        this.fileVersionInformation = fileVersionInformation;
        this.unknownJsonValues = unknownJsonValues;
    }

    public UUID getFileId() {
        return this.fileId;
    }

    public void setFileId(UUID fileId) {
        this.fileId = fileId;
    }

    public String getUploadPermit() {
        return this.uploadPermit;
    }

    public void setUploadPermit(String uploadPermit) {
        this.uploadPermit = uploadPermit;
    }

    public Long getPartSize() {
        return this.partSize;
    }

    public void setPartSize(Long partSize) {
        this.partSize = partSize;
    }

    public RegisterFileV2EncryptionGQL getEncryption() {
        return this.encryption;
    }

    public void setEncryption(RegisterFileV2EncryptionGQL encryption) {
        this.encryption = encryption;
    }

    public String getUploadPartUrl() {
        return this.uploadPartUrl;
    }

    public void setUploadPartUrl(String uploadPartUrl) {
        this.uploadPartUrl = uploadPartUrl;
    }

    public String getCompleteUploadUrl() {
        return this.completeUploadUrl;
    }

    public void setCompleteUploadUrl(String completeUploadUrl) {
        this.completeUploadUrl = completeUploadUrl;
    }

    public String getAbortUrl() {
        return this.abortUrl;
    }

    public void setAbortUrl(String abortUrl) {
        this.abortUrl = abortUrl;
    }

    public FileVersionInformationGQL getFileVersionInformation() {
        return this.fileVersionInformation;
    }

    public void setFileVersionInformation(FileVersionInformationGQL fileVersionInformation) {
        this.fileVersionInformation = fileVersionInformation;
    }

    public Map<String, Object> getUnknownJsonValues() {
        return this.unknownJsonValues;
    }

    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }

    // Uses getClass() rather than instanceof, so a subclass instance never equals an instance of
    // this class; all nine fields, unknownJsonValues included, must match to return true.
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            RegisterFileV2OutputGQL that = (RegisterFileV2OutputGQL) obj;
            return Objects.equals(fileId, that.fileId) &&
                    Objects.equals(uploadPermit, that.uploadPermit) &&
                    Objects.equals(partSize, that.partSize) &&
                    Objects.equals(encryption, that.encryption) &&
                    Objects.equals(uploadPartUrl, that.uploadPartUrl) &&
                    Objects.equals(completeUploadUrl, that.completeUploadUrl) &&
                    Objects.equals(abortUrl, that.abortUrl) &&
                    Objects.equals(fileVersionInformation, that.fileVersionInformation) &&
                    Objects.equals(unknownJsonValues, that.unknownJsonValues);
        }
    }

    // Hashes the same nine fields that equals compares, which keeps the two consistent; every
    // field is mutable, so changing one after the object is used as a HashMap key or HashSet
    // element changes its hash and the entry can no longer be found.
    @Override
    public int hashCode() {
        return Objects.hash(fileId, uploadPermit, partSize, encryption, uploadPartUrl, completeUploadUrl, abortUrl, fileVersionInformation, unknownJsonValues);
    }

    // Joins only the non-null fields, each formatted by GraphQLRequestSerializer.getEntry, inside
    // braces; with only fileId and partSize set the result has the shape { fileId: ..., partSize:
    // ... }, and with nothing set it is just "{  }".
    @Override
    public String toString() {
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (fileId != null) {
            // As the only UUID field, fileId is passed with the extra true argument; the other
            // fields use the one-argument form.
            joiner.add("fileId: " + GraphQLRequestSerializer.getEntry(fileId, true));
        }
        if (uploadPermit != null) {
            joiner.add("uploadPermit: " + GraphQLRequestSerializer.getEntry(uploadPermit));
        }
        if (partSize != null) {
            joiner.add("partSize: " + GraphQLRequestSerializer.getEntry(partSize));
        }
        if (encryption != null) {
            joiner.add("encryption: " + GraphQLRequestSerializer.getEntry(encryption));
        }
        if (uploadPartUrl != null) {
            joiner.add("uploadPartUrl: " + GraphQLRequestSerializer.getEntry(uploadPartUrl));
        }
        if (completeUploadUrl != null) {
            joiner.add("completeUploadUrl: " + GraphQLRequestSerializer.getEntry(completeUploadUrl));
        }
        if (abortUrl != null) {
            joiner.add("abortUrl: " + GraphQLRequestSerializer.getEntry(abortUrl));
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

    // Collects values in mutable fields that start as null; each build() call creates a new
    // instance from the current values, so one builder can produce several objects, and they share
    // any map that was passed in.
    public static class Builder {

        private UUID fileId;
        private String uploadPermit;
        private Long partSize;
        private RegisterFileV2EncryptionGQL encryption;
        private String uploadPartUrl;
        private String completeUploadUrl;
        private String abortUrl;
        private FileVersionInformationGQL fileVersionInformation;
        private Map<String, Object> unknownJsonValues;

        /**
         * Each setter stores its value and returns this builder so calls can be chained in any
         * order; setting the same field twice keeps the last value.
         */
        public Builder setFileId(UUID fileId) {
            this.fileId = fileId;
            return this;
        }

        public Builder setUploadPermit(String uploadPermit) {
            this.uploadPermit = uploadPermit;
            return this;
        }

        public Builder setPartSize(Long partSize) {
            this.partSize = partSize;
            return this;
        }

        public Builder setEncryption(RegisterFileV2EncryptionGQL encryption) {
            this.encryption = encryption;
            return this;
        }

        public Builder setUploadPartUrl(String uploadPartUrl) {
            this.uploadPartUrl = uploadPartUrl;
            return this;
        }

        public Builder setCompleteUploadUrl(String completeUploadUrl) {
            this.completeUploadUrl = completeUploadUrl;
            return this;
        }

        public Builder setAbortUrl(String abortUrl) {
            this.abortUrl = abortUrl;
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

        /**
         * Arguments follow the constructor's parameter order, and four of them are Strings, so
         * reordering one list without the other would swap values with no compile error.
         */
        public RegisterFileV2OutputGQL build() {
            return new RegisterFileV2OutputGQL(fileId, uploadPermit, partSize, encryption, uploadPartUrl, completeUploadUrl, abortUrl, fileVersionInformation, unknownJsonValues);
        }
    }


}
