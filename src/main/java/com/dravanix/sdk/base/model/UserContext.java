/*
 * Holds one user's authenticated session against one server, and builds and runs HTTP and GraphQL
 * requests through it. Callers get a builder from createRequestBuilder, which logs in first when
 * there is no client or anti-CSRF token. They then pass it to executeRequest, which adds the token
 * and User-Agent and runs it on the shared okhttp client. The client and token are shared state
 * guarded by a read/write lock: login runs under the write lock and swaps in a fresh cookie jar,
 * while requests copy the client and token under the read lock. The decrypted SecuPassV3 private
 * key is fetched once over GraphQL and cached on the user under a separate lock.
 */
package com.dravanix.sdk.base.model;

import com.dravanix.sdk.base.api.Constants;
import com.dravanix.sdk.base.api.EncryptionFacadeV3;
import com.dravanix.sdk.base.api.ExceptionFactory;
import com.dravanix.sdk.base.api.crypto.util.V3CryptoConfiguration;
import com.dravanix.sdk.base.api.exception.DRAVANIXConnectionException;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.exception.DRAVANIXInterruptException;
import com.dravanix.sdk.base.api.exception.DRAVANIXSecuPassException;
import com.dravanix.sdk.base.api.util.RequestUtil;
import com.dravanix.sdk.base.api.util.URIUtil;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.base.model.graphql.secuPassV3.SecuPassV3;
import com.dravanix.sdk.base.spi.BaseSDKDTOMapper;
import com.dravanix.sdk.base.spi.BaseSDKObjectMapper;
import com.dravanix.sdk.base.spi.UserContextFactory;
import com.dravanix.sdk.base.spi.http.CustomHttpRetryInterceptor;
import com.dravanix.sdk.base.spi.http.adapter.GraphQLSecuPassAdapter;
import com.dravanix.sdk.base.spi.http.adapter.RestKeyAdapter;
import com.dravanix.sdk.base.spi.http.adapter.RestServerInfoAdapter;
import com.netflix.graphql.dgs.client.GraphQLClient;
import com.netflix.graphql.dgs.client.HttpResponse;
import com.netflix.graphql.dgs.client.RequestExecutor;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;

import okhttp3.Call;
import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Equality uses only user and uri, so two contexts for the same user and server compare equal even
 * when their sessions, clients and tokens differ.
 */
