/*
 * Configures a consumer that reads from a named queue on mail routes, and is also registered under
 * the names RouteQueue and RouteTopic. Validation passes the queue name and the route data type to
 * ConfigurationUtil.validateQueue, and RouteConsumerConsumer builds the component.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.consumer.RouteConsumerConsumer;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@RouteConfigurationType(name = "RouteConsumer", alternativeNames = {"RouteQueue", "RouteTopic"})
@Data
@NoArgsConstructor
@AllArgsConstructor
public class RouteConsumerConfiguration implements RouteComponentConfiguration {

	// Has no default, so a configuration that omits it reaches validateQueue as null, and
	// validateQueue decides whether that is accepted.
	private String queueName;

	@Override
	public void doValidate(ConfigurationUtil util, RouteDataType type, AssertComponentConfiguration configuration) {
		util.validateQueue(queueName, type, configuration);
	}

	@Override
	@NonNull
	public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
		return RouteConsumerConsumer.class;
	}

	@Override
	@NonNull
	public Set<ComponentType> supportedComponentTypes() {
		// Restricts this configuration to the consumer position only.
		return ComponentType.ONLY_CONSUMER;
	}

	@Override
	@NonNull
	public Set<RouteDataType> supportedDataTypes() {
		return Set.of(RouteDataType.MAIL);
	}
}
