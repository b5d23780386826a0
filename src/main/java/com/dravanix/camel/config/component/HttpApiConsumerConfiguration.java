/*
 * Holds the settings for a route's starting point that is triggered by calls to an HTTP API path,
 * and names HttpApiConsumer as the builder. Validation only requires that the path is not blank.
 * The component may only be used as a consumer, on mail routes.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.consumer.HttpApiConsumer;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@RouteConfigurationType(name = "HttpApi", alternativeNames = {"RestApi"})
public class HttpApiConsumerConfiguration implements RouteComponentConfiguration {
  /**
   * Path where the API can be called to trigger the route.
   */
  private String apiPath;

  @Override
  public void doValidate(ConfigurationUtil util, RouteDataType type, AssertComponentConfiguration configuration) {
    // Only blankness is checked; the form of the path, such as whether it begins with a slash, is
    // left as given.
    configuration.notBlank(apiPath, "The \"apiPath\" may not be empty");
  }

  @Override
  public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
    return HttpApiConsumer.class;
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
