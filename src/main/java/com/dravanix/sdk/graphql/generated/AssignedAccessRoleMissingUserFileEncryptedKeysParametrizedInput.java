/*
 * Holds the cursor-paging arguments first and after of the parametrized field
 * missingUserFileEncryptedKeys and renders them as a GraphQL argument list in parentheses. The
 * fluent setters return this for chaining and deepCopy makes a new holder. equals, hashCode and
 * toString depend only on the two values, and either may be null.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLParametrizedInput;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequestSerializer;

import java.util.Objects;
import java.util.StringJoiner;

public class AssignedAccessRoleMissingUserFileEncryptedKeysParametrizedInput implements GraphQLParametrizedInput {

    /**
     * Maximum number of edges to return in one page.
     */
    private Integer first;
    /**
     * End cursor of the previous page; null asks for the first page.
     */
    private String after;

    public AssignedAccessRoleMissingUserFileEncryptedKeysParametrizedInput() {
    }

    public AssignedAccessRoleMissingUserFileEncryptedKeysParametrizedInput(Integer first, String after) {
        this.first = first;
        this.after = after;
    }

    public AssignedAccessRoleMissingUserFileEncryptedKeysParametrizedInput first(Integer first) {
        this.first = first;
        return this;
    }

    public AssignedAccessRoleMissingUserFileEncryptedKeysParametrizedInput after(String after) {
        this.after = after;
        return this;
    }

    @Override
    public AssignedAccessRoleMissingUserFileEncryptedKeysParametrizedInput deepCopy() {
        AssignedAccessRoleMissingUserFileEncryptedKeysParametrizedInput parametrizedInput = new AssignedAccessRoleMissingUserFileEncryptedKeysParametrizedInput();
        // Integer and String are immutable, so copying the references is a full copy.
        parametrizedInput.first(this.first);
        parametrizedInput.after(this.after);
        return parametrizedInput;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

        AssignedAccessRoleMissingUserFileEncryptedKeysParametrizedInput that = (AssignedAccessRoleMissingUserFileEncryptedKeysParametrizedInput) obj;
        return Objects.equals(first, that.first) && Objects.equals(after, that.after);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, after);
    }

    @Override
    public String toString() {
        // Null values are left out: first 100 without a cursor gives "(first: 100)", and with
        // cursor c1 it gives "(first: 100, after: \"c1\")".
        StringJoiner joiner = new StringJoiner(", ", "(", ")");
        if (first != null) {
            joiner.add("first: " + GraphQLRequestSerializer.getEntry(first));
        }
        if (after != null) {
            joiner.add("after: " + GraphQLRequestSerializer.getEntry(after));
        }
        return joiner.toString();
    }
}
