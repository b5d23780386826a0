/*
 * Builds the selection set for a FileInformation object in a GraphQL query. Each field method adds
 * a GraphQLResponseField to the fields inherited from GraphQLResponseProjection and returns this
 * projection, so calls can be chained. FileProjection attaches an instance of this class under its
 * fileInformation field.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileInformationProjection extends GraphQLResponseProjection {

    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public FileInformationProjection() {
    }

    public FileInformationProjection(FileInformationProjection projection) {
        super(projection);
    }

    public FileInformationProjection(List<FileInformationProjection> projections) {
        super(projections);
    }

    /**
     * Uses a default depth of 10.
     */
    public FileInformationProjection all$() {
        return all$(10);
    }

    /**
     * Requests all fields of this type
     *
     * @param depth - max depth of nested projections
     */
    public FileInformationProjection all$(int depth) {
        // Every field selected here is a scalar, so the depth value does not change what is added.
        isChunked();
        chunkSize();
        typename();

        return this;
    }

    public FileInformationProjection isChunked() {
        return isChunked(null);
    }

    /**
     * A null alias leaves the field name unchanged in the response. A non-null alias makes the
     * response use that key in its place.
     */
    public FileInformationProjection isChunked(String alias) {
        add$(new GraphQLResponseField("isChunked").alias(alias));
        return this;
    }

    public FileInformationProjection chunkSize() {
        return chunkSize(null);
    }

    public FileInformationProjection chunkSize(String alias) {
        add$(new GraphQLResponseField("chunkSize").alias(alias));
        return this;
    }

    public FileInformationProjection typename() {
        return typename(null);
    }

    public FileInformationProjection typename(String alias) {
        // __typename is the GraphQL meta-field that returns the name of the object's type.
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public FileInformationProjection deepCopy$() {
        // Copies through the copy constructor, which hands this projection to the superclass to
        // duplicate.
        return new FileInformationProjection(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileInformationProjection that = (FileInformationProjection) o;
        // Two projections are equal when their inherited lists of selected fields are equal.
        return java.util.Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(fields);
    }
}
