/*
 * Endpoint for the "dravanix-user" scheme that can only send. It holds the UserRouteConfiguration
 * built by UserComponent and, when Camel asks for a producer, picks one by the configured
 * operation. Consuming is refused outright.
 */
package com.dravanix.camel.component;

import com.dravanix.camel.component.configuration.UserRouteConfiguration;
import com.dravanix.camel.component.producer.SecuPassReleaseProducer;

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
 * Represents the endpoint that can be used to work with user related stuff.
 */
@UriEndpoint(scheme = "dravanix-user", title = "DRAVANIX User Domain", syntax = "dravanix-user:operation", firstVersion = "1.3", category = { Category.API })
@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
@EqualsAndHashCode(callSuper = true)
public class UserEndpoint extends BaseDRAVANIXEndpoint {

    // Marked as a URI parameter, so its serverUri and userIdentifier fields are exposed as
    // endpoint options. UserEndpointConfigurer writes them through getConfiguration, so this must
    // be non-null before options are applied. It also takes part in equals and hashCode.
    @UriParam
    @Getter
    @Setter
    private UserRouteConfiguration configuration;

    @SuppressFBWarnings(
        value = "OCP_OVERLY_CONCRETE_PARAMETER",
        justification = "We could generalize userComponent here, but we only ever want the UserComponent to create a UserEndpoint. By explicitly asking for a UserComponent, we make sure, that no other component can use this endpoint. It thus serves as kind of a security feature")
    public UserEndpoint(String endpointUri, UserComponent userComponent, UserRouteConfiguration config) {
        super(endpointUri, userComponent);
        this.configuration = config;
    }

    @Override
    public Consumer createConsumer(Processor processor) throws Exception {
        // Thrown on every call, so routes can only send to this endpoint and never start from it.
        throw new UnsupportedOperationException("Using this component as a consumer is currently not supported");
    }

    @Override
    public Producer createProducer() throws Exception {
        return switch(configuration.getOperation()) {
            // The producer is given the endpoint's own configuration object together with the
            // endpoint.
            case RELEASE -> new SecuPassReleaseProducer(this, configuration);
            default -> throw new UnsupportedOperationException("No producer exists for operation " + configuration.getOperation());
        };
    }

}
