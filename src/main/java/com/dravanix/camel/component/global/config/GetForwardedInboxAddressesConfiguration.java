/*
 * Holds the endpoint settings for reading forwarded inbox addresses; it needs nothing beyond the
 * inherited server URI and user identifier, and the constructor fixes the operation to
 * GET_FORWARDED_INBOX_ADDRESSES.
 */
package com.dravanix.camel.component.global.config;

import java.net.URI;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.apache.camel.spi.UriParams;

@UriParams
@Data
@EqualsAndHashCode(callSuper = true)
public class GetForwardedInboxAddressesConfiguration extends GlobalServerProcessesRouteConfiguration {
    public GetForwardedInboxAddressesConfiguration(URI uri, String userIdentifier) {
        setOperation(GlobalServerProcessesOperation.GET_FORWARDED_INBOX_ADDRESSES);
        setServerUri(uri);
        setUserIdentifier(userIdentifier);
    }
}
