/*
 * Holds and checks the settings for a route step that moves or deletes files. The file kind is
 * fixed to FILE_SYSTEM, which maps to the FileSystemFile class. validate needs an action and a
 * keepAsAttachment flag, and it needs a movePath only when the action is MOVE. The other methods
 * name the builder component and allow the step anywhere except as a consumer, on MAIL data.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.component.base.FileProcessingComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.model.datatype.file.FileSystemFile;
import com.dravanix.camel.model.datatype.file.RouteFile;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.FileOperationComponent;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * <p>
 * Performs different operations on files of the {@link FileType} {@link #fileType}:
 * <ul>
 *     <li>{@link Action#MOVE}</li>
 *     <li>{@link Action#DELETE}</li>
 * </ul>
 * The {@link #action} and {@link #keepAsAttachment} are required; when the action is {@link Action#MOVE}
 * the path to move the file to ({@link #movePath}) is required as well.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@RouteConfigurationType(name = "FileOperation")
@NoArgsConstructor
public class FileOperationConfiguration extends FileProcessingComponentConfiguration {

    /**
     * Defaults to FILE_SYSTEM only when the no-argument constructor is used. The full constructor
     * overwrites it with whatever it is given, including null.
     */
    private FileType fileType = FileType.FILE_SYSTEM;

    private Action action;

    /**
     * Used only with MOVE; with DELETE it is ignored, and validation does not check it.
     */
    private String movePath;

    /**
     * A boxed Boolean, so "not set" stays null and validate can reject it. A primitive boolean
     * would silently default to false.
     */
    private Boolean keepAsAttachment;

    public FileOperationConfiguration(final String stepName,
                                      final boolean keepFilesBinary,
                                      final boolean keepValueAsArray,
                                      final boolean keepOnlyNameWhenInMultipartData,
                                      final FileType fileType,
                                      final Action action,
                                      final String movePath,
                                      final Boolean keepAsAttachment) {
        // The fourth flag goes into the base class's fourth constructor slot, whatever its name
        // here.
        super(stepName, keepFilesBinary, keepValueAsArray, keepOnlyNameWhenInMultipartData);
        this.fileType = fileType;
        this.action = action;
        this.movePath = movePath;
        this.keepAsAttachment = keepAsAttachment;
    }

    @Override
    protected void validate(final ConfigurationUtil util, final RouteDataType pathDataType, final AssertComponentConfiguration config) {
        config.notNull(action, "The property \"action\" is required");
        config.notNull(keepAsAttachment, "The property \"keepAsAttachment\" is required");
        // If action is null this comparison is false, so movePath is not checked; the missing
        // action has already been reported just above.
        if (action == Action.MOVE) {
            config.notBlank(movePath, "When using \"" + Action.MOVE + "\" as action, the property \"movePath\" is required");
        }
    }

    @NonNull
    @Override
    public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        return FileOperationComponent.class;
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

    @AllArgsConstructor
    public enum FileType {

        FILE_SYSTEM(FileSystemFile.class);

        /**
         * Gives each file kind the RouteFile class that stands for it; for FILE_SYSTEM that is
         * FileSystemFile.
         */
        private final @Getter Class<? extends RouteFile> fileClass;
    }

    public enum Action {
        MOVE,
        DELETE
    }
}
