/*
 * Builds the response selection for a symmetric key derivation object, which decides which of its
 * fields a GraphQL query asks for. Callers pick fields one at a time through the chainable
 * methods, or all at once through all$. Each chainable method appends a field to the inherited
 * fields list through add$ and returns this. all$ nests new function and parameters projections
 * with a smaller depth budget, so the selection tree stays finite.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SymmetricKeyDerivationProjection extends GraphQLResponseProjection {
    
    /**
     * Counts, per nested field key, how many times all$ has expanded that field on this instance.
     * The count is both the stop test and the amount taken off the child's depth budget. A new or
     * copied instance starts with an empty map.
     */
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public SymmetricKeyDerivationProjection() {
    }

    public SymmetricKeyDerivationProjection(SymmetricKeyDerivationProjection projection) {
        super(projection);
    }

    public SymmetricKeyDerivationProjection(List<SymmetricKeyDerivationProjection> projections) {
        super(projections);
    }

    public SymmetricKeyDerivationProjection all$() {
        return all$(10);    // default max depth
    }

    /**
     * With the default 10 on a new instance, each counter goes from 0 to 1 and each child gets
     * all$(9). Every level below has its own empty map, so the budget drops by one per level until
     * a child receives -1, where 0 <= -1 fails and nesting stops. Calling all$ again on the same
     * instance gives the child 10 - 2 = 8.
     */
    public SymmetricKeyDerivationProjection all$(int maxDepth) {
        if (projectionDepthOnFields.getOrDefault("SymmetricKeyDerivationProjection.SymmetricKeyDerivationFunctionProjection.function", 0) <= maxDepth) {
            projectionDepthOnFields.put("SymmetricKeyDerivationProjection.SymmetricKeyDerivationFunctionProjection.function", projectionDepthOnFields.getOrDefault("SymmetricKeyDerivationProjection.SymmetricKeyDerivationFunctionProjection.function",0) + 1);
            function(new SymmetricKeyDerivationFunctionProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("SymmetricKeyDerivationProjection.SymmetricKeyDerivationFunctionProjection.function", 0)));
        }
        if (projectionDepthOnFields.getOrDefault("SymmetricKeyDerivationProjection.SymmetricKeyDerivationParametersProjection.parameters", 0) <= maxDepth) {
            projectionDepthOnFields.put("SymmetricKeyDerivationProjection.SymmetricKeyDerivationParametersProjection.parameters", projectionDepthOnFields.getOrDefault("SymmetricKeyDerivationProjection.SymmetricKeyDerivationParametersProjection.parameters",0) + 1);
            parameters(new SymmetricKeyDerivationParametersProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("SymmetricKeyDerivationProjection.SymmetricKeyDerivationParametersProjection.parameters", 0)));
        }
        // Added after both checks, so __typename is selected even when both nested fields are
        // skipped.
        typename();
        return this;
    }



    public SymmetricKeyDerivationProjection function(SymmetricKeyDerivationFunctionProjection subProjection) {
        return function(null, subProjection);
    }

    /**
     * The one-argument overload forwards here with a null alias, so both forms reach add$ the same
     * way. The sub-projection supplies the nested selection.
     */
    public SymmetricKeyDerivationProjection function(String alias, SymmetricKeyDerivationFunctionProjection subProjection) {
        add$(new GraphQLResponseField("function").alias(alias).projection(subProjection));
        return this;
    }
            
    public SymmetricKeyDerivationProjection parameters(SymmetricKeyDerivationParametersProjection subProjection) {
        return parameters(null, subProjection);
    }

    public SymmetricKeyDerivationProjection parameters(String alias, SymmetricKeyDerivationParametersProjection subProjection) {
        add$(new GraphQLResponseField("parameters").alias(alias).projection(subProjection));
        return this;
    }
            

    public SymmetricKeyDerivationProjection typename() {
        return typename(null);
    }

    public SymmetricKeyDerivationProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public SymmetricKeyDerivationProjection deepCopy$() {
        return new SymmetricKeyDerivationProjection(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        SymmetricKeyDerivationProjection that = (SymmetricKeyDerivationProjection) obj;
        // Compares only the inherited fields list, so the depth counters never affect equality or
        // hashing.
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }

}
