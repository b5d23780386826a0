/*
 * Holds one GraphQL result object that carries a domain error message prefix and a list of error
 * codes, and Jackson maps it to and from JSON. Jackson fills it through the no-argument
 * constructor and the setters. Code builds it through Builder, whose build passes every value to
 * the all-arguments constructor. JSON properties that match no declared field go into
 * unknownJsonValues instead of failing the read. equals, hashCode and toString all cover the same
 * three fields, so two instances read from identical JSON compare equal.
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
public class ExistingDomainErrorsGQL implements Serializable {

    /**
     * Fixed value, so the Java-serialized form stays readable as long as the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String domainErrorMessageStart;
    /**
     * Stored by reference: the constructor and the setter keep the caller's list as given, so
     * later changes to that list show through this object.
     */
    private List<String> existingErrorCodes;
    /**
     * Jackson puts every incoming property with no matching field into this map and writes its
     * entries back out as top-level properties, so extra server fields survive a read-then-write
     * round trip.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    /**
     * An empty constructor is required by Jackson library.
     */
    public ExistingDomainErrorsGQL() {
    }

    public ExistingDomainErrorsGQL(String domainErrorMessageStart, List<String> existingErrorCodes, Map<String, Object> unknownJsonValues) {
        this.domainErrorMessageStart = domainErrorMessageStart;
        this.existingErrorCodes = existingErrorCodes;
        this.unknownJsonValues = unknownJsonValues;
    }

    public String getDomainErrorMessageStart() { return domainErrorMessageStart; }
    public void setDomainErrorMessageStart(String domainErrorMessageStart) { this.domainErrorMessageStart = domainErrorMessageStart; }

    public List<String> getExistingErrorCodes() { return existingErrorCodes; }
    public void setExistingErrorCodes(List<String> existingErrorCodes) { this.existingErrorCodes = existingErrorCodes; }

    public Map<String, Object> getUnknownJsonValues() { return unknownJsonValues; }
    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) { this.unknownJsonValues = unknownJsonValues; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact runtime classes, so a subclass instance is never equal to an instance of
        // this class, even when their values match.
        if (o == null || getClass() != o.getClass()) return false;
        ExistingDomainErrorsGQL that = (ExistingDomainErrorsGQL) o;
        return Objects.equals(domainErrorMessageStart, that.domainErrorMessageStart) &&
                Objects.equals(existingErrorCodes, that.existingErrorCodes) &&
                Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        // Built from the same fields that equals compares, which keeps equal objects at equal hash
        // codes; null fields are accepted.
        return Objects.hash(domainErrorMessageStart, existingErrorCodes, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Null fields are skipped. With nothing set, the result is only the prefix and suffix, "{
        // }". With only existingErrorCodes set, there is one entry and no separator.
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (domainErrorMessageStart != null) { joiner.add("domainErrorMessageStart: " + GraphQLRequestSerializer.getEntry(domainErrorMessageStart)); }
        if (existingErrorCodes != null) { joiner.add("existingErrorCodes: " + GraphQLRequestSerializer.getEntry(existingErrorCodes)); }
        if (unknownJsonValues != null) { joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues)); }
        return joiner.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private String domainErrorMessageStart;
        private List<String> existingErrorCodes;
        private Map<String, Object> unknownJsonValues;

        public Builder setDomainErrorMessageStart(String domainErrorMessageStart) {
            this.domainErrorMessageStart = domainErrorMessageStart;
            return this;
        }

        public Builder setExistingErrorCodes(List<String> existingErrorCodes) {
            this.existingErrorCodes = existingErrorCodes;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values, so one builder can
         * produce several objects; fields never set stay null.
         */
        public ExistingDomainErrorsGQL build() {
            return new ExistingDomainErrorsGQL(domainErrorMessageStart, existingErrorCodes, unknownJsonValues);
        }
    }

}
