/*
 * Defines a PUT endpoint that sets a user's password from a plain-text body, through the
 * dravanix-admin-user password operation. Binding is off, so the body reaches the processing route as
 * raw text. A static bean method then combines it with the uuid header into a UserDTO. The
 * operation receives that UserDTO together with the configured server and admin identity.
 */
package com.dravanix.camel.routes.rest.api.admin;

import com.dravanix.camel.config.rest.api.admin.SetPasswordEndpointConfiguration;
import com.dravanix.camel.routes.helper.RestHelper;
import com.dravanix.sdk.base.model.dto.UserDTO;

import lombok.RequiredArgsConstructor;

import org.apache.camel.Body;
import org.apache.camel.Header;
import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.model.rest.RestBindingMode;
import org.springframework.http.MediaType;

@RequiredArgsConstructor
public class SetPasswordEndpointRoute extends RouteBuilder {
	
	public static final String ROUTE_ID = "SetPassword";
	private final SetPasswordEndpointConfiguration configuration;

	@Override
	public void configure() throws Exception {
		String url = configuration.getUrl();
		String routeUrl = RestHelper.processingRouteUrl(ROUTE_ID, url);

		RestHelper.updateWithDefaultReturnCodes(
				rest(url).put()
						.id(RestHelper.restRouteId(ROUTE_ID, url))
						.description("Updates the password of the user on the SecuTransfer server. This process can " +
								"not be reverted and the affected user is not informed about this change. " +
								"The admin user changing the password is configured in the configuration " +
								"of the ProcessClient")
						.param()
								.name("uuid")
								.description("Uniquely identifies the user whose password should be changed")
						.endParam()
						.bindingMode(RestBindingMode.off)
						.type(String.class)
						.consumes(MediaType.TEXT_PLAIN_VALUE), "Successfully changed the users password")
				.to(routeUrl);

		from(routeUrl)
				.routeId(RestHelper.processingRouteId(ROUTE_ID, url))
				.bean(SetPasswordEndpointRoute.class, "createUserForChangePassword")
				.to("dravanix-admin-user:password?serverUri=RAW(" + configuration.getDravanixServerUrl() + ")" +
						"&userIdentifier=RAW(" + configuration.getDravanixUser() + ")")
				.log(LoggingLevel.INFO, "Updated password for user with uuid [${header.uuid}]");
	}

	/**
	 * Reached only through the bean step, so no direct Java call refers to it. For header uuid
	 * "u1" and body "pw" it returns a UserDTO with uuid "u1" and password "pw".
	 */
	@SuppressWarnings("unused")
	public static UserDTO createUserForChangePassword(
			@Header("uuid") String uuid,
			@Body String password) {
		UserDTO dto = new UserDTO();
		dto.setUuid(uuid);
		dto.setPassword(password);
		return dto;
	}
}
