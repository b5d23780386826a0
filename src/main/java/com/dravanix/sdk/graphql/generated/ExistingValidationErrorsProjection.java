/*
 * Builds the selection of response fields for an existingValidationErrors result. Each field
 * method adds one response field, with an optional alias, to the selection held by
 * GraphQLResponseProjection and returns this for chaining. all$ adds every field plus __typename.
 * Copying goes through the superclass copy constructor, and equality compares only the selected
 * fields.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings("unused")
public class ExistingValidationErrorsProjection extends GraphQLResponseProjection {

    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public ExistingValidationErrorsProjection() {
    }

    public ExistingValidationErrorsProjection(ExistingValidationErrorsProjection projection) {
        super(projection);
    }

    public ExistingValidationErrorsProjection(List<ExistingValidationErrorsProjection> projections) {
        super(projections);
    }

    /** Adds all fields. Adds fields recursively up to 10 levels. */
    public ExistingValidationErrorsProjection all$() {
        // Uses a default depth of 10.
        return all$(10);
    }

    /** Adds all fields. Adds fields recursively up to the given parameter {@code maxDepth}. */
    public ExistingValidationErrorsProjection all$(int maxDepth) {
        // All four selections are plain values with no nested projection, so they are appended in
        // order and no recursion happens.
        validationErrorMessageStart();
        existingErrorCodes();
        existingConstraints();
        // Adds __typename, so the response names its GraphQL type.
        typename();
        return this;
    }

    public ExistingValidationErrorsProjection validationErrorMessageStart() {
        // A null alias requests the field under its own name.
        return validationErrorMessageStart(null);
    }

    public ExistingValidationErrorsProjection validationErrorMessageStart(String alias) {
        add$(new GraphQLResponseField("validationErrorMessageStart").alias(alias));
        return this;
    }

    public ExistingValidationErrorsProjection existingErrorCodes() {
        return existingErrorCodes(null);
    }

    public ExistingValidationErrorsProjection existingErrorCodes(String alias) {
        add$(new GraphQLResponseField("existingErrorCodes").alias(alias));
        return this;
    }

    public ExistingValidationErrorsProjection existingConstraints() {
        return existingConstraints(null);
    }

    public ExistingValidationErrorsProjection existingConstraints(String alias) {
        // Calling the same selector twice calls add$ twice, and how duplicates are handled is up
        // to the superclass.
        add$(new GraphQLResponseField("existingConstraints").alias(alias));
        return this;
    }

    public ExistingValidationErrorsProjection typename() {
        return typename(null);
    }

    public ExistingValidationErrorsProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public ExistingValidationErrorsProjection deepCopy$() {
        // Produces an independent projection through the copy constructor, so later additions to
        // the copy do not change this instance.
        return new ExistingValidationErrorsProjection(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ExistingValidationErrorsProjection that = (ExistingValidationErrorsProjection) o;
        // Only the inherited fields collection counts, so projections that selected the same
        // fields compare equal.
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
