/*
 * Carries the id of the folder to delete. The constructor fixes the operation to DELETE_FOLDER and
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
 * Configuration class that holds additional information needed to delete a folder.
 */
@UriParams
@Data
@EqualsAndHashCode(callSuper = true)
public class DeleteFolderConfiguration extends SecuRoomRouteConfiguration {

  /**
   * The key is "folder" while the field is folderId, so lookups by key must go through this
   * constant.
   */
  public static final String FOLDER_PROPERTY = "folder";

  @UriParam(description = "The uuid of the folder that should be deleted.")
  @Metadata(required = true)
  private String folderId;

  /**
   * Is given the params from the camel URI upon creation and sets them for easy access.
   */
  public DeleteFolderConfiguration(URI serverUri, String userIdentifier, String folderId) {
    super();
    setOperation(SecuRoomOperation.DELETE_FOLDER);
    setServerUri(serverUri);
    setUserIdentifier(userIdentifier);
    this.folderId = folderId;
  }
}
