/*
 * One row of a search result: the content item's id, name, sharer, size, modification and
 * accessible-since times, its content type and the path of dataroom items leading to it. It uses
 * the same keys as DataroomContentItemGQL for the shared fields. equals, hashCode and toString
 * read all nine fields.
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
 * Instances are mutable, since each field has a public setter, and hold the list and map they are
 * given by reference, so changes made through those references show up here.
 */
public class SearchResultItemGQL implements Serializable {

    /**
     * Fixed version for Java serialization; serializing an instance also needs the path elements
     * and any values in unknownJsonValues to be serializable at runtime.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The annotation does nothing by itself: only a Bean Validation validator checks it, so the
     * constructors, setters and Builder all accept a null id.
     */
    @NotNull
    private String id;
    private String name;
    private String sharer;
    /**
     * Size and the two times are boxed so that a missing value stays null rather than 0, and
     * toString then leaves it out.
     */
    private Long size;
    private Long lastModified;
    private Long accessibleSince;
    private DataroomContentTypeGQL type;
    /**
     * Compared element by element in list order by equals, so the same items in another order make
     * two results unequal.
     */
    private List<DataroomPathGQL> path;
    /**
     * Jackson stores incoming JSON properties with no matching field here and writes them back out
     * as top-level properties.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    /**
     * Leaves every field null, including unknownJsonValues, so getUnknownJsonValues can return
     * null.
     */
    public SearchResultItemGQL() {
    }

    /**
     * Argument order must match the order used by Builder.build(); references are stored as given
     * without copying.
     */
    public SearchResultItemGQL(String id, String name, String sharer, Long size, Long lastModified, Long accessibleSince, DataroomContentTypeGQL type, List<DataroomPathGQL> path, Map<String, Object> unknownJsonValues) {
        this.id = id;
        this.name = name;
        this.sharer = sharer;
        this.size = size;
        this.lastModified = lastModified;
        this.accessibleSince = accessibleSince;
        this.type = type;
        this.path = path;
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

    public DataroomContentTypeGQL getType() {
        return type;
    }

    public void setType(DataroomContentTypeGQL type) {
        this.type = type;
    }

    public List<DataroomPathGQL> getPath() {
        return path;
    }

    public void setPath(List<DataroomPathGQL> path) {
        this.path = path;
    }

    public Map<String, Object> getUnknownJsonValues() {
        return unknownJsonValues;
    }

    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }

    /**
     * The getClass test means an instance never equals an instance of a subclass, even with equal
     * fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SearchResultItemGQL that = (SearchResultItemGQL) obj;
        // All nine fields count, so two items that differ only in an extra JSON property kept in
        // unknownJsonValues are unequal.
        return Objects.equals(id, that.id) &&
            Objects.equals(name, that.name) &&
            Objects.equals(sharer, that.sharer) &&
            Objects.equals(size, that.size) &&
            Objects.equals(lastModified, that.lastModified) &&
            Objects.equals(accessibleSince, that.accessibleSince) &&
            Objects.equals(type, that.type) &&
            Objects.equals(path, that.path) &&
            Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        // Uses the same nine fields as equals, so equal items hash alike; changing a field after
        // adding the item to a hash-based set or map leaves it in the wrong bucket.
        return Objects.hash(id, name, sharer, size, lastModified, accessibleSince, type, path, unknownJsonValues);
    }

    /**
     * Each value goes through GraphQLRequestSerializer.getEntry, which quotes strings; for
     * example, id "a1" and size 5 with all else null give { id: "a1", size: 5 }, and with every
     * field null the result is "{  }", the prefix and suffix alone.
     */
    @Override
    public String toString() {
        // Reference fields are printed only when non-null.
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (id != null) {
            joiner.add("id: " + GraphQLRequestSerializer.getEntry(id));
        }
        if (name != null) {
            joiner.add("name: " + GraphQLRequestSerializer.getEntry(name));
        }
        if (sharer != null) {
            joiner.add("sharer: " + GraphQLRequestSerializer.getEntry(sharer));
        }
        if (size != null) {
            joiner.add("size: " + GraphQLRequestSerializer.getEntry(size));
        }
        if (lastModified != null) {
            joiner.add("lastModified: " + GraphQLRequestSerializer.getEntry(lastModified));
        }
        if (accessibleSince != null) {
            joiner.add("accessibleSince: " + GraphQLRequestSerializer.getEntry(accessibleSince));
        }
        if (type != null) {
            joiner.add("type: " + GraphQLRequestSerializer.getEntry(type));
        }
        if (path != null) {
            joiner.add("path: " + GraphQLRequestSerializer.getEntry(path));
        }
        // The extra properties appear nested under their own key here, whereas Jackson writes them
        // back as top-level properties.
        if (unknownJsonValues != null) {
            joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return joiner.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Does no checking: a missing id is passed on as null, and calling build more than once gives
     * separate items that share the same list and map.
     */
    public static class Builder {

        private String id;
        private String name;
        private String sharer;
        private Long size;
        private Long lastModified;
        private Long accessibleSince;
        private DataroomContentTypeGQL type;
        private List<DataroomPathGQL> path;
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

        public Builder setType(DataroomContentTypeGQL type) {
            this.type = type;
            return this;
        }

        public Builder setPath(List<DataroomPathGQL> path) {
            this.path = path;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public SearchResultItemGQL build() {
            // Arguments are positional, and size, lastModified and accessibleSince are all Long,
            // so swapping any two of them still compiles and stores the values in the wrong
            // fields.
            return new SearchResultItemGQL(id, name, sharer, size, lastModified, accessibleSince, type, path, unknownJsonValues);
        }
    }

}
