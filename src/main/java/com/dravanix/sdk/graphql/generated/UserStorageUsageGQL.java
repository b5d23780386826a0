/*
 * Carries a user's storage figures from a GraphQL response: maximum available storage, storage
 * used in other products, storage used in SecuRooms, and storage left, each in bytes. Every figure
 * is a nullable Long, so a field missing from the response stays null rather than becoming zero.
 * Values arrive through the all-args constructor, the setters or the Builder, and Jackson puts
 * unmatched JSON properties into unknownJsonValues. equals, hashCode and toString all read the
 * same five fields.
 */
package com.dravanix.sdk.graphql.generated;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequestSerializer;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;

public class UserStorageUsageGQL implements Serializable {

    /**
     * Leaves every field null; Jackson can use this constructor before filling the fields.
     */
    public UserStorageUsageGQL() {
    }

    /**
     * Takes the four byte counts in declaration order. The order matters because all four share
     * the type Long, so swapping two of them still compiles. Nothing links the values:
     * storageLeftForUserInBytes is stored as given, not computed from the others.
     */
    public UserStorageUsageGQL(Long maxAvailableStorageInBytes, Long storageUsedInOtherProductsInBytes, Long storageUsedInSecuRoomsInBytes, Long storageLeftForUserInBytes, Map<String, Object> unknownJsonValues) {
        this.maxAvailableStorageInBytes = maxAvailableStorageInBytes;
        this.storageUsedInOtherProductsInBytes = storageUsedInOtherProductsInBytes;
        this.storageUsedInSecuRoomsInBytes = storageUsedInSecuRoomsInBytes;
        this.storageLeftForUserInBytes = storageLeftForUserInBytes;
        this.unknownJsonValues = unknownJsonValues;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Null means the value was absent, not zero, and unboxing a null into a long throws
     * NullPointerException.
     */
    public Long getMaxAvailableStorageInBytes() {
        return maxAvailableStorageInBytes;
    }

    public void setMaxAvailableStorageInBytes(Long maxAvailableStorageInBytes) {
        this.maxAvailableStorageInBytes = maxAvailableStorageInBytes;
    }

    public Long getStorageUsedInOtherProductsInBytes() {
        return storageUsedInOtherProductsInBytes;
    }

    public void setStorageUsedInOtherProductsInBytes(Long storageUsedInOtherProductsInBytes) {
        this.storageUsedInOtherProductsInBytes = storageUsedInOtherProductsInBytes;
    }

    public Long getStorageUsedInSecuRoomsInBytes() {
        return storageUsedInSecuRoomsInBytes;
    }

    public void setStorageUsedInSecuRoomsInBytes(Long storageUsedInSecuRoomsInBytes) {
        this.storageUsedInSecuRoomsInBytes = storageUsedInSecuRoomsInBytes;
    }

    public Long getStorageLeftForUserInBytes() {
        return storageLeftForUserInBytes;
    }

    public void setStorageLeftForUserInBytes(Long storageLeftForUserInBytes) {
        this.storageLeftForUserInBytes = storageLeftForUserInBytes;
    }

    public Map<String, Object> getUnknownJsonValues() {
        return unknownJsonValues;
    }

    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        UserStorageUsageGQL that = (UserStorageUsageGQL) obj;
        // Objects.equals treats two nulls in the same field as a match and compares Long values by
        // value, not identity; for example, two objects each holding 5000L are equal even if the
        // Long instances differ.
        return Objects.equals(maxAvailableStorageInBytes, that.maxAvailableStorageInBytes) && Objects.equals(storageUsedInOtherProductsInBytes, that.storageUsedInOtherProductsInBytes) && Objects.equals(storageUsedInSecuRoomsInBytes, that.storageUsedInSecuRoomsInBytes) && Objects.equals(storageLeftForUserInBytes, that.storageLeftForUserInBytes) && Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal objects always hash alike.
        return Objects.hash(maxAvailableStorageInBytes, storageUsedInOtherProductsInBytes, storageUsedInSecuRoomsInBytes, storageLeftForUserInBytes, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Entries appear in declaration order and only for non-null fields; an object with only
        // storageLeftForUserInBytes set yields a single entry between "{ " and " }".
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (maxAvailableStorageInBytes != null) {
            joiner.add("maxAvailableStorageInBytes: " + GraphQLRequestSerializer.getEntry(maxAvailableStorageInBytes));
        }
        if (storageUsedInOtherProductsInBytes != null) {
            joiner.add("storageUsedInOtherProductsInBytes: " + GraphQLRequestSerializer.getEntry(storageUsedInOtherProductsInBytes));
        }
        if (storageUsedInSecuRoomsInBytes != null) {
            joiner.add("storageUsedInSecuRoomsInBytes: " + GraphQLRequestSerializer.getEntry(storageUsedInSecuRoomsInBytes));
        }
        if (storageLeftForUserInBytes != null) {
            joiner.add("storageLeftForUserInBytes: " + GraphQLRequestSerializer.getEntry(storageLeftForUserInBytes));
        }
        if (unknownJsonValues != null) {
            joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return joiner.toString();
    }

    /**
     * Mirrors the five fields, which all start null; every setter returns the builder so calls can
     * be chained.
     */
    public static class Builder {

        private Long maxAvailableStorageInBytes;
        private Long storageUsedInOtherProductsInBytes;
        private Long storageUsedInSecuRoomsInBytes;
        private Long storageLeftForUserInBytes;
        private Map<String, Object> unknownJsonValues;

        public Builder setMaxAvailableStorageInBytes(Long maxAvailableStorageInBytes) {
            this.maxAvailableStorageInBytes = maxAvailableStorageInBytes;
            return this;
        }

        public Builder setStorageUsedInOtherProductsInBytes(Long storageUsedInOtherProductsInBytes) {
            this.storageUsedInOtherProductsInBytes = storageUsedInOtherProductsInBytes;
            return this;
        }

        public Builder setStorageUsedInSecuRoomsInBytes(Long storageUsedInSecuRoomsInBytes) {
            this.storageUsedInSecuRoomsInBytes = storageUsedInSecuRoomsInBytes;
            return this;
        }

        public Builder setStorageLeftForUserInBytes(Long storageLeftForUserInBytes) {
            this.storageLeftForUserInBytes = storageLeftForUserInBytes;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * Creates a new object from the current values on each call, and every object built shares
         * the builder's unknownJsonValues map reference.
         */
        public UserStorageUsageGQL build() {
            return new UserStorageUsageGQL(maxAvailableStorageInBytes, storageUsedInOtherProductsInBytes, storageUsedInSecuRoomsInBytes, storageLeftForUserInBytes, unknownJsonValues);
        }

    }

    private static final long serialVersionUID = 1L;

    /**
     * No validation constraint is attached to the byte counts, so this class accepts null or any
     * Long value for each of them.
     */
    private Long maxAvailableStorageInBytes;

    private Long storageUsedInOtherProductsInBytes;

    private Long storageUsedInSecuRoomsInBytes;

    private Long storageLeftForUserInBytes;

    /**
     * Jackson places unknown response properties here when reading and writes them back as
     * top-level properties when serializing.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

}
