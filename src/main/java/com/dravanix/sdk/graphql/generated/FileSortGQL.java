/*
 * Holds one sort instruction for a file list: a sort direction and the property to sort by, plus
 * any JSON properties that have no matching field. Values arrive through the no-argument
 * constructor and setters, through the all-arguments constructor, or through the Builder, which
 * only gathers the same three values and passes them to that constructor. equals, hashCode and
 * toString all read the same three fields, so a new field must be added to each of them and to the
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

import javax.validation.constraints.NotNull;

public class FileSortGQL implements Serializable {

    private static final long serialVersionUID = 1L;

    @NotNull
    private SortDirectionGQL direction;
    @NotNull
    private FileSortPropertyGQL sortBy;
    /**
     * Jackson puts every incoming JSON property without a matching field into this map and writes
     * its entries back out as top-level properties.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public FileSortGQL() {
    }

    /**
     * Stores the map reference as given, so later changes to the caller's map show through this
     * object.
     */
    public FileSortGQL(SortDirectionGQL direction, FileSortPropertyGQL sortBy, Map<String, Object> unknownJsonValues) {
        this.direction = direction;
        this.sortBy = sortBy;
        this.unknownJsonValues = unknownJsonValues;
    }

    public SortDirectionGQL getDirection() {
        return direction;
    }

    public void setDirection(SortDirectionGQL direction) {
        this.direction = direction;
    }

    public FileSortPropertyGQL getSortBy() {
        return sortBy;
    }

    public void setSortBy(FileSortPropertyGQL sortBy) {
        this.sortBy = sortBy;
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
        // Comparing getClass() rather than using instanceof means a subclass instance never equals
        // a FileSortGQL, which keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FileSortGQL that = (FileSortGQL) obj;
        // The unknown-values map takes part, so two sorts with the same direction and property but
        // different extra JSON are not equal.
        return Objects.equals(direction, that.direction) &&
            Objects.equals(sortBy, that.sortBy) &&
            Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal objects always get equal
        // hash codes.
        return Objects.hash(direction, sortBy, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Null fields are skipped; with all three null the joiner returns only its prefix and
        // suffix, "{  }", and with only sortBy set it holds a single sortBy entry.
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (direction != null) {
            joiner.add("direction: " + GraphQLRequestSerializer.getEntry(direction));
        }
        if (sortBy != null) {
            joiner.add("sortBy: " + GraphQLRequestSerializer.getEntry(sortBy));
        }
        if (unknownJsonValues != null) {
            joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return joiner.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private SortDirectionGQL direction;
        private FileSortPropertyGQL sortBy;
        private Map<String, Object> unknownJsonValues;

        public Builder setDirection(SortDirectionGQL direction) {
            this.direction = direction;
            return this;
        }

        public Builder setSortBy(FileSortPropertyGQL sortBy) {
            this.sortBy = sortBy;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public FileSortGQL build() {
            return new FileSortGQL(direction, sortBy, unknownJsonValues);
        }
    }

}
