/*
 * Configuration for a metadata component that writes a template into a target property, bound to
 * PropertyTemplateComponent and limited to mail data. Both the target property name and the
 * template text must be non-blank, and each is checked separately so both messages can appear at
 * once.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.PropertyTemplateComponent;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@RouteConfigurationType(name = "PropertyTemplate")
@NoArgsConstructor
@AllArgsConstructor
public class PropertyTemplateConfiguration implements RouteComponentConfiguration {

    /**
     * Two string fields in one declaration; Lombok still generates a getter and setter for each.
     */
    private String targetProperty, template;

    @Override
    public void doValidate(ConfigurationUtil configurationUtil, RouteDataType rowDataType, AssertComponentConfiguration assertUtil) {
        assertUtil.notBlank(targetProperty, "The \"targetProperty\" may not be empty");
        assertUtil.notBlank(template, "The \"template\" may not be empty");
    }


    @Override
    public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        return PropertyTemplateComponent.class;
    }

    @Override
    public Set<ComponentType> supportedComponentTypes() {
        // Shares the META_DATA component type set with the property extractor, so both are placed
        // in the same component roles.
        return ComponentType.META_DATA;
    }

    @Override
    public Set<RouteDataType> supportedDataTypes() {
        return Set.of(RouteDataType.MAIL);
    }
}
