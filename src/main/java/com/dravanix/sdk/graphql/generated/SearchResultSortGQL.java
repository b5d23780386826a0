/*
 * Pairs a sort direction with the result property to order by, and serves as the value of
 * SearchResultPageGQL's sort field. Like that class, it keeps a map for JSON properties that match
 * no declared field, and it can be filled through setters, the all-arguments constructor or the
 * nested Builder. Both declared fields are marked @NotNull, but this class checks neither; a null
 * only matters when a validator inspects the object.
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

/**
 * Provides sort property to sort the search result page by.
 */
public class SearchResultSortGQL implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * This field is required, yet a default-constructed instance has it null until setDirection is
     * called.
     */
    @NotNull
    private SortDirectionGQL direction;

    /**
     * Sort the search results by.
     */
    @NotNull
    private SearchResultSortPropertyGQL sortBy;

    // Support for unknown properties
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    /**
     * Leaves direction and sortBy null, so a validator rejects the object until both are set.
     */
    public SearchResultSortGQL() {
    }

    public SearchResultSortGQL(SortDirectionGQL direction, SearchResultSortPropertyGQL sortBy, Map<String, Object> unknownJsonValues) {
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

    public SearchResultSortPropertyGQL getSortBy() {
        return sortBy;
    }

    public void setSortBy(SearchResultSortPropertyGQL sortBy) {
        this.sortBy = sortBy;
    }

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
        SearchResultSortGQL that = (SearchResultSortGQL) o;
        // All three fields must match, including the unknown-property map, and a null map is not
        // equal to an empty one.
        return Objects.equals(direction, that.direction) &&
                Objects.equals(sortBy, that.sortBy) &&
                Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(direction, sortBy, unknownJsonValues);
    }

    @Override
    public String toString() {
        StringJoiner sj = new StringJoiner(", ", "{ ", " }");
        // Null fields are left out entirely, so an instance with nothing set prints as "{  }",
        // which is the joiner's prefix and suffix with nothing between them.
        if (direction != null) {
            sj.add("direction: " + GraphQLRequestSerializer.getEntry(direction));
        }
        if (sortBy != null) {
            sj.add("sortBy: " + GraphQLRequestSerializer.getEntry(sortBy));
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
     * Collects the same three values; build passes them to the all-arguments constructor
     * unchecked, so a missing direction or sortBy stays null.
     */
    public static class Builder {
        private SortDirectionGQL direction;
        private SearchResultSortPropertyGQL sortBy;
        private Map<String, Object> unknownJsonValues;

        public Builder setDirection(SortDirectionGQL direction) {
            this.direction = direction;
            return this;
        }

        public Builder setSortBy(SearchResultSortPropertyGQL sortBy) {
            this.sortBy = sortBy;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public SearchResultSortGQL build() {
            return new SearchResultSortGQL(direction, sortBy, unknownJsonValues);
        }
    }

}
