/*
 * Describes one registerSecuPass mutation, which stores a new SecuPass (public key, encrypted
 * private key and key-pair algorithm) for the current user. The input is rendered through
 * SecuPassInputGQL.toString as an object literal. Equality and hash ignore the alias.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLOperation;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLOperationRequest;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class RegisterSecuPassMutationRequest implements GraphQLOperationRequest {

    public static final String OPERATION_NAME = "registerSecuPass";
    public static final GraphQLOperation OPERATION_TYPE = GraphQLOperation.MUTATION;

    private String alias;
    /**
     * Maps argument name to value in insertion order; calling a setter twice overwrites the
     * earlier value, and a null argument is still stored as a key but left out of the rendered
     * query.
     */
    private final Map<String, Object> input = new LinkedHashMap<>();
    /**
     * Stays empty: no argument of registerSecuPass needs the object mapper, so every value is
     * rendered by GraphQLRequestSerializer.getEntry.
     */
    private final Set<String> useObjectMapperForInputSerialization = new HashSet<>();

    public RegisterSecuPassMutationRequest() {
    }

    /**
     * Constructor for aliased operation
     *
     * @param alias operation alias
     */
    public RegisterSecuPassMutationRequest(String alias) {
        this.alias = alias;
    }

    public void setSecuPassInput(SecuPassInputGQL secuPassInput) {
        input.put("secuPassInput", secuPassInput);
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
        RegisterSecuPassMutationRequest that = (RegisterSecuPassMutationRequest) o;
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
        private SecuPassInputGQL secuPassInput;

        public Builder alias(String $alias) {
            this.$alias = $alias;
            return this;
        }

        public Builder setSecuPassInput(SecuPassInputGQL secuPassInput) {
            this.secuPassInput = secuPassInput;
            return this;
        }

        /**
         * Calls every setter unconditionally, so a built request holds all 1 argument key, null
         * for any the Builder never received.
         */
        public RegisterSecuPassMutationRequest build() {
            RegisterSecuPassMutationRequest obj = new RegisterSecuPassMutationRequest($alias);
            obj.setSecuPassInput(secuPassInput);
            return obj;
        }
    }
}
