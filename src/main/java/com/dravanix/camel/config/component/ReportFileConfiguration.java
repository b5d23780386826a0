/*
 * Configures a component that writes report data to a file as JSON or CSV on mail routes, in any
 * position except consumer. The delimiter, list and header fields are optional and not checked
 * here. Validation only requires a format and a non-blank file name, and allows bodyDataProperties
 * only with JSON. ReportFileComponent builds the component from these values.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.ReportFileComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@RouteConfigurationType(name = "ReportFile")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ReportFileConfiguration implements RouteComponentConfiguration {

	public enum FileFormat {
		JSON, CSV
	}

	@Data
	@NoArgsConstructor
	@AllArgsConstructor
	public static class BodyDataProperty {

		private String bodyKey;
		private String propertyTemplate;
	}

	private FileFormat fileFormat;
	private String file;
	private String valueDelimiter;
	private String rowDelimiter;
	private String listDelimiter;
	private String listPrefix;
	private String listSuffix;
	private Boolean includeHeaders;

	private List<BodyDataProperty> bodyDataProperties = new ArrayList<>();

	@Override
	public void doValidate(ConfigurationUtil util, RouteDataType type, AssertComponentConfiguration configuration) {
		configuration.notNull(fileFormat, "The \"fileFormat\" may not be empty");
		configuration.notBlank(file, "The \"file\" may not be empty");

		// A null fileFormat is also not JSON, so this branch rejects it too when body data
		// properties are present.
		if (!bodyDataProperties.isEmpty() && fileFormat != FileFormat.JSON){
			configuration.rejectWithMessage("Using \"bodyDataProperties\" is only supported with \"fileFormat\" being \"JSON\"");
		}
	}

	@Override
	public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
		return ReportFileComponent.class;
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
	 * The configuration supplies body data properties as a map. Only its values are kept, in the
	 * map's iteration order, and the keys are discarded.
	 */
	public void setBodyDataProperties(Map<?, BodyDataProperty> map){
		bodyDataProperties = new ArrayList<>(map.values());
	}
}
