/*
 * Configures the step built by CreateSecuTransferUserComponent, for mail data and every component
 * type except consumer. The shared settings and their checks come from
 * BaseSecuTransferUserConfiguration. This class adds only the ignoreAlreadyExistingUserError flag.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.component.base.BaseSecuTransferUserConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.CreateSecuTransferUserComponent;

import java.util.Set;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE)
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
@RouteConfigurationType(name = "CreateSecuTransferUser")
public class CreateSecuTransferUserConfiguration
  extends BaseSecuTransferUserConfiguration {

  /**
   * Starts as FALSE. No validation here touches it, so a null passed through the setter or the
   * all-args constructor is not replaced.
   */
  Boolean ignoreAlreadyExistingUserError = Boolean.FALSE;

  @Override
  public void doValidate(
    ConfigurationUtil util,
    RouteDataType type,
    AssertComponentConfiguration assertConfig
  ) {
    // Adds no checks of its own, so all validation is the inherited one.
    super.doValidate(util, type, assertConfig);
  }

  @Override
  @NonNull
  public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
    return CreateSecuTransferUserComponent.class;
  }

  @Override
  @NonNull
  public Set<ComponentType> supportedComponentTypes() {
    // Allowed in any component type other than consumer.
    return ComponentType.ALL_EXCEPT_CONSUMER;
  }

  @Override
  @NonNull
  public Set<RouteDataType> supportedDataTypes() {
    return Set.of(RouteDataType.MAIL);
  }
}
