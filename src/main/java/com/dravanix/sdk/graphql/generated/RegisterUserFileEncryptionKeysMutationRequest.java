/*
 * Describes one registerUserFileEncryptionKeys mutation, which stores wrapped file keys for users
 * together with the file's algorithm and initialization vectors. Only fileId is flagged for
 * object-mapper serialization. Equality and hash ignore the alias.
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

public class RegisterUserFileEncryptionKeysMutationRequest implements GraphQLOperationRequest {

    public static final String OPERATION_NAME = "registerUserFileEncryptionKeys";
    public static final GraphQLOperation OPERATION_TYPE = GraphQLOperation.MUTATION;

    private String alias;
    /**
     * Maps argument name to value in insertion order; calling a setter twice overwrites the
     * earlier value, and a null argument is still stored as a key but left out of the rendered
     * query.
     */
    private final Map<String, Object> input = new LinkedHashMap<>();
    /**
     * Names of arguments to serialize with the object mapper, which renders UUIDs as quoted
     * strings; only fileId is added here.
     */
    private final Set<String> useObjectMapperForInputSerialization = new HashSet<>();

    public RegisterUserFileEncryptionKeysMutationRequest() {
    }

    /**
     * Constructor for aliased operation
     *
     * @param alias operation alias
     */
    public RegisterUserFileEncryptionKeysMutationRequest(String alias) {
        this.alias = alias;
    }

    public void setFileId(UUID fileId) {
        input.put("fileId", fileId);
        useObjectMapperForInputSerialization.add("fileId");
    }

    public void setUserFileEncryptionKeys(List<UserFileEncryptionKeyInputGQL> userFileEncryptionKeys) {
        input.put("userFileEncryptionKeys", userFileEncryptionKeys);
    }

    public void setFileEncryptionMetaData(FileEncryptionMetaDataInputGQL fileEncryptionMetaData) {
        input.put("fileEncryptionMetaData", fileEncryptionMetaData);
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
        RegisterUserFileEncryptionKeysMutationRequest that = (RegisterUserFileEncryptionKeysMutationRequest) o;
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
        private UUID fileId;
        private List<UserFileEncryptionKeyInputGQL> userFileEncryptionKeys;
        private FileEncryptionMetaDataInputGQL fileEncryptionMetaData;

        public Builder alias(String $alias) {
            this.$alias = $alias;
            return this;
        }

        public Builder setFileId(UUID fileId) {
            this.fileId = fileId;
            return this;
        }

        public Builder setUserFileEncryptionKeys(List<UserFileEncryptionKeyInputGQL> userFileEncryptionKeys) {
            this.userFileEncryptionKeys = userFileEncryptionKeys;
            return this;
        }

        public Builder setFileEncryptionMetaData(FileEncryptionMetaDataInputGQL fileEncryptionMetaData) {
            this.fileEncryptionMetaData = fileEncryptionMetaData;
            return this;
        }

        /**
         * Calls every setter unconditionally, so a built request holds all 3 argument keys, null
         * for any the Builder never received.
         */
        public RegisterUserFileEncryptionKeysMutationRequest build() {
            RegisterUserFileEncryptionKeysMutationRequest obj = new RegisterUserFileEncryptionKeysMutationRequest($alias);
            obj.setFileId(fileId);
            obj.setUserFileEncryptionKeys(userFileEncryptionKeys);
            obj.setFileEncryptionMetaData(fileEncryptionMetaData);
            return obj;
        }
    }
}
