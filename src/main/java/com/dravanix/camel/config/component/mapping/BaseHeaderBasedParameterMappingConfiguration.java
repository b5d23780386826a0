/*
 * Shared base for mappings that locate a key column by name and copy looked-up values into
 * targets. doValidate is final: it checks the key column name, the lookup property and that at
 * least one mapping exists, then calls the subclass hook validate for type-specific checks.
 * Mappings can be supplied either as a list or through setMappings from a nested map.
 */
package com.dravanix.camel.config.component.mapping;

import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Base class for parameter mappings that match values to given columns in a data set.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public abstract class BaseHeaderBasedParameterMappingConfiguration implements RouteComponentConfiguration, ParameterMappingColumnModeProvider
{

	/**
	 * Final and initialized, so it is always NAME and Lombok generates only a getter for it, which
	 * satisfies getColumnMode.
	 */
	private final ColumnMode columnMode = ColumnMode.NAME;
	private String keyColumnName;
	private String keyColumnLookupProperty;
	private List<SingleParameterMapping> mappings = new ArrayList<>();
	private boolean mapMultipleRows = false;

	@Override
	public final void doValidate(ConfigurationUtil util, RouteDataType type, AssertComponentConfiguration configuration)
	{
		configuration.notBlank(keyColumnName, "The \"keyColumnName\" may not be empty");
		configuration.notBlank(keyColumnLookupProperty, "The \"keyColumnLookupProperty\" may not be empty");
		configuration.notEmpty(mappings, "There should be at least one mapping configuration");
		validate(util, type, configuration);
	}

	/**
	 * Method to set mappings via a {@link Map}.
	 *
	 * @param map {@link Map}
	 */
	public void setMappings(Map<String, Map<String, String>> map)
	{
		// Entries are appended to the existing list, so repeated calls accumulate. Outer map keys
		// are ignored, and an absent "lookup" or "target" gives null in that field.
		map.values().forEach(mapping -> mappings.add(new SingleParameterMapping(mapping.get("lookup"), mapping.get("target"))));
	}

	/**
	 * Implement to perform validation
	 *
	 * @param util          {@link ConfigurationUtil} instance
	 * @param type          {@link RouteDataType} of the route that is validated
	 * @param configuration {@link AssertComponentConfiguration}
	 */
	protected abstract void validate(ConfigurationUtil util, RouteDataType type, AssertComponentConfiguration configuration);

}
