/*
 * Configures a component that sends a single processed file as a letter through EPost. It takes a
 * named credential set, an optional cover letter path and a letter configuration. It inherits
 * file-handling settings, including the errorOnMultipleFiles flag, from
 * FileProcessingComponentConfiguration. EPostComponent builds the route step from these values.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.component.base.FileProcessingComponentConfiguration;
import com.dravanix.camel.config.model.EPostLetterConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.EPostComponent;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
@RouteConfigurationType(name = "EPost")
public class EPostConfiguration extends FileProcessingComponentConfiguration {

    private String credentialsName;
    /**
     * validate does not check this path, so it may be null.
     */
    private String coverLetterPath;
    private EPostLetterConfiguration letterConfiguration;

    @Override
    public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        return EPostComponent.class;
    }

    @Override
    public Set<ComponentType> supportedComponentTypes() {
        // Any placement except consumer is allowed, so this component always acts on an exchange
        // that an earlier step produced.
        return ComponentType.ALL_EXCEPT_CONSUMER;
    }

    @Override
    public Set<RouteDataType> supportedDataTypes() {
        return Set.of(RouteDataType.MAIL);
    }

    /**
     * This overrides validate rather than doValidate, so it depends on the base class for any
     * checks of the inherited file-processing settings.
     */
    @Override
    public void validate(final ConfigurationUtil util, final RouteDataType type, final AssertComponentConfiguration helper) {
        // If errorOnMultipleFiles is false, validation fails, because the letter is built from
        // exactly one file.
        helper.isTrue(isErrorOnMultipleFiles(), "This component can only work with one file, so the \"errorOnMultipleFiles\" flag has to be enabled (default)");
        helper.notBlank(credentialsName, "The \"credentialsName\" may not be empty");
        helper.notNull(letterConfiguration, "The letter configuration may not be undefined");
    }
}
