/*
 * Carries the parameters for creating a folder under a given parent: the name, the parent id, and
 * whether invalid name characters are escaped instead of rejected. The constructor marks the
 * operation as CREATE_FOLDER, sets the inherited server URI and user identifier, and unwraps the
 * escape flag. Lombok supplies the accessors, and equality includes the inherited fields.
 */
package com.dravanix.camel.component.securoom.configuration;

import com.dravanix.camel.component.util.NullAwareBooleanParameter;

import java.net.URI;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

import org.apache.camel.spi.Metadata;
import org.apache.camel.spi.UriParam;
import org.apache.camel.spi.UriParams;

/**
 * Configuration class that holds additional information needed to create a new folder.
 */
@UriParams
@Data
@EqualsAndHashCode(callSuper = true)
public class CreateFolderConfiguration extends SecuRoomRouteConfiguration {

  public static final String NAME_PROPERTY = "name";
  public static final String PARENT_ID_PROPERTY = "parentId";
  public static final String ESCAPE_INVALID_CHARACTERS_PROPERTY = "escapeInvalidCharacters";

  @UriParam(description = "The name of the folder to be created.")
  @Metadata(required = true)
  private String name;

  @UriParam(description = "The ID of the parent, the folder should be created in.")
  @Metadata(required = true)
  private String parentId;

  @UriParam(
      description = "When disabled, an exception is thrown, when a name is given, "
          + "that contains invalid characters. When enabled, they are instead replaced by "
          + "the escape character and the process continues",
      defaultValue = "false"
  )
  @Metadata(required = false)
  private boolean escapeInvalidCharacters = false;

  /**
   * Is given the params from the camel URI upon creation and sets them for easy access.
   */
  public CreateFolderConfiguration(
      URI serverUri, String userIdentifier, String name, String parentId,
      @NonNull NullAwareBooleanParameter escapeInvalidCharacters) {
    super();
    setOperation(SecuRoomOperation.CREATE_FOLDER);
    setServerUri(serverUri);
    setUserIdentifier(userIdentifier);

    this.name = name;
    this.parentId = parentId;
    // Lombok's @NonNull has already rejected a null wrapper with a NullPointerException when the
    // constructor starts. The argument passed is the field's initializer value, false, which is in
    // place because initializers run right after super().
    this.escapeInvalidCharacters = escapeInvalidCharacters
        .convertToPrimitive(this.escapeInvalidCharacters);
  }
}
