/*
 * Shared base for mappings that locate a key column by numeric position and map values from
 * indexed columns into targets. doValidate is final and runs fixed checks on the key column index,
 * the lookup property, the mapping list and each mapping's lookup index. Only after those checks
 * does it call the subclass hook validate. setMappings converts the string lookups from a nested
 * map into integers.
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
 * Base class for parameter mappings that map values to a given index in a data set.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public abstract class BaseIndexBasedParameterMappingConfiguration implements RouteComponentConfiguration, ParameterMappingColumnModeProvider
{

	private final ColumnMode columnMode = ColumnMode.INDEX;
	private Integer keyColumnIndex;
	private String keyColumnLookupProperty;
	private List<IndexedParameterMapping> mappings = new ArrayList<>();
	private boolean mapMultipleRows = false;

	@Override
	public final void doValidate(ConfigurationUtil util, RouteDataType type, AssertComponentConfiguration configuration)
	{
		configuration.positive(keyColumnIndex, "The \"keyColumnIndex\" must not be null and must be positive");
		configuration.notBlank(keyColumnLookupProperty, "The \"keyColumnLookupProperty\" may not be empty");
		configuration.notEmpty(mappings, "There should be at least one mapping configuration");
		for (IndexedParameterMapping mapping : mappings)
		{
			// Every mapping is checked, not just the first, so each entry's lookup index passes
			// through positive on its own.
			configuration.positive(mapping.lookup(), "The \"lookup\" index in mappings must be a positive integer (greater than 0)");
		}
		validate(util, type, configuration);
	}

	/**
	 * Method to set mappings via a {@link Map}.
	 *
	 * @param map {@link Map}
	 */
	public void setMappings(Map<String, Map<String, String>> map)
	{
		map.values().forEach(mapping -> {
			try
			{
				// A value such as {"lookup": "3", "target": "x"} adds IndexedParameterMapping(3,
				// "x"). A missing lookup reaches parseInt as null and fails the same way that
				// non-numeric text does.
				mappings.add(new IndexedParameterMapping(Integer.parseInt(mapping.get("lookup")), mapping.get("target")));
			}
			catch (NumberFormatException e)
			{
				// Wraps the parse failure with the raw value, for example "abc" or "null". Entries
				// added before the failing one stay in the list.
				throw new IllegalArgumentException("Invalid mapping configuration: lookup must be an integer, but was: \""
				                                   + mapping.get("lookup") + "\"");
			}
		});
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
