/*
 * Holds the settings of a release route, which needs only the inherited server URI and user
 * identifier besides the fixed RELEASE operation.
 */
package com.dravanix.camel.component.securoom.configuration;

import java.net.URI;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.apache.camel.spi.UriParams;

@Data
@EqualsAndHashCode(callSuper = true)
@UriParams
public class SecuPassV3ReleaseConfiguration extends SecuRoomRouteConfiguration {

	public SecuPassV3ReleaseConfiguration(final URI serverUri, final String userIdentifier) {
		setOperation(SecuRoomOperation.RELEASE);
		setServerUri(serverUri);
		setUserIdentifier(userIdentifier);
	}
}
