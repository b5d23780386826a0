/*
 * Builds the field selection for a file version information object in a GraphQL query. Each
 * selector adds one response field to the selection held by GraphQLResponseProjection and returns
 * this, so calls chain, and all$ adds all three fields. equals and hashCode look only at the
 * inherited fields collection, so two projections match when they hold the same selected fields.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FileVersionInformationProjection extends GraphQLResponseProjection {

    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public FileVersionInformationProjection() {
    }

    public FileVersionInformationProjection(FileVersionInformationProjection projection) {
        super(projection);
    }

    public FileVersionInformationProjection(List<FileVersionInformationProjection> projections) {
        super(projections);
    }

    /**
     * Select all fields up to a depth of 10
     */
    public FileVersionInformationProjection all$() {
        // Passes the default depth of 10 on to all$(int).
        return all$(10);
    }

    /**
     * Select all fields up to a defined depth
     *
     * @param maxDepth Defines how far into recursive objects the "all" keyword should apply
     */
    public FileVersionInformationProjection all$(int maxDepth) {
        // Adds the fields in this order: fileVersionSetId, fileVersion, then __typename.
        fileVersionSetId();
        fileVersion();
        typename();
        return this;
    }

    public FileVersionInformationProjection fileVersionSetId() {
        // The no-argument form passes a null alias, so the field is requested under its own name.
        return fileVersionSetId(null);
    }

    public FileVersionInformationProjection fileVersionSetId(String alias) {
        // Each call adds the field through add$ and returns this, so selectors can be chained.
        add$(new GraphQLResponseField("fileVersionSetId").alias(alias));
        return this;
    }

    public FileVersionInformationProjection fileVersion() {
        return fileVersion(null);
    }

    public FileVersionInformationProjection fileVersion(String alias) {
        add$(new GraphQLResponseField("fileVersion").alias(alias));
        return this;
    }

    public FileVersionInformationProjection typename() {
        return typename(null);
    }

    public FileVersionInformationProjection typename(String alias) {
        // Requests GraphQL's built-in __typename meta-field, which returns the object's type name.
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public FileVersionInformationProjection deepCopy$() {
        // Makes the copy through the copy constructor, which hands this projection to the
        // superclass constructor.
        return new FileVersionInformationProjection(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FileVersionInformationProjection that = (FileVersionInformationProjection) obj;
        // Compares only the inherited fields collection; no other state takes part in equality.
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }

}
