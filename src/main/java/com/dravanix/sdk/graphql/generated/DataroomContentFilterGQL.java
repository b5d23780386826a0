/*
 * Carries the filter argument for querying dataroom contents: page, file states, content type and
 * name, plus any extra JSON properties. Instances are made empty and filled by setters, through
 * the all-arguments constructor, or through the nested Builder, which collects the same values and
 * passes them to that constructor. Any field may stay null, and toString then leaves it out of the
 * rendered input object.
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

/**
 * Filter for dataroom contents.
 */
public class DataroomContentFilterGQL implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * All fields start null and setters store references as given, so a list or map passed in
     * stays shared with the caller.
     */
    private DataroomContentPageGQL page;
    private List<FileStateGQL> fileStates;
    private DataroomContentTypeGQL type;
    private String name;

    public DataroomContentFilterGQL() {
    }

    public DataroomContentFilterGQL(DataroomContentPageGQL page, List<FileStateGQL> fileStates, DataroomContentTypeGQL type, String name, Map<String, Object> unknownJsonValues) {
        this.page = page;
        this.fileStates = fileStates;
        this.type = type;
        this.name = name;
        this.unknownJsonValues = unknownJsonValues;
    }

    public DataroomContentPageGQL getPage() {
        return page;
    }

    public void setPage(DataroomContentPageGQL page) {
        this.page = page;
    }

    public List<FileStateGQL> getFileStates() {
        return fileStates;
    }

    public void setFileStates(List<FileStateGQL> fileStates) {
        this.fileStates = fileStates;
    }

    public DataroomContentTypeGQL getType() {
        return type;
    }

    public void setType(DataroomContentTypeGQL type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Jackson puts JSON properties with no matching field into this map when reading and writes
     * its entries back as top-level properties when writing; the field starts null.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public Map<String, Object> getUnknownJsonValues() {
        return unknownJsonValues;
    }

    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DataroomContentFilterGQL that = (DataroomContentFilterGQL) o;
        // Equality compares all five fields, the extra JSON map included, and hashCode uses the
        // same set so equal filters hash alike.
        return Objects.equals(page, that.page) && 
            Objects.equals(fileStates, that.fileStates) && 
            Objects.equals(type, that.type) && 
            Objects.equals(name, that.name) && 
            Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(page, fileStates, type, name, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Renders fields in a fixed order and skips nulls: a filter with only name set gives {
        // name: ... }, and one with nothing set gives just the prefix and suffix, "{  }".
        StringJoiner sj = new StringJoiner(", ", "{ ", " }");
        if (page != null) {
            sj.add("page: " + GraphQLRequestSerializer.getEntry(page));
        }
        if (fileStates != null) {
            sj.add("fileStates: " + GraphQLRequestSerializer.getEntry(fileStates));
        }
        if (type != null) {
            sj.add("type: " + GraphQLRequestSerializer.getEntry(type));
        }
        if (name != null) {
            sj.add("name: " + GraphQLRequestSerializer.getEntry(name));
        }
        if (unknownJsonValues != null) {
            sj.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return sj.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the same five values as the filter; each setter returns the builder for chaining,
     * and unset values stay null.
     */
    public static class Builder {
        private DataroomContentPageGQL page;
        private List<FileStateGQL> fileStates;
        private DataroomContentTypeGQL type;
        private String name;

        public Builder() {
        }

        public Builder setPage(DataroomContentPageGQL page) {
            this.page = page;
            return this;
        }

        public Builder setFileStates(List<FileStateGQL> fileStates) {
            this.fileStates = fileStates;
            return this;
        }

        public Builder setType(DataroomContentTypeGQL type) {
            this.type = type;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        private Map<String, Object> unknownJsonValues;

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * Each build creates a new filter, but repeated builds share the same list and map
         * references held by the builder.
         */
        public DataroomContentFilterGQL build() {
            return new DataroomContentFilterGQL(page, fileStates, type, name, unknownJsonValues);
        }
    }
}
