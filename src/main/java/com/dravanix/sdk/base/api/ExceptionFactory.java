/*
 * Turns server error payloads, error strings, HTTP status codes and client IOExceptions into
 * DRAVANIXException subtypes for callers to throw. A static block registers five matchers in the
 * shared DRAVANIXErrorExceptionStrategyHolder. Each matcher compares DRAVANIXError.getError() with one
 * known error name and builds the matching exception, usually quoting the request URI.
 * findExceptionForDRAVANIXError and findExceptionForString take the first matching strategy from
 * their holder and fall back to a generic exception. The HTTP lookup uses a fixed switch and
 * returns null for codes it treats as no error, while the IOException lookup classifies by type
 * and message and always returns an exception.
 */
package com.dravanix.sdk.base.api;

import com.dravanix.sdk.base.api.exception.DRAVANIXConnectionException;
import com.dravanix.sdk.base.api.exception.DRAVANIXConnectionException.ExceptionType;
import com.dravanix.sdk.base.api.exception.DRAVANIXEntityNotFoundException;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.exception.DRAVANIXForceNewPasswordException;
import com.dravanix.sdk.base.api.exception.DRAVANIXSecuTransferValidationException;
import com.dravanix.sdk.base.api.exception.GenericDRAVANIXException;
import com.dravanix.sdk.base.api.exception.GenericDRAVANIXSecuTransferException;
import com.dravanix.sdk.base.api.exception.strategy.DRAVANIXErrorExceptionStrategy;
import com.dravanix.sdk.base.api.exception.strategy.StringExceptionStrategy;
import com.dravanix.sdk.base.model.DRAVANIXError;
import com.dravanix.sdk.base.spi.exception.strategy.holder.DRAVANIXErrorExceptionStrategyHolder;
import com.dravanix.sdk.base.spi.exception.strategy.holder.StringExceptionStrategyHolder;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.Optional;

import javax.net.ssl.SSLException;

import lombok.experimental.UtilityClass;

/**
 * Factory Class for Exceptions from SecuTransfer.
 */
@UtilityClass
public final class ExceptionFactory {

  /**
   * Each constant is compared with equals against DRAVANIXError.getError() by one registered
   * strategy, so a match needs the exact full string, case included.
   */
  private static final String SECUTRANSFER_NAVIGATION_EXCEPTION = "com.dravanix.webui.navigation.NavigationException";
  private static final String SECUTRANSFER_ACCESS_DENIED_EXCEPTION = "org.springframework.security.access.AccessDeniedException";
  private static final String SECUTRANSFER_USER_NOT_FOUND_EXCEPTION_LEGACY = "com.dravanix.exception.UserNotFoundException";
  private static final String SECUTRANSFER_USER_NOT_FOUND_EXCEPTION = "UserNotFoundException";
  /**
   * Unlike its neighbours this is a message text, not a class name, yet it is matched in the same
   * exact way against getError().
   */
  private static final String SECUTRANSFER_FORCE_NEW_PASSWORD_EXCEPTION = "Password change has been requested by the administrator.";
  /**
   * Compared exactly with the IOException's localized message in
   * findExceptionForHttpClientIOException, not with any DRAVANIXError field.
   */
  private static final String FAILED_TO_AUTHENTICATE_WITH_PROXY = "Failed to authenticate with proxy";
  private static final String VALIDATION_EXCEPTION = "com.dravanix.exception.ValidationException";

