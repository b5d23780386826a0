/*
 * Configures a logging step for mail routes, with one level for normal messages and one for
 * errors. Each level is chosen from LogLevel, which maps to Camel's LoggingLevel. No validation
 * applies, and LoggingComponent builds the step for any component position except consumer.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.LoggingComponent;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;

import org.apache.camel.LoggingLevel;

@Data
@NoArgsConstructor
@AllArgsConstructor
@RouteConfigurationType(name = "Logging", alternativeNames = "Log")
public class LoggingConfiguration implements RouteComponentConfiguration {

	/**
	 * Normal output defaults to INFO and errors to ERROR when the configuration leaves them out.
	 */
	private LogLevel infoLogLevel = LogLevel.INFO;
	private LogLevel errorLogLevel = LogLevel.ERROR;

	/**
	 * Both fields are enum values, so there is no combination to reject, and this check always
	 * passes.
	 */
	@Override
	public void doValidate(ConfigurationUtil util, RouteDataType type, AssertComponentConfiguration configuration) {
	}

	@Override
	public Class<? extends RouteComponentBuilder<?>> getRouteComponentBuilderClass() { //NOSONAR
		return LoggingComponent.class;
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
	 * Each constant wraps the Camel level of the same name, which getCamelLogLevel returns when
	 * the level is applied.
	 */
	public enum LogLevel {
		OFF(LoggingLevel.OFF),
		TRACE(LoggingLevel.TRACE),
		DEBUG(LoggingLevel.DEBUG),
		INFO(LoggingLevel.INFO),
		WARN(LoggingLevel.WARN),
		ERROR(LoggingLevel.ERROR);

		@Getter
		private final LoggingLevel camelLogLevel;

		LogLevel(final LoggingLevel camelLogLevel) {
			this.camelLogLevel = camelLogLevel;
		}
	}

}
