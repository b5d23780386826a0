/*
 * Holds and validates the settings for the route component registered as
 * "SecuTransferAddressFinder". Lombok generates accessors and both constructors for the three
 * fields. doValidate requires every field to be present. getRouteComponentBuilderClass names
 * SecuTransferAddressFinderComponent as the builder that uses these settings. The component is
 * offered only as a metadata step and only for mail data.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.SecuTransferAddressFinderComponent;

import java.util.Arrays;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.RequiredArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@RouteConfigurationType(name = "SecuTransferAddressFinder")
public class SecuTransferAddressFinderConfiguration implements RouteComponentConfiguration {

    private RecipientListType recipientListType;

    private String dravanixServerUrl;

    private String adminUser;

    @Override
    public void doValidate(ConfigurationUtil util, RouteDataType type, AssertComponentConfiguration configuration) {
        // The message lists the valid choices from values(), so a missing setting reports them as
        // "[TO, CC, BCC]".
        configuration.notNull(recipientListType, "The property \"recipientListType\" must be set. All options: " + Arrays.toString(RecipientListType.values()));
        configuration.notBlank(dravanixServerUrl, "The property \"dravanixServerUrl\" must be set.");
        configuration.notBlank(adminUser, "The property \"adminUser\" must be set.");
    }

    @Override
    public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        return SecuTransferAddressFinderComponent.class;
    }

    @Override
    public Set<ComponentType> supportedComponentTypes() {
        return ComponentType.META_DATA;
    }

    @Override
    public Set<RouteDataType> supportedDataTypes() {
        return Set.of(RouteDataType.MAIL);
    }

    /**
     * Each constant carries the property name it maps to in the mail model, read through the
     * generated getNameInModel().
     */
    @Getter
    @RequiredArgsConstructor
    public enum RecipientListType {

        TO("toRecipients"),
        CC("ccRecipients"),
        BCC("bccRecipients");

        private final String nameInModel;
    }
}
