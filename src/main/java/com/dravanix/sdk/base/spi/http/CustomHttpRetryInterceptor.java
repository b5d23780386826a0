/*
 * Wraps every OkHttp call to recover from lost sessions and to back off after rejected logins.
 * intercept first refuses the request while the AuthenticationBackoff is blocking, and then sends
 * it. A 401 or HTML response triggers a new login through the shared UserContext and one resend of
 * a cloned request, counted per URL up to MAX_AUTH_RETRIES. A rejected login request is itself
 * stored as a Rejection and thrown, and a successful login clears the backoff. The UserContext
 * read-write lock and the anti-CSRF token coordinate threads so that a thread whose token has
 * already been replaced does not log in again.
 */
package com.dravanix.sdk.base.spi.http;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.dravanix.camel.mapper.JsonMappers;
import com.dravanix.sdk.base.api.Constants;
import com.dravanix.sdk.base.api.exception.DRAVANIXConnectionException;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.util.RequestUtil;
import com.dravanix.sdk.base.model.UserContext;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.time.Instant;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

@Slf4j
@SuppressFBWarnings(
        value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY",
        justification = "We need the circular dependency: The UserContext has to create this Interceptor so it can be set on the http client. This interceptor has to know the UserContext, so it is able to request a new session and refresh it on the context"
)
public class CustomHttpRetryInterceptor implements Interceptor {

    /**
     * Copying these with builder.header would replace any value the fresh UserContext builder has
     * set for them, so the token of the failed session is not sent again.
     */
    protected static final Set<String> RESERVED_HEADERS;
    /**
     * Number of retries per URL after which the request fails with ACCESS_DENIED instead of
     * logging in again.
     */
    public static final int MAX_AUTH_RETRIES = 5;

    static {
        Set<String> reservedHeaders = new TreeSet<>(String.CASE_INSENSITIVE_ORDER); // use a case-insensitive set
        // these headers are not copied to a cloned request
        reservedHeaders.add("Accept");
        reservedHeaders.add("anticsrfparam");

        RESERVED_HEADERS = Collections.unmodifiableSet(reservedHeaders);
    }

    /**
     * Counts the rejected logins and decides how long requests are blocked.
     */
    @Getter(AccessLevel.PROTECTED)
    private final AuthenticationBackoff authBackoff = new AuthenticationBackoff();
    /**
     * Why the latest login was rejected by the dravanix server (for logging and for the exception of the request).
     */
    private volatile Rejection lastRejection;

    /**
     * Tracks the number of re-authentication retries for each request.
     * Key: the URL of the request
     * Value: Number of retries
     */
    private final ConcurrentHashMap<String, Integer> authAttemptsMap = new ConcurrentHashMap<>();

    /**
     * Supplies the authentication lock, the current token, the new login and the request execution
     * used for retries.
     */
    private final UserContext userContext;

    public CustomHttpRetryInterceptor(UserContext userContext) {
        this.userContext = userContext;
    }

    /**
     * Clones a request for retrying the same request later on.
     * Reserved headers are not copied from the original request.
     *
     * @param request the request that had to be retried
     * @return the cloned request to execute later again, or null if its body could not be read
     */
    @SuppressFBWarnings(value = "NP_NULL_ON_SOME_PATH_FROM_RETURN_VALUE",
            justification = "false positive")
    protected Request.Builder cloneRequest(Request request) throws DRAVANIXException {
        RequestBody newRequestBody = null;

        Request.Builder builder = userContext.createRequestBuilder();
        builder.url(request.url());

        Headers headers = request.headers();
        // toMultimap groups repeated headers under one name, but headers.get returns only the last
        // value for that name, so a header sent several times is copied with a single value.
        for (Map.Entry<String, List<String>> entry : headers.toMultimap().entrySet()) {
            String headerKey = entry.getKey();
            String headerValue = headers.get(headerKey);
            if (headerValue != null && !RESERVED_HEADERS.contains(headerKey)) {
                builder.header(headerKey, headerValue);
            }
        }

        String method = request.method();

        // The original body is copied through RequestUtil and wrapped again with its content type.
        // If reading fails, the clone is abandoned and null is returned, which intercept turns
        // into an IOException.
        if (RequestUtil.hasRequestBody(request)) {
            try {
                MediaType requestContentType = request.body().contentType();
                newRequestBody = RequestBody.create(RequestUtil.readRequestBody(request), requestContentType);
            } catch (IOException e) {
                log.error("Could not read request body for request retry of {}", RequestUtil.describeForLog(request), e);
                return null;
            }
        } else if (hasEmptyRequestBody(request)) {
            newRequestBody = RequestBody.create(new byte[0], request.body().contentType());
        }

        builder.method(method, newRequestBody);
        return builder;
    }

