/*
 * Holds one delivery share: its uuid, the DeliveryGQL records it contains, and a map for JSON
 * properties that match no declared field. Jackson fills it through the no-argument constructor
 * and setters, while code can assemble one with the nested Builder, whose build() hands its three
 * values to the full constructor. equals and hashCode cover all three fields, and the deliveries
 * list is compared element by element through DeliveryGQL.equals.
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
public class DeliveryShareGQL implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uuid;
    /**
     * May be null or empty; the constructor, setter and builder keep the caller's list by
     * reference, so changes to that list show through here.
     */
    private List<DeliveryGQL> deliveries;
    /**
     * Unmatched JSON properties land here on reading and are written back as top-level properties
     * on writing.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public DeliveryShareGQL() {
    }

    public DeliveryShareGQL(String uuid, List<DeliveryGQL> deliveries, Map<String, Object> unknownJsonValues) {
        this.uuid = uuid;
        this.deliveries = deliveries;
        this.unknownJsonValues = unknownJsonValues;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public List<DeliveryGQL> getDeliveries() {
        return deliveries;
    }

    public void setDeliveries(List<DeliveryGQL> deliveries) {
        this.deliveries = deliveries;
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
        DeliveryShareGQL that = (DeliveryShareGQL) obj;
        // List equality depends on order, so the same deliveries in a different order make two
        // shares unequal.
        return Objects.equals(uuid, that.uuid)
            && Objects.equals(deliveries, that.deliveries)
            && Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        // Hashing the list walks every DeliveryGQL, so the cost grows with the number of
        // deliveries.
        return Objects.hash(uuid, deliveries, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Null fields are left out, and getEntry renders the whole deliveries list, with each
        // element's text coming from the same serializer.
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (uuid != null) {
            joiner.add("uuid: " + GraphQLRequestSerializer.getEntry(uuid));
        }
        if (deliveries != null) {
            joiner.add("deliveries: " + GraphQLRequestSerializer.getEntry(deliveries));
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
        private String uuid;
        private List<DeliveryGQL> deliveries;
        private Map<String, Object> unknownJsonValues;

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setDeliveries(List<DeliveryGQL> deliveries) {
            this.deliveries = deliveries;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * Every object built shares the builder's list and map, so mutating them after build also
         * changes objects already built.
         */
        public DeliveryShareGQL build() {
            return new DeliveryShareGQL(uuid, deliveries, unknownJsonValues);
        }
    }
}
