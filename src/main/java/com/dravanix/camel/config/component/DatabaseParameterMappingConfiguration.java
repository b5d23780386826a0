/*
 * Configures a metadata step on mail data whose builder is DatabaseParameterMappingComponent. It
 * adds a named database connection to the inherited header-based parameter mapping settings, plus
 * a schema and table to look values up in. Its validate replaces the inherited one and requires
 * only the connection name and the table name.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.component.mapping.BaseHeaderBasedParameterMappingConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.DatabaseParameterMappingComponent;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Set;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.jetbrains.annotations.NotNull;

@FieldDefaults(level = AccessLevel.PRIVATE)
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
@SuppressFBWarnings(
  justification = "false positive, as no null is returned",
  value = "NP_NONNULL_RETURN_VIOLATION"
)
@RouteConfigurationType(name = "DatabaseParameterMapping")
public class DatabaseParameterMappingConfiguration
  extends BaseHeaderBasedParameterMappingConfiguration {

  String databaseConnectionName;
  /**
   * Not checked in validate, so it may be left blank or null.
   */
  String lookupSchemeName;
  String lookupTableName;

  @Override
  @NotNull
  public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
    return DatabaseParameterMappingComponent.class;
  }

  @Override
  @NotNull
  public Set<ComponentType> supportedComponentTypes() {
    return ComponentType.META_DATA;
  }

  @Override
  @NotNull
  public Set<RouteDataType> supportedDataTypes() {
    return Set.of(RouteDataType.MAIL);
  }

  /**
   * Overrides validate itself rather than doValidate and does not call super. Any checks the base
   * class performs in validate therefore do not run for this configuration.
   */
  @Override
  public void validate(
    ConfigurationUtil util,
    RouteDataType type,
    AssertComponentConfiguration assertConfig
  ) {
    // The connection name and the table name are mandatory, and each fails its assertion with the
    // given message when blank.
    assertConfig.notBlank(
      databaseConnectionName,
      "The \"databaseConnectionName\" may not be empty"
    );
    assertConfig.notBlank(
      lookupTableName,
      "The \"lookupTableName\" may not be empty"
    );
  }
}
