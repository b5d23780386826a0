/*
 * Holds the settings for a metadata step that maps parameters from message headers using a mapping
 * file, adding the file's path and type to the shared header-based mapping settings. Both values
 * are exposed through the ParameterMappingFileProvider getters, and
 * HeaderBasedFileParameterMappingComponent is named as the builder. Validation checks that a file
 * type is given and that the path is set, exists and is a regular file. The step is limited to
 * metadata use on mail routes.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.component.mapping.BaseHeaderBasedParameterMappingConfiguration;
import com.dravanix.camel.config.component.mapping.ParameterMappingFileProvider;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.HeaderBasedFileParameterMappingComponent;
import com.dravanix.camel.test.E2ETestInterface;
import com.google.common.base.Joiner;

import java.nio.file.Path;
import java.util.Set;

import javax.annotation.Nonnull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = true)
@RouteConfigurationType(
    name = "HeaderBasedFileParameterMapping",
    alternativeNames = {"HeaderBaseFileParameterMapping", "HeaderFileParameterMapping"})
public class HeaderBasedFileParameterMappingConfiguration
    extends BaseHeaderBasedParameterMappingConfiguration
    implements ParameterMappingFileProvider {
  /**
   * Path to the file containing the mapping.
   */
  private Path mappingFilePath;
  /**
   * The file type of {@link #getMappingFilePath()}.
   */
  private FileType mappingFileType;

  @Nonnull
  @Override
  public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
    return HeaderBasedFileParameterMappingComponent.class;
  }

  @Nonnull
  @Override
  public Set<ComponentType> supportedComponentTypes() {
    return ComponentType.META_DATA;
  }

  @Nonnull
  @Override
  public Set<RouteDataType> supportedDataTypes() {
    return Set.of(RouteDataType.MAIL);
  }

  @Override
  public void validate(ConfigurationUtil util, RouteDataType type, AssertComponentConfiguration configuration) {
    // The message lists every FileType constant joined by commas, so it stays current when types
    // are added.
    configuration.notNull(mappingFileType, "The \"mappingFileType\" may not be empty. Possible values: " +
        Joiner.on(", ").join(FileType.values()));
    // The path checks are chained so that only the first failure is reported: a null path never
    // reaches the existence check, and a missing file is not also reported as not regular.
    if (mappingFilePath == null) {
      configuration.rejectWithMessage("The \"mappingFilePath\" may not be empty");
    } else if (!E2ETestInterface.fileExists(mappingFilePath)) {
      configuration.rejectWithMessage("The mapping file [" + mappingFilePath + "] does not exist");
    } else if (!E2ETestInterface.fileIsRegularFile(mappingFilePath)) {
      configuration.rejectWithMessage("The file mapping file [" + mappingFilePath + "] is not a regular file");
    }
  }

  // Lombok's @Data skips generating this getter because it is written here to satisfy the provider
  // interface.
  @Override
  public Path getMappingFilePath() {
    return mappingFilePath;
  }

  @Override
  public FileType getMappingFileType() {
    return mappingFileType;
  }
}
