/*
 * Registers the REST administration endpoints with Camel at startup, but only when the injected
 * configuration reports a license. configure reads each list of endpoint settings from that
 * configuration. For every entry it hands a new single-endpoint route builder to the model
 * context, so each entry yields one REST operation plus its processing route. An empty list adds
 * nothing for that operation, and routes are added in the order of the loops.
 */
package com.dravanix.camel.routes.rest.api.admin;

import com.dravanix.camel.config.rest.api.admin.AdministratorRestConfiguration;
import com.dravanix.camel.config.rest.api.admin.CreateUserEndpointConfiguration;
import com.dravanix.camel.config.rest.api.admin.DeleteSecuPassEndpointConfiguration;
import com.dravanix.camel.config.rest.api.admin.DeleteUserEndpointConfiguration;
import com.dravanix.camel.config.rest.api.admin.GetUserEndpointConfiguration;
import com.dravanix.camel.config.rest.api.admin.PromptChangePasswordEndpointConfiguration;
import com.dravanix.camel.config.rest.api.admin.SetPasswordEndpointConfiguration;
import com.dravanix.camel.config.rest.api.admin.UpdateUserEndpointConfiguration;
import com.dravanix.camel.config.rest.api.admin.UserAddGroupsEndpointConfiguration;
import com.dravanix.camel.config.rest.api.admin.UserRemoveGroupsEndpointConfiguration;
import com.dravanix.camel.config.rest.api.admin.UserSetGroupsEndpointConfiguration;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.CamelContext;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.model.ModelCamelContext;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
@Slf4j
public class AdministrationRestRoute extends RouteBuilder {
	
	/**
	 * Used instead of this builder's own route collection, because each endpoint is added to the
	 * context as a separate RouteBuilder.
	 */
	private final CamelContext camelContext;
	private final AdministratorRestConfiguration configuration;

	@Override
	public void configure() throws Exception {
		// Returning here leaves this builder with no routes at all, and none of the endpoint lists
		// below are read when unlicensed.
		if (!configuration.isLicensed()) {
			log.info("Not starting Rest Administration Routes, because they are disabled in the configuration");
			return;
		}
		// The model context plugin is what accepts further RouteBuilder instances. An exception
		// from any addRoutes call propagates out of configure and skips the remaining additions.
		ModelCamelContext context = camelContext.getCamelContextExtension()
				.getContextPlugin(ModelCamelContext.class);
		for (CreateUserEndpointConfiguration createUser : configuration.getCreateUser())
			context.addRoutes(new CreateUserEndpointRoute(createUser));
		for (GetUserEndpointConfiguration getUser : configuration.getGetUser())
			context.addRoutes(new GetUserEndpointRoute(getUser));
		for (UpdateUserEndpointConfiguration updateUser : configuration.getUpdateUser())
			context.addRoutes(new UpdateUserEndpointRoute(updateUser));
		for (DeleteUserEndpointConfiguration deleteUser : configuration.getDeleteUser())
			context.addRoutes(new DeleteUserEndpointRoute(deleteUser));
		for (SetPasswordEndpointConfiguration setPassword : configuration.getSetPassword())
			context.addRoutes(new SetPasswordEndpointRoute(setPassword));
		for (PromptChangePasswordEndpointConfiguration promptChangePassword :
				configuration.getPromptChangePassword())
			context.addRoutes(new PromptChangePasswordEndpointRoute(promptChangePassword));
		// Each entry carries its own url, so several entries of one kind produce several
		// independent endpoints.
		for (DeleteSecuPassEndpointConfiguration deleteSecuPassUser : configuration.getDeleteSecuPass())
			context.addRoutes(new DeleteSecuPassEndpointRoute(deleteSecuPassUser));
		for (UserAddGroupsEndpointConfiguration userAddGroups : configuration.getUserAddGroups())
			context.addRoutes(new UserAddGroupsEndpointRoute(userAddGroups));
		for (UserRemoveGroupsEndpointConfiguration userRemoveGroups : configuration.getUserRemoveGroups())
			context.addRoutes(new UserRemoveGroupsEndpointRoute(userRemoveGroups));
		for (UserSetGroupsEndpointConfiguration userSetGroups : configuration.getUserSetGroups())
			context.addRoutes(new UserSetGroupsEndpointRoute(userSetGroups));
	}

}
