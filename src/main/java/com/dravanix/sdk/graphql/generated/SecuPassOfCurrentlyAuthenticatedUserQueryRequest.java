/*
 * Describes the secuPassOfCurrentlyAuthenticatedUser query, which returns the SecuPass of the user
 * the session belongs to. It has no arguments, so the input map stays empty and the query is
 * rendered without parentheses. Equality and hash ignore the alias.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLOperation;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLOperationRequest;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class SecuPassOfCurrentlyAuthenticatedUserQueryRequest implements GraphQLOperationRequest {

    public static final String OPERATION_NAME = "secuPassOfCurrentlyAuthenticatedUser";
    public static final GraphQLOperation OPERATION_TYPE = GraphQLOperation.QUERY;

    private String alias;
    /**
     * secuPassOfCurrentlyAuthenticatedUser takes no arguments, so this map stays empty and the
     * query is rendered without an argument list.
     */
    private final Map<String, Object> input = new LinkedHashMap<>();
    /**
     * Stays empty: no argument of secuPassOfCurrentlyAuthenticatedUser needs the object mapper, so
     * every value is rendered by GraphQLRequestSerializer.getEntry.
     */
    private final Set<String> useObjectMapperForInputSerialization = new HashSet<>();

    public SecuPassOfCurrentlyAuthenticatedUserQueryRequest() {
    }

    /**
     * Constructor for aliased operation
     *
     * @param alias operation alias
     */
    public SecuPassOfCurrentlyAuthenticatedUserQueryRequest(String alias) {
        this.alias = alias;
    }

    @Override
    public GraphQLOperation getOperationType() {
        return OPERATION_TYPE;
    }

    @Override
    public String getOperationName() {
        return OPERATION_NAME;
    }

    @Override
    public String getAlias() {
        // Falls back to the operation name, so without an alias the response field is found
        // under the operation's own name.
        return alias != null ? alias : OPERATION_NAME;
    }

    @Override
    public Map<String, Object> getInput() {
        return input;
    }

    @Override
    public Set<String> getUseObjectMapperForInputSerialization() {
        return useObjectMapperForInputSerialization;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SecuPassOfCurrentlyAuthenticatedUserQueryRequest that = (SecuPassOfCurrentlyAuthenticatedUserQueryRequest) o;
        // The alias is left out of the comparison, as in the other generated requests.
        return Objects.equals(getOperationType(), that.getOperationType()) && Objects.equals(getOperationName(), that.getOperationName()) && Objects.equals(input, that.input);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getOperationType(), getOperationName(), input);
    }

    @Override
    public String toString() {
        return Objects.toString(input);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private String $alias;

        public Builder alias(String $alias) {
            this.$alias = $alias;
            return this;
        }

        public SecuPassOfCurrentlyAuthenticatedUserQueryRequest build() {
            SecuPassOfCurrentlyAuthenticatedUserQueryRequest obj = new SecuPassOfCurrentlyAuthenticatedUserQueryRequest($alias);
            return obj;
        }
    }
}
