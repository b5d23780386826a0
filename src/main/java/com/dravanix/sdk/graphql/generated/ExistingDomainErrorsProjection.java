/*
 * Builds the field selection for an existingDomainErrors result. Each field method appends one
 * response field, optionally aliased, to the selection inherited from GraphQLResponseProjection
 * and returns this, so calls chain. all$ selects every field at once. The copy constructors and
 * deepCopy$ hand the work to the superclass. Equality depends only on the collected fields.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings("unused")
public class ExistingDomainErrorsProjection extends GraphQLResponseProjection {

    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public ExistingDomainErrorsProjection() {
    }

    public ExistingDomainErrorsProjection(ExistingDomainErrorsProjection projection) {
        super(projection);
    }

    public ExistingDomainErrorsProjection(List<ExistingDomainErrorsProjection> projections) {
        super(projections);
    }

    /** Adds all fields. Adds fields recursively up to 10 levels. */
    public ExistingDomainErrorsProjection all$() {
        // Delegates with a default depth of 10.
        return all$(10);
    }

    /** Adds all fields. Adds fields recursively up to the given parameter {@code maxDepth}. */
    public ExistingDomainErrorsProjection all$(int maxDepth) {
        // Every field here is a plain value with no sub-selection, so the fields are added in
        // declaration order and there is nothing to recurse into.
        domainErrorMessageStart();
        existingErrorCodes();
        // Also requests __typename, so the response reports which GraphQL type it carries.
        typename();
        return this;
    }

    public ExistingDomainErrorsProjection domainErrorMessageStart() {
        // Passes a null alias, so the field is requested under its own name.
        return domainErrorMessageStart(null);
    }

    public ExistingDomainErrorsProjection domainErrorMessageStart(String alias) {
        add$(new GraphQLResponseField("domainErrorMessageStart").alias(alias));
        return this;
    }

    public ExistingDomainErrorsProjection existingErrorCodes() {
        return existingErrorCodes(null);
    }

    public ExistingDomainErrorsProjection existingErrorCodes(String alias) {
        add$(new GraphQLResponseField("existingErrorCodes").alias(alias));
        return this;
    }

    public ExistingDomainErrorsProjection typename() {
        return typename(null);
    }

    public ExistingDomainErrorsProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public ExistingDomainErrorsProjection deepCopy$() {
        // Relies on the superclass copy constructor to duplicate the selected fields into the new
        // projection.
        return new ExistingDomainErrorsProjection(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ExistingDomainErrorsProjection that = (ExistingDomainErrorsProjection) o;
        // Compares only the inherited fields collection, so two projections that selected the same
        // fields are equal however they were built.
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
