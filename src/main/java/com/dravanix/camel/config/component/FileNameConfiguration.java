/*
 * Holds and checks the settings for a route step that works with a file's name, not its content.
 * The only own setting is the required filePattern. The shared reader name and binary, array and
 * multipart flags go to the base class.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.component.base.FileProcessingComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.FileNameComponent;

import java.util.Set;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Configuration of the component that works with the name of a file.
 * The property "filePattern" is required.
 * To read the content of a file see {@link FileContentConfiguration}.
 */
@Data
@RouteConfigurationType(name = "FileName")
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class FileNameConfiguration extends FileProcessingComponentConfiguration {

    /**
     * Required by validate; the shown code does not treat it as a regular expression or check its
     * syntax.
     */
    private String filePattern;

    public FileNameConfiguration(final String fileNameReaderName,
                                 final boolean keepFilesBinary,
                                 final boolean keepValueAsArray,
                                 final boolean processMultiPartAsIndividualFiles,
                                 final String filePattern) {
        super(fileNameReaderName, keepFilesBinary, keepValueAsArray, processMultiPartAsIndividualFiles);
        this.filePattern = filePattern;
    }

    @Override
    public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        // Tells route building which component class turns this configuration into a step.
        return FileNameComponent.class;
    }

    @Override
    public Set<ComponentType> supportedComponentTypes() {
        // Limited to META_DATA, while the content reader allows ALL_EXCEPT_CONSUMER.
        return ComponentType.META_DATA;
    }

    @Override
    public Set<RouteDataType> supportedDataTypes() {
        // Set.of gives an immutable set, so MAIL is the only route data type this step accepts.
        return Set.of(RouteDataType.MAIL);
    }

    @Override
    public void validate(final ConfigurationUtil util, final RouteDataType pathDataType, final AssertComponentConfiguration config) {
        // This is the only validation rule, and it does not depend on pathDataType or util.
        config.notBlank(filePattern, "The \"filePattern\" should not be empty");
    }
}
