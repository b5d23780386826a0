/*
 * Holds one configuration value: three amplitude strings, a nullable pipEnabled flag, a list of
 * GroupPropertyGQL entries, and a map for JSON properties that have no field here. You can build
 * an instance in three ways: the no-argument constructor plus setters, the all-arguments
 * constructor, or Builder. Builder.build() passes its six values straight to that constructor in
 * the same order. Jackson fills unknownJsonValues through the any-setter and writes its entries
 * back out through the any-getter, so extra payload properties survive a read followed by a write.
 * equals, hashCode and toString each cover the same six fields, so any new field has to be added
 * to all three.
 */
package com.dravanix.sdk.graphql.generated;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequestSerializer;

import java.io.Serializable;
import java.util.Objects;
import java.util.StringJoiner;

public class PipConfigurationContentGQL implements Serializable {

    /**
     * The version is fixed at 1, so Java serialization does not compute one from the class shape,
     * and serialized forms still match after fields change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Amplitude environment.
     */
    private java.lang.String amplitudeEnvironment;

    /**
     * Amplitude API key.
     */
    private java.lang.String amplitudeApiKey;

    /**
     * Amplitude URL.
     */
    private java.lang.String amplitudeUrl;

    /**
     * This is a boxed Boolean, so an absent value stays null instead of turning into false.
     * toString then leaves it out, and equals treats null as different from false.
     */
    private java.lang.Boolean pipEnabled;

    /**
     * Group properties.
     */
    private java.util.List<GroupPropertyGQL> groupProperties;

    /**
     * During deserialization, any JSON property without a matching field goes into this map. On
     * serialization its entries are written back as top-level properties. The no-argument
     * constructor leaves the map null.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private java.util.Map<String, Object> unknownJsonValues;

    public PipConfigurationContentGQL() {
    }

    /**
     * Each argument is stored by reference, with no copy and no null check. A caller that later
     * changes the list or map also changes this object, including its equals and hashCode results.
     */
    public PipConfigurationContentGQL(java.lang.String amplitudeEnvironment, java.lang.String amplitudeApiKey, java.lang.String amplitudeUrl, java.lang.Boolean pipEnabled, java.util.List<GroupPropertyGQL> groupProperties, java.util.Map<String, Object> unknownJsonValues) {
        this.amplitudeEnvironment = amplitudeEnvironment;
        this.amplitudeApiKey = amplitudeApiKey;
        this.amplitudeUrl = amplitudeUrl;
        this.pipEnabled = pipEnabled;
        this.groupProperties = groupProperties;
        this.unknownJsonValues = unknownJsonValues;
    }

    public java.lang.String getAmplitudeEnvironment() {
        return amplitudeEnvironment;
    }

    public void setAmplitudeEnvironment(java.lang.String amplitudeEnvironment) {
        this.amplitudeEnvironment = amplitudeEnvironment;
    }

    public java.lang.String getAmplitudeApiKey() {
        return amplitudeApiKey;
    }

    public void setAmplitudeApiKey(java.lang.String amplitudeApiKey) {
        this.amplitudeApiKey = amplitudeApiKey;
    }

    public java.lang.String getAmplitudeUrl() {
        return amplitudeUrl;
    }

    public void setAmplitudeUrl(java.lang.String amplitudeUrl) {
        this.amplitudeUrl = amplitudeUrl;
    }

    public java.lang.Boolean getPipEnabled() {
        return pipEnabled;
    }

    public void setPipEnabled(java.lang.Boolean pipEnabled) {
        this.pipEnabled = pipEnabled;
    }

    /**
     * This returns the stored list itself, not a copy. Adding or removing entries changes this
     * object and its hash.
     */
    public java.util.List<GroupPropertyGQL> getGroupProperties() {
        return groupProperties;
    }

    public void setGroupProperties(java.util.List<GroupPropertyGQL> groupProperties) {
        this.groupProperties = groupProperties;
    }

    public java.util.Map<String, Object> getUnknownJsonValues() {
        return unknownJsonValues;
    }

    public void setUnknownJsonValues(java.util.Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }


