/*
 * Describes one numberOfFilesDirectlyAffectedByDeletionPeriod query, which counts the files of a
 * dataroom that a deletion period of the given number of days would remove at once. Only
 * dataroomId is flagged for object-mapper serialization. Equality and hash ignore the alias.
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

public class NumberOfFilesDirectlyAffectedByDeletionPeriodQueryRequest implements GraphQLOperationRequest {

    public static final String OPERATION_NAME = "numberOfFilesDirectlyAffectedByDeletionPeriod";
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
     * strings; only dataroomId is added here.
     */
    private final Set<String> useObjectMapperForInputSerialization = new HashSet<>();

    public NumberOfFilesDirectlyAffectedByDeletionPeriodQueryRequest() {
    }

    /**
     * Constructor for aliased operation
     *
     * @param alias operation alias
     */
    public NumberOfFilesDirectlyAffectedByDeletionPeriodQueryRequest(String alias) {
        this.alias = alias;
    }

    public void setDataroomId(UUID dataroomId) {
        input.put("dataroomId", dataroomId);
        useObjectMapperForInputSerialization.add("dataroomId");
    }

    public void setDeletionPeriod(Integer deletionPeriod) {
        input.put("deletionPeriod", deletionPeriod);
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
        NumberOfFilesDirectlyAffectedByDeletionPeriodQueryRequest that = (NumberOfFilesDirectlyAffectedByDeletionPeriodQueryRequest) o;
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
        private UUID dataroomId;
        private Integer deletionPeriod;

        public Builder alias(String $alias) {
            this.$alias = $alias;
            return this;
        }

        public Builder setDataroomId(UUID dataroomId) {
            this.dataroomId = dataroomId;
            return this;
        }

        public Builder setDeletionPeriod(Integer deletionPeriod) {
            this.deletionPeriod = deletionPeriod;
            return this;
        }

        /**
         * Calls every setter unconditionally, so a built request holds all 2 argument keys, null
         * for any the Builder never received.
         */
        public NumberOfFilesDirectlyAffectedByDeletionPeriodQueryRequest build() {
            NumberOfFilesDirectlyAffectedByDeletionPeriodQueryRequest obj = new NumberOfFilesDirectlyAffectedByDeletionPeriodQueryRequest($alias);
            obj.setDataroomId(dataroomId);
            obj.setDeletionPeriod(deletionPeriod);
            return obj;
        }
    }
}
