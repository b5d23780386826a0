/*
 * Defines a GET endpoint that loads one user through the dravanix-admin-user get operation and
 * returns it as JSON. The documented path parameter's name is taken from the configured url rather
 * than fixed. The processing route converts the reply to RestUser and logs it.
 */
package com.dravanix.camel.routes.rest.api.admin;

import com.dravanix.camel.config.rest.api.admin.GetUserEndpointConfiguration;
import com.dravanix.camel.model.rest.RestUser;
import com.dravanix.camel.routes.helper.RestHelper;

import lombok.RequiredArgsConstructor;

import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.model.rest.RestBindingMode;
import org.springframework.http.MediaType;

@RequiredArgsConstructor
public class GetUserEndpointRoute extends RouteBuilder {
	
	public static final String ROUTE_ID = "GetUser";
	private final GetUserEndpointConfiguration configuration;

	@Override
	public void configure() throws Exception {
		String url = configuration.getUrl();
		String routeUrl = RestHelper.processingRouteUrl(ROUTE_ID, url);

		RestHelper.updateWithDefaultReturnCodes(
				rest(url).get()
						.id(RestHelper.restRouteId(ROUTE_ID, url))
						.description("Finds the user identified by the property in the url and loads it from " +
								"the server. The admin user loading the user is configured in the " +
								"configuration of the ProcessClient")
						.param()
								.name(userIdentifierParamName())
								.description("Uniquely identifies the user that is to be retrieved")
						.endParam()
						.bindingMode(RestBindingMode.json)
						.produces(MediaType.APPLICATION_JSON_VALUE)
						.outType(RestUser.class), "User successfully retrieved and returned")
				.to(routeUrl);

		// Unlike the other user routes, this one sets no body from a header; the exchange reaches
		// the operation as the REST consumer produced it.
		from(routeUrl)
				.routeId(RestHelper.processingRouteId(ROUTE_ID, url))
				.to("dravanix-admin-user:get?serverUri=RAW(" +  configuration.getDravanixServerUrl() + ")" +
						"&userIdentifier=RAW(" + configuration.getDravanixUser() + ")")
				.convertBodyTo(RestUser.class)
				.log(LoggingLevel.INFO, "Loaded user from SecuTransfer server and returned it via rest: ${body}");
	}

	// Name of the first path placeholder in the url, i.e. the text between '{' and '}'
	private String userIdentifierParamName() {
		// Requires the url to contain a '{...}' placeholder. For "/users/{id}", the first
		// substring leaves "id}" and the second returns "id". Only the first placeholder counts,
		// so "/a/{x}/{y}" yields "x". Without a '}' the second substring gets -1 as its end and
		// throws.
		String url = configuration.getUrl();
		url = url.substring(url.indexOf('{') + 1);
		return url.substring(0, url.indexOf('}'));
	}
}
