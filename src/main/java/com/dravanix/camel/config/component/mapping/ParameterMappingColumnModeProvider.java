/*
 * Lets a mapping configuration state whether its data-set columns are addressed by header NAME or
 * by numeric INDEX.
 */
package com.dravanix.camel.config.component.mapping;

/**
 * Interface for a parameter mapping configuration that provides a column mode (lookup by name or index)
 */
public interface ParameterMappingColumnModeProvider
{

	/**
	 * @return {@link ColumnMode}
	 */
	ColumnMode getColumnMode();

	/**
	 * Enum to describe how columns are looked up in the data set.
	 */
	enum ColumnMode
	{
		NAME,
		INDEX
	}

}
