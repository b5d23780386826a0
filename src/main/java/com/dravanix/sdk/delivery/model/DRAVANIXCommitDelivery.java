/*
 * Request body for committing a delivery, whose only value is a flag serialized as
 * "suppressNotification".
 */
package com.dravanix.sdk.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class DRAVANIXCommitDelivery {

    public static final String SUPPRESS_NOTIFICATION_PROPERTY = "suppressNotification";

    @JsonProperty(SUPPRESS_NOTIFICATION_PROPERTY)
    private boolean suppressNotification;

}
