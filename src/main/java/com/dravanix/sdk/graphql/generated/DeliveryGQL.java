/*
 * Holds one delivery record as a mutable, serializable value: a uuid, a download count, a
 * recipient email, and a map for JSON properties that match no declared field. Jackson can fill it
 * through the no-argument constructor and setters. Code can instead gather values in the nested
 * Builder, whose build() passes all four to the full constructor. equals and hashCode cover every
 * field, the extra-properties map included, so two deliveries that differ only in unrecognised
 * JSON are not equal.
 */
package com.dravanix.sdk.graphql.generated;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequestSerializer;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;

@SuppressWarnings("unused")
public class DeliveryGQL implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uuid;
    private Long amountOfDownloads;
    private String recipientEmail;
    /**
     * Jackson's any-setter stores each incoming property that has no matching field here, and the
     * any-getter writes the entries back out as top-level properties; both constructors leave it
     * null unless a map is passed.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public DeliveryGQL() {
    }

    /**
     * Stores every argument by reference without copying, so later changes to the caller's map
     * show through this object.
     */
    public DeliveryGQL(String uuid, Long amountOfDownloads, String recipientEmail, Map<String, Object> unknownJsonValues) {
        this.uuid = uuid;
        this.amountOfDownloads = amountOfDownloads;
        this.recipientEmail = recipientEmail;
        this.unknownJsonValues = unknownJsonValues;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getAmountOfDownloads() {
        return amountOfDownloads;
    }

    public void setAmountOfDownloads(Long amountOfDownloads) {
        this.amountOfDownloads = amountOfDownloads;
    }

    public String getRecipientEmail() {
        return recipientEmail;
    }

    public void setRecipientEmail(String recipientEmail) {
        this.recipientEmail = recipientEmail;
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
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // DeliveryGQL, which keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DeliveryGQL that = (DeliveryGQL) obj;
        return Objects.equals(uuid, that.uuid)
            && Objects.equals(amountOfDownloads, that.amountOfDownloads)
            && Objects.equals(recipientEmail, that.recipientEmail)
            && Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal objects hash alike; Objects.hash counts a
        // null field as 0.
        return Objects.hash(uuid, amountOfDownloads, recipientEmail, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Null fields are skipped. With only uuid set, the output has a single "uuid: ..." entry,
        // and an all-null object prints as the bare braces "{  }"; getEntry supplies each value's
        // text.
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (uuid != null) {
            joiner.add("uuid: " + GraphQLRequestSerializer.getEntry(uuid));
        }
        if (amountOfDownloads != null) {
            joiner.add("amountOfDownloads: " + GraphQLRequestSerializer.getEntry(amountOfDownloads));
        }
        if (recipientEmail != null) {
            joiner.add("recipientEmail: " + GraphQLRequestSerializer.getEntry(recipientEmail));
        }
        if (unknownJsonValues != null) {
            joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return joiner.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each setter returns the builder for chaining and may be called again, with the last value
     * winning; fields never set reach the object as null.
     */
    public static class Builder {
        private String uuid;
        private Long amountOfDownloads;
        private String recipientEmail;
        private Map<String, Object> unknownJsonValues;

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setAmountOfDownloads(Long amountOfDownloads) {
            this.amountOfDownloads = amountOfDownloads;
            return this;
        }

        public Builder setRecipientEmail(String recipientEmail) {
            this.recipientEmail = recipientEmail;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * Each call creates a new DeliveryGQL, but every object built from one builder shares the
         * same map reference.
         */
        public DeliveryGQL build() {
            return new DeliveryGQL(uuid, amountOfDownloads, recipientEmail, unknownJsonValues);
        }
    }
}
