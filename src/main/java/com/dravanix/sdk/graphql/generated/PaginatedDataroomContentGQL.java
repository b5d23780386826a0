/*
 * Holds one page of dataroom content as a plain value object: the items, the folder path leading
 * to them, the paging numbers and flags, the actions allowed on the parent, and any JSON
 * properties that have no matching field. Jackson fills it through the setters and the any-setter
 * map, and code can assemble one through the fluent Builder. equals, hashCode and toString all
 * work over the same eight fields. As a PaginatedGQL it can be read polymorphically when the
 * response carries __typename.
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
 * Additional data is given out in addition to paginated data:
 * - path is the dataroom path from the root to the current folder
 */
public class PaginatedDataroomContentGQL implements Serializable, PaginatedGQL {

    private static final long serialVersionUID = 1L;

    @NotNull
    private List<PageableGQL> items;

    /**
     * Navigation path of folders to the current location
     */
    @NotNull
    private List<DataroomPathGQL> path;

    /**
     * Requested number of items on a page
     */
    private int pageSize;

    /**
     * Page number
     */
    private int page;

    /**
     * Returns whether previous page exists
     */
    private boolean hasBefore;

    /**
     * Returns whether next page exists
     */
    private boolean hasAfter;

    /**
     * Has no constraint and may be null, in which case toString leaves it out.
     */
    private LicensedActionsGQL actionsAllowedOnParent;

    /**
     * Jackson's any-setter stores every incoming JSON property without a matching field in this
     * map. The any-getter writes those entries back out as top-level properties on serialization.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public PaginatedDataroomContentGQL() {
    }

    /**
     * Stores each argument as given, without copying or checking, so the caller's lists and map
     * are shared with this object.
     */
    public PaginatedDataroomContentGQL(List<PageableGQL> items, List<DataroomPathGQL> path, int pageSize, int page, boolean hasBefore, boolean hasAfter, LicensedActionsGQL actionsAllowedOnParent, Map<String, Object> unknownJsonValues) {
        this.items = items;
        this.path = path;
        this.pageSize = pageSize;
        this.page = page;
        this.hasBefore = hasBefore;
        this.hasAfter = hasAfter;
        this.actionsAllowedOnParent = actionsAllowedOnParent;
        this.unknownJsonValues = unknownJsonValues;
    }

    public List<PageableGQL> getItems() {
        return items;
    }

    public void setItems(List<PageableGQL> items) {
        this.items = items;
    }

    public List<DataroomPathGQL> getPath() {
        return path;
    }

    public void setPath(List<DataroomPathGQL> path) {
        this.path = path;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Named getHasBefore rather than isHasBefore, which matches the signature PaginatedGQL
     * declares.
     */
    public boolean getHasBefore() {
        return hasBefore;
    }

    public void setHasBefore(boolean hasBefore) {
        this.hasBefore = hasBefore;
    }

    public boolean getHasAfter() {
        return hasAfter;
    }

    public void setHasAfter(boolean hasAfter) {
        this.hasAfter = hasAfter;
    }

    public LicensedActionsGQL getActionsAllowedOnParent() {
        return actionsAllowedOnParent;
    }

    public void setActionsAllowedOnParent(LicensedActionsGQL actionsAllowedOnParent) {
        this.actionsAllowedOnParent = actionsAllowedOnParent;
    }

    /**
     * Returns the stored map itself, so changes the caller makes to it show up in equals, hashCode
     * and toString.
     */
    public java.util.Map<String, Object> getUnknownJsonValues() {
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
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PaginatedDataroomContentGQL that = (PaginatedDataroomContentGQL) obj;
        // The ints and booleans are boxed and compared by value. The lists use List.equals, which
        // is order-sensitive, so two pages holding the same items in a different order are
        // unequal.
        return Objects.equals(items, that.items) &&
               Objects.equals(path, that.path) &&
               Objects.equals(pageSize, that.pageSize) &&
               Objects.equals(page, that.page) &&
               Objects.equals(hasBefore, that.hasBefore) &&
               Objects.equals(hasAfter, that.hasAfter) &&
               Objects.equals(actionsAllowedOnParent, that.actionsAllowedOnParent) &&
               Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, so equal objects get equal hashes.
        // Changing any field, including an entry of the unknown-values map, changes the hash, so
        // don't mutate an instance while it is a HashMap key or a HashSet member.
        return Objects.hash(items, path, pageSize, page, hasBefore, hasAfter, actionsAllowedOnParent, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Null reference fields are omitted rather than printed as null, while the four primitive
        // fields always appear. For example, a default-constructed instance prints only pageSize,
        // page, hasBefore and hasAfter, each rendered through getEntry.
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (items != null) {
            joiner.add("items: " + GraphQLRequestSerializer.getEntry(items));
        }
        if (path != null) {
            joiner.add("path: " + GraphQLRequestSerializer.getEntry(path));
        }
        joiner.add("pageSize: " + GraphQLRequestSerializer.getEntry(pageSize));
        joiner.add("page: " + GraphQLRequestSerializer.getEntry(page));
        joiner.add("hasBefore: " + GraphQLRequestSerializer.getEntry(hasBefore));
        joiner.add("hasAfter: " + GraphQLRequestSerializer.getEntry(hasAfter));
        if (actionsAllowedOnParent != null) {
            joiner.add("actionsAllowedOnParent: " + GraphQLRequestSerializer.getEntry(actionsAllowedOnParent));
        }
        if (unknownJsonValues != null) {
            joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return joiner.toString();
    }

    public static Builder builder(){
        return new Builder();
    }

    /**
     * Keeps its own copy of every field and hands them all to the full constructor in build.
     * Anything never set stays null, 0 or false.
     */
    @SuppressWarnings("unused")
    public static class Builder {

        private List<PageableGQL> items;
        private List<DataroomPathGQL> path;
        private int pageSize;
        private int page;
        private boolean hasBefore;
        private boolean hasAfter;
        private LicensedActionsGQL actionsAllowedOnParent;
        private Map<String, Object> unknownJsonValues;

        
        public Builder setItems(List<PageableGQL> items) {
            this.items = items;
            return this;
        }
        
        public Builder setPath(List<DataroomPathGQL> path) {
            this.path = path;
            return this;
        }
        
        public Builder setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }
        
        public Builder setPage(int page) {
            this.page = page;
            return this;
        }
        
        public Builder setHasBefore(boolean hasBefore) {
            this.hasBefore = hasBefore;
            return this;
        }
        
        public Builder setHasAfter(boolean hasAfter) {
            this.hasAfter = hasAfter;
            return this;
        }
        
        public Builder setActionsAllowedOnParent(LicensedActionsGQL actionsAllowedOnParent) {
            this.actionsAllowedOnParent = actionsAllowedOnParent;
            return this;
        }
        
        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }
        
        /**
         * Each call creates a new instance holding the same list and map references. Several pages
         * built from one Builder therefore share those objects.
         */
        public PaginatedDataroomContentGQL build() {
            return new PaginatedDataroomContentGQL (items, path, pageSize, page, hasBefore, hasAfter, actionsAllowedOnParent, unknownJsonValues);
        }
    }
}
