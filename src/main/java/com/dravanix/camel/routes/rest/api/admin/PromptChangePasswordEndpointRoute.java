/*
 * Defines a POST endpoint that flags a user to change their password at the next login, through
 * the dravanix-admin-user forcePasswordChange operation. Binding is off and no request body is
 * expected. The processing route takes the uuid header as the body and calls the operation with
 * the configured server and admin identity.
 */
package com.dravanix.camel.routes.rest.api.admin;

import com.dravanix.camel.config.rest.api.admin.PromptChangePasswordEndpointConfiguration;
import com.dravanix.camel.routes.helper.RestHelper;

import lombok.RequiredArgsConstructor;

import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.model.rest.RestBindingMode;

@RequiredArgsConstructor
public class PromptChangePasswordEndpointRoute extends RouteBuilder {
	
	public static final String ROUTE_ID = "PromptChangePassword";
	private final PromptChangePasswordEndpointConfiguration configuration;

	@Override
	public void configure() throws Exception {
		String url = configuration.getUrl();
		String routeUrl = RestHelper.processingRouteUrl(ROUTE_ID, url);

		RestHelper.updateWithDefaultReturnCodes(
				rest(url).post()
						.id(RestHelper.restRouteId(ROUTE_ID, url))
						.description("Enables the administration flag for the given SecuTransfer user where they " +
								"have to change their own password the next time they login.")
						.param()
								.name("uuid")
								.description("Uniquely identifies the user that should change its password on the next login")
						.endParam()
						.bindingMode(RestBindingMode.off), "Successfully set flag to make user change its " +
						"password at the next login")
				.to(routeUrl);

		from(routeUrl)
				.routeId(RestHelper.processingRouteId(ROUTE_ID, url))
				.setBody()
				.header("uuid")
				.to("dravanix-admin-user:forcePasswordChange?serverUri=RAW(" + configuration.getDravanixServerUrl() + ")" +
						"&userIdentifier=RAW(" + configuration.getDravanixUser() + ")")
				.log(LoggingLevel.INFO, "Successfully forced SecuTransfer user with uuid [${header.uuid}] to " +
						"change its password");
	}
}
