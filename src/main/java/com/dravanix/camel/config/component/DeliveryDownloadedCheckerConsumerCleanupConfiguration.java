/*
 * Configures an after-action cleanup step for mail routes, built by
 * DeliveryDownloadedCheckerConsumerCleanupComponent, with the single switch removeFromDatabase.
 * Validation is empty because there is nothing to check.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.consumer.cleanup.DeliveryDownloadedCheckerConsumerCleanupComponent;

import java.util.Set;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE)
@Data
@NoArgsConstructor
@AllArgsConstructor
@RouteConfigurationType(name = "DeliveryDownloadedCheckerCleanup")
public class DeliveryDownloadedCheckerConsumerCleanupConfiguration
  implements RouteComponentConfiguration {

  /**
   * A primitive defaulting to true, so an omitted value leaves removal on and the field can never
   * be null.
   */
  boolean removeFromDatabase = true;

  /**
   * Left empty because the only setting is a boolean that always has a value, so there is nothing
   * to reject.
   */
  @Override
  public void doValidate(
    ConfigurationUtil util,
    RouteDataType type,
    AssertComponentConfiguration assertConfig
  ) {
    // do nothing
  }

  @Override
  @NonNull
  public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
    return DeliveryDownloadedCheckerConsumerCleanupComponent.class;
  }

  @Override
  @NonNull
  public Set<ComponentType> supportedComponentTypes() {
    // Restricted to the component types in ComponentType.AFTER_ACTION.
    return ComponentType.AFTER_ACTION;
  }

  @Override
  @NonNull
  public Set<RouteDataType> supportedDataTypes() {
    return Set.of(RouteDataType.MAIL);
  }
}
