/*
 * Input counterpart of PublicKeyGQL inside SecuPassInputGQL: the public key's DER bytes as a list
 * of signed bytes, which GraphQLRequestSerializer renders as a list of Int literals. A null key is
 * left out of toString, so the rendered object is then empty.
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

import javax.validation.constraints.NotNull;

public class PublicKeyInputGQL implements Serializable {

    private static final long serialVersionUID = 1L;

    @NotNull
    private List<Byte> key;
    /**
     * Jackson stores incoming JSON properties with no matching field here and writes them back out
     * as top-level properties.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public PublicKeyInputGQL() {
    }

    /**
     * Argument order must match the order used by Builder.build(); references are stored as given
     * without copying.
     */
    public PublicKeyInputGQL(List<Byte> key, Map<String, Object> unknownJsonValues) {
        this.key = key;
        this.unknownJsonValues = unknownJsonValues;
    }

    public List<Byte> getKey() {
        return key;
    }

    public void setKey(List<Byte> key) {
        this.key = key;
    }

    public Map<String, Object> getUnknownJsonValues() {
        return unknownJsonValues;
    }

    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PublicKeyInputGQL that = (PublicKeyInputGQL) obj;
        return Objects.equals(key, that.key) &&
            Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Reference fields are printed only when non-null.
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (key != null) {
            joiner.add("key: " + GraphQLRequestSerializer.getEntry(key));
        }
        if (unknownJsonValues != null) {
            joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return joiner.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private List<Byte> key;
        private Map<String, Object> unknownJsonValues;

        public Builder setKey(List<Byte> key) {
            this.key = key;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public PublicKeyInputGQL build() {
            return new PublicKeyInputGQL(key, unknownJsonValues);
        }
    }

}