  static {
    // This block runs once, when the class is initialized, which happens on the first call to any
    // of its static methods. So these strategies are already in the holder when
    // findExceptionForDRAVANIXError streams its list.
    final DRAVANIXErrorExceptionStrategyHolder strategyHolder = DRAVANIXErrorExceptionStrategyHolder.getInstance();

    // Order is important here, as the first exception strategy that matches is chosen.
    strategyHolder.registerStrategy(new DRAVANIXErrorExceptionStrategy() {
      @Override
      public boolean doesMatchForError(final DRAVANIXError slsError) {
        return SECUTRANSFER_NAVIGATION_EXCEPTION.equals(slsError.getError());
      }

      @Override
      public DRAVANIXException findException(final DRAVANIXError slsError) {
        return new DRAVANIXConnectionException(ExceptionType.INVALID_PATH,
          "The http path was invalid. This is most likely a bug. Path: " + slsError.getRequestUri());
      }
    });

    strategyHolder.registerStrategy(new DRAVANIXErrorExceptionStrategy() {
      @Override
      public boolean doesMatchForError(final DRAVANIXError slsError) {
        return SECUTRANSFER_ACCESS_DENIED_EXCEPTION.equals(slsError.getError());
      }

      @Override
      public DRAVANIXException findException(final DRAVANIXError slsError) {
        return new DRAVANIXConnectionException(ExceptionType.ACCESS_DENIED,
          "The current user is not allowed to access the resource path: " + slsError.getRequestUri());
      }
    });

    strategyHolder.registerStrategy(new DRAVANIXErrorExceptionStrategy() {
      @Override
      public boolean doesMatchForError(final DRAVANIXError slsError) {
        // Both the fully qualified and the short class name are accepted, so either form yields
        // the same USER not-found exception.
        return SECUTRANSFER_USER_NOT_FOUND_EXCEPTION_LEGACY.equals(slsError.getError())
          || SECUTRANSFER_USER_NOT_FOUND_EXCEPTION.equals(slsError.getError());
      }

      @Override
      public DRAVANIXException findException(final DRAVANIXError slsError) {
        return new DRAVANIXEntityNotFoundException(DRAVANIXEntityNotFoundException.ExceptionType.USER,
          "The requested user could not be found on the dravanix server. Path: " + slsError.getRequestUri());
      }
    });

    strategyHolder.registerStrategy(new DRAVANIXErrorExceptionStrategy() {
      @Override
      public boolean doesMatchForError(final DRAVANIXError slsError) {
        return SECUTRANSFER_FORCE_NEW_PASSWORD_EXCEPTION.equals(slsError.getError());
      }

      @Override
      public DRAVANIXException findException(final DRAVANIXError slsError) {
        return new DRAVANIXForceNewPasswordException(
          "Could not authenticate with given user, as they have to change their password first.");
      }
    });

    strategyHolder.registerStrategy(new DRAVANIXErrorExceptionStrategy() {
      @Override
      public boolean doesMatchForError(final DRAVANIXError slsError) {
        return VALIDATION_EXCEPTION.equals(slsError.getError());
      }

      @Override
      public DRAVANIXException findException(final DRAVANIXError slsError) {
        // getMetadata() is concatenated as is, so its string form decides how the validation
        // errors read in the message.
        return new DRAVANIXSecuTransferValidationException("Server Validation was not successful for path "
          + slsError.getRequestUri() + " with errors " + slsError.getMetadata());
      }
    });
  }

  /**
   * Finds an exception that is invoked by a specific SLS error. To do that, it uses all known strategies that can be
   * chosen.
   *
   * @param slsError The error that shall be used to find an exception
   * @return an exception, none null
   */
  public static DRAVANIXException findExceptionForDRAVANIXError(final DRAVANIXError slsError) {
    // Use the first strategy that matches to find an exception
    final Optional<DRAVANIXErrorExceptionStrategy> strategy =
      DRAVANIXErrorExceptionStrategyHolder.getInstance().getStrategyList()
        .stream()
        .filter(s -> s.doesMatchForError(slsError))
        .findFirst();

    // If no strategy matches, including when the holder list is empty, the result is a generic
    // exception that embeds slsError's string form. So this method never returns null.
    if (strategy.isPresent()) {
      return strategy.get().findException(slsError);
    }
    return new GenericDRAVANIXSecuTransferException("Some unexpected error occurred: " + slsError);
  }

  /**
   * Finds an exception by a string.
   *
   * @param errorString The string to find an exception for
   * @return an exception, none null.
   */
  public static DRAVANIXException findExceptionForString(final String errorString) {
    // Use the first strategy that matches to find an exception
    final Optional<StringExceptionStrategy> strategy =
      StringExceptionStrategyHolder.getInstance().getStrategyList()
        .stream()
        .filter(s -> s.doesMatchForString(errorString))
        .findFirst();

    // The string strategies come from StringExceptionStrategyHolder, which this class never fills.
    // If none matches, for example because the list is empty, the raw errorString is appended to a
    // generic message.
    if (strategy.isPresent()) {
      return strategy.get().findException(errorString);
    }
    return new GenericDRAVANIXSecuTransferException("Some unexpected error occurred: " + errorString);
  }

  /**
   * Finds and throws an exception that matches to a specific http error code. This method does not return if an
   * exception matches. It simply throws it.
   *
   * @param httpErrorCode error code returned by http
   * @param message       the message to attach to the new error
   * @throws DRAVANIXConnectionException if the parameters match to any of the exception strategies
   */
  public static void findAndThrowExceptionForHTTPErrorCode(final int httpErrorCode,
    final String message) throws DRAVANIXConnectionException {

    final DRAVANIXConnectionException e = findExceptionForHTTPErrorCode(httpErrorCode, message);
    // A null result means the code counts as no error, for example 200 or 403, and the method
    // returns normally. For 401, 404, 406 and every unlisted code it throws.
    if (e != null) {
      throw e;
    }
  }

