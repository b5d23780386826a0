/*
 * Describes one createDataroom mutation with the dataroom's name and whether its content is
 * encrypted; the flag is fixed at creation. A null flag is left out of the rendered arguments.
 * Equality and hash ignore the alias.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLOperation;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLOperationRequest;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class CreateDataroomMutationRequest implements GraphQLOperationRequest {

    public static final String OPERATION_NAME = "createDataroom";
    public static final GraphQLOperation OPERATION_TYPE = GraphQLOperation.MUTATION;

    private String alias;
    /**
     * Maps argument name to value in insertion order; calling a setter twice overwrites the
     * earlier value, and a null argument is still stored as a key but left out of the rendered
     * query.
     */
    private final Map<String, Object> input = new LinkedHashMap<>();
    /**
     * Stays empty: no argument of createDataroom needs the object mapper, so every value is
     * rendered by GraphQLRequestSerializer.getEntry.
     */
    private final Set<String> useObjectMapperForInputSerialization = new HashSet<>();

    public CreateDataroomMutationRequest() {
    }

    /**
     * Constructor for aliased operation
     *
     * @param alias operation alias
     */
    public CreateDataroomMutationRequest(String alias) {
        this.alias = alias;
    }

    public void setName(String name) {
        input.put("name", name);
    }

    public void setEncrypted(Boolean encrypted) {
        input.put("encrypted", encrypted);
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
        CreateDataroomMutationRequest that = (CreateDataroomMutationRequest) o;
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
        private String name;
        private Boolean encrypted;

        public Builder alias(String $alias) {
            this.$alias = $alias;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setEncrypted(Boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        /**
         * Calls every setter unconditionally, so a built request holds all 2 argument keys, null
         * for any the Builder never received.
         */
        public CreateDataroomMutationRequest build() {
            CreateDataroomMutationRequest obj = new CreateDataroomMutationRequest($alias);
            obj.setName(name);
            obj.setEncrypted(encrypted);
            return obj;
        }
    }
}
