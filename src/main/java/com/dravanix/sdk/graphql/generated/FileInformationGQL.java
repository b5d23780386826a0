/*
 * Mutable, serializable holder for a file's storage details: whether it is stored in chunks and
 * the chunk size. Unmatched JSON properties are collected in unknownJsonValues. equals, hashCode
 * and toString read all three fields, and the Builder gathers values and passes them to the
 * all-arguments constructor.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequestSerializer;

import java.util.StringJoiner;

/**
 * File information
 */
public class FileInformationGQL implements java.io.Serializable {

    /**
     * Fixed serialization version, declared the same way as in FileGQL.
     */
    private static final long serialVersionUID = 1L;
    /**
     * True if the file is stored in chunks
     */
    private boolean isChunked;
    /**
     * The size of the chunks the file is divided into
     */
    private Integer chunkSize;


    /**
     * Json deserialization will populate remaining fields into this map
     */
    @com.fasterxml.jackson.annotation.JsonAnyGetter
    @com.fasterxml.jackson.annotation.JsonAnySetter
    private java.util.Map<String, Object> unknownJsonValues;

    /**
     * isChunked starts false because it is a primitive; chunkSize and the map start null.
     */
    public FileInformationGQL() {
    }

    public FileInformationGQL(
            boolean isChunked,
            Integer chunkSize,
            java.util.Map<String, Object> unknownJsonValues
    ) {
        this.isChunked = isChunked;
        this.chunkSize = chunkSize;
        this.unknownJsonValues = unknownJsonValues;
    }

    /**
     * True if the file is stored in chunks
     *
     * @return isChunked
     */
    public boolean getIsChunked() {
        // A primitive, so it is never null. If a JSON response leaves isChunked out, the value
        // stays false, and that cannot be told apart from an explicit false.
        return isChunked;
    }

    /**
     * True if the file is stored in chunks
     *
     * @param isChunked isChunked
     */
    public void setIsChunked(boolean isChunked) {
        this.isChunked = isChunked;
    }

    /**
     * The size of the chunks the file is divided into
     *
     * @return chunkSize
     */
    public Integer getChunkSize() {
        // Boxed: null means no chunk size was supplied, which is different from 0.
        return chunkSize;
    }

    /**
     * The size of the chunks the file is divided into
     *
     * @param chunkSize chunkSize
     */
    public void setChunkSize(Integer chunkSize) {
        this.chunkSize = chunkSize;
    }


    public java.util.Map<String, Object> getUnknownJsonValues() {
        return unknownJsonValues;
    }

    public void setUnknownJsonValues(java.util.Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileInformationGQL that = (FileInformationGQL) o;
        // The primitive isChunked is autoboxed for Objects.equals, so two false values compare
        // equal.
        return java.util.Objects.equals(isChunked, that.isChunked)
                && java.util.Objects.equals(chunkSize, that.chunkSize)
                && java.util.Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(
                isChunked,
                chunkSize,
                unknownJsonValues
        );
    }

    @Override
    public String toString() {
        StringJoiner joiner = new java.util.StringJoiner(", ", "{ ", " }");
        // Always printed, because a primitive cannot be null. A new instance prints only this
        // entry.
        joiner.add("isChunked: " + GraphQLRequestSerializer.getEntry(isChunked));
        if (chunkSize != null) {
            joiner.add("chunkSize: " + GraphQLRequestSerializer.getEntry(chunkSize));
        }
        if (unknownJsonValues != null) {
            joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return joiner.toString();
    }

    public static class Builder {
        /**
         * Defaults to false, so build() without setIsChunked gives a non-chunked instance.
         */
        private boolean isChunked;

        private Integer chunkSize;

        private java.util.Map<String, Object> unknownJsonValues;

        public Builder() {

        }

        public FileInformationGQL.Builder setIsChunked(boolean isChunked) {
            this.isChunked = isChunked;
            return this;
        }

        public FileInformationGQL.Builder setChunkSize(Integer chunkSize) {
            this.chunkSize = chunkSize;
            return this;
        }


        public FileInformationGQL.Builder setUnknownJsonValues(java.util.Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * No check links the two fields: isChunked may be false while chunkSize is set, or true
         * while it is null.
         */
        public FileInformationGQL build() {
            return new FileInformationGQL(
                    isChunked,
                    chunkSize,
                    unknownJsonValues
            );
        }
    }

    public static FileInformationGQL.Builder builder() {
        return new FileInformationGQL.Builder();
    }
}
