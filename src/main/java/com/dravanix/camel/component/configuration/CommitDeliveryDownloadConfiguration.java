/*
 * Holds the endpoint settings for forcing the commit of a delivery download. It combines the
 * inherited operation, server URI and user identifier with the delivery uuid, which Camel binds
 * from the endpoint URI.
 */
package com.dravanix.camel.component.configuration;

import java.net.URI;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

import org.apache.camel.spi.Metadata;
import org.apache.camel.spi.UriParam;
import org.apache.camel.spi.UriParams;

@Data
@EqualsAndHashCode(callSuper = true)
@UriParams
public class CommitDeliveryDownloadConfiguration extends DeliveryRouteConfiguration {
    public static final String DELIVERY_UUID = "deliveryUuid";

    @UriParam(description = "The uuid of the delivery - used for the forced commit of deliveryDownload")
    @Metadata(required = true)
    private String deliveryUuid;

    /**
     * Lombok null-checks only the operation, so the server URI, the user identifier and the uuid
     * are stored as given, including null.
     */
    public CommitDeliveryDownloadConfiguration(@NonNull DeliveryOperation operation, URI serverUri, String userIdentifier, String deliveryUuid) {
        super();
        this.setOperation(operation);
        this.setServerUri(serverUri);
        this.setUserIdentifier(userIdentifier);
        this.deliveryUuid = deliveryUuid;
    }
}
