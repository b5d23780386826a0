/*
 * Names the properties a metadata component on mail routes should remove. The list arrives as a
 * single string parameter that setToRemove turns into a set. Validation requires that set to be
 * non-empty, and RemovePropertiesComponent builds the component from it.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.component.util.ComponentUtil;
import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.RemovePropertiesComponent;

import java.util.HashSet;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@RouteConfigurationType(name = "RemoveProperties")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class RemovePropertiesConfiguration implements RouteComponentConfiguration {

	private Set<String> toRemove = new HashSet<>();

	@Override
	public void doValidate(ConfigurationUtil util, RouteDataType type, AssertComponentConfiguration configuration) {
		configuration.notEmpty(toRemove, "At least one property should be set");
	}

	@Override
	public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
		return RemovePropertiesComponent.class;
	}

	/**
	 * Because a method with this name exists, Lombok generates no Set-typed setter, so toRemove is
	 * only assigned from one string parsed by ComponentUtil.findListFromParameter. Copying the
	 * result into a HashSet drops duplicate names.
	 */
	public void setToRemove(String value){
		this.toRemove = new HashSet<>(ComponentUtil.findListFromParameter(value));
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
