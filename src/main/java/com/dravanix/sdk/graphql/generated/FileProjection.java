/*
 * Builds the selection set for a File object in a GraphQL query. Scalar field methods add a plain
 * field. fileInformation needs a FileInformationProjection as its sub-selection. all$ selects
 * everything, using a counter map kept on each instance to decide whether to nest fileInformation,
 * and how deep. The order of method calls sets the order of fields in the selection.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileProjection extends GraphQLResponseProjection {

    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public FileProjection() {
    }

    public FileProjection(FileProjection projection) {
        super(projection);
    }

    public FileProjection(List<FileProjection> projections) {
        super(projections);
    }

    /**
     * Uses a default depth of 10.
     */
    public FileProjection all$() {
        return all$(10);
    }

    /**
     * Requests all fields of this type, including nested projections up to the given depth
     *
     * @param depth - max depth of nested projections
     */
    public FileProjection all$(int depth) {
        // Scalar fields are added in declaration order. The nested field and __typename follow.
        id();
        intendedForSharingAt();
        uploadedAt();
        sharedAt();
        madeAccessibleAt();
        name();
        size();
        sharer();
        state();
        parentId();
        fileSystemLastModified();

        // The counter for the fileInformation key starts at 0 on a new instance. With depth 10 the
        // check 0 <= 10 passes. With depth -1 it fails and fileInformation is left out. Because
        // the counter lives on the instance, repeated all$ calls on the same projection raise it,
        // and the check stops passing once the counter goes above depth.
        if(this.projectionDepthOnFields.getOrDefault("FileProjection.FileInformationProjection.fileInformation", 0) <= depth) {
            // The counter goes up before the nested call, so the depth handed down below is
            // already reduced.
            this.projectionDepthOnFields.put("FileProjection.FileInformationProjection.fileInformation", this.projectionDepthOnFields.getOrDefault("FileProjection.FileInformationProjection.fileInformation", 0) + 1);
            // Passes depth minus the updated counter. On the first call with depth 10 that is 10 -
            // 1 = 9. A fresh FileInformationProjection is created each time.
            fileInformation(new FileInformationProjection().all$(depth - this.projectionDepthOnFields.getOrDefault("FileProjection.FileInformationProjection.fileInformation", 0)));
        }
        
        encrypted();
        typename();

        return this;
    }

    public FileProjection id() {
        return id(null);
    }

    public FileProjection id(String alias) {
        add$(new GraphQLResponseField("id").alias(alias));
        return this;
    }

    public FileProjection intendedForSharingAt() {
        return intendedForSharingAt(null);
    }

    public FileProjection intendedForSharingAt(String alias) {
        add$(new GraphQLResponseField("intendedForSharingAt").alias(alias));
        return this;
    }

    public FileProjection uploadedAt() {
        return uploadedAt(null);
    }

    public FileProjection uploadedAt(String alias) {
        add$(new GraphQLResponseField("uploadedAt").alias(alias));
        return this;
    }

    public FileProjection sharedAt() {
        return sharedAt(null);
    }

    public FileProjection sharedAt(String alias) {
        add$(new GraphQLResponseField("sharedAt").alias(alias));
        return this;
    }

    public FileProjection madeAccessibleAt() {
        return madeAccessibleAt(null);
    }

    public FileProjection madeAccessibleAt(String alias) {
        add$(new GraphQLResponseField("madeAccessibleAt").alias(alias));
        return this;
    }

    public FileProjection name() {
        return name(null);
    }

    public FileProjection name(String alias) {
        add$(new GraphQLResponseField("name").alias(alias));
        return this;
    }

    public FileProjection size() {
        return size(null);
    }

    public FileProjection size(String alias) {
        add$(new GraphQLResponseField("size").alias(alias));
        return this;
    }

    public FileProjection sharer() {
        return sharer(null);
    }

    public FileProjection sharer(String alias) {
        add$(new GraphQLResponseField("sharer").alias(alias));
        return this;
    }

    public FileProjection state() {
        return state(null);
    }

    public FileProjection state(String alias) {
        add$(new GraphQLResponseField("state").alias(alias));
        return this;
    }

    public FileProjection parentId() {
        return parentId(null);
    }

    public FileProjection parentId(String alias) {
        add$(new GraphQLResponseField("parentId").alias(alias));
        return this;
    }

    public FileProjection fileSystemLastModified() {
        return fileSystemLastModified(null);
    }

    public FileProjection fileSystemLastModified(String alias) {
        add$(new GraphQLResponseField("fileSystemLastModified").alias(alias));
        return this;
    }

    /**
     * An object-typed field cannot be selected without sub-fields, so this method takes a
     * sub-projection, unlike the scalar methods.
     */
    public FileProjection fileInformation(FileInformationProjection subProjection) {
        return fileInformation(null, subProjection);
    }

    public FileProjection fileInformation(String alias, FileInformationProjection subProjection) {
        // The sub-projection is attached to the field, so its fields are written inside
        // fileInformation's braces.
        add$(new GraphQLResponseField("fileInformation").alias(alias).projection(subProjection));
        return this;
    }

    public FileProjection encrypted() {
        return encrypted(null);
    }

    public FileProjection encrypted(String alias) {
        add$(new GraphQLResponseField("encrypted").alias(alias));
        return this;
    }

    public FileProjection typename() {
        return typename(null);
    }

    public FileProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public FileProjection deepCopy$() {
        // Copies through the copy constructor, which passes this projection to the superclass.
        return new FileProjection(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileProjection that = (FileProjection) o;
        // Compares only the inherited fields list. The depth counter map takes no part in equality
        // or hashing.
        return java.util.Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(fields);
    }
}
