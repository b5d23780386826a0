/*
 * Checked exception that pairs an ApplicationError with optional key-value details and renders
 * both as its message. Infrastructure errors are translated through a name-matching table built
 * once when the class loads, so callers can rethrow an InfrastructureException without handling
 * both enums.
 */
package com.dravanix.oauth.application;

import com.dravanix.oauth.infrastructure.InfrastructureError;
import com.dravanix.oauth.infrastructure.InfrastructureException;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.EnumMap;
import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.experimental.FieldDefaults;

@Getter
@AllArgsConstructor
@FieldDefaults(makeFinal = true, level = AccessLevel.PRIVATE)
@EqualsAndHashCode(callSuper = true)
@SuppressFBWarnings(justification = "generated code")
public class ApplicationException extends Exception {
  /**
   * After the static block this table holds an entry for every InfrastructureError constant, so a
   * lookup with a non-null key never returns null.
   */
  private static final Map<InfrastructureError, ApplicationError> INFRASTRUCTURE_TO_APPLICATION_ERROR_MAPPING = new EnumMap<>(
      InfrastructureError.class);

  ApplicationError error;
  Map<String, String> additionalData;

  static {
    for (InfrastructureError infrastructureError : InfrastructureError.values()) {
      ApplicationError applicationError;
      try {
        // valueOf throws IllegalArgumentException when no ApplicationError has this exact name,
        // and the catch below turns that case into UNKNOWN_ERROR.
        applicationError = ApplicationError.valueOf(infrastructureError.name());
        INFRASTRUCTURE_TO_APPLICATION_ERROR_MAPPING.put(infrastructureError, applicationError);
      } catch (IllegalArgumentException ex) {
        INFRASTRUCTURE_TO_APPLICATION_ERROR_MAPPING.put(infrastructureError,
            ApplicationError.UNKNOWN_ERROR);

      }
    }
  }

  public ApplicationException(final ApplicationError error) {
    // Leaves additionalData null, so toString prints the code alone.
    this(error, null);
  }

  public ApplicationException(final InfrastructureException exception) {
    // The infrastructure exception's additional data is carried over unchanged.
    this(mapInfrastructureErrorToApplicationError(exception.getError()),
        exception.getAdditionalData());
  }

  @Override
  public String getMessage() {
    return this.toString();
  }

  @Override
  public String toString() {
    // For example, COULD_NOT_READ_SECRET_FILE with details {file=a.json} gives
    // "could.not.read.secret.file: {file=a.json}", while null details give just
    // "could.not.read.secret.file".
    return error.getCode() + (additionalData != null ? ": " + additionalData : "");
  }


  private static ApplicationError mapInfrastructureErrorToApplicationError(
      final InfrastructureError infrastructureError) {
    return INFRASTRUCTURE_TO_APPLICATION_ERROR_MAPPING.get(infrastructureError);
  }
}
