/*
 * Loads every user through the user SDK on a fixed schedule and sends the whole list into the
 * route as one exchange. The constructor copies the configured delay into the scheduled poll. Each
 * poll then builds a new SDK facade from the configuration and the endpoint's connection settings.
 */
package com.dravanix.camel.component.admin.user.consumer;

import com.dravanix.camel.component.admin.user.UserAdminEndpoint;
import com.dravanix.camel.component.admin.user.configuration.GetAllConfiguration;
import com.dravanix.camel.component.admin.user.util.UserSdkFactory;
import com.dravanix.sdk.base.api.exception.DRAVANIXConfigurationException;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.user.api.UserSdkFacade;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.List;

import lombok.Getter;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.camel.support.ScheduledPollConsumer;

public class PollingGetAllConsumer extends ScheduledPollConsumer {
	@SuppressWarnings("java:S1845")
	public static final String KEYS_USER_COUNT = "loadedUsers";

	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final UserAdminEndpoint endpoint;
	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final GetAllConfiguration configuration;

	@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
	public PollingGetAllConsumer(UserAdminEndpoint endpoint, Processor processor, GetAllConfiguration configuration) {
		super(endpoint, processor);
		this.endpoint = endpoint;
		this.configuration = configuration;
		this.setDelay(configuration.getDelay());
	}

	protected UserSdkFacade createUserSdkFacade() throws DRAVANIXConfigurationException {
		return UserSdkFactory.getInstance().createUserSdkFacade(configuration, endpoint.getConnectionConfiguration());
	}

	@Override
	protected int poll() throws Exception {
		// The facade is created again on every poll, so it is not kept between runs.
		List<UserDTO> users = createUserSdkFacade().loadAllUsers();

		Exchange exchange = endpoint.createExchange();
		// The header holds the number of loaded users, so a list of 3 users gives a header value
		// of 3.
		exchange.getMessage().setHeader(KEYS_USER_COUNT, users.size());
		exchange.getMessage().setBody(users);

		getProcessor().process(exchange);
		// Reports one polled message every time, even when the list is empty, because exactly one
		// exchange is sent per poll.
		return 1;
	}
}
