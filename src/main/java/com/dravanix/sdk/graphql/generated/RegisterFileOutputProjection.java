/*
 * Builds the list of fields that a GraphQL query asks for when it selects a file registration
 * result. Each field method appends one response field, with an optional alias, to the inherited
 * field list and returns this, so calls chain. fileVersionInformation also takes a nested
 * projection for its sub-fields. all$ selects every field plus __typename, and uses a counter map
 * on the instance to limit how deep nested projections are expanded.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings("unused")
public class RegisterFileOutputProjection extends GraphQLResponseProjection {

    /**
     * Stores projection depth for we can check overflow for self nested classes
     */
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public RegisterFileOutputProjection() {
    }

    /**
     * Only the inherited field selection passes to the superclass; the depth counters of the new
     * instance start at zero.
     */
    public RegisterFileOutputProjection(RegisterFileOutputProjection projection) {
        super(projection);
    }

    public RegisterFileOutputProjection(List<RegisterFileOutputProjection> projections) {
        super(projections);
    }

    public RegisterFileOutputProjection all$() {
        // Ten is the default nesting limit handed down to nested projections.
        return all$(10);
    }

    public RegisterFileOutputProjection all$(int maxDepth) {
        fileId();
        encrypted();
        encryptionAlgorithm();
        chunked();
        chunkSize();
        // Worked example: with maxDepth 10 on a new instance, the counter is 0, so 0 <= 10 passes,
        // the counter becomes 1, and the nested projection gets all$(9). A second all$(10) on the
        // same instance raises the counter to 2 and requests the field again with all$(8). Once
        // the counter exceeds maxDepth, the nested field is skipped.
        if (projectionDepthOnFields.getOrDefault("RegisterFileOutputProjection.FileVersionInformationProjection.fileVersionInformation", 0) <= maxDepth) {
            projectionDepthOnFields.put("RegisterFileOutputProjection.FileVersionInformationProjection.fileVersionInformation", projectionDepthOnFields.getOrDefault("RegisterFileOutputProjection.FileVersionInformationProjection.fileVersionInformation", 0) + 1);
            fileVersionInformation(new FileVersionInformationProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("RegisterFileOutputProjection.FileVersionInformationProjection.fileVersionInformation", 0)));
        }
        // Requests __typename so that the response names its concrete type.
        typename();
        return this;
    }

    public RegisterFileOutputProjection fileId() {
        // The no-argument forms pass a null alias, so the field is requested under its own name.
        return fileId(null);
    }

    public RegisterFileOutputProjection fileId(String alias) {
        add$(new GraphQLResponseField("fileId").alias(alias));
        return this;
    }

    public RegisterFileOutputProjection encrypted() {
        return encrypted(null);
    }

    public RegisterFileOutputProjection encrypted(String alias) {
        add$(new GraphQLResponseField("encrypted").alias(alias));
        return this;
    }

    public RegisterFileOutputProjection encryptionAlgorithm() {
        return encryptionAlgorithm(null);
    }

    public RegisterFileOutputProjection encryptionAlgorithm(String alias) {
        add$(new GraphQLResponseField("encryptionAlgorithm").alias(alias));
        return this;
    }

    public RegisterFileOutputProjection chunked() {
        return chunked(null);
    }

    public RegisterFileOutputProjection chunked(String alias) {
        add$(new GraphQLResponseField("chunked").alias(alias));
        return this;
    }

    public RegisterFileOutputProjection chunkSize() {
        return chunkSize(null);
    }

    public RegisterFileOutputProjection chunkSize(String alias) {
        add$(new GraphQLResponseField("chunkSize").alias(alias));
        return this;
    }

    public RegisterFileOutputProjection fileVersionInformation(FileVersionInformationProjection subProjection) {
        return fileVersionInformation(null, subProjection);
    }

    public RegisterFileOutputProjection fileVersionInformation(String alias, FileVersionInformationProjection subProjection) {
        // The nested projection decides which sub-fields are requested; GraphQL requires an object
        // field to select at least one.
        add$(new GraphQLResponseField("fileVersionInformation").alias(alias).projection(subProjection));
        return this;
    }

    public RegisterFileOutputProjection typename() {
        return typename(null);
    }

    public RegisterFileOutputProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public RegisterFileOutputProjection deepCopy$() {
        // Goes through the copy constructor, so the copy's depth counters start at zero.
        return new RegisterFileOutputProjection(this);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RegisterFileOutputProjection that = (RegisterFileOutputProjection) o;
        // Compares only the inherited field list and ignores the depth counters, so two
        // projections that select the same fields are equal whatever their all$ history.
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }

}
