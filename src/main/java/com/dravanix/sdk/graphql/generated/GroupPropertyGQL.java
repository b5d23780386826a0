/*
 * A name/value pair of the PIP configuration, listed in
 * PipConfigurationContentGQL.groupProperties. Both values are plain strings and may be null;
 * equals, hashCode and toString read them and the unknown JSON properties.
 */
package com.dravanix.sdk.graphql.generated;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequestSerializer;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;

public class GroupPropertyGQL implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String value;
    /**
     * Jackson stores incoming JSON properties with no matching field here and writes them back out
     * as top-level properties.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public GroupPropertyGQL() {
    }

    /**
     * Argument order must match the order used by Builder.build(); references are stored as given
     * without copying.
     */
    public GroupPropertyGQL(String name, String value, Map<String, Object> unknownJsonValues) {
        this.name = name;
        this.value = value;
        this.unknownJsonValues = unknownJsonValues;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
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
        GroupPropertyGQL that = (GroupPropertyGQL) obj;
        return Objects.equals(name, that.name) &&
            Objects.equals(value, that.value) &&
            Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Reference fields are printed only when non-null.
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (name != null) {
            joiner.add("name: " + GraphQLRequestSerializer.getEntry(name));
        }
        if (value != null) {
            joiner.add("value: " + GraphQLRequestSerializer.getEntry(value));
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

        private String name;
        private String value;
        private Map<String, Object> unknownJsonValues;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public GroupPropertyGQL build() {
            return new GroupPropertyGQL(name, value, unknownJsonValues);
        }
    }

}