    /**
     * Two objects are equal only when they have exactly the same class and all six fields match
     * under Objects.equals. Two nulls match each other, a null never matches a value, and a
     * subclass instance never equals an instance of this class.
     */
    @Override
    public boolean equals(java.lang.Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PipConfigurationContentGQL that = (PipConfigurationContentGQL) obj;
        return Objects.equals(amplitudeEnvironment, that.amplitudeEnvironment) &&
               Objects.equals(amplitudeApiKey, that.amplitudeApiKey) &&
               Objects.equals(amplitudeUrl, that.amplitudeUrl) &&
               Objects.equals(pipEnabled, that.pipEnabled) &&
               Objects.equals(groupProperties, that.groupProperties) &&
               Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    /**
     * This hashes the same six fields that equals compares, so equal objects always get equal
     * hashes. Changing a field after the object is placed in a hash-based collection changes its
     * hash, and lookups can then miss it.
     */
    @Override
    public int hashCode() {
        return Objects.hash(amplitudeEnvironment, amplitudeApiKey, amplitudeUrl, pipEnabled, groupProperties, unknownJsonValues);
    }

    /**
     * Only non-null fields are listed. Each value is formatted by
     * GraphQLRequestSerializer.getEntry and the parts are joined with ", " inside "{ " and " }".
     * When every field is null the result is "{  }", with two spaces.
     */
    @Override
    public java.lang.String toString() {
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (amplitudeEnvironment != null) {
            joiner.add("amplitudeEnvironment: " + GraphQLRequestSerializer.getEntry(amplitudeEnvironment));
        }
        if (amplitudeApiKey != null) {
            joiner.add("amplitudeApiKey: " + GraphQLRequestSerializer.getEntry(amplitudeApiKey));
        }
        if (amplitudeUrl != null) {
            joiner.add("amplitudeUrl: " + GraphQLRequestSerializer.getEntry(amplitudeUrl));
        }
        if (pipEnabled != null) {
            joiner.add("pipEnabled: " + GraphQLRequestSerializer.getEntry(pipEnabled));
        }
        if (groupProperties != null) {
            joiner.add("groupProperties: " + GraphQLRequestSerializer.getEntry(groupProperties));
        }
        if (unknownJsonValues != null) {
            joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return joiner.toString();
    }

    /**
     * Returns a new Builder with all six values null, so any value left unset stays null in the
     * built object.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the same six values as the outer class. Each setter returns the builder so calls
     * can be chained. build() can be called more than once; each call creates a new object, but
     * all of them share the same list and map references.
     */
    public static class Builder {
    
        private java.lang.String amplitudeEnvironment;
    
        private java.lang.String amplitudeApiKey;
    
        private java.lang.String amplitudeUrl;
    
        private java.lang.Boolean pipEnabled;
    
        private java.util.List<GroupPropertyGQL> groupProperties;
    
        private java.util.Map<String, Object> unknownJsonValues;

        public Builder setAmplitudeEnvironment(java.lang.String amplitudeEnvironment) {
            this.amplitudeEnvironment = amplitudeEnvironment;
            return this;
        }
    
        public Builder setAmplitudeApiKey(java.lang.String amplitudeApiKey) {
            this.amplitudeApiKey = amplitudeApiKey;
            return this;
        }
    
        public Builder setAmplitudeUrl(java.lang.String amplitudeUrl) {
            this.amplitudeUrl = amplitudeUrl;
            return this;
        }
    
        public Builder setPipEnabled(java.lang.Boolean pipEnabled) {
            this.pipEnabled = pipEnabled;
            return this;
        }
    
        public Builder setGroupProperties(java.util.List<GroupPropertyGQL> groupProperties) {
            this.groupProperties = groupProperties;
            return this;
        }
    
        public Builder setUnknownJsonValues(java.util.Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * Arguments follow the constructor's parameter order. The first three are all Strings, so
         * reordering either side would swap values without any compile error.
         */
        public PipConfigurationContentGQL build() {
            return new PipConfigurationContentGQL(amplitudeEnvironment, amplitudeApiKey, amplitudeUrl, pipEnabled, groupProperties, unknownJsonValues);
        }
    }
    
}
