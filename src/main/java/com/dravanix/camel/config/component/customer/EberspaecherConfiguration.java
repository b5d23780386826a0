/*
 * Declares the settings for a route component registered as "Eberspaecher", also reachable under
 * one alternative name, and returns EberspaecherComponent as the builder that consumes them. It
 * accepts only MAIL route data and the component types in ComponentType.ALL_EXCEPT_CONSUMER.
 * Validation requires only a non-blank file path.
 */
package com.dravanix.camel.config.component.customer;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.component.RouteConfigurationType;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.customer.EberspaecherComponent;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * Configuration for the {@link com.dravanix.camel.route.component.customer.EberspaecherComponent} class
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@RouteConfigurationType(name = "Eberspaecher", alternativeNames = {"ebersp\u00e4cher"})
public class EberspaecherConfiguration implements RouteComponentConfiguration {

	private FileType fileType;
	private String filePath;
	// Defaults to an empty string rather than null, so a configuration that omits it still carries
	// a value; it is never validated.
	private String filesTemplate = "";

	@Override
	public void doValidate(ConfigurationUtil util, RouteDataType type, AssertComponentConfiguration configuration) {
		// fileType and filesTemplate are not checked here, so an omitted fileType stays null.
		configuration.notBlank(filePath, "The \"filePath\" cannot be empty");
	}

	@Override
	public @NonNull Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
		return EberspaecherComponent.class;
	}

	@Override
	public @NonNull Set<ComponentType> supportedComponentTypes() {
		return ComponentType.ALL_EXCEPT_CONSUMER;
	}

	@Override
	public @NonNull Set<RouteDataType> supportedDataTypes() {
		return Set.of(RouteDataType.MAIL);
	}

	public enum FileType {
		DELIVERY_SENT_SUCCESSFULLY, NEW_IMPORT
	}

}