  /**
   * Finds an exception that matches to a specific http error code.
   *
   * @param httpErrorCode error code returned by http
   * @param message       the message to attach to the new error
   * @return a connection exception or null, if no exception is created for the http response
   */
  public static DRAVANIXConnectionException findExceptionForHTTPErrorCode(final int httpErrorCode,
    final String message) {

    final DRAVANIXConnectionException rval;
    switch (httpErrorCode) {
      // These codes yield null, meaning no exception, so findAndThrowExceptionForHTTPErrorCode
      // does nothing for them.
      case HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_CREATED, HttpURLConnection.HTTP_ACCEPTED,
           HttpURLConnection.HTTP_NOT_AUTHORITATIVE, HttpURLConnection.HTTP_NO_CONTENT,
           HttpURLConnection.HTTP_RESET, HttpURLConnection.HTTP_PARTIAL, HttpURLConnection.HTTP_PARTIAL + 1,
           HttpURLConnection.HTTP_PARTIAL + 2, 226, HttpURLConnection.HTTP_BAD_REQUEST -> rval = null;
      // 401 keeps the caller's message unchanged, while 404 and 406 put their own text with the
      // code in front of it.
      case HttpURLConnection.HTTP_UNAUTHORIZED ->
        rval = new DRAVANIXConnectionException(ExceptionType.INVALID_CREDENTIALS, message);
      // 403 also yields null, so it is not turned into ACCESS_DENIED here.
      case HttpURLConnection.HTTP_FORBIDDEN -> rval = null;
      case HttpURLConnection.HTTP_NOT_FOUND ->
        rval = new DRAVANIXConnectionException(ExceptionType.SERVER_NOT_FOUND,
          "The server could not be found. Http Code " + HttpURLConnection.HTTP_NOT_FOUND + ". "
            + message);
      case HttpURLConnection.HTTP_NOT_ACCEPTABLE ->
        rval = new DRAVANIXConnectionException(ExceptionType.INVALID_REQUEST,
          "The server answered with unsupported content type (Http Code "
            + HttpURLConnection.HTTP_NOT_ACCEPTABLE + "). " + message);
      // Every other code falls through to here. For example, 500 becomes UNKNOWN with the text
      // "The Http call failed with code 500: " followed by message.
      default -> rval = new DRAVANIXConnectionException(ExceptionType.UNKNOWN,
        "The Http call failed with code " + httpErrorCode + ": " + message);
    }
    return rval;
  }

  public static DRAVANIXConnectionException findExceptionForHttpClientIOException(final IOException e, final String url) {
    // URI.create throws IllegalArgumentException for a malformed url before the IOException is
    // examined at all.
    return findExceptionForHttpClientIOException(e, URI.create(url));
  }

  public static DRAVANIXConnectionException findExceptionForHttpClientIOException(final IOException e, final URI uri) {
    final DRAVANIXConnectionException rval;
    // The checks run in this order and the first hit wins. A ConnectException or SSLException is
    // classified by its own type even if its cause is an DRAVANIXConnectionException, while a
    // SocketTimeoutException with such a cause returns that cause.
    if (e instanceof ConnectException) {
      rval = new DRAVANIXConnectionException(ExceptionType.SERVER_NOT_FOUND,
        "Could not find server for url or port is not open. URL: " + uri + "; Error: "
          + e.getLocalizedMessage());
    }
    else if (e instanceof SSLException) {
      rval = new DRAVANIXConnectionException(ExceptionType.INVALID_CERTIFICATE,
        "Could not connect to port with certificate. URL: " + uri);
    }
    else if (e.getCause() instanceof DRAVANIXConnectionException) {
      // The cause is returned as is rather than wrapped, keeping the type and message that an
      // inner layer already set.
      rval = (DRAVANIXConnectionException) e.getCause();
    }
    else if (e instanceof SocketTimeoutException) {
      rval = new DRAVANIXConnectionException(ExceptionType.CONNECTION_TIMEOUT,
        "The connection to the SecuTransfer server or the proxy timed out. URL: \"" + uri + "\""
      );
    }
    else if (FAILED_TO_AUTHENTICATE_WITH_PROXY.equals(e.getLocalizedMessage())) {
      // Reached only when the localized message equals the constant exactly; any other wording
      // falls through to UNKNOWN.
      rval = new DRAVANIXConnectionException(ExceptionType.PROXY_AUTHENTICATION,
        "Could not authenticate with configured proxy for server uri \"" + uri + "\""
      );
    }
    else {
      // Fallback for all other errors, so an exception is returned in any case.
      rval = new DRAVANIXConnectionException(ExceptionType.UNKNOWN,
        "An unknown error occurred when connecting to the server \"" + uri + "\": " + e.getLocalizedMessage());
    }

    return rval;
  }

  public static DRAVANIXException findExceptionForMappingIOException(final IOException e, final String msg) {
    // No classification is done: msg becomes the message and e is kept as the cause.
    return new GenericDRAVANIXException(msg, e);
  }

}
