/*
 * Defines a DELETE endpoint that deletes a SecuTransfer user through the dravanix-admin-user delete
 * operation and returns the result as JSON. The processing route copies the uuid header into the
 * body and calls the operation with the configured server and admin identity. It then converts the
 * reply to RestUser so the JSON binding can serialize it.
 */
package com.dravanix.camel.routes.rest.api.admin;

import com.dravanix.camel.config.rest.api.admin.DeleteUserEndpointConfiguration;
import com.dravanix.camel.model.rest.RestUser;
import com.dravanix.camel.routes.helper.RestHelper;

import lombok.RequiredArgsConstructor;

import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.model.rest.RestBindingMode;
import org.springframework.http.MediaType;

@RequiredArgsConstructor
public class DeleteUserEndpointRoute extends RouteBuilder {
	
	public static final String ROUTE_ID = "DeleteUser";
	private final DeleteUserEndpointConfiguration configuration;

	@Override
	public void configure() throws Exception {
		String url = configuration.getUrl();
		String routeUrl = RestHelper.processingRouteUrl(ROUTE_ID, url);

		RestHelper.updateWithDefaultReturnCodes(
				rest(url).delete()
						.id(RestHelper.restRouteId(ROUTE_ID, url))
						.description("Permanently removes the given user from the SecuTransfer server. This action " +
								"can not be reverted and all files owner by this user are removed irreversibly as well")
						.param()
								.name("uuid")
								.description("Uniquely identifies the user that is to be deleted")
						.endParam()
						.bindingMode(RestBindingMode.json)
						.produces(MediaType.APPLICATION_JSON_VALUE)
						.outType(RestUser.class), "Successfully deleted user from SecuTransfer server")
				.to(routeUrl);

		from(routeUrl)
				.routeId(RestHelper.processingRouteId(ROUTE_ID, url))
				.setBody()
				.header("uuid")
				.to("dravanix-admin-user:delete?serverUri=RAW(" + configuration.getDravanixServerUrl() + ")" +
						"&userIdentifier=RAW(" + configuration.getDravanixUser() + ")")
				.convertBodyTo(RestUser.class)
				.log(LoggingLevel.INFO, "Successfully deleted SecuTransfer user with uuid [${header.uuid}]");
	}
}
