/*
 * Defines a DELETE endpoint that removes a user's SecuPass password through the dravanix-admin-user
 * deleteSecuPass operation, using the configured server and admin identity. Binding is off, so no
 * JSON is read or written. The processing route puts the uuid header into the body, makes the call
 * and then empties the body.
 */
package com.dravanix.camel.routes.rest.api.admin;

import com.dravanix.camel.config.rest.api.admin.DeleteSecuPassEndpointConfiguration;
import com.dravanix.camel.routes.helper.RestHelper;

import lombok.RequiredArgsConstructor;

import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.model.rest.RestBindingMode;

@RequiredArgsConstructor
public class DeleteSecuPassEndpointRoute extends RouteBuilder {
	
	public static final String ROUTE_ID = "DeleteSecuPass";
	private final DeleteSecuPassEndpointConfiguration configuration;

	@Override
	public void configure() throws Exception {
		String url = configuration.getUrl();
		String routeUrl = RestHelper.processingRouteUrl(ROUTE_ID, url);

		RestHelper.updateWithDefaultReturnCodes(
				rest(url).delete()
						.id(RestHelper.restRouteId(ROUTE_ID, url))
						.description("Permanently removes the SecuPass password for the given user on the " +
								"SecuTransfer server. This will also remove access to all encrypted data for " +
								"that user")
						.param()
								.name("uuid")
								.description("Uniquely identifies the user whose SecuPass password should be deleted")
						.endParam()
						.bindingMode(RestBindingMode.off), "Successfully deleted SecuPass for SecuTransfer user")
				.to(routeUrl);

		from(routeUrl)
				.routeId(RestHelper.processingRouteId(ROUTE_ID, url))
				.setBody()
				.header("uuid")
				.to("dravanix-admin-user:deleteSecuPass?serverUri=RAW(" + configuration.getDravanixServerUrl() + ")" +
						"&userIdentifier=RAW(" + configuration.getDravanixUser() + ")")
				.setBody(constant(null))
				.log(LoggingLevel.INFO, "Successfully deleted SecuPass on SecuTransfer Server for user " +
						"with uuid [${header.uuid}]");
	}
}
