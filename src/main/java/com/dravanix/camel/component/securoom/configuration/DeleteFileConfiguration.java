/*
 * Carries the id of the file to delete. The constructor fixes the operation to DELETE_FILE and
 * sets the inherited server URI and user identifier. Lombok supplies the accessors, and equality
 * covers this field together with the inherited ones.
 */
package com.dravanix.camel.component.securoom.configuration;

import java.net.URI;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.apache.camel.spi.Metadata;
import org.apache.camel.spi.UriParam;
import org.apache.camel.spi.UriParams;

/**
 * Configuration class that holds additional information needed to delete a file.
 */
@UriParams
@Data
@EqualsAndHashCode(callSuper = true)
public class DeleteFileConfiguration extends SecuRoomRouteConfiguration {

  /**
   * The key is "file" while the field is fileId, so lookups by key must use this constant.
   */
  public static final String FILE_PROPERTY = "file";

  @UriParam(description = "The uuid of the file that should be deleted.")
  @Metadata(required = true)
  private String fileId;

  /**
   * Is given the params from the camel URI upon creation and sets them for easy access.
   */
  public DeleteFileConfiguration(URI serverUri, String userIdentifier, String fileId) {
    super();
    setOperation(SecuRoomOperation.DELETE_FILE);
    setServerUri(serverUri);
    setUserIdentifier(userIdentifier);
    this.fileId = fileId;
  }
}
