/*
 * Fixed set of error codes reported by the application layer, each carrying a dotted message key
 * that ApplicationException prints at the start of its text. Constant names matter:
 * ApplicationException maps each InfrastructureError to the ApplicationError with exactly the same
 * name, so renaming a constant here sends that infrastructure error to UNKNOWN_ERROR.
 */
package com.dravanix.oauth.application;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.experimental.FieldDefaults;

@FieldDefaults(makeFinal = true, level = AccessLevel.PRIVATE)
@Getter
@AllArgsConstructor
@SuppressFBWarnings(justification = "generated code")
public enum ApplicationError {

  COULD_NOT_CALL_AUTH_SERVICE("could.not.call.auth.service"),
  COULD_NOT_CALL_TOKEN_SERVICE("could.not.call.token.service"),
  COULD_NOT_PARSE_AUTH_RESPONSE("could.not.parse.auth.response"),
  COULD_NOT_PARSE_TOKEN_RESPONSE("could.not.parse.token.response"),
  COULD_NOT_PARSE_RESPONSE("could.not.parse.response"),
  EXPIRED_AUTHENTICATION_TOKEN("expired.authentication.token"),
  AUTHENTICATION_TOKEN_REJECTED("authentication.token.rejected"),
  NO_REFRESH_TOKEN("no.refresh.token"),
  COULD_NOT_REFRESH_ACCESS_TOKEN("could.not.refresh.access.token"),
  THREAD_INTERRUPTED("thread.interrupted"),
  COULD_NOT_READ_SECRET_FILE("could.not.read.secret.file"),
  COULD_NOT_WAIT_FOR_AUTHORIZATION_REDIRECT("could.not.wait.for.authorization.redirect"),
  /**
   * Fallback target for every InfrastructureError whose name has no matching constant here.
   */
  UNKNOWN_ERROR("unknown.error");

  String code;
}
