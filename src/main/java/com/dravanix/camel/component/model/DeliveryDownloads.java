/*
 * Immutable record, annotated for Jackson, that pairs a delivery uuid with its download
 * timestamps, grouped under string keys.
 */
package com.dravanix.camel.component.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Record containing the download timestamps for one delivery
 *
 * @param deliveryUuid The uuid of the delivery
 * @param downloadTimestamps The download timestamps of this delivery, stored unmodifiable
 */
@SuppressFBWarnings(value = "EI_EXPOSE_REP", justification = "False positive, as we make sure that everything is unmodifiable in the constructor")
public record DeliveryDownloads(@JsonProperty String deliveryUuid, @JsonProperty Map<String, List<Long>> downloadTimestamps) {

    /**
     * Names of the JSON properties, kept as constants so callers can refer to the record's fields
     * by name.
     */
    public static final String DELIVERY_UUID_PROPERTY = "deliveryUuid";
    public static final String DOWNLOAD_TIMESTAMPS_PROPERTY = "downloadTimestamps";

    /**
     * Copies the map into an unmodifiable map and wraps each list in a read-only view. A null map
     * fails with NullPointerException, and toUnmodifiableMap also rejects null keys or values.
     */
    public DeliveryDownloads(@JsonProperty String deliveryUuid, @JsonProperty Map<String, List<Long>> downloadTimestamps) {
        this.deliveryUuid = deliveryUuid;
        this.downloadTimestamps = downloadTimestamps.entrySet().stream()
                .collect(Collectors.toUnmodifiableMap(
                        Map.Entry::getKey,
                        entry -> Collections.unmodifiableList(entry.getValue())
                ));
    }

}
