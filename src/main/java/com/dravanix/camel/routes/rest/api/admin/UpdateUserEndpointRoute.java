/*
 * Defines a PUT endpoint that updates a user's simple properties through the dravanix-admin-user
 * update operation. The processing route first checks the uuid inside the bound RestUserForUpdate
 * body, and an invalid one ends the exchange with a 400 text response. A valid body goes to the
 * operation with the configured server and admin identity, and the reply is converted to RestUser.
 */
package com.dravanix.camel.routes.rest.api.admin;

import com.dravanix.camel.config.rest.api.admin.UpdateUserEndpointConfiguration;
import com.dravanix.camel.model.rest.RestUser;
import com.dravanix.camel.model.rest.RestUserForUpdate;
import com.dravanix.camel.routes.helper.RestHelper;

import lombok.RequiredArgsConstructor;

import org.apache.camel.Exchange;
import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.PredicateBuilder;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.model.rest.RestBindingMode;
import org.springframework.http.MediaType;

@RequiredArgsConstructor
public class UpdateUserEndpointRoute extends RouteBuilder {
	
	public static final String ROUTE_ID = "UpdateUser";
	/**
	 * Reused in both the check and the error message, so both read the same property.
	 */
	private static final String BODY_UUID = "${body.uuid}";
	private final UpdateUserEndpointConfiguration configuration;

	@Override
	public void configure() throws Exception {
		String url = configuration.getUrl();
		String routeUrl = RestHelper.processingRouteUrl(ROUTE_ID, url);

		RestHelper.updateWithDefaultReturnCodes(
				rest(url).put()
						.id(RestHelper.restRouteId(ROUTE_ID, url))
						.description("Updates a user on the SecuTransfer server. The 'uuid' in the given user " +
								"object is the identifier used to find the user on the SecuTransfer server. " +
								"Only \"simple\" properties can be updated this way. To change the users groups " +
								"or password there are different endpoints")
						.bindingMode(RestBindingMode.json)
						.consumes(MediaType.APPLICATION_JSON_VALUE)
						.type(RestUserForUpdate.class)
						.produces(MediaType.APPLICATION_JSON_VALUE)
						.outType(RestUser.class), "Successfully updated user")
				.responseMessage()
					.code(400)
					.message("The given uuid was not a valid uuid")
				.endResponseMessage()
				.to(routeUrl);

		from(routeUrl)
				.routeId(RestHelper.processingRouteId(ROUTE_ID, url))
				.choice()
					.when(PredicateBuilder.not(simple(BODY_UUID + " regex '\\b[0-9a-f]{8}\\b-[0-9a-f]{4}-" +
							"[0-9a-f]{4}-[0-9a-f]{4}-\\b[0-9a-f]{12}\\b'")))
						.setHeader(Exchange.HTTP_RESPONSE_CODE, constant(400))
						.setHeader(Exchange.CONTENT_TYPE, constant(MediaType.TEXT_PLAIN))
						.setBody(simple("Given uuid was not valid: [" + BODY_UUID + "]"))
						.stop()
				.endChoice()
				.end()
				.to("dravanix-admin-user:update?serverUri=RAW(" + configuration.getDravanixServerUrl() + ")" +
						"&userIdentifier=RAW(" + configuration.getDravanixUser() + ")")
				.convertBodyTo(RestUser.class)
				.log(LoggingLevel.INFO, "Successfully updated user ${body}");
	}
}
