/*
 * Describes one assignAccessRoleV2 mutation, which assigns the named access role on a dataroom or
 * folder to every listed email. Only forTargetId is flagged for object-mapper serialization; the
 * role name and the emails are quoted strings. Equality and hash ignore the alias.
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

public class AssignAccessRoleV2MutationRequest implements GraphQLOperationRequest {

    public static final String OPERATION_NAME = "assignAccessRoleV2";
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
     * strings; only forTargetId is added here.
     */
    private final Set<String> useObjectMapperForInputSerialization = new HashSet<>();

    public AssignAccessRoleV2MutationRequest() {
    }

    /**
     * Constructor for aliased operation
     *
     * @param alias operation alias
     */
    public AssignAccessRoleV2MutationRequest(String alias) {
        this.alias = alias;
    }

    public void setAccessRoleName(String accessRoleName) {
        input.put("accessRoleName", accessRoleName);
    }

    public void setEmails(List<String> emails) {
        input.put("emails", emails);
    }

    public void setForTargetId(UUID forTargetId) {
        input.put("forTargetId", forTargetId);
        useObjectMapperForInputSerialization.add("forTargetId");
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
        AssignAccessRoleV2MutationRequest that = (AssignAccessRoleV2MutationRequest) o;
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
        private String accessRoleName;
        private List<String> emails;
        private UUID forTargetId;

        public Builder alias(String $alias) {
            this.$alias = $alias;
            return this;
        }

        public Builder setAccessRoleName(String accessRoleName) {
            this.accessRoleName = accessRoleName;
            return this;
        }

        public Builder setEmails(List<String> emails) {
            this.emails = emails;
            return this;
        }

        public Builder setForTargetId(UUID forTargetId) {
            this.forTargetId = forTargetId;
            return this;
        }

        /**
         * Calls every setter unconditionally, so a built request holds all 3 argument keys, null
         * for any the Builder never received.
         */
        public AssignAccessRoleV2MutationRequest build() {
            AssignAccessRoleV2MutationRequest obj = new AssignAccessRoleV2MutationRequest($alias);
            obj.setAccessRoleName(accessRoleName);
            obj.setEmails(emails);
            obj.setForTargetId(forTargetId);
            return obj;
        }
    }
}
