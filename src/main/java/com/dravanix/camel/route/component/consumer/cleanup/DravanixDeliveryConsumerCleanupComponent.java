/*
 * Builds a cleanup step that runs after a delivery has been consumed and either deletes the
 * delivery or commits its download on the dravanix-delivery endpoint. The original body is first kept
 * in the OriginalMessageBody exchange property. The body is then replaced by the delivery UUID
 * taken from a trigger header. The server URL and user headers are inserted into the dynamic
 * endpoint URI, so the upstream consumer must set all three headers before this step runs.
 */
package com.dravanix.camel.route.component.consumer.cleanup;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.DravanixDeliveryConsumerCleanupConfiguration;
import com.dravanix.camel.route.RouteUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.NonNull;

import org.apache.camel.model.ProcessorDefinition;

@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value")
public class DravanixDeliveryConsumerCleanupComponent extends CleanupComponentBuilder<DravanixDeliveryConsumerCleanupConfiguration> {
  /**
   * Each suffix is appended to the route id to give its endpoint node a predictable id, for
   * example the route id followed by DeleteSecuTransferDeliveryEndpoint.
   */
  public static final String DELETE_ENDPOINT = "DeleteSecuTransferDeliveryEndpoint";
  public static final String COMMIT_DELIVERY_DOWNLOAD_ENDPOINT = "CommitDeliveryDownloadSecuTransferEndpoint";

  /**
   * The UUID header becomes the body sent to the endpoint, and the other two headers fill the
   * serverUri and userIdentifier URI parameters.
   */
  public static final String TRIGGER_DELIVERY_UUID_HEADER = "DravanixDeliveryConsumerTriggerDeliveryUuid";
  public static final String TRIGGER_DELIVERY_SERVER_URL_HEADER = "DravanixDeliveryConsumerTriggerDeliveryServerUrl";
  public static final String TRIGGER_DELIVERY_USER_HEADER = "DravanixDeliveryConsumerTriggerDeliveryUser";

  public DravanixDeliveryConsumerCleanupComponent(@NonNull String routeName,
                                               @NonNull ComponentType componentType,
                                               Integer concurrency, String group, String description, String name,
                                               @NonNull DravanixDeliveryConsumerCleanupConfiguration configuration,
                                               @NonNull RouteUtil routeUtil) {
    super(routeName, componentType, concurrency, group, description, name, configuration, routeUtil);
  }

  @Override
  public ProcessorDefinition<?> doConfigureRoute() throws Exception {
    // toD resolves the simple expressions for each exchange, and RAW(...) stops Camel from
    // decoding or splitting the header values, so characters such as & or + in a URL or user id
    // reach the endpoint unchanged.
    return getRouteUtil().from(this)
                  .setProperty("OriginalMessageBody", body())
                  .setBody().header(TRIGGER_DELIVERY_UUID_HEADER)
                  .choice()
                    .when(constant(getConfiguration().isDelete()))
                      .toD("dravanix-delivery:delete?serverUri=RAW(${header." + TRIGGER_DELIVERY_SERVER_URL_HEADER +
                                  "})&userIdentifier=RAW(${header." + TRIGGER_DELIVERY_USER_HEADER + "})")
                      .id(RouteUtil.getRouteId(this) + DELETE_ENDPOINT)
                    .endChoice()
                    .otherwise()
                      .toD("dravanix-delivery:commit_download?serverUri=RAW(${header." + TRIGGER_DELIVERY_SERVER_URL_HEADER +
                                   "})&userIdentifier=RAW(${header." + TRIGGER_DELIVERY_USER_HEADER + "})")
                      .id(RouteUtil.getRouteId(this) + COMMIT_DELIVERY_DOWNLOAD_ENDPOINT)
                    .endChoice()
                  .end();
  }
}
