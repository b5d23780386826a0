/*
 * Holds the settings for a component that writes mail attachments either into a folder or into a
 * single archive file. Validation switches on the archive flag, so only the fields for the chosen
 * mode are required, and the returned component class builds the route step from them.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.AttachmentsFileSystemDownloaderComponent;
import com.google.common.base.Joiner;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The type name used in route properties to select this configuration.
 */
@RouteConfigurationType(name = "AttachmentsFileSystemDownloader")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AttachmentsFileSystemDownloaderConfiguration implements RouteComponentConfiguration {

    // Serialized properties
    /**
     * Directly archive the attachments.
     * Default = false
     */
    private boolean archive = false;

    /**
     * The type of the archive.
     * Mandatory, when "archive" is true
     */
    private ArchiveType archiveType;

    /**
     * The file path, where the archive should be saved
     * Mandatory, when "archive" is true
     */
    private String archiveFilePath;

    /**
     * The folder path, that should be used as the save location of the attachments, when "archive" is false
     * Mandatory, when "archive" is false
     */
    private String folderPath;

    @Override
    public void doValidate(ConfigurationUtil configurationUtil, RouteDataType dataType, AssertComponentConfiguration assertConfiguration) {
        if (archive) {
            // The error message lists the accepted enum names, joined with commas; with the
            // current enum that is just ZIP.
            assertConfiguration.notNull(archiveType, "The \"archiveType\" may not be empty. " +
                    "Possible values: " + Joiner.on(", ").join(ArchiveType.values()));
            assertConfiguration.notBlank(archiveFilePath, "The \"archiveFilePath\" may not be empty");
        } else {
            // In folder mode the archive fields are ignored and may stay unset; in archive mode
            // folderPath is likewise unchecked.
            assertConfiguration.notBlank(folderPath, "The \"folderPath\" may not be empty");
        }
    }

    @Override
    public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        return AttachmentsFileSystemDownloaderComponent.class;
    }

    @Override
    public Set<ComponentType> supportedComponentTypes() {
        return ComponentType.ALL_EXCEPT_CONSUMER;
    }

    @Override
    public Set<RouteDataType> supportedDataTypes() {
        return Set.of(RouteDataType.MAIL);
    }

    /**
     * Adding a constant here also extends the list shown in the validation message.
     */
    public enum ArchiveType {
        ZIP
    }
}