    /**
     * An unknown length or a length that throws counts as not empty, so such a request is cloned
     * without a body.
     */
    private static boolean hasEmptyRequestBody(Request request) {
        RequestBody body = request.body();
        try {
            return body != null && body.contentLength() == 0;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The full URL is the key for retry counting, so separate requests to the same URL share
        // one counter.
        String currentRequestData = request.url().toString();
        if (log.isDebugEnabled()) {
            log.debug("Intercepted http request: {}", RequestUtil.describeForLog(request));
        }

        // While the backoff window is open, this throws the stored rejection without contacting
        // the server.
        blockRequestDuringAuthBackoff(request);

        // The first attempt sends the original request unchanged; only the retry path builds a new
        // one.
        Response response = chain.proceed(request);
        if (log.isDebugEnabled()) {
            log.debug("Intercepted http response: {} for {}", response.code(), RequestUtil.describeForLog(request));
        }
        if (isReAuthenticationNecessary(response)) {
            // A rejected login must not trigger another login. rejectAuthentication always throws,
            // so authentication requests never reach the retry below.
            if (isAuthenticationRequest(request)) {
                response.close();
                rejectAuthentication(response);
            }

            int authAttempts;
            try {
                // This throws once this URL has already been retried MAX_AUTH_RETRIES times, and
                // the finally block still closes the response.
                authAttempts = trackAndLimitAuthAttempts(currentRequestData, response);
            } finally {
                // Close the response to release okhttp resources
                response.close();
            }

            log.info("Session timed out or was remove on server side for user {}. Trying to reconnect and resend the request (attempt {}/{}).",
                    userContext.getUser().getIdentifier(), authAttempts, MAX_AUTH_RETRIES);

            try {
                // The token this request was sent with, compared below to tell whether another
                // thread has already logged in again.
                String antiCsrfToken = request.header("anticsrfparam");

                // this does nothing but to wait for context lock to be released if it is currently held by another thread
                // e.g. another thread or the original request caused re authentication
                userContext.getAuthenticationLock().readLock().lock();
                userContext.getAuthenticationLock().readLock().unlock();

                // only log in again if no other thread has replaced the token of this request meanwhile
                if (Objects.equals(antiCsrfToken, userContext.getAntiCsrfToken())) {
                    userContext.createdHttpClientAndLogIn();
                }

                // clone request and execute it again with new session info - status code will be 2xx on success
                Request.Builder requestBuilder = cloneRequest(request);
                // A null builder means the body could not be read. The DRAVANIX exception becomes the
                // cause of an IOException, the checked exception this method declares.
                if (requestBuilder == null) {
                    throw new IOException(new DRAVANIXConnectionException(DRAVANIXConnectionException.ExceptionType.INVALID_REQUEST,
                            "Could not clone request for retry"));
                }
                // The resend goes through UserContext instead of chain.proceed, and its status is
                // not checked here. A failing response is returned to the caller as it is, and the
                // URL counter stays raised for the next attempt.
                response = userContext.executeRequestWithoutStatusCheck(requestBuilder);
                if (response.isSuccessful()) {
                    clearAuthAttempts(currentRequestData);
                }
            } catch (DRAVANIXException exc) {
                // A failed login or clone arrives as an DRAVANIXException and is passed on as the
                // cause of an IOException.
                throw new IOException("Could not execute request", exc);
            }
        } else if (response.isSuccessful()) {
            // Any successful response clears the counter for its URL, and a successful login also
            // ends the backoff.
            clearAuthAttempts(currentRequestData);
            if (isAuthenticationRequest(request)) {
                resetAuthBackoff();
            }
        }

        return response;
    }

    /**
     * @return Whether the request is a login attempt, whose rejection has to be counted by
     * the {@link AuthenticationBackoff} instead of just being retried.
     */
    protected boolean isAuthenticationRequest(Request request) {
        // Both the method and the encoded path must match case-insensitively, so a GET to the
        // authentication path is not treated as a login.
        boolean isPost = "POST".equalsIgnoreCase(request.method());
        boolean hasAuthPath = Constants.DravanixApi.AUTH_REQUEST.compose()
                .equalsIgnoreCase(request.url().encodedPath());
        return isPost && hasAuthPath;
    }

    protected boolean isReAuthenticationNecessary(Response response) {
        // A response with an HTML page or a failed response with status 401 means the session
        // has to be set up again.
        boolean isStatusOk = response.isSuccessful();
        boolean isStatus401 = response.code() == Constants.HttpCode.HTTP_CODE_UNAUTHORIZED;
        String contentType = response.header("Content-Type");
        // && binds tighter than ||, so an HTML content type triggers a new login even with status
        // 200. For example, "text/html; charset=UTF-8" matches through contains, a 401 with JSON
        // also matches, and a 500 with JSON does not.
        return contentType != null && contentType.contains("text/html")
                || !isStatusOk && isStatus401;
    }

    /**
     * The dravanix server reports the reason for the rejection of a login in the header
     * "Authorization-Errors". "authorizationError" with the value "2" means that the user has too
     * many failed logins and has to solve a captcha to continue.
     *
     * @return Whether the rejection of the login is caused by too many failed logins
     */
    protected boolean isCaptchaRequired(Response response) {
        String errorsHeader = response.header("Authorization-Errors");
        if (StringUtils.isBlank(errorsHeader)) {
            return false;
        }
        try {
            // readTree yields a node whose elements are iterated, and path returns a missing node
            // with empty text instead of throwing when the field is absent. Example:
            // [{"authorizationError":2}] gives true, because asText renders the number as "2",
            // while a scalar root has no elements and gives false.
            for (JsonNode error : JsonMappers.STANDARD.readTree(errorsHeader)) {
                if ("2".equals(error.path("authorizationError").asText())) {
                    return true;
                }
            }
            return false;
        } catch (JsonProcessingException exc) {
            // A header that cannot be parsed counts as no captcha, so the rejection is reported as
            // invalid credentials.
            log.debug("Could not parse the header {} of a rejected login: {}", "Authorization-Errors", errorsHeader, exc);
            return false;
        }
    }

    /**
     * Increments the number of re-authentication retries for the given request.
     * If the limit is reached, the counter is reset and an IOException is thrown to stop further retries.
     *
     * @param currentRequestData the string representing the current request (its URL)
     * @param response           the failed response for logging purposes
     * @return the new number of retries
     * @throws IOException if the maximum number of retries is reached
     */
    protected int trackAndLimitAuthAttempts(String currentRequestData, Response response) throws IOException {
        // Example with a limit of 5: stored counts 0 to 4 become 1 to 5 and are returned. On the
        // sixth re-authentication for the same URL the count is already 5, so the entry is removed
        // and the call fails, and a later request to that URL starts again from zero.
        int nextOccurrenceNumber = authAttemptsMap.merge(currentRequestData, 1, Integer::sum);
        if (nextOccurrenceNumber > MAX_AUTH_RETRIES) {
            authAttemptsMap.remove(currentRequestData);

            // Log details of the final failed attempt
            if (log.isDebugEnabled()) {
                log.debug("Giving up authentication retries after {} attempts for {}: status {}, content type {}, body size {}",
                        MAX_AUTH_RETRIES, RequestUtil.describeForLog(response.request()),
                        response.code(), response.header("Content-Type"),
                        RequestUtil.describeContentLength(response.body().contentLength()));
            }

            throw new IOException(new DRAVANIXConnectionException(
                    DRAVANIXConnectionException.ExceptionType.ACCESS_DENIED,
                    "Maximum authentication retry attempts (" + MAX_AUTH_RETRIES + ") reached for request: " + RequestUtil.describeForLog(response.request())));
        }
        return nextOccurrenceNumber;
    }

    /**
     * Retrieves the current number of re-authentication retries for a given request data.
     *
     * @param currentRequestData the string representing the current request (its URL)
     * @return the current number of retries (0 if none)
     */
    public int getCurrentAttempts(String currentRequestData) {
        return authAttemptsMap.getOrDefault(currentRequestData, 0);
    }

    /**
     * Clears the number of retries for the given request.
     * Called after a successful request.
     *
     * @param currentRequestData the string representing the current request (its URL)
     */
    protected void clearAuthAttempts(String currentRequestData) {
        authAttemptsMap.remove(currentRequestData);
    }

    /**
     * @throws IOException The last rejection, if the dravanix server rejected the logins often enough
     *                     in a row that no request may be sent right now.
     */
    protected void blockRequestDuringAuthBackoff(Request request) throws IOException {
        // The volatile field is read once, so the check and the thrown exception use the same
        // rejection. A request is refused only when a rejection is stored and the window is still
        // open, so after the window ends the next request is sent and acts as the next login
        // attempt.
        Rejection rejection = lastRejection;
        if (rejection != null && getAuthBackoff().isBlocking()) {
            log.warn("Not sending \"{}\" ({} rejected logins in a row): {}",
                    RequestUtil.describeForLog(request), getAuthBackoff().getFailures(), rejection.message());
            throw rejection.toException();
        }
    }

    /**
     * A login request was rejected by the dravanix server: Counts the rejection, waits a growing time
     * - at most one hour - before the next try and throws the exception that requests fail with
     * during that time.
     *
     * @throws IOException always
     */
    protected void rejectAuthentication(Response response) throws IOException {
        // The failure is registered first, so the count includes this rejection; it equals 1 only
        // for the first rejection of a run, which selects the longer explanatory message.
        Instant retryAt = getAuthBackoff().registerFailure();
        int failures = getAuthBackoff().getFailures();
        boolean captchaRequired = isCaptchaRequired(response);
        String identifier = userContext.getUser().getIdentifier();

        if (failures == 1) {
            String infoText = captchaRequired
                    ? "The dravanix server blocks the login of user {} until a captcha is solved, because of too many failed logins. No requests are sent to it until {}, the first request after that logs in again, with growing pauses of up to {} while it keeps being rejected. The server lifts the block on its own after some time."
                    : "The dravanix server did not accept the login of user {}. No requests are sent to it until {}, the first request after that logs in again, with growing pauses of up to {} while it keeps being rejected. This resolves itself once the server accepts the login again. If it does not, the credentials of that user are most likely wrong or no longer valid - correct them in the configuration and let the application read the configuration again, which for most applications means restarting the application.";
            log.warn(infoText, identifier, retryAt, AuthenticationBackoff.getMaxPause());
        } else {
            log.warn("The dravanix server still does not accept the login of user {}{}. It has now been rejected {} times since {}. The next login is tried at {} at earliest.",
                    identifier, captchaRequired ? ", because it requires a captcha" : "", failures, getAuthBackoff().getFailingSince(), retryAt);
        }

        // The exception type tells callers whether a captcha or the credentials cause the
        // rejection. Storing it in lastRejection makes blockRequestDuringAuthBackoff throw the
        // same message for every request until the window ends.
        Rejection rejection = captchaRequired
                ? new Rejection(DRAVANIXConnectionException.ExceptionType.CAPTCHA_REQUIRED, "The dravanix server blocks the login of user \"" + identifier + "\" until a captcha is solved, because of too many failed logins. No requests are sent to it until " + retryAt + ", the first request after that logs in again. The server lifts the block on its own after some time.")
                : new Rejection(DRAVANIXConnectionException.ExceptionType.INVALID_CREDENTIALS, "The dravanix server did not accept the login of user \"" + identifier + "\". No requests are sent to it until " + retryAt + ", the first request after that logs in again. If it keeps being rejected, check the credentials of that user in the configuration.");
        lastRejection = rejection;
        throw rejection.toException();
    }

    /**
     * Clears the counters and the stored rejection together, so no request is blocked after a
     * successful login.
     */
    protected void resetAuthBackoff() {
        getAuthBackoff().reset();
        lastRejection = null;
    }

    /**
     * Why the dravanix server rejected a login.
     */
    private record Rejection(DRAVANIXConnectionException.ExceptionType type, String message) {

        /**
         * Each call builds a new exception, so every refused request gets its own stack trace
         * while sharing the type and the message.
         */
        IOException toException() {
            return new IOException(new DRAVANIXConnectionException(type, message));
        }

    }

}
