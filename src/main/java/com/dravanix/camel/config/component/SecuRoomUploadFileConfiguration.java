/*
 * Configures a route step that uploads files into a parent item on an DRAVANIX server as a given
 * user, for MAIL routes in any non-consumer position. It extends
 * FileProcessingComponentConfiguration and overrides its validate hook to add three not-blank
 * checks. The returned builder class turns the settings into the upload component. The annotation
 * lets the step be named either SecuRoomUploadFile or SecuRoomUploadFiles.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.component.base.FileProcessingComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.SecuRoomUploadFileComponent;
import com.dravanix.sdk.securoom.model.file.UploadStrategy;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * equals and hashCode here also include the superclass fields, unlike the folder-creation
 * configuration.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@RouteConfigurationType(name = "SecuRoomUploadFile", alternativeNames = "SecuRoomUploadFiles")
@EqualsAndHashCode(callSuper = true)
public class SecuRoomUploadFileConfiguration extends FileProcessingComponentConfiguration implements SecuTransferComponentConfiguration {

    /**
     * For the parent check this yields: The "parentUuid" may not be empty when uploading a new
     * file.
     */
    public static final String MAY_NOT_BE_EMPTY = "The \"%s\" may not be empty when uploading a new %s";

    private String dravanixServerUrl;
    private String user;
    private String parentUuid;
    /**
     * KEEP_BOTH applies when no strategy is configured; validate never checks this field.
     */
    private UploadStrategy fileExistsStrategy = UploadStrategy.KEEP_BOTH;

    @Override
    protected void validate(ConfigurationUtil util, RouteDataType type, AssertComponentConfiguration configuration) {
        configuration.notBlank(dravanixServerUrl, "The property \"dravanixServerUrl\" has to be configured.");
        configuration.notBlank(user, "The \"user\" has to be configured");
        configuration.notBlank(parentUuid, String.format(MAY_NOT_BE_EMPTY, "parentUuid", "file"));
    }

    @Override
    @NonNull
    public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        return SecuRoomUploadFileComponent.class;
    }

    @Override
    @NonNull
    public Set<ComponentType> supportedComponentTypes() {
        return ComponentType.ALL_EXCEPT_CONSUMER;
    }

    @Override
    @NonNull
    public Set<RouteDataType> supportedDataTypes() {
        return Set.of(RouteDataType.MAIL);
    }

}
