/*
 * Holds one GraphQL result object that carries a validation error message prefix, a list of error
 * codes and a list of constraint names, and Jackson maps it to and from JSON. Jackson fills it
 * through the no-argument constructor and the setters. Code builds it through Builder, which hands
 * all four values to the full constructor in a fixed order. JSON properties that match no declared
 * field are kept in unknownJsonValues. equals, hashCode and toString all cover the same four
 * fields.
 */
package com.dravanix.sdk.graphql.generated;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequestSerializer;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;

@SuppressWarnings("unused")
public class ExistingValidationErrorsGQL implements Serializable {

    /**
     * Fixed value, so serialized instances stay readable as long as the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String validationErrorMessageStart;
    private List<String> existingErrorCodes;
    /**
     * Like existingErrorCodes, this list is kept by reference and not copied, so changes made
     * through the caller's list are visible here.
     */
    private List<String> existingConstraints;
    /**
     * Collects any JSON property that matches no declared field, and Jackson writes the entries
     * back as top-level properties, so unknown server fields are kept instead of causing a read
     * failure.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    /**
     * An empty constructor is required by Jackson library.
     */
    public ExistingValidationErrorsGQL() {
    }

    /**
     * The two List parameters sit next to each other; swapping existingErrorCodes and
     * existingConstraints still compiles but fills the wrong fields, so the order must match
     * Builder.build.
     */
    public ExistingValidationErrorsGQL(String validationErrorMessageStart, List<String> existingErrorCodes, List<String> existingConstraints, Map<String, Object> unknownJsonValues) {
        this.validationErrorMessageStart = validationErrorMessageStart;
        this.existingErrorCodes = existingErrorCodes;
        this.existingConstraints = existingConstraints;
        this.unknownJsonValues = unknownJsonValues;
    }

    public String getValidationErrorMessageStart() { return validationErrorMessageStart; }
    public void setValidationErrorMessageStart(String validationErrorMessageStart) { this.validationErrorMessageStart = validationErrorMessageStart; }

    public List<String> getExistingErrorCodes() { return existingErrorCodes; }
    public void setExistingErrorCodes(List<String> existingErrorCodes) { this.existingErrorCodes = existingErrorCodes; }

    public List<String> getExistingConstraints() { return existingConstraints; }
    public void setExistingConstraints(List<String> existingConstraints) { this.existingConstraints = existingConstraints; }

    public Map<String, Object> getUnknownJsonValues() { return unknownJsonValues; }
    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) { this.unknownJsonValues = unknownJsonValues; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact runtime classes, so instances of a subclass never equal instances of this
        // class.
        if (o == null || getClass() != o.getClass()) return false;
        ExistingValidationErrorsGQL that = (ExistingValidationErrorsGQL) o;
        // Objects.equals treats two nulls as equal. A list compares by its elements in order, so
        // the same codes in a different order make the objects unequal.
        return Objects.equals(validationErrorMessageStart, that.validationErrorMessageStart) &&
                Objects.equals(existingErrorCodes, that.existingErrorCodes) &&
                Objects.equals(existingConstraints, that.existingConstraints) &&
                Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal objects always hash alike.
        return Objects.hash(validationErrorMessageStart, existingErrorCodes, existingConstraints, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Only non-null fields are added. With nothing set, the result is "{  }". With codes and
        // constraints set, it reads "{ existingErrorCodes: ..., existingConstraints: ... }".
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (validationErrorMessageStart != null) { joiner.add("validationErrorMessageStart: " + GraphQLRequestSerializer.getEntry(validationErrorMessageStart)); }
        if (existingErrorCodes != null) { joiner.add("existingErrorCodes: " + GraphQLRequestSerializer.getEntry(existingErrorCodes)); }
        if (existingConstraints != null) { joiner.add("existingConstraints: " + GraphQLRequestSerializer.getEntry(existingConstraints)); }
        if (unknownJsonValues != null) { joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues)); }
        return joiner.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private String validationErrorMessageStart;
        private List<String> existingErrorCodes;
        private List<String> existingConstraints;
        private Map<String, Object> unknownJsonValues;

        public Builder setValidationErrorMessageStart(String validationErrorMessageStart) {
            this.validationErrorMessageStart = validationErrorMessageStart;
            return this;
        }

        public Builder setExistingErrorCodes(List<String> existingErrorCodes) {
            this.existingErrorCodes = existingErrorCodes;
            return this;
        }

        public Builder setExistingConstraints(List<String> existingConstraints) {
            this.existingConstraints = existingConstraints;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * Returns a new object on every call, so the builder can be reused; fields never set stay
         * null.
         */
        public ExistingValidationErrorsGQL build() {
            return new ExistingValidationErrorsGQL(validationErrorMessageStart, existingErrorCodes, existingConstraints, unknownJsonValues);
        }
    }

}
