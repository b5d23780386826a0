/*
 * Holds the settings for a route's starting point that fetches deliveries for one recipient from a
 * server, and names DravanixDeliveryConsumerComponent as the builder. Validation requires a server
 * URL and a recipient address that are not blank, while the downloaded-deliveries flag needs no
 * check. The component may only act as a consumer, and only on mail routes.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.consumer.DravanixDeliveryConsumerComponent;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@RouteConfigurationType(name = "DravanixDeliveryConsumer")
public class DravanixDeliveryConsumerConfiguration implements RouteComponentConfiguration {
  /**
   * Default idempotency key. Uses the UUID of each delivery as a unique identifier.
   */
  public static final String IDEMPOTENT_KEY = "${body.uuid}";

  /**
   * The dravanix API is instantiated with the provided value.
   */
  private String dravanixServerUrl;
  /**
   * Recipient who's deliveries are received.
   */
  private String recipientAddress;
  /**
   * If a cleanup of all deliveries in the inbox is needed, enabling this flag will download and mark deliveries
   * as downloaded that would've otherwise been omitted.
   */
  private boolean loadDownloaded = true;

  @Override
  public void doValidate(ConfigurationUtil util, RouteDataType type, AssertComponentConfiguration configuration) {
    // Each required text field gets its own check and message, so a failure names the exact field
    // that is blank.
    configuration.notBlank(dravanixServerUrl, "The \"dravanixServerUrl\" may not be empty");
    configuration.notBlank(recipientAddress, "The \"recipientAddress\" may not be empty");
  }

  @Override
  public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
    return DravanixDeliveryConsumerComponent.class;
  }

  @Override
  public Set<ComponentType> supportedComponentTypes() {
    return ComponentType.ONLY_CONSUMER;
  }

  @Override
  public Set<RouteDataType> supportedDataTypes() {
    return Set.of(RouteDataType.MAIL);
  }
}
