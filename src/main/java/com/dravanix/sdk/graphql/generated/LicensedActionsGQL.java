/*
 * Holds two lists of ActionGQL, one named for actions the caller is licensed for and one for
 * actions it is not, plus JSON properties that match no field. Values come from the constructor,
 * the setters, Jackson or the nested Builder. equals, hashCode and toString all cover the two
 * lists and the map.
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

public class LicensedActionsGQL implements Serializable {

    /**
     * Fixed Java serialization id. A different value would stop earlier serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until set. toString skips it while it is null, so null and an unset value print the
     * same way.
     */
    private List<ActionGQL> allowedActionsForWhichIAmLicensed;

    /**
     * Kept independent of the licensed list; nothing here stops the same ActionGQL from appearing
     * in both.
     */
    private List<ActionGQL> allowedActionsForWhichIAmNotLicensed;

    /**
     * Any JSON property that has no field lands in this map through the any-setter. The any-getter
     * writes it back out next to the two lists.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public LicensedActionsGQL() {
    }

    /**
     * Stores all three references as passed. Changes the caller later makes to these lists or the
     * map are visible through this object.
     */
    public LicensedActionsGQL(List<ActionGQL> allowedActionsForWhichIAmLicensed, List<ActionGQL> allowedActionsForWhichIAmNotLicensed, Map<String, Object> unknownJsonValues) {
        this.allowedActionsForWhichIAmLicensed = allowedActionsForWhichIAmLicensed;
        this.allowedActionsForWhichIAmNotLicensed = allowedActionsForWhichIAmNotLicensed;
        this.unknownJsonValues = unknownJsonValues;
    }

    public List<ActionGQL> getAllowedActionsForWhichIAmLicensed() {
        return allowedActionsForWhichIAmLicensed;
    }

    public void setAllowedActionsForWhichIAmLicensed(List<ActionGQL> allowedActionsForWhichIAmLicensed) {
        this.allowedActionsForWhichIAmLicensed = allowedActionsForWhichIAmLicensed;
    }

    public List<ActionGQL> getAllowedActionsForWhichIAmNotLicensed() {
        return allowedActionsForWhichIAmNotLicensed;
    }

    public void setAllowedActionsForWhichIAmNotLicensed(List<ActionGQL> allowedActionsForWhichIAmNotLicensed) {
        this.allowedActionsForWhichIAmNotLicensed = allowedActionsForWhichIAmNotLicensed;
    }

    public Map<String, Object> getUnknownJsonValues() {
        return unknownJsonValues;
    }

    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }

    /**
     * Lists are compared with List.equals, which is order-sensitive: the same actions in a
     * different order make two instances unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LicensedActionsGQL that = (LicensedActionsGQL) o;
        return Objects.equals(allowedActionsForWhichIAmLicensed, that.allowedActionsForWhichIAmLicensed) && Objects.equals(allowedActionsForWhichIAmNotLicensed, that.allowedActionsForWhichIAmNotLicensed) && Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(allowedActionsForWhichIAmLicensed, allowedActionsForWhichIAmNotLicensed, unknownJsonValues);
    }

    /**
     * Every entry is optional here. An instance with all three values null prints only the prefix
     * and suffix, giving "{  }" with two spaces between the braces.
     */
    @Override
    public String toString() {
        StringJoiner sj = new StringJoiner(", ", "{ ", " }");
        if (allowedActionsForWhichIAmLicensed != null) {
            sj.add("allowedActionsForWhichIAmLicensed: " + GraphQLRequestSerializer.getEntry(allowedActionsForWhichIAmLicensed));
        }
        if (allowedActionsForWhichIAmNotLicensed != null) {
            sj.add("allowedActionsForWhichIAmNotLicensed: " + GraphQLRequestSerializer.getEntry(allowedActionsForWhichIAmNotLicensed));
        }
        if (unknownJsonValues != null) {
            sj.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return sj.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * All three values start as null. build can be called repeatedly, and each result shares the
     * builder's current list and map references.
     */
    public static class Builder {

        private List<ActionGQL> allowedActionsForWhichIAmLicensed;
        private List<ActionGQL> allowedActionsForWhichIAmNotLicensed;
        private Map<String, Object> unknownJsonValues;

        public Builder setAllowedActionsForWhichIAmLicensed(List<ActionGQL> allowedActionsForWhichIAmLicensed) {
            this.allowedActionsForWhichIAmLicensed = allowedActionsForWhichIAmLicensed;
            return this;
        }

        public Builder setAllowedActionsForWhichIAmNotLicensed(List<ActionGQL> allowedActionsForWhichIAmNotLicensed) {
            this.allowedActionsForWhichIAmNotLicensed = allowedActionsForWhichIAmNotLicensed;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public LicensedActionsGQL build() {
            return new LicensedActionsGQL(allowedActionsForWhichIAmLicensed, allowedActionsForWhichIAmNotLicensed, unknownJsonValues);
        }
    }
}
