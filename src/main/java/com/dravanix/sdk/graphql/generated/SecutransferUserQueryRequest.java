/*
 * Describes one secutransferUser query, which looks a user up by email. The email is rendered as a
 * quoted string literal. Callers fill the argument through the setter or the Builder; equality and
 * hash ignore the alias.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLOperation;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLOperationRequest;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class SecutransferUserQueryRequest implements GraphQLOperationRequest {

    public static final String OPERATION_NAME = "secutransferUser";
    public static final GraphQLOperation OPERATION_TYPE = GraphQLOperation.QUERY;

    private String alias;
    /**
     * Maps argument name to value in insertion order; calling a setter twice overwrites the
     * earlier value, and a null argument is still stored as a key but left out of the rendered
     * query.
     */
    private final Map<String, Object> input = new LinkedHashMap<>();
    /**
     * Stays empty: no argument of secutransferUser needs the object mapper, so every value is
     * rendered by GraphQLRequestSerializer.getEntry.
     */
    private final Set<String> useObjectMapperForInputSerialization = new HashSet<>();

    public SecutransferUserQueryRequest() {
    }

    /**
     * Constructor for aliased operation
     *
     * @param alias operation alias
     */
    public SecutransferUserQueryRequest(String alias) {
        this.alias = alias;
    }

    public void setEmail(String email) {
        input.put("email", email);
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
        SecutransferUserQueryRequest that = (SecutransferUserQueryRequest) o;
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
        private String email;

        public Builder alias(String $alias) {
            this.$alias = $alias;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        /**
         * Calls every setter unconditionally, so a built request holds all 1 argument key, null
         * for any the Builder never received.
         */
        public SecutransferUserQueryRequest build() {
            SecutransferUserQueryRequest obj = new SecutransferUserQueryRequest($alias);
            obj.setEmail(email);
            return obj;
        }
    }
}
