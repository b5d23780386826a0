/*
 * Holds the Camel endpoint settings for adding forwarded inbox addresses. The constructor fixes
 * the operation to ADD_FORWARDED_INBOX_ADDRESSES and fills the inherited server URI and user
 * identifier, so the caller supplies only the address list.
 */
package com.dravanix.camel.component.global.config;

import java.net.URI;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.apache.camel.spi.Metadata;
import org.apache.camel.spi.UriParam;
import org.apache.camel.spi.UriParams;

@UriParams
@Data
@EqualsAndHashCode(callSuper = true)
public class AddForwardedInboxAddressesConfiguration extends GlobalServerProcessesRouteConfiguration {

    /**
     * Equal to the name of the addresses field it refers to.
     */
    public static final String ADDRESSES_PROPERTY = "addresses";

    @UriParam(description = "A comma separated list of all inbox addresses, that should be added in the SecuTransfer server")
    @Metadata(required = true)
    private List<String> addresses;

    public AddForwardedInboxAddressesConfiguration(URI uri, String userIdentifier, List<String> addresses) {
        setOperation(GlobalServerProcessesOperation.ADD_FORWARDED_INBOX_ADDRESSES);
        setServerUri(uri);
        setUserIdentifier(userIdentifier);
        this.addresses = addresses;
    }
}
