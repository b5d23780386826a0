/*
 * Builds a cleanup step that deletes a consumed SecuRoom file through the dravanix-securoom
 * DELETE_FILE operation. After the body is saved in OriginalMessageBody, the route splits on a
 * single copy of the message, so the work happens on a sub-exchange. Inside it, the body becomes
 * the file UUID, and the server URL and user headers are copied into the serverUri and
 * userIdentifier headers the endpoint reads. Any configured action other than DELETE makes the
 * route throw UnsupportedOperationException.
 */
package com.dravanix.camel.route.component.consumer.cleanup;

import com.dravanix.camel.component.securoom.configuration.SecuRoomOperation;
import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.SecuRoomFileConsumerCleanupConfiguration;
import com.dravanix.camel.route.RouteUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.NonNull;

import org.apache.camel.Exchange;
import org.apache.camel.model.ProcessorDefinition;
import org.apache.camel.support.ExpressionAdapter;

@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value")
public class SecuRoomFileConsumerCleanupComponent extends CleanupComponentBuilder<SecuRoomFileConsumerCleanupConfiguration> {
  public static final String DELETE_ENDPOINT = "DeleteSecuRoomFileEndpoint";

  public static final String TRIGGER_FILE_UUID_HEADER = "SecuRoomFileConsumerTriggerFileUuid";
  public static final String TRIGGER_FILE_SERVER_URL_HEADER = "SecuRoomFileConsumerTriggerServerUrl";
  public static final String TRIGGER_FILE_USER_HEADER = "SecuRoomFileConsumerTriggerUser";

  public SecuRoomFileConsumerCleanupComponent(@NonNull String routeName,
                                              @NonNull ComponentType componentType,
                                              Integer concurrency,
                                              String group,
                                              String description,
                                              String name,
                                              @NonNull SecuRoomFileConsumerCleanupConfiguration configuration,
                                              @NonNull RouteUtil routeUtil) {
    super(routeName, componentType, concurrency, group, description, name, configuration, routeUtil);
  }

  @Override
  public ProcessorDefinition<?> doConfigureRoute() throws Exception {
    return getRouteUtil().from(this)
                  .setProperty("OriginalMessageBody", body())
                  .split(new ExpressionAdapter() {
                    @Override
                    public Object evaluate(Exchange exchange) {
                      return exchange.getMessage().copy();
                    }
                  })
                  .stopOnException()
                  .setBody().header(TRIGGER_FILE_UUID_HEADER)
                  .setHeader("serverUri", header(TRIGGER_FILE_SERVER_URL_HEADER))
                  .setHeader("userIdentifier", header(TRIGGER_FILE_USER_HEADER))
                    .choice()
                      .when(constant(getConfiguration().getAction() == SecuRoomFileConsumerCleanupConfiguration.Action.DELETE))
                        .toD("dravanix-securoom:" + SecuRoomOperation.DELETE_FILE)
                        .id(RouteUtil.getRouteId(this) + DELETE_ENDPOINT)
                      .endChoice()
                      .otherwise()
                        .throwException(UnsupportedOperationException.class, "Unknown Action \"" + getConfiguration().getAction() + "\" for SecuRoomFileCleanup")
                      .endChoice()
                    .end()
                    .removeHeader("serverUri")
                    .removeHeader("userIdentifier");
  }
}
