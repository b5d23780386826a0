/*
 * Holds a value that pairs a secuPass object with a secuPassV2 object, plus any JSON properties
 * that match neither field. Jackson fills the two fields by name, routes every other property into
 * unknownJsonValues, and writes those entries back out flattened beside the two fields. Instances
 * come from the setters, the all-arguments constructor or the chained Builder, and none of these
 * check for null.
 */
package com.dravanix.sdk.graphql.generated;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequestSerializer;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;

import javax.validation.constraints.NotNull;

public class SecuPassXGQL implements Serializable {

    private static final long serialVersionUID = 1L;

    public SecuPassXGQL() {
    }

    public SecuPassXGQL(
        SecuPassGQL secuPass,
        SecuPassV2GQL secuPassV2,
        Map<String, Object> unknownJsonValues
    ) {
        this.secuPass = secuPass;
        this.secuPassV2 = secuPassV2;
        this.unknownJsonValues = unknownJsonValues;
    }

    @NotNull
    private SecuPassGQL secuPass;
    @NotNull
    private SecuPassV2GQL secuPassV2;

    /**
     * When reading, Jackson puts each JSON property without a matching field into this map, and
     * when writing it emits the entries as top-level properties. The map is stored by reference
     * and not copied, so later changes to the caller's map show through.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public SecuPassGQL getSecuPass() {
        return secuPass;
    }

    public void setSecuPass(SecuPassGQL secuPass) {
        this.secuPass = secuPass;
    }

    public SecuPassV2GQL getSecuPassV2() {
        return secuPassV2;
    }

    public void setSecuPassV2(SecuPassV2GQL secuPassV2) {
        this.secuPassV2 = secuPassV2;
    }

    public Map<String, Object> getUnknownJsonValues() {
        return unknownJsonValues;
    }

    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }

    /**
     * Equality needs the exact same runtime class and equal values in all three fields, the
     * extra-properties map included, so two objects that differ only in an unknown property are
     * not equal. hashCode uses the same three fields to stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SecuPassXGQL that = (SecuPassXGQL) o;
        return Objects.equals(this.secuPass, that.secuPass) &&
                Objects.equals(this.secuPassV2, that.secuPassV2) &&
                Objects.equals(this.unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(secuPass, secuPassV2, unknownJsonValues);
    }

    /**
     * Lists only the non-null fields, each formatted by GraphQLRequestSerializer.getEntry. With
     * every field null the result is just the joiner's prefix and suffix, "{  }".
     */
    @Override
    public String toString() {
        StringJoiner sj = new StringJoiner(", ", "{ ", " }");

        if (secuPass != null) {
            sj.add("secuPass: " + GraphQLRequestSerializer.getEntry(secuPass));
        }
        if (secuPassV2 != null) {
            sj.add("secuPassV2: " + GraphQLRequestSerializer.getEntry(secuPassV2));
        }
        if (unknownJsonValues != null) {
            sj.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return sj.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private SecuPassGQL secuPass;
        private SecuPassV2GQL secuPassV2;
        private Map<String, Object> unknownJsonValues;

        public Builder setSecuPass(SecuPassGQL secuPass) {
            this.secuPass = secuPass;
            return this;
        }

        public Builder setSecuPassV2(SecuPassV2GQL secuPassV2) {
            this.secuPassV2 = secuPassV2;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values, so one builder can
         * produce several objects. No field is checked for null.
         */
        public SecuPassXGQL build() {
            return new SecuPassXGQL(secuPass, secuPassV2, unknownJsonValues);
        }
    }
}
