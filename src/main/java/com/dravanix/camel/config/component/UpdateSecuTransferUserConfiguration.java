/*
 * Configures the step that updates a SecuTransfer user; its builder is
 * UpdateSecuTransferUserComponent, and it accepts only mail data, for every component type except
 * the consumer. All settings and checks come from BaseSecuTransferUserConfiguration, and this
 * class adds no fields of its own.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.component.base.BaseSecuTransferUserConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.UpdateSecuTransferUserComponent;

import java.util.Set;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.ToString;

@ToString
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@RouteConfigurationType(name = "UpdateSecuTransferUser")
public class UpdateSecuTransferUserConfiguration extends BaseSecuTransferUserConfiguration {

    @Override
    public void doValidate(ConfigurationUtil cfgUtil, RouteDataType dataType, AssertComponentConfiguration verifiableConfig) {
        // Adds no checks beyond the base class, so validation here is exactly the parent's
        // doValidate.
        super.doValidate(cfgUtil, dataType, verifiableConfig);
    }

    @NonNull
    @Override
    public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        return UpdateSecuTransferUserComponent.class;
    }

    @NonNull
    @Override
    public Set<ComponentType> supportedComponentTypes() {
        return ComponentType.ALL_EXCEPT_CONSUMER;
    }

    @NonNull
    @Override
    public Set<RouteDataType> supportedDataTypes() {
        return Set.of(RouteDataType.MAIL);
    }
}
