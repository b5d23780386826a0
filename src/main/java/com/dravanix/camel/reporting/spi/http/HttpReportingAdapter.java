/*
 * Sends report batches as a single JSON POST to a fixed endpoint through a configured OkHttp
 * client. The client construction fixes timeouts, proxy and proxy authentication, optional custom
 * TLS trust, and redirect handling. A network interceptor strips the Location header from
 * redirects that would drop the POST body, so such redirects fail instead of silently losing the
 * reports. send serializes the batch, executes the call synchronously and turns both non-2xx
 * responses and I/O errors into ReportingException. Response bodies are sanitized and truncated
 * before they enter an exception message.
 */
package com.dravanix.camel.reporting.spi.http;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.dravanix.camel.mapper.JsonMappers;
import com.dravanix.camel.reporting.api.ProxySettings;
import com.dravanix.camel.reporting.api.exception.ReportingException;
import com.dravanix.camel.reporting.model.ExecutionReport;
import com.dravanix.camel.reporting.spi.ReportingAdapter;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.security.GeneralSecurityException;
import java.time.Duration;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import lombok.extern.slf4j.Slf4j;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

@Slf4j
public class HttpReportingAdapter implements ReportingAdapter {
    private static final Duration CONNECT_TIMEOUT = Duration.ofMinutes(1);
    /**
     * callTimeout bounds the whole call, including redirects, while read and write timeouts bound
     * each individual socket operation.
     */
    private static final Duration REQUEST_TIMEOUT = Duration.ofMinutes(5);

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse(ApiConstants.APPLICATION_JSON);

    private static final int MAX_LOGGED_BODY_CHARACTERS = 300;

    // Control characters, line breaks and Unicode bidi controls, replaced before a response body
    // is logged
    private static final String LOG_UNSAFE_CHARACTERS =
            "[\\p{Cntrl}\\u0085\\u2028\\u2029\\u202A-\\u202E\\u2066-\\u2069]";

    private static final String LOCATION_HEADER = "Location";

    // Redirects on which OkHttp would resend the request without its body
    private static final Set<Integer> REDIRECTS_THAT_WOULD_DISCARD_THE_BODY = Set.of(
            HttpURLConnection.HTTP_MULT_CHOICE,
            HttpURLConnection.HTTP_MOVED_PERM,
            HttpURLConnection.HTTP_MOVED_TEMP,
            HttpURLConnection.HTTP_SEE_OTHER);

    private final HttpUrl endpoint;
    private final OkHttpClient httpClient;

