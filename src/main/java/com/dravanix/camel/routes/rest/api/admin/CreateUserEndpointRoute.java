/*
 * Defines a POST endpoint that accepts a JSON user, passes it to the dravanix-admin-user create
 * operation with the configured server and admin identity, and returns the result as a RestUser.
 * The REST definition only forwards to a processing route whose URI comes from RestHelper, and
 * that route does the work.
 */
package com.dravanix.camel.routes.rest.api.admin;

import com.dravanix.camel.config.rest.api.admin.CreateUserEndpointConfiguration;
import com.dravanix.camel.model.rest.RestUser;
import com.dravanix.camel.model.rest.RestUserForCreate;
import com.dravanix.camel.routes.helper.RestHelper;

import lombok.RequiredArgsConstructor;

import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.model.rest.RestBindingMode;
import org.springframework.http.MediaType;

@RequiredArgsConstructor
public class CreateUserEndpointRoute extends RouteBuilder {
	
	public static final String ROUTE_ID = "CreateUser";
	private final CreateUserEndpointConfiguration configuration;

	@Override
	public void configure() throws Exception {
		String url = configuration.getUrl();
		// The same ROUTE_ID and url feed both the REST target and the from() below, so both must
		// keep being derived from identical arguments.
		String routeUrl = RestHelper.processingRouteUrl(ROUTE_ID, url);

		RestHelper.updateWithDefaultReturnCodes(
				rest(url).post()
						.id(RestHelper.restRouteId(ROUTE_ID, url))
						.description("Create a user using the properties from the json body. Note: " +
								"User Groups can not be set for the user using this call. Please use the " +
								"dedicated add group endpoint for that")
						.bindingMode(RestBindingMode.json)
						.consumes(MediaType.APPLICATION_JSON_VALUE)
						.type(RestUserForCreate.class)
						.produces(MediaType.APPLICATION_JSON_VALUE)
						.outType(RestUser.class), "Successfully created user")
				.to(routeUrl);

		from(routeUrl)
				.routeId(RestHelper.processingRouteId(ROUTE_ID, url))
				.setProperty("handleUnknownPassword", simple("${body.sendLoginData}"))
				.toD("dravanix-admin-user:create?serverUri=RAW(" + configuration.getDravanixServerUrl() + ")" +
						"&userIdentifier=RAW(" + configuration.getDravanixUser() + ")" +
						"&setDefaultGroup=false" +
						"&handleUnknownPassword=${exchangeProperty.handleUnknownPassword}")
				.convertBodyTo(RestUser.class)
				.log(LoggingLevel.INFO, "Created user on SecuTransfer server ${body}");
	}
}
