/*
 * Carries a file's version details: the id of the set its versions belong to and the version
 * number, plus any JSON properties without a matching field. It is filled the same way as the
 * other value types, through setters, the full constructor or the Builder. equals, hashCode and
 * toString read all three fields, so a new field has to be added to each of them and to the
 * Builder.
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

public class FileVersionInformationGQL implements Serializable {

    private static final long serialVersionUID = 1L;

    private UUID fileVersionSetId;
    private Long fileVersion;
    /**
     * Jackson collects unmatched incoming JSON properties here and writes them back out as
     * top-level properties.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public FileVersionInformationGQL() {
    }

    /**
     * Keeps the given map reference without copying it, so the caller and this object share one
     * map.
     */
    public FileVersionInformationGQL(UUID fileVersionSetId, Long fileVersion, Map<String, Object> unknownJsonValues) {
        this.fileVersionSetId = fileVersionSetId;
        this.fileVersion = fileVersion;
        this.unknownJsonValues = unknownJsonValues;
    }

    public UUID getFileVersionSetId() {
        return fileVersionSetId;
    }

    public void setFileVersionSetId(UUID fileVersionSetId) {
        this.fileVersionSetId = fileVersionSetId;
    }

    public Long getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(Long fileVersion) {
        this.fileVersion = fileVersion;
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
        // The getClass() comparison keeps subclass instances unequal to this class, so equals
        // stays symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FileVersionInformationGQL that = (FileVersionInformationGQL) obj;
        // The map is compared too, so identical version data with different extra JSON counts as
        // unequal.
        return Objects.equals(fileVersionSetId, that.fileVersionSetId) &&
            Objects.equals(fileVersion, that.fileVersion) &&
            Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, which keeps hash codes consistent with it.
        return Objects.hash(fileVersionSetId, fileVersion, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Null fields are left out; an object with fileVersion 3 and nothing else prints a single
        // fileVersion entry.
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (fileVersionSetId != null) {
            // Only the id goes through the two-argument getEntry overload with true; the Long and
            // the map below use the one-argument form.
            joiner.add("fileVersionSetId: " + GraphQLRequestSerializer.getEntry(fileVersionSetId, true));
        }
        if (fileVersion != null) {
            joiner.add("fileVersion: " + GraphQLRequestSerializer.getEntry(fileVersion));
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
     * Holds values until build(), which passes them unchecked to the full constructor; unset
     * values stay null.
     */
    public static class Builder {

        private UUID fileVersionSetId;
        private Long fileVersion;
        private Map<String, Object> unknownJsonValues;

        public Builder setFileVersionSetId(UUID fileVersionSetId) {
            this.fileVersionSetId = fileVersionSetId;
            return this;
        }

        public Builder setFileVersion(Long fileVersion) {
            this.fileVersion = fileVersion;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public FileVersionInformationGQL build() {
            return new FileVersionInformationGQL(fileVersionSetId, fileVersion, unknownJsonValues);
        }
    }

}