    public HttpReportingAdapter(String reportingEndpointUrl, ProxySettings proxySettings) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL; null TLS arguments
        // leave the client on the JVM's default trust.
        this(HttpUrl.get(reportingEndpointUrl), createHttpClient(proxySettings, null, null));
    }

    /**
     * Uses the given trust manager for TLS connections to the endpoint.
     */
    HttpReportingAdapter(String reportingEndpointUrl, ProxySettings proxySettings,
                         X509TrustManager trustManager) throws GeneralSecurityException {
        this(HttpUrl.get(reportingEndpointUrl),
                createHttpClient(proxySettings, socketFactoryFor(trustManager), trustManager));
    }

    /**
     * Package-private entry that takes a ready-made client; the other constructors delegate here.
     */
    HttpReportingAdapter(HttpUrl reportingEndpoint, OkHttpClient httpClient) {
        this.endpoint = reportingEndpoint;
        this.httpClient = httpClient;
    }

    private static OkHttpClient createHttpClient(ProxySettings proxySettings,
                                                 SSLSocketFactory sslSocketFactory,
                                                 X509TrustManager trustManager) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT)
                .callTimeout(REQUEST_TIMEOUT)
                .readTimeout(REQUEST_TIMEOUT)
                .writeTimeout(REQUEST_TIMEOUT)
                // follow redirects, but not between http and https
                .followRedirects(true)
                .followSslRedirects(false)
                .addNetworkInterceptor(discardBodyLosingRedirects())
                // a failed send is not retried
                .retryOnConnectionFailure(false);

        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory, trustManager);
        }

        // A null or unconfigured ProxySettings leaves the client connecting directly.
        if (proxySettings != null && proxySettings.isConfigured()) {
            builder.proxy(new Proxy(Proxy.Type.HTTP,
                    new InetSocketAddress(proxySettings.getProxyUrl(), proxySettings.getProxyPort())));
            if (proxySettings.hasCredentials()) {
                builder.proxyAuthenticator(proxyAuthenticator(proxySettings));
            }
        }
        return builder.build();
    }

    /**
     * Registered as a network interceptor, so it sees each hop's raw response before OkHttp
     * decides whether to follow a redirect.
     */
    private static Interceptor discardBodyLosingRedirects() {
        return chain -> {
            Response response = chain.proceed(chain.request());
            if (REDIRECTS_THAT_WOULD_DISCARD_THE_BODY.contains(response.code())) {
                // without a Location header OkHttp stops here with no redirected request and
                // the send is reported as failed
                return response.newBuilder().removeHeader(LOCATION_HEADER).build();
            }
            return response;
        };
    }

    private static SSLSocketFactory socketFactoryFor(X509TrustManager trustManager)
            throws GeneralSecurityException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{trustManager}, null);
        return sslContext.getSocketFactory();
    }

    private static Authenticator proxyAuthenticator(ProxySettings proxySettings) {
        String username = proxySettings.getProxyUsername();
        String password = proxySettings.getProxyPassword();
        // Blank or null parts become empty strings, so a null username with password "x" yields
        // Credentials.basic("", "x"), and the header value is computed once.
        String credentials = Credentials.basic(
                StringUtils.isNotBlank(username) ? username : "",
                StringUtils.isNotBlank(password) ? password : "");
        return (route, response) -> {
            if (response.request().header("Proxy-Authorization") != null) {
                return null;  // already supplied - give up instead of retrying the same request
            }
            return response.request().newBuilder()
                    .header("Proxy-Authorization", credentials)
                    .build();
        };
    }

    @Override
    public void send(List<ExecutionReport> reports) throws ReportingException {
        // Serialization runs before any network activity, so a serialization failure throws
        // without sending a request.
        Request request = new Request.Builder()
                .url(endpoint)
                .post(RequestBody.create(toRequestBody(reports), MEDIA_TYPE_JSON))
                .build();

        // try-with-resources closes the response and releases its connection on every path,
        // including the thrown ReportingException.
        try (Response response = httpClient.newCall(request).execute()) {
            // the final url - after any redirect OkHttp followed to reach it
            HttpUrl finalUrl = response.request().url();
            // isSuccessful means a 2xx code, so a 302 whose Location was stripped ends here as a
            // ReportingException reporting status 302.
            if (!response.isSuccessful()) {
                throw new ReportingException("Reporting service at " + finalUrl
                        + " responded with status " + response.code() + ": "
                        + sanitizeForLog(responseBody(response)));
            }
            log.debug("Reported {} successful execution(s) to {}", reports.size(), finalUrl);
        } catch (IOException io) {
            // No response exists here, so the message names the configured endpoint; timeouts also
            // arrive as IOException.
            throw new ReportingException("Failed to send execution reports to " + endpoint, io);
        }
    }

    private static String responseBody(Response response) {
        ResponseBody body = response.body();
        if (body == null) {
            return "";
        }
        try {
            // Reads the entire body into memory; truncation happens only afterward in
            // sanitizeForLog.
            return body.string();
        } catch (IOException io) {
            return "(unreadable response body: " + io.getMessage() + ")";
        }
    }

    /**
     * Produces an object with a single inputs array, e.g. {"inputs":[...]} holding the serialized
     * reports.
     */
    String toRequestBody(List<ExecutionReport> reports) throws ReportingException {
        try {
            return JsonMappers.STANDARD.writeValueAsString(new MetricsReportRequest(reports));
        } catch (JsonProcessingException e) {
            throw new ReportingException("Failed to serialize execution reports", e);
        }
    }

    /**
     * Replaces characters that are unsafe in logs and truncates the text to
     * MAX_LOGGED_BODY_CHARACTERS.
     */
    static String sanitizeForLog(String message) {
        if (message == null) {
            return "";
        }
        // Each unsafe character becomes one space, so "a\r\nb" turns into "a  b".
        String singleLine = message.replaceAll(LOG_UNSAFE_CHARACTERS, " ");
        if (singleLine.length() > MAX_LOGGED_BODY_CHARACTERS) {
            // Keeps the first 300 characters and appends "...", so the result is at most 303
            // characters.
            singleLine = singleLine.substring(0, MAX_LOGGED_BODY_CHARACTERS) + "...";
        }
        return singleLine;
    }

}
