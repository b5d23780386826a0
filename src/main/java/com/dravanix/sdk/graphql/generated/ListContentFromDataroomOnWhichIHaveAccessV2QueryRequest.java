/*
 * Describes one listContentFromDataroomOnWhichIHaveAccessV2 query for the GraphQL client. Callers
 * fill an ordered map of argument values, either through the setters or through the Builder, and
 * the client reads the operation type, name, alias and input through the GraphQLOperationRequest
 * methods. Only parentId is flagged for object-mapper serialization. Equality and hash ignore the
 * alias, so two requests that differ only in alias compare equal.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLOperation;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLOperationRequest;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class ListContentFromDataroomOnWhichIHaveAccessV2QueryRequest implements GraphQLOperationRequest {

    public static final String OPERATION_NAME = "listContentFromDataroomOnWhichIHaveAccessV2";
    public static final GraphQLOperation OPERATION_TYPE = GraphQLOperation.QUERY;

    private String alias;
    /**
     * Maps argument name to value in insertion order; calling a setter twice overwrites the
     * earlier value, and a null argument is still stored as a key.
     */
    private final Map<String, Object> input = new LinkedHashMap<>();
    /**
     * Names of arguments to serialize with the object mapper; setParentId is the only method that
     * adds to it, so it holds at most parentId.
     */
    private final Set<String> useObjectMapperForInputSerialization = new HashSet<>();

    public ListContentFromDataroomOnWhichIHaveAccessV2QueryRequest() {
    }

    /**
     * Constructor for aliased operation
     *
     * @param alias operation alias
     */
    public ListContentFromDataroomOnWhichIHaveAccessV2QueryRequest(String alias) {
        this.alias = alias;
    }

    public void setParentId(UUID parentId) {
        input.put("parentId", parentId);
        // Flags parentId for object-mapper serialization even when the UUID passed is null.
        useObjectMapperForInputSerialization.add("parentId");
    }

    public void setFileStates(List<FileStateGQL> fileStates) {
        input.put("fileStates", fileStates);
    }

    public void setType(DataroomContentTypeGQL type) {
        input.put("type", type);
    }

    public void setPage(DataroomContentPageGQL page) {
        input.put("page", page);
    }

    public void setName(String name) {
        input.put("name", name);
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
        // Falls back to the operation name, so a request built without an alias returns
        // listContentFromDataroomOnWhichIHaveAccessV2.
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
        ListContentFromDataroomOnWhichIHaveAccessV2QueryRequest that = (ListContentFromDataroomOnWhichIHaveAccessV2QueryRequest) o;
        // The alias is left out of the comparison; operation type and name are constants, so
        // equality in practice rests on the contents of the input map.
        return Objects.equals(getOperationType(), that.getOperationType()) && Objects.equals(getOperationName(), that.getOperationName()) && Objects.equals(input, that.input);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getOperationType(), getOperationName(), input);
    }

    @Override
    public String toString() {
        // Shows only the input map in insertion order, without the alias or the operation name.
        return Objects.toString(input);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private String $alias;
        private UUID parentId;
        private List<FileStateGQL> fileStates;
        private DataroomContentTypeGQL type;
        private DataroomContentPageGQL page;
        private String name;

        public Builder alias(String $alias) {
            this.$alias = $alias;
            return this;
        }

        public Builder setParentId(UUID parentId) {
            this.parentId = parentId;
            return this;
        }

        public Builder setFileStates(List<FileStateGQL> fileStates) {
            this.fileStates = fileStates;
            return this;
        }

        public Builder setType(DataroomContentTypeGQL type) {
            this.type = type;
            return this;
        }

        public Builder setPage(DataroomContentPageGQL page) {
            this.page = page;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Calls every setter unconditionally, so a built request always holds all five argument
         * keys, null for any the Builder never received, and always flags parentId.
         */
        public ListContentFromDataroomOnWhichIHaveAccessV2QueryRequest build() {
            ListContentFromDataroomOnWhichIHaveAccessV2QueryRequest obj = new ListContentFromDataroomOnWhichIHaveAccessV2QueryRequest($alias);
            obj.setParentId(parentId);
            obj.setFileStates(fileStates);
            obj.setType(type);
            obj.setPage(page);
            obj.setName(name);
            return obj;
        }
    }
}
