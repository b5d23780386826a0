/*
 * Combines a connection's name and type, taken from a holder, with an already typed component
 * configuration. Its validate method checks the shared fields first and then hands over to the
 * component's own validate.
 */
package com.dravanix.camel.config.sharesync.connection;

import com.dravanix.camel.config.senddelivery.consumer.OldValidatingConfigurationObject;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.Assert;

@Data
public class ConnectionConfiguration implements OldValidatingConfigurationObject {
  private String name;
  private ConnectionComponentType type;
  private ConnectionComponentConfiguration configuration;

  /**
   * Initializes a config
   * 
   * @param holder       The holder with basic data
   * @param realConfig   The real config of the specific config type
   */
  public ConnectionConfiguration(ConnectionConfigurationHolder holder, ConnectionComponentConfiguration realConfig) {
    // Only name and type are read from the holder; its raw configuration map is not used here.
    name = holder.getName();
    type = holder.getType();
    configuration = realConfig;
  }

  @Override
  public void validate() {
    Assert.isTrue(StringUtils.isNotBlank(name), "No name was given for connection");
    Assert.notNull(type, "No type was given for connection \"" + name + "\"");
    // Runs only after name and type have passed; a null configuration ends here in a
    // NullPointerException instead of an assertion message.
    configuration.validate();
  }
}
