/*
 * Builds the selection set for a file-activity GraphQL query. Each field method appends one
 * response field, with an optional alias, to the field list inherited from
 * GraphQLResponseProjection and returns this, so calls chain. all$ selects every field at once,
 * including __typename. Copies go through the copy constructors, and equals and hashCode use only
 * the inherited fields list, so two projections match when they select the same fields.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Every selector call changes this instance and returns it, so a shared instance collects the
 * selections of everyone who calls it.
 */
public class FileActivityProjection extends GraphQLResponseProjection {    private final Map<String, Integer> projectionDepthOnFields = new HashMap<String, Integer>();

    public FileActivityProjection() {
    }

    public FileActivityProjection(FileActivityProjection projection) {
        super(projection);
    }

    public FileActivityProjection(List<FileActivityProjection> projections) {
        super(projections);
    }

    /**
     * Uses a depth limit of 10, the same default that the other projections' all$ overloads use.
     */
    public FileActivityProjection all$() {
        return all$(10);
    }

    /**
     * Selects all ten scalar fields plus __typename in the order listed. None of these fields
     * nests, so no depth bookkeeping happens here and the limit does not change the result.
     */
    public FileActivityProjection all$(int maxDepth) {
        fileId();
        fullName();
        email();
        happenedAt();
        activityType();
        dataroomId();
        fileVersion();
        activityValue();
        previousValue();
        path();
        typename();
        return this;
    }

    /**
     * Like every no-argument selector here, passes a null alias to its one-argument form.
     */
    public FileActivityProjection fileId() {
        return fileId(null);
    }

    /**
     * With an alias such as "id", the response carries the value under that key instead of fileId,
     * which lets one query select the same field twice.
     */
    public FileActivityProjection fileId(String alias) {
        add$(new GraphQLResponseField("fileId").alias(alias));
        return this;
    }

    public FileActivityProjection fullName() {
        return fullName(null);
    }

    public FileActivityProjection fullName(String alias) {
        add$(new GraphQLResponseField("fullName").alias(alias));
        return this;
    }

    public FileActivityProjection email() {
        return email(null);
    }

    public FileActivityProjection email(String alias) {
        add$(new GraphQLResponseField("email").alias(alias));
        return this;
    }

    public FileActivityProjection happenedAt() {
        return happenedAt(null);
    }

    public FileActivityProjection happenedAt(String alias) {
        add$(new GraphQLResponseField("happenedAt").alias(alias));
        return this;
    }

    public FileActivityProjection activityType() {
        return activityType(null);
    }

    public FileActivityProjection activityType(String alias) {
        add$(new GraphQLResponseField("activityType").alias(alias));
        return this;
    }

    public FileActivityProjection dataroomId() {
        return dataroomId(null);
    }

    public FileActivityProjection dataroomId(String alias) {
        add$(new GraphQLResponseField("dataroomId").alias(alias));
        return this;
    }

    public FileActivityProjection fileVersion() {
        return fileVersion(null);
    }

    public FileActivityProjection fileVersion(String alias) {
        add$(new GraphQLResponseField("fileVersion").alias(alias));
        return this;
    }

    public FileActivityProjection activityValue() {
        return activityValue(null);
    }

    public FileActivityProjection activityValue(String alias) {
        add$(new GraphQLResponseField("activityValue").alias(alias));
        return this;
    }

    public FileActivityProjection previousValue() {
        return previousValue(null);
    }

    public FileActivityProjection previousValue(String alias) {
        add$(new GraphQLResponseField("previousValue").alias(alias));
        return this;
    }

    public FileActivityProjection path() {
        return path(null);
    }

    public FileActivityProjection path(String alias) {
        add$(new GraphQLResponseField("path").alias(alias));
        return this;
    }

    public FileActivityProjection typename() {
        return typename(null);
    }

    /**
     * __typename is the GraphQL meta-field that reports the concrete type name of the returned
     * object.
     */
    public FileActivityProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    /**
     * Returns a new instance built by the copy constructor, which hands this projection to the
     * superclass to copy.
     */
    @Override
    public FileActivityProjection deepCopy$() {
        return new FileActivityProjection(this);
    }

    /**
     * Compares only the inherited fields list, and requires the exact same class, so a subclass
     * instance never equals this one.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        FileActivityProjection that = (FileActivityProjection) obj;
        return Objects.equals(this.fields, that.fields);
    }

    /**
     * Hashes the same fields list that equals compares, which keeps the two consistent.
     */
    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
