/*
 * Holds the base folder for file lookups. Its validate method rejects the folder unless it is set
 * and RouteUtil reports it as accessible.
 */
package com.dravanix.camel.config.sharesync.connection;

import com.dravanix.camel.route.RouteUtil;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class FileSystemComponentConfiguration implements ConnectionComponentConfiguration {
  /**
   * The file base path from where the file lookups will happen
   */
  private String baseFolderPath;

  @Override
  public void validate() {
    // The null check comes first, so RouteUtil is never called with null; both cases give the same
    // message, which then shows the folder as "null".
    if (baseFolderPath == null || !RouteUtil.isFolderAccessible(baseFolderPath)) {
      throw new IllegalArgumentException("Could not initialize route, because folder \"" + baseFolderPath
          + "\" can not be accessed. This might happen when it does not exist or there is no read permission for the current user");
    }
  }
}
