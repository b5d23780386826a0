/*
 * Holds the settings for a route step that makes a delivery. Its only setting is whether the
 * notification is suppressed. It needs no validation, names DravanixDeliveryComponent as its builder,
 * and may be used anywhere except as a consumer, on MAIL data only.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.DravanixDeliveryComponent;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Config class used by DravanixDeliveryComponent
 */
@RouteConfigurationType(name = "DravanixDelivery")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DravanixDeliveryConfiguration implements RouteComponentConfiguration {
    /**
     * Whether the notification is suppressed for this delivery. Defaults to false
     */
    private boolean suppressNotification = false;

    @Override
    public void doValidate(final ConfigurationUtil util, final RouteDataType pathDataType, final AssertComponentConfiguration config) {
        // No additional validation is needed
    }

    @Override
    public Class<? extends RouteComponentBuilder<?>> getRouteComponentBuilderClass() {
        // Route building creates the step through this component class.
        return DravanixDeliveryComponent.class;
    }

    @Override
    public Set<ComponentType> supportedComponentTypes() {
        // The same placement rule as the file content and file operation steps: anything but a
        // consumer.
        return ComponentType.ALL_EXCEPT_CONSUMER;
    }

    @Override
    public Set<RouteDataType> supportedDataTypes() {
        // An immutable one-element set, so any path data type other than MAIL is not supported.
        return Set.of(RouteDataType.MAIL);
    }
}
