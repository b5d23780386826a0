/*
 * Holds the configuration built by UserAdminComponent and turns it into the Camel producer or
 * consumer for its operation. Both factory methods switch on the configuration's operation and
 * cast the configuration to the subclass built for that operation, so the operation and the
 * concrete type must always agree. GET_ALL can also consume, by polling all users.
 */
package com.dravanix.camel.component.admin.user;

import com.dravanix.camel.component.BaseDRAVANIXEndpoint;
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
import com.dravanix.camel.component.admin.user.configuration.UserAdminRouteConfiguration;
import com.dravanix.camel.component.admin.user.consumer.PollingGetAllConsumer;
import com.dravanix.camel.component.admin.user.producer.CreateProducer;
import com.dravanix.camel.component.admin.user.producer.DeleteProducer;
import com.dravanix.camel.component.admin.user.producer.DeleteSecuPassProducer;
import com.dravanix.camel.component.admin.user.producer.ForcePasswordChangeProducer;
import com.dravanix.camel.component.admin.user.producer.GetAllProducer;
import com.dravanix.camel.component.admin.user.producer.GetProducer;
import com.dravanix.camel.component.admin.user.producer.GroupsProducer;
import com.dravanix.camel.component.admin.user.producer.PasswordProducer;
import com.dravanix.camel.component.admin.user.producer.UnknownPasswordProducer;
import com.dravanix.camel.component.admin.user.producer.UpdateProducer;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import org.apache.camel.Category;
import org.apache.camel.Consumer;
import org.apache.camel.Processor;
import org.apache.camel.Producer;
import org.apache.camel.spi.UriEndpoint;
import org.apache.camel.spi.UriParam;

/**
 * Represents the endpoint that can be used to administrate users.
 */
@UriEndpoint(scheme = "dravanix-admin-user", title = "DRAVANIX Admin User Domain", syntax = "dravanix-admin-user:operation", firstVersion = "1.0", category = {Category.API})
@EqualsAndHashCode(callSuper = true)
@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
public class UserAdminEndpoint extends BaseDRAVANIXEndpoint {
	// The endpoint configurer dereferences this for serverUri and userIdentifier, so it must not
	// be null. The component always supplies one.
	@UriParam
	@Getter
	@Setter
	private UserAdminRouteConfiguration configuration;

	public UserAdminEndpoint(String endpointUri, UserAdminComponent component, UserAdminRouteConfiguration configuration) {
		super(endpointUri, component);
		this.configuration = configuration;
	}

	// Only GET_ALL can consume; any other operation used as a route's consumer throws.
	@Override
	public Consumer createConsumer(Processor processor) throws Exception {
		return switch (configuration.getOperation()) {
			case GET_ALL -> new PollingGetAllConsumer(this, processor, (GetAllConfiguration) configuration);
			default -> throw new UnsupportedOperationException("No consumer exists for operation " + configuration.getOperation());
		};
	}

	// No default, so the compiler rejects a new UserAdminOperation constant until it gets a
	// producer here.
	@Override
	public Producer createProducer() throws Exception {
		return switch (configuration.getOperation()) {
			case CREATE -> new CreateProducer(this, (CreateConfiguration) this.configuration);
			case DELETE -> new DeleteProducer(this, (DeleteConfiguration) this.configuration);
			case GET -> new GetProducer(this, (GetConfiguration) this.configuration);
			case GET_ALL -> new GetAllProducer(this, (GetAllConfiguration) this.configuration);
			case UPDATE -> new UpdateProducer(this, (UpdateConfiguration) this.configuration);
			case PASSWORD -> new PasswordProducer(this, (PasswordConfiguration) this.configuration);
			case GROUPS -> new GroupsProducer(this, (GroupsConfiguration) this.configuration);
			case FORCE_PASSWORD_CHANGE -> new ForcePasswordChangeProducer(this, (ForcePasswordChangeConfiguration) this.configuration);
			case UNKNOWN_PASSWORD -> new UnknownPasswordProducer(this, (UnknownPasswordConfiguration) this.configuration);
			case DELETE_SECUPASS -> new DeleteSecuPassProducer(this, (DeleteSecuPassConfiguration) this.configuration);
		};
	}
}
