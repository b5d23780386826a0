/*
 * Carries the parameters for creating a dataroom: a required name and two flags. One flag turns on
 * encryption, and the other makes invalid name characters get escaped instead of rejected. The
 * constructor tags the configuration as CREATE_DATAROOM, stores the inherited server URI and user
 * identifier, and turns both wrapped boolean arguments into primitives. Lombok's @Data and
 * @EqualsAndHashCode(callSuper = true) supply the accessors and an equality that includes the
 * inherited fields.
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
 * Configuration class that holds additional information needed to create a new dataroom.
 */
@UriParams
@Data
@EqualsAndHashCode(callSuper = true)
public class CreateDataroomConfiguration extends SecuRoomRouteConfiguration {

  public static final String NAME_PROPERTY = "name";
  public static final String IS_ENCRYPTED = "encrypted";
  public static final String ESCAPE_INVALID_CHARACTERS_PROPERTY = "escapeInvalidCharacters";

  @UriParam(description = "The name of the folder/dataroom to be created.")
  @Metadata(required = true)
  private String name;

  @UriParam(description = "Bool to configure if the dataroom should be encrypted.")
  @Metadata(required = false)
  private boolean encrypted = false;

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
  public CreateDataroomConfiguration(
      URI serverUri, String userIdentifier, String name,
      NullAwareBooleanParameter encrypted,
      @NonNull NullAwareBooleanParameter escapeInvalidCharacters) {
    super();
    setOperation(SecuRoomOperation.CREATE_DATAROOM);
    setServerUri(serverUri);
    setUserIdentifier(userIdentifier);

    this.name = name;

    // Field initializers have already run when this line executes, so this.encrypted is false
    // here, and that is the value convertToPrimitive receives. The encrypted parameter has no
    // @NonNull, so a null argument fails here with a NullPointerException.
    this.encrypted = encrypted.convertToPrimitive(this.encrypted);
    this.escapeInvalidCharacters = escapeInvalidCharacters
        .convertToPrimitive(this.escapeInvalidCharacters);
  }
}
