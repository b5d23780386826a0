/*
 * Turns an dravanix-admin-user endpoint URI into a UserAdminEndpoint. The path after the scheme
 * names the operation, and the query options are read into the one configuration subclass that
 * fits it. Server URI and user identifier are shared by all operations. The configuration is then
 * bound again through setProperties and handed to the endpoint, which picks its producer or
 * consumer from it. Registered as a Spring bean, so Camel finds the component by its scheme name.
 */
package com.dravanix.camel.component.admin.user;

import com.dravanix.camel.component.admin.user.configuration.CreateConfiguration;
import com.dravanix.camel.component.admin.user.configuration.DeleteConfiguration;
import com.dravanix.camel.component.admin.user.configuration.DeleteSecuPassConfiguration;
import com.dravanix.camel.component.admin.user.configuration.ForcePasswordChangeConfiguration;
import com.dravanix.camel.component.admin.user.configuration.GetAllConfiguration;
import com.dravanix.camel.component.admin.user.configuration.GetConfiguration;
import com.dravanix.camel.component.admin.user.configuration.GroupsConfiguration;
import com.dravanix.camel.component.admin.user.configuration.PasswordConfiguration;
import com.dravanix.camel.component.admin.user.configuration.UnknownPasswordConfiguration;
import com.dravanix.camel.component.admin.user.configuration.UpdateConfiguration;
import com.dravanix.camel.component.admin.user.configuration.UserAdminOperation;
import com.dravanix.camel.component.admin.user.configuration.UserAdminRouteConfiguration;
import com.dravanix.camel.component.util.ComponentUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.net.URI;
import java.util.Map;

import javax.naming.OperationNotSupportedException;

import lombok.NoArgsConstructor;

import org.apache.camel.Endpoint;
import org.apache.camel.spi.annotations.Component;
import org.apache.camel.support.DefaultComponent;

/**
 * Represents the component that manages {@link UserAdminEndpoint}.
 */
@Component("dravanix-admin-user")
@NoArgsConstructor
public class UserAdminComponent extends DefaultComponent {

	@SuppressFBWarnings(value = "CE_CLASS_ENVY", justification = "This class uses ComponentUtil a lot, so in theory the class envy is correct. In practice though, the ComponentUtil is a util class, that is supposed to be used like this, thus a false positive")
	@Override
	protected Endpoint createEndpoint(String uri, String remaining, Map<String, Object> parameters) throws Exception {
		// Upper-casing makes the path case-insensitive: 'forcePasswordChange' reaches the lookup
		// as 'FORCEPASSWORDCHANGE'.
		final String operationString = remaining.toUpperCase();
		if (!UserAdminOperation.operationExists(operationString)) {
			throw new OperationNotSupportedException("Unknown operation for admin user component endpoint: " + operationString);
		}
		final UserAdminOperation operation = UserAdminOperation.findByOperation(operationString);
		final URI serverUri = ComponentUtil.toNullableURI(parameters.get("serverUri"));
		final String userIdentifier = ComponentUtil.toString(parameters.get("userIdentifier"));
		// No default, so a new UserAdminOperation constant will not compile until it has a case.
		final UserAdminRouteConfiguration configuration = switch (operation) {
			case CREATE -> new CreateConfiguration(
				serverUri,
				userIdentifier,
				ComponentUtil.findOptionalBooleanFromObject(parameters.get(CreateConfiguration.HANDLE_UNKNOWN_PASSWORD_PROPERTY)),
				ComponentUtil.findOptionalBooleanFromObject(parameters.get(CreateConfiguration.SET_DEFAULT_GROUP_PROPERTY)),
				ComponentUtil.toString(parameters.get(CreateConfiguration.DEFAULT_GROUP_PROPERTY)),
				ComponentUtil.toString(parameters.get(CreateConfiguration.USERNAME_PROPERTY)),
				ComponentUtil.toString(parameters.get(CreateConfiguration.ADDRESS_PROPERTY)),
				ComponentUtil.toString(parameters.get(CreateConfiguration.PASSWORD_PROPERTY)),
				ComponentUtil.toString(parameters.get(CreateConfiguration.FIRST_NAME_PROPERTY)),
				ComponentUtil.toString(parameters.get(CreateConfiguration.LAST_NAME_PROPERTY)),
				ComponentUtil.toString(parameters.get(CreateConfiguration.PHONE_PROPERTY)),
				ComponentUtil.toString(parameters.get(CreateConfiguration.COMPANY_PROPERTY)),
				ComponentUtil.toString(parameters.get(CreateConfiguration.POSITION_PROPERTY)),
				ComponentUtil.toString(parameters.get(CreateConfiguration.SIGNATURE_PROPERTY)),
				ComponentUtil.toString(parameters.get(CreateConfiguration.LANGUAGE_PROPERTY)),
				ComponentUtil.findListFromParameter(parameters.get(CreateConfiguration.USER_GROUP_NAMES_PROPERTY))
			);
			case DELETE -> new DeleteConfiguration(serverUri, userIdentifier);
			case GET -> new GetConfiguration(
				serverUri,
				userIdentifier,
				ComponentUtil.toString(parameters.get(GetConfiguration.UUID_PROPERTY)),
				ComponentUtil.toString(parameters.get(GetConfiguration.USERNAME_PROPERTY)),
				ComponentUtil.toString(parameters.get(GetConfiguration.ADDRESS_PROPERTY))
			);
			// GET_ALL serves both the polling consumer and the producer, so its delay is read here.
			case GET_ALL -> new GetAllConfiguration(
				serverUri,
				userIdentifier,
				ComponentUtil.findOptionalLongFromObject(parameters.get(GetAllConfiguration.DELAY_PROPERTY))
			);
			case UPDATE -> new UpdateConfiguration(serverUri, userIdentifier);
			case PASSWORD -> new PasswordConfiguration(serverUri, userIdentifier);
			case GROUPS -> new GroupsConfiguration(serverUri, userIdentifier);
			case FORCE_PASSWORD_CHANGE -> new ForcePasswordChangeConfiguration(serverUri, userIdentifier);
			case UNKNOWN_PASSWORD -> new UnknownPasswordConfiguration(serverUri, userIdentifier);
			case DELETE_SECUPASS -> new DeleteSecuPassConfiguration(serverUri, userIdentifier);
		};
		// Binds the remaining URI options onto the chosen configuration, which depends on the
		// operation, so it runs after the switch.
		setProperties(configuration, parameters);

		return new UserAdminEndpoint(uri, this, configuration);
	}
}
