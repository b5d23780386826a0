/*
 * Carries a connection's name, type and untyped value map before a typed component configuration
 * is built for it; Lombok generates accessors and both constructors.
 */
package com.dravanix.camel.config.sharesync.connection;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ConnectionConfigurationHolder {
  private String name;
  private ConnectionComponentType type;

  /**
   * The raw, not yet typed configuration values of the connection
   */
  private Map<String, Object> configuration;
}
