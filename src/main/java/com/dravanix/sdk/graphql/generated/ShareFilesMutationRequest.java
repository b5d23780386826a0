/*
 * Describes one shareFiles mutation, the deprecated way to register files in a dataroom or folder.
 * With findUniqueFileNames set the server may rename a file to avoid a clash. The parent id is a
 * plain string; the files are rendered through their own toString. Equality and hash ignore the
 * alias.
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

public class ShareFilesMutationRequest implements GraphQLOperationRequest {

    public static final String OPERATION_NAME = "shareFiles";
    public static final GraphQLOperation OPERATION_TYPE = GraphQLOperation.MUTATION;

    private String alias;
    /**
     * Maps argument name to value in insertion order; calling a setter twice overwrites the
     * earlier value, and a null argument is still stored as a key but left out of the rendered
     * query.
     */
    private final Map<String, Object> input = new LinkedHashMap<>();
    /**
     * Stays empty: no argument of shareFiles needs the object mapper, so every value is rendered
     * by GraphQLRequestSerializer.getEntry.
     */
    private final Set<String> useObjectMapperForInputSerialization = new HashSet<>();

    public ShareFilesMutationRequest() {
    }

    /**
     * Constructor for aliased operation
     *
     * @param alias operation alias
     */
    public ShareFilesMutationRequest(String alias) {
        this.alias = alias;
    }

    public void setParentId(String parentId) {
        input.put("parentId", parentId);
    }

    public void setFindUniqueFileNames(Boolean findUniqueFileNames) {
        input.put("findUniqueFileNames", findUniqueFileNames);
    }

    public void setFiles(List<ShareFileInputGQL> files) {
        input.put("files", files);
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
        ShareFilesMutationRequest that = (ShareFilesMutationRequest) o;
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
        private String parentId;
        private Boolean findUniqueFileNames;
        private List<ShareFileInputGQL> files;

        public Builder alias(String $alias) {
            this.$alias = $alias;
            return this;
        }

        public Builder setParentId(String parentId) {
            this.parentId = parentId;
            return this;
        }

        public Builder setFindUniqueFileNames(Boolean findUniqueFileNames) {
            this.findUniqueFileNames = findUniqueFileNames;
            return this;
        }

        public Builder setFiles(List<ShareFileInputGQL> files) {
            this.files = files;
            return this;
        }

        /**
         * Calls every setter unconditionally, so a built request holds all 3 argument keys, null
         * for any the Builder never received.
         */
        public ShareFilesMutationRequest build() {
            ShareFilesMutationRequest obj = new ShareFilesMutationRequest($alias);
            obj.setParentId(parentId);
            obj.setFindUniqueFileNames(findUniqueFileNames);
            obj.setFiles(files);
            return obj;
        }
    }
}
