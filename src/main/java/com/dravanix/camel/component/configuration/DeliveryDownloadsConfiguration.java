/*
 * Holds the endpoint settings for loading a delivery's download timestamps. It pairs the inherited
 * operation, server URI and user identifier with the delivery uuid that Camel binds from the
 * endpoint URI.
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
public class DeliveryDownloadsConfiguration extends DeliveryRouteConfiguration {
    public static final String DELIVERY_UUID = "deliveryUuid";

    @UriParam(description = "The uuid of the delivery, shows download timestamps should be loaded")
    @Metadata(required = true)
    private String deliveryUuid;

    /**
     * Only the operation is null-checked here, so a null server URI, user identifier or uuid is
     * stored unchanged.
     */
    public DeliveryDownloadsConfiguration(@NonNull DeliveryOperation operation, URI serverUri, String userIdentifier, String deliveryUuid) {
        super();
        this.setOperation(operation);
        this.setServerUri(serverUri);
        this.setUserIdentifier(userIdentifier);
        this.deliveryUuid = deliveryUuid;
    }
}
