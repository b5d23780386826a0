/*
 * Holds the settings for a producer step on mail data: which collection property of the mail to
 * batch, how many items go in a batch, and the queue the results are sent to, with a delay and a
 * persistence flag. doValidate checks these settings and fills in persistMessages when it was left
 * unset. The QueueMessageConfiguration getters then read the settled values, so doValidate has to
 * run before isPersistMessages is used. BatchingComponent is named as the builder.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.model.datatype.mail.Mail;
import com.dravanix.camel.queue.QueueMessageConfiguration;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.BatchingComponent;
import com.google.common.base.Joiner;

import java.util.Set;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE)
@Data
@RouteConfigurationType(name = "Batching", alternativeNames = { "batch", "batcher" })
@NoArgsConstructor
@AllArgsConstructor
public class BatchingConfiguration
  implements RouteComponentConfiguration, QueueMessageConfiguration {

  String listPropertyToBatch;
  // Defaults to 10 when not configured, and doValidate rejects values that are not positive.
  int batchSize = 10;
  String queueName;
  long sendMessageDelayInSeconds = 0L;
  // Boxed so that a setting left out (null) can be told apart from an explicit false.
  Boolean persistMessages;

  @Override
  public void doValidate(
    ConfigurationUtil util,
    RouteDataType type,
    AssertComponentConfiguration assertConfig
  ) {
    assertConfig.contains(
      listPropertyToBatch,
      Mail.PROPERTIES_BEING_COLLECTIONS,
      "The \"listPropertyToBatch\" has to be one of the following values: " +
      Joiner.on(", ").join(Mail.PROPERTIES_BEING_COLLECTIONS)
    );
    assertConfig.positive(
      batchSize,
      "The \"batchSize\" has to be a positive value"
    );

    util.validateQueue(queueName, type, assertConfig);

    // An unset flag follows the delay: a delay of 0 gives false, and a delay of 5 seconds gives
    // true. An explicit true or false is kept as it is.
    if (persistMessages == null) {
      persistMessages = sendMessageDelayInSeconds > 0L;
    }
  }

  @Override
  public long getDeliveryDelayInMS() {
    // Converts the configured seconds to milliseconds, so 30 becomes 30000.
    return sendMessageDelayInSeconds * 1000;
  }

  @Override
  @NonNull
  public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
    return BatchingComponent.class;
  }

  @Override
  public boolean isPersistMessages() {
    // Unboxes the field, so it relies on doValidate having already replaced a null value.
    return persistMessages;
  }

  @Override
  @NonNull
  public Set<ComponentType> supportedComponentTypes() {
    return Set.of(ComponentType.PRODUCER);
  }

  @Override
  @NonNull
  public Set<RouteDataType> supportedDataTypes() {
    return Set.of(RouteDataType.MAIL);
  }
}
