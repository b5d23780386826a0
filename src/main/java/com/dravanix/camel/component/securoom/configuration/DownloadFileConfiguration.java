/*
 * Carries the id of the file to download. The constructor fixes the operation to DOWNLOAD_FILE and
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
 * Configuration class that holds additional information needed to download a file.
 */
@UriParams
@Data
@EqualsAndHashCode(callSuper = true)
public class DownloadFileConfiguration extends SecuRoomRouteConfiguration {

  /**
   * This key matches the field name fileId, unlike the "file" key used for deleting a file.
   */
  public static final String FILE_PROPERTY = "fileId";

  @UriParam(description = "The uuid of the file that should be downloaded.")
  @Metadata(required = true)
  private String fileId;

  /**
   * Is given the params from the camel URI upon creation and sets them for easy access.
   */
  public DownloadFileConfiguration(URI serverUri, String userIdentifier, String fileId) {
    super();
    setOperation(SecuRoomOperation.DOWNLOAD_FILE);
    setServerUri(serverUri);
    setUserIdentifier(userIdentifier);
    this.fileId = fileId;
  }
}
