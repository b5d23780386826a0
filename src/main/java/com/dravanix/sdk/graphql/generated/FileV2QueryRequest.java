/*
 * Describes one fileV2 query, which loads a file by its UUID. The id is flagged for object-mapper
 * serialization so it is rendered as a quoted string. Equality and hash ignore the alias.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLOperation;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLOperationRequest;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class FileV2QueryRequest implements GraphQLOperationRequest {

    public static final String OPERATION_NAME = "fileV2";
    public static final GraphQLOperation OPERATION_TYPE = GraphQLOperation.QUERY;

    private String alias;
    /**
     * Maps argument name to value in insertion order; calling a setter twice overwrites the
     * earlier value, and a null argument is still stored as a key but left out of the rendered
     * query.
     */
    private final Map<String, Object> input = new LinkedHashMap<>();
    /**
     * Names of arguments to serialize with the object mapper, which renders UUIDs as quoted
     * strings; only id is added here.
     */
    private final Set<String> useObjectMapperForInputSerialization = new HashSet<>();

    public FileV2QueryRequest() {
    }

    /**
     * Constructor for aliased operation
     *
     * @param alias operation alias
     */
    public FileV2QueryRequest(String alias) {
        this.alias = alias;
    }

    public void setId(UUID id) {
        input.put("id", id);
        useObjectMapperForInputSerialization.add("id");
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
        FileV2QueryRequest that = (FileV2QueryRequest) o;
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
        private UUID id;

        public Builder alias(String $alias) {
            this.$alias = $alias;
            return this;
        }

        public Builder setId(UUID id) {
            this.id = id;
            return this;
        }

        /**
         * Calls every setter unconditionally, so a built request holds all 1 argument key, null
         * for any the Builder never received.
         */
        public FileV2QueryRequest build() {
            FileV2QueryRequest obj = new FileV2QueryRequest($alias);
            obj.setId(id);
            return obj;
        }
    }
}
