/*
 * Holds the settings for a cleanup step that runs after deliveries have been consumed, with one
 * flag that chooses whether they are deleted. It names DravanixDeliveryConsumerCleanupComponent as
 * the builder and limits the step to after-action use on mail routes. Validation never rejects
 * anything here; it only logs a warning when deleting is switched off.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.consumer.cleanup.DravanixDeliveryConsumerCleanupComponent;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@Data
@NoArgsConstructor
@AllArgsConstructor
@RouteConfigurationType(name = "DravanixDeliveryConsumerCleanup")
public class DravanixDeliveryConsumerCleanupConfiguration implements RouteComponentConfiguration {
  /**
   * Starts as true when built with the no-argument constructor; the all-argument constructor sets
   * it explicitly.
   */
  private boolean delete = true;

  @Override
  public void doValidate(ConfigurationUtil util, RouteDataType type, AssertComponentConfiguration configuration) {
    // Only the false case is reported, and only as a log line, so a configuration with delete
    // turned off still passes validation.
    if (!delete) {
      log.warn("Be warned, that deliveries without attachments are never marked as \"downloaded\" on the SecuTransfer " +
          "server, which means their metadata will continually be downloaded when \"delete\" is set to \"false\". To " +
          "avoid this behavior make sure no deliveries without attachments are sent to the inbox or the " +
          "flag \"delete\" is enabled for all delivery cleanup components");
    }
  }

  @Override
  public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
    return DravanixDeliveryConsumerCleanupComponent.class;
  }

  @Override
  public Set<ComponentType> supportedComponentTypes() {
    return ComponentType.AFTER_ACTION;
  }

  @Override
  public Set<RouteDataType> supportedDataTypes() {
    return Set.of(RouteDataType.MAIL);
  }
}
