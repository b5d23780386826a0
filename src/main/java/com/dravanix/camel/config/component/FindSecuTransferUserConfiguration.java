/*
 * Holds and checks the settings for a route step that looks up a user. The user is found through a
 * template identifier, and the user's properties are copied by lookup/target mappings. Validation
 * runs the base class's admin checks first, then needs a non-blank template and one or more
 * mappings. The builder is FindSecuTransferUserComponent, limited to META_DATA use on MAIL routes.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.component.base.BaseSecuTransferAdminConfiguration;
import com.dravanix.camel.config.component.mapping.SingleParameterMapping;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.FindSecuTransferUserComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * <p>
 * This component allows searching for a user.
 * The user is identified via the "userIdentifierTemplate"; at least one mapping ("lookup" and "target")
 * is needed to map the properties of the user.
 * </p>
 */
@RouteConfigurationType(name = "FindSecuTransferUser")
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
public class FindSecuTransferUserConfiguration extends BaseSecuTransferAdminConfiguration {

    private String userIdentifierTemplate;
    /**
     * Defaults to false; the shown code only stores it and does not check it.
     */
    private boolean errorWhenPropertyIsEmpty = false;
    /**
     * Starts as an empty list so that setMappings can append to it right away after no-argument
     * construction.
     */
    private List<SingleParameterMapping> mappings = new ArrayList<>();

    @Override
    public void doValidate(final ConfigurationUtil util, final RouteDataType pathDataType, final AssertComponentConfiguration config) {
        // The base checks run first, so their rejections come before this component's own.
        super.doValidate(util, pathDataType, config);
        config.notBlank(userIdentifierTemplate, "This component needs the property \"userIdentifierTemplate\" to be able to identify the user");
        config.notEmpty(mappings, "This component needs at least one mapping to be able to map user properties");
    }

    /**
     * Appends to the existing list rather than replacing it, so calling this twice keeps both
     * batches. The outer keys are ignored, and entries are added in the map's iteration order.
     */
    public void setMappings(final Map<String, Map<String, String>> sortedMappings) {
        // Each inner map gives one pair: {"1": {"lookup": "mail", "target": "email"}} adds
        // SingleParameterMapping("mail", "email"). A missing key gives null for that side.
        sortedMappings.values().forEach(mapping -> mappings.add(new SingleParameterMapping(mapping.get("lookup"), mapping.get("target"))));
    }

    @Override
    @NonNull
    public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        return FindSecuTransferUserComponent.class;
    }

    @Override
    @NonNull
    public Set<ComponentType> supportedComponentTypes() {
        return ComponentType.META_DATA;
    }

    @Override
    public @NonNull Set<RouteDataType> supportedDataTypes() {
        return Set.of(RouteDataType.MAIL);
    }
}
