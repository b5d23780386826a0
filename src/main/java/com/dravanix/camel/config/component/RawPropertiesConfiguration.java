/*
 * Collects an arbitrary set of key/value properties for a metadata route component on mail routes.
 * Jackson puts every JSON property that has no matching field into allProperties. Validation then
 * requires that map to hold at least one entry, and RawPropertiesComponent builds the component
 * from it.
 */
package com.dravanix.camel.config.component;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.RawPropertiesComponent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@RouteConfigurationType(name = "RawProperties")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class RawPropertiesConfiguration implements RouteComponentConfiguration {

	/**
	 * Field-level any-setter: an input such as {"a": 1, "b": "x"} leaves allProperties with the
	 * two entries a and b.
	 */
	@JsonAnySetter
	private Map<String,Object> allProperties = new HashMap<>();

	@Override
	public void doValidate(ConfigurationUtil util, RouteDataType type, AssertComponentConfiguration configuration) {
		configuration.notEmpty(allProperties, "At least one property should be configured");
	}

	@Override
	public Class<? extends RouteComponentBuilder<?>> getRouteComponentBuilderClass() {
		return RawPropertiesComponent.class;
	}

	@Override
	public Set<ComponentType> supportedComponentTypes() {
		return ComponentType.META_DATA;
	}

	@Override
	public Set<RouteDataType> supportedDataTypes() {
		return Set.of(RouteDataType.MAIL);
	}
}
