/*
 * Configures a metadata-stage component for mail routes whose only setting is the
 * removeNonExistant flag; it needs no validation and names AttachmentsFilterComponent as its
 * builder.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.AttachmentsFilterComponent;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * Both spellings select this class in route properties.
 */
@RouteConfigurationType(name = "AttachmentsFilter", alternativeNames = { "AttachmentFilter" })
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AttachmentsFilterConfiguration implements RouteComponentConfiguration {

    // Serialized properties
    private boolean removeNonExistant = false;

    // Nothing to check: the single boolean defaults to false, so any bound or omitted value is
    // acceptable.
    @Override
    public void doValidate(
            ConfigurationUtil configurationUtil,
            RouteDataType dataType,
            AssertComponentConfiguration assertConfiguration) {
    }

    @Override
    public @NonNull Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        return AttachmentsFilterComponent.class;
    }

    @Override
    public @NonNull Set<ComponentType> supportedComponentTypes() {
        // Unlike the other attachment settings, this one is limited to the META_DATA component
        // set.
        return ComponentType.META_DATA;
    }

    @Override
    public @NonNull Set<RouteDataType> supportedDataTypes() {
        return Set.of(RouteDataType.MAIL);
    }
}