@Slf4j
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class UserContext {
    /**
     * Used for the connect, read and write timeouts of every client built here. A per-request
     * timeout in executeRequestWithoutStatusCheck replaces only read and write, so connect stays
     * at 60 seconds.
     */
    public static final int READ_WRITE_TIMEOUT_IN_SECONDS = 60;

    /**
     * Mutable shared state: login passes it to updateUuidAndAddressForUser when its uuid is blank,
     * and getDecryptedPrivateKeyV3 stores the fetched SecuPassV3 and private key on it.
     */
    @Getter
    @EqualsAndHashCode.Include
    private final DRAVANIXUser user;

    /**
     * Serializes fetching and decrypting the private key so concurrent callers don't fetch it
     * twice. It is independent of authenticationLock.
     */
    private final ReentrantLock decryptedPrivateKeyLock = new ReentrantLock();
    @Getter
    @EqualsAndHashCode.Include
    private final URI uri;

    /**
     * The write lock is held for a whole login, and the read lock only while a request reads the
     * client and token. A request therefore never picks up a half-finished login. The getter
     * exposes the lock to outside code too.
     */
    @Getter
    private final ReentrantReadWriteLock authenticationLock = new ReentrantReadWriteLock();

    /**
     * Null until the first login. Each later login replaces it with a copy that has a fresh cookie
     * jar. The unlocked read in createdHttpClientAndLogInIfNecessary is rechecked under the write
     * lock.
     */
    protected OkHttpClient httpClient;
    /**
     * Cleared at the start of doLogin and set from the anticsrfattr response header. A null value
     * makes the next createRequestBuilder log in again. It is volatile so the unlocked check sees
     * the latest value.
     */
    @Getter
    protected volatile String antiCsrfToken;

    /**
     * Created lazily by createHttpClient if nothing set it earlier. Later logins copy the client
     * with newBuilder, which keeps this interceptor.
     */
    @Setter(AccessLevel.PROTECTED)
    private CustomHttpRetryInterceptor customHttpRetryInterceptor;

    /**
     * @param user - the user for this context
     * @param uri  - uri of this context
     */
    public UserContext(DRAVANIXUser user, URI uri) {
        this.user = user;
        // Normalized once here, so every request URL is resolved against the same base value.
        this.uri = URIUtil.guessAndUpdatePortFromProtocol(uri);
    }

    public GraphQLClient createGraphQLClient() {
        // A null timeout keeps the client's default 60-second read and write timeouts.
        return this.createGraphQLClient(null);
    }

    /**
     * @param httpTimeout - http read/write timeout in seconds
     * @return GraphQLClient for the given user context
     */
    public GraphQLClient createGraphQLClient(Integer httpTimeout) {
        // execute ignores the url and headers the GraphQL client passes in. Each call goes to the
        // GraphQL path resolved against uri and carries only the headers set here and in
        // executeRequest.
        return GraphQLClient.createCustom(uri.toString(), new RequestExecutor() {
            // SneakyThrows lets the checked connection and interrupt exceptions escape an
            // interface method that declares none.
            @NotNull
            @SuppressFBWarnings(value = "NP_NULL_ON_SOME_PATH_FROM_RETURN_VALUE", justification = "false positive")
            @Override
            @SneakyThrows
            public HttpResponse execute(@NotNull String url, @NotNull Map<String, ? extends List<String>> headers, @NotNull String body) {
                // Going through createRequestBuilder means a GraphQL call logs in first when there
                // is no session yet.
                Request.Builder requestBuilder = createRequestBuilder(Constants.DravanixApi.GRAPH_QL.compose());
                requestBuilder.addHeader("Accept", "application/graphql");
                requestBuilder.addHeader("Content-Type", "application/json");
                requestBuilder.post(RequestBody.create(Constants.HttpHeader.MEDIA_TYPE_JSON, body));

                // executeRequest throws when the status maps to an error, so only non-error codes
                // reach the GraphQL client. try-with-resources closes the response after its body
                // has been read into a string.
                try (Response response = executeRequest(requestBuilder, httpTimeout)) {
                    return new HttpResponse(response.code(), response.body().string());
                } catch (IOException e) {
                    // IOExceptions are translated against the base uri, not the GraphQL URL.
                    throw ExceptionFactory.findExceptionForHttpClientIOException(e, uri);
                }
            }
        });
    }

    /**
     * create a http client.
     *
     * @return http client
     */
    protected OkHttpClient createHttpClient() {
        // Lazy, so an interceptor set through the protected setter before the first login is the
        // one used.
        if (customHttpRetryInterceptor == null) {
            customHttpRetryInterceptor = new CustomHttpRetryInterceptor(this);
        }

        // Each client gets a CookieManager of its own, so its session cookies are not shared with
        // other contexts' clients.
        OkHttpClient.Builder builder = UserContextFactory.newSharedHttpClientBuilder()
                .connectTimeout(java.time.Duration.ofSeconds(READ_WRITE_TIMEOUT_IN_SECONDS))
                .readTimeout(java.time.Duration.ofSeconds(READ_WRITE_TIMEOUT_IN_SECONDS))
                .writeTimeout(java.time.Duration.ofSeconds(READ_WRITE_TIMEOUT_IN_SECONDS))
                .cookieJar(new JavaNetCookieJar(new CookieManager()))
                .addInterceptor(customHttpRetryInterceptor);

        ProxySettings proxySettings = ProxyConfigurationHolder.getProxySettings();
        // A proxy applies only when a host is configured. Proxy settings are read once here, when
        // the client is built.
        if (proxySettings.getProxyUrl() != null) {
            builder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxySettings.getProxyUrl(), proxySettings.getProxyPort())));
            boolean usernameNotBlank = StringUtils.isNotBlank(proxySettings.getProxyUsername());
            boolean passwordNotBlank = StringUtils.isNotBlank(proxySettings.getProxyPassword());
            // Authentication is added if either credential is non-blank, and a blank one is sent
            // as an empty string. For example, user "u" with a blank password gives Basic
            // credentials for "u:".
            if (usernameNotBlank || passwordNotBlank) {
                // okhttp calls this when the proxy answers 407. It repeats the request with the
                // Proxy-Authorization header added.
                builder.proxyAuthenticator((route, response) -> {
                    String credential = okhttp3.Credentials.basic((usernameNotBlank ? proxySettings.getProxyUsername() : ""), passwordNotBlank ? proxySettings.getProxyPassword() : "");
                    return response.request().newBuilder()
                            .header("Proxy-Authorization", credential)
                            .build();
                });
            }
        }
        return builder.build();
    }

    /**
     * create a new request builder.
     *
     * @return a new request builder, after ensuring the client is initialized and logged in.
     * @throws DRAVANIXConnectionException
     */
    public Request.Builder createRequestBuilder() throws DRAVANIXConnectionException {
        // Taking and at once dropping the read lock makes this call wait while a login holds the
        // write lock. Without it, the request could be built against a client that is being
        // replaced.
        acquireReadLock(); // to allow the write lock wait for a running concurrent request
        releaseReadLock();
        // Logs in only when the client or token is missing; otherwise this returns at once.
        createdHttpClientAndLogInIfNecessary();

        return new Request.Builder();
    }

    /**
     * create new request builder with given location.
     *
     * @param locationUri - uri for the request to add
     * @return Request.Builder with uri
     * @throws DRAVANIXConnectionException
     */
    public Request.Builder createRequestBuilder(final String locationUri) throws DRAVANIXConnectionException {
        Request.Builder requestBuilder = createRequestBuilder();
        URI effectiveURL;
        // locationUri is resolved relative to the context's base uri.
        effectiveURL = URIUtil.resolveUri(uri, locationUri);

        requestBuilder.url(effectiveURL.toString());

        return requestBuilder;
    }

    /**
     * create new request builder with given location.
     *
     * @param locationUri - uri for the request to add
     * @param queryParams - maps which contains query params + values to add to the url
     * @return Request.Builder with uri
     * @throws DRAVANIXConnectionException
     */
    public Request.Builder createRequestBuilder(final String locationUri, final Map<String, String> queryParams) throws DRAVANIXConnectionException {
        Request.Builder requestBuilder = createRequestBuilder();
        URI effectiveURL;
        effectiveURL = URIUtil.resolveUri(uri, locationUri);

        // The URL is rebuilt from scheme, host, port and path segments so HttpUrl encodes the
        // query parameters. Any query or fragment already in locationUri is not carried over.
        HttpUrl.Builder builder = new HttpUrl.Builder()
                .scheme(effectiveURL.getScheme())
                .host(effectiveURL.getHost())
                .port(effectiveURL.getPort());

        // Blank segments are filtered out. For example, the path "/api//files/" gives the segments
        // "api" and "files", with no empty ones from leading, doubled or trailing slashes.
        Arrays.stream(effectiveURL.getPath().split("/"))
                .filter(StringUtils::isNotBlank)
                .forEach(builder::addPathSegment);

        // A null map throws NullPointerException; an empty map gives a URL with no query.
        for (Map.Entry<String, String> stringStringEntry : queryParams.entrySet()) {

            builder.addQueryParameter(stringStringEntry.getKey(), stringStringEntry.getValue());
        }
        requestBuilder.url(builder.build().url());

        return requestBuilder;
    }

    /**
     * execute the login request while holding the write lock.
     *
     * @throws DRAVANIXConnectionException
     */
    public void createdHttpClientAndLogIn() throws DRAVANIXConnectionException {
        // Forces a fresh login even when a session exists. It waits until no thread holds the read
        // lock.
        acquireWriteLock();
        try {
            doLogin();
        } finally {
            releaseWriteLock();
        }
    }

    /**
     * Callers are expected to hold the write lock, as both callers in this class do.
     */
    void doLogin() throws DRAVANIXConnectionException {
        // The first login builds the client. Later logins copy it with a new cookie jar, which
        // keeps interceptors, proxy and timeouts but drops the old session cookies.
        if (httpClient == null) {
            httpClient = createHttpClient();
        } else {
            // use a fresh cookie jar to force a new session
            httpClient = httpClient.newBuilder()
                    .cookieJar(new JavaNetCookieJar(new CookieManager()))
                    .build();
        }

        // Cleared first, so if authentication fails the next createRequestBuilder sees a null
        // token and tries to log in again.
        antiCsrfToken = null;
        // Basic auth is built from the user's identifier and password, encoded with the configured
        // default charset.
        String basicCredentials = Credentials.basic(this.user.getIdentifier(), this.user.getPassword(), Constants.Defaults.DEFAULT_CHARSET);
        Request.Builder requestBuilder = new Request.Builder()
                .url(URIUtil.resolveUri(uri, Constants.DravanixApi.AUTH_REQUEST.compose()).toString())
                .addHeader("Authorization", basicCredentials)
                .addHeader("User-Agent", UserAgentProvider.INSTANCE.getUserAgent())
                .post(RequestBody.create(null, new byte[0]));

        // Hook that lets subclasses add headers or change the login request before it is built.
        customizeAuthRequestBuilder(requestBuilder);

        Request request = requestBuilder.build();
        log.debug("Trying to authenticate with user {} on server {}", this.user.getIdentifier(), uri);

        // Calls httpClient directly instead of executeRequest, because no token exists yet. Going
        // through createRequestBuilder here would find the token still null and re-enter login.
        try (Response response = httpClient.newCall(request).execute()) {
            // An DRAVANIXException from an error status, or from the parsing below, is caught and
            // wrapped as a connection failure of type UNKNOWN.
            ExceptionFactory.findAndThrowExceptionForHTTPErrorCode(response.code(), "Authentication Request \"" + RequestUtil.describeForLog(request) + "\"");
            ResponseBody body = response.body();
            if (body != null) {
                String responseString = body.string();
                if (!StringUtils.isBlank(responseString)) {
                    // The parsed result is not kept.
                    BaseSDKObjectMapper.mapStringToJsonNode(responseString);
                }
            }

            // If the header is missing, the token stays null, so the next createRequestBuilder
            // logs in again.
            String antiCsrfToken = response.header("anticsrfattr");
            this.antiCsrfToken = antiCsrfToken;
        } catch (IOException e) {
            throw ExceptionFactory.findExceptionForHttpClientIOException(e, uri);
        } catch (DRAVANIXException e) {
            throw new DRAVANIXConnectionException(DRAVANIXConnectionException.ExceptionType.UNKNOWN, "Could not authenticate", e);
        }

        // The server version is used only for the log line. Any failure leaves "unknown" and does
        // not fail the login.
        String version = "unknown";
        try {
            // Runs while this thread still holds the write lock. A write-lock holder may also take
            // the read lock, so requests made through this context on the same thread can proceed.
            RestServerInfoAdapter restServerInfoAdapter = new RestServerInfoAdapter(this);
            version = restServerInfoAdapter.getVersionOfCurrentDravanixServer();
        } catch (Exception ex) {
            log.debug("Could not load server version for logging after log in", ex);
        }

        log.info("Successfully authenticated with user {} on server {} with server version {}", this.user.getIdentifier(), uri, version);

        // The uuid is looked up only when it is blank. A failure is logged, and the login still
        // counts as successful.
        if (StringUtils.isBlank(this.user.getUuid())) {
            try {
                RestKeyAdapter restKeyAdapter = new RestKeyAdapter(this);
                restKeyAdapter.updateUuidAndAddressForUser(this.user);
            } catch (DRAVANIXException e) {
                log.error("Could not load uuid for user {} after login", this.user.getIdentifier(), e);
            }
        }
    }

    /**
     * No-op by default.
     */
    protected void customizeAuthRequestBuilder(Request.Builder requestBuilder) {
        // can be overwritten by subclasses
    }

    /**
     * Double-checked: the unlocked check skips locking on the normal path. The recheck under the
     * write lock stops threads that queued behind one login from logging in again.
     */
    private void createdHttpClientAndLogInIfNecessary() throws DRAVANIXConnectionException {
        boolean needLogin = httpClient == null
                || antiCsrfToken == null;
        if (needLogin) {
            acquireWriteLock();
            try {
                boolean shouldRetryLogin = httpClient == null
                        || antiCsrfToken == null;
                if (shouldRetryLogin) {
                    doLogin();
                }
            } finally {
                releaseWriteLock();
            }
        }
    }

    /**
     * execute request and checks status code.
     *
     * @param requestBuilder - builder to execute
     * @return Response
     * @throws DRAVANIXConnectionException
     * @throws DRAVANIXInterruptException
     */
    public Response executeRequest(Request.Builder requestBuilder)
            throws DRAVANIXConnectionException, DRAVANIXInterruptException {
        return executeRequest(requestBuilder, null);
    }

    /**
     * execute request and checks status code.
     *
     * @param requestBuilder - builder to execute
     * @param timeoutInSec   - timeout to use for this request. Can be null to use default
     * @return Response
     * @throws DRAVANIXConnectionException
     * @throws DRAVANIXInterruptException
     */
    public Response executeRequest(Request.Builder requestBuilder, Integer timeoutInSec)
            throws DRAVANIXConnectionException, DRAVANIXInterruptException {

        // Returns the open response when the status is not an error, and the caller must close it.
        Response response = executeRequestWithoutStatusCheck(requestBuilder, timeoutInSec);
        DRAVANIXConnectionException exception = ExceptionFactory.findExceptionForHTTPErrorCode(response.code(), "Request \"" + RequestUtil.describeForLog(response.request()) + "\"");

        if (exception != null) {
            // On an error status the response is closed before throwing, so its connection is
            // released.
            response.close();
            throw exception;
        }
        return response;
    }

    /**
     * execute request but leave status code
     *
     * @param requestBuilder - builder to execute
     * @return Response
     * @throws DRAVANIXConnectionException
     * @throws DRAVANIXInterruptException
     */
    public Response executeRequestWithoutStatusCheck(Request.Builder requestBuilder)
            throws DRAVANIXConnectionException, DRAVANIXInterruptException {
        return executeRequestWithoutStatusCheck(requestBuilder, null);
    }

    /**
     * execute request but leave status code
     *
     * @param requestBuilder - builder to execute
     * @param timeoutInSec   - timeout to use for this request. Can be null to use default
     * @return Response
     * @throws DRAVANIXConnectionException
     * @throws DRAVANIXInterruptException
     */
    public Response executeRequestWithoutStatusCheck(Request.Builder requestBuilder, Integer timeoutInSec)
            throws DRAVANIXConnectionException, DRAVANIXInterruptException {

        OkHttpClient httpClientToUse;
        Request request;
        // inner block to ensure the lock is unlocked properly
        acquireReadLock();
        try {
            // These headers are added with addHeader, so reusing a builder that already carries
            // them sends duplicate values.
            requestBuilder.addHeader("Accept", "application/json," + Constants.HttpHeader.MEDIA_TYPE_OCTET_STREAM);
            requestBuilder.addHeader("anticsrfparam", antiCsrfToken);
            requestBuilder.addHeader("User-Agent", UserAgentProvider.INSTANCE.getUserAgent());
            httpClientToUse = httpClient;
            request = requestBuilder.build();
        } finally {
            releaseReadLock();
        }

        // Guarded so the body-size lookup is skipped when debug logging is off.
        if (log.isDebugEnabled()) {
            log.debug("Executing api call {} with request body size {}", RequestUtil.describeForLog(request), describeBodySize(request.body()));
        }

        Response response;
        try {
            Call call;
            // A per-call timeout builds a derived client that shares the original's connection
            // pool and interceptors. It overrides only the read and write timeouts.
            if (timeoutInSec != null) {

                OkHttpClient temporaryHttpClientToUse = httpClientToUse
                        .newBuilder()
                        .readTimeout(timeoutInSec, TimeUnit.SECONDS)
                        .writeTimeout(timeoutInSec, TimeUnit.SECONDS)
                        .build();

                call = temporaryHttpClientToUse.newCall(request);
            } else {
                call = httpClientToUse.newCall(request);
            }

            // Synchronous: it blocks the calling thread until a response arrives or a timeout
            // expires.
            response = call.execute();
        } catch (IOException e) {
            throw ExceptionFactory.findExceptionForHttpClientIOException(e, uri);
        }

        return response;
    }

    /**
     * A null body reports "0". okhttp's contentLength returns -1 when the length is unknown, and
     * that value is passed on as is.
     */
    private static String describeBodySize(RequestBody body) {
        if (body == null)
            return "0";
        try {
            return RequestUtil.describeContentLength(body.contentLength());
        } catch (Exception e) { // IOException
            return "unknown";
        }
    }

    /**
     * Get a copy of the user. This way, the internal state cannot be accessed
     *
     * @return map the user to a UserDTO
     */
    public UserDTO getUserDTO() {
        return BaseSDKDTOMapper.INSTANCE.userToUserDTO(this.user);
    }

    /**
     * method to decrypt private keys
     *
     * @param configuration v3crypto configuration - for algorithms etc
     */
    @SuppressFBWarnings(value = "UL_UNRELEASED_LOCK_EXCEPTION_PATH", justification = "False positive according to the spot bugs documentation on the error (https://spotbugs.readthedocs.io/en/latest/bugDescriptions.html#ul-method-does-not-release-lock-on-all-exception-paths-ul-unreleased-lock-exception-path) since the finally block is being executed after the exception is being thrown (https://stackoverflow.com/a/3779677).")
    public PrivateKey getDecryptedPrivateKeyV3(V3CryptoConfiguration configuration) throws DRAVANIXSecuPassException {
        // The lock is taken before the check so two threads can't both see no key and fetch it
        // twice. The first branch unlocks on its own because the finally below covers only the
        // fetch branch.
        decryptedPrivateKeyLock.lock();
        // avoid fetching and decrypting the private key again if it is already present
        if (this.user.getSecuPassV3() != null && this.user.getSecuPassV3().getPrivateKey() != null) {
            decryptedPrivateKeyLock.unlock();
        } else {

            try {
                GraphQLSecuPassAdapter adapter = getGraphQLSecuPassAdapter();

                // fetch the SecuPassV3 via graphql
                log.debug("Fetching SecuPassV3 for {}!", this.user.getAddress());
                SecuPassV3 fetchedSecuPass = adapter.findSecuPassForLoggedInUser();
                // The fetched SecuPassV3 is stored on the user first, then read back and decrypted
                // with the user's getSecuPass value.
                this.user.setSecuPassV3(fetchedSecuPass);

                log.debug("Decrypting SecuPassV3 private key for {}!", this.user.getAddress());
                this.user.setPrivateKeyV3(decryptPrivateKey(configuration, this.user.getSecuPassV3(), this.user.getSecuPass()));
                log.debug("Decrypted SecuPassV3 private key for {}!", this.user.getAddress());
            } catch (DRAVANIXException | NoSuchAlgorithmException | InvalidKeySpecException | IOException e) {
                // On failure the fetched SecuPassV3 is cleared, so the next call fetches and
                // decrypts again rather than keeping a partial state.
                this.user.setSecuPassV3(null);
                throw new DRAVANIXSecuPassException(List.of("Could not decrypt SecuPassV3 private key pass for user with address %s!".formatted(this.user.getAddress())), e);
            } finally {
                decryptedPrivateKeyLock.unlock();
            }
        }

        // Read after the lock is released. It returns null only when no SecuPassV3 is stored.
        return this.user.getSecuPassV3() != null ? this.user.getSecuPassV3().getPrivateKey() : null;
    }

    /**
     * Package-private factory, so overriding it replaces the GraphQL fetch used above.
     */
    GraphQLSecuPassAdapter getGraphQLSecuPassAdapter() {
        return new GraphQLSecuPassAdapter(this);
    }

    /**
     * Package-private so the decryption step can be overridden. It is given the fetched SecuPassV3
     * and the user's getSecuPass value.
     */
    PrivateKey decryptPrivateKey(V3CryptoConfiguration configuration, SecuPassV3 secuPass, String secuPassKey) throws DRAVANIXException {
        return EncryptionFacadeV3.decryptPrivateKey(configuration, secuPass, secuPassKey);
    }

    /**
     * acquire lock.
     */
    @SuppressFBWarnings(value = {"EXS_EXCEPTION_SOFTENING_NO_CONSTRAINTS", "LEST_LOST_EXCEPTION_STACK_TRACE"}, justification = "Since this will only happen on shutdown of the JVM there is no need for the caller to handle this.")
    private void acquireReadLock() {
        try {
            // Interruptible, so a thread blocked behind a long login can be cancelled. The
            // interrupt flag is restored, and the unchecked CancellationException it throws is not
            // declared by callers.
            authenticationLock.readLock().lockInterruptibly();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new CancellationException("Interrupted while waiting for lock");
        }
    }

    /**
     * acquire lock.
     */
    @SuppressFBWarnings(value = {"EXS_EXCEPTION_SOFTENING_NO_CONSTRAINTS", "LEST_LOST_EXCEPTION_STACK_TRACE"}, justification = "Since this will only happen on shutdown of the JVM there is no need for the caller to handle this.")
    private void acquireWriteLock() {
        try {
            // Same interrupt handling as acquireReadLock. If lockInterruptibly throws, the lock
            // was never taken, so releaseWriteLock in the caller's finally does nothing.
            authenticationLock.writeLock().lockInterruptibly();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new CancellationException("Interrupted while waiting for lock");
        }
    }

    /**
     * release read lock.
     */
    private void releaseReadLock() {
        // The hold count is per thread, so a release with no matching acquire does nothing instead
        // of throwing IllegalMonitorStateException.
        if (authenticationLock.getReadHoldCount() > 0)
            authenticationLock.readLock().unlock();
    }

    /**
     * release write lock if acquired by current thread.
     */
    private void releaseWriteLock() {
        // Unlocks only if this thread owns the write lock, so the finally blocks never throw when
        // acquiring failed.
        if (authenticationLock.writeLock().isHeldByCurrentThread()) {
            authenticationLock.writeLock().unlock();
        }
    }
}
