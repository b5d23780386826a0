/*
 * Lets a mapping configuration point to a file that holds its mappings, and state through
 * getMappingFileType whether that file is read as EXCEL or CSV.
 */
package com.dravanix.camel.config.component.mapping;

import java.nio.file.Path;

/**
 * Interface for a parameter mapping configuration that provides a file to load mappings from
 */
public interface ParameterMappingFileProvider
{

	/**
	 * @return {@link Path} to the file to load
	 */
	Path getMappingFilePath();

	/**
	 * @return {@link FileType} describing what kind of file should be read at {@link #getMappingFilePath()}
	 */
	FileType getMappingFileType();

	/**
	 * Enum to describe what kind of file should be read when loading parameter mappings
	 */
	enum FileType
	{
		EXCEL,
		CSV
	}

}
