/*
 * Configures a mail metadata mapping that is read from a file on disk. It adds a file path and a
 * file type to the index-based mapping settings inherited from
 * BaseIndexBasedParameterMappingConfiguration. validate checks only the path, and
 * IndexBasedFileParameterMappingComponent builds the step, which is placed among the metadata
 * component types for mail data.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.component.mapping.BaseIndexBasedParameterMappingConfiguration;
import com.dravanix.camel.config.component.mapping.ParameterMappingFileProvider;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.IndexBasedFileParameterMappingComponent;
import com.dravanix.camel.test.E2ETestInterface;

import java.nio.file.Path;
import java.util.Set;

import javax.annotation.Nonnull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
@RouteConfigurationType(name = "IndexBasedFileParameterMapping", alternativeNames = {"IndexBaseFileParameterMapping", "IndexFileParameterMapping", "IndexedFileParameterMapping"} )
public class IndexBasedFileParameterMappingConfiguration extends BaseIndexBasedParameterMappingConfiguration implements ParameterMappingFileProvider {

	// Must name an existing regular file for validation to pass; a null path is rejected first.
	private Path mappingFilePath ;
	// validate never checks this field, so any value, including null, passes validation.
	private FileType mappingFileType;

	@Override
	public void validate(ConfigurationUtil util, RouteDataType dataType, AssertComponentConfiguration configuration) {
		// The checks run in order and stop at the first failure, so at most one message is added,
		// and a missing file is never also reported as not regular.
		if (this.mappingFilePath == null) {
			configuration.rejectWithMessage("The \"mappingFilePath\" may not be empty");
		} else if (!E2ETestInterface.fileExists(this.mappingFilePath)) {
			configuration.rejectWithMessage("The mapping file [" + this.mappingFilePath + "] does not exist");
		} else if (!E2ETestInterface.fileIsRegularFile(this.mappingFilePath)) {
			configuration.rejectWithMessage("The file mapping file [" + this.mappingFilePath + "] is not a regular file");
		}
	}

	@Override
	public @Nonnull Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
		return IndexBasedFileParameterMappingComponent.class;
	}

	@Override
	public @Nonnull Set<ComponentType> supportedComponentTypes() {
		return ComponentType.META_DATA;
	}

	@Override
	public @Nonnull Set<RouteDataType> supportedDataTypes() {
		return Set.of(RouteDataType.MAIL);
	}

}
