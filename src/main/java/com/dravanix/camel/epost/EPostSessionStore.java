/*
 * Holds the e-post settings bound from the "epost" properties, one token cache per named
 * credential, and the shared HTTP client bean. After binding, initialSetup checks every credential
 * and builds an unmodifiable map from name to ConnectionStore. When no token exists yet or it
 * expires within five minutes, getBearerToken sends the credentials through EPostLoginRoute and
 * stores the returned JWT with its "exp" claim. It returns the token with the Bearer prefix. The
 * URLs handed to Camel name the epostHttpClient bean, so all calls share its proxy setting.
 */
package com.dravanix.camel.epost;

import com.dravanix.camel.config.model.ProxySettings;
import com.dravanix.camel.mapper.JsonMappers;
import com.dravanix.camel.route.RouteUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import jakarta.annotation.PostConstruct;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Data;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.CamelContext;
import org.apache.camel.ExchangePattern;
import org.apache.camel.ProducerTemplate;
import org.apache.commons.collections4.MapUtils;
import org.apache.hc.client5.http.classic.HttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.core5.http.HttpHost;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpMethod;
import org.springframework.util.Assert;

/**
 * The configuration class for the {@link EPostLoginRoute} class and the bean configuration of a http client
 */
@Setter
@Slf4j
@Configuration(EPostSessionStore.BEAN_NAME)
@ConfigurationProperties(prefix = "epost")
@RequiredArgsConstructor(onConstructor_ = @SuppressFBWarnings(justification = "generated code"))
public class EPostSessionStore {

    /** The name of the bean */
    public static final String BEAN_NAME = "ePostSessionStore";

    /**
     * Prepended to the stored token to form the value of a Bearer authorization header.
     */
    protected static final String TOKEN_PREFIX = "Bearer ";

    /** The base url for the e-post api */
    private static final String EPOST_BASE_URL = "https://api.epost.docuguide.com/api/";

    private static final String LOGIN_CAMEL_URL = EPOST_BASE_URL + "Login";

    private static final String SEND_CAMEL_URL = EPOST_BASE_URL + "Letter";

    /**
     * Injected through the Lombok constructor and used to create a ProducerTemplate each time a
     * token has to be fetched.
     */
    private final CamelContext camelContext;

    /**
     * Map for storing every token for each credential
     */
    protected Map<String, ConnectionStore> connectionStores = new HashMap<>();

    /**
     * The credentials of the e-post API. Each epost step needs to specify the name, which is the key of the list
     */
    private List<EPostCredentials> credentials;

    /**
     * Proxy settings that should be used for every service.
     */
    private ProxySettings proxySettings;

    /**
     * Get the bearer token of the given credentials.
     * <p>
     * The token is fetched and stored as needed and can be accessed using this method.
     * <b>The token is not shared across instances</b>
     *
     * @throws IOException if the expiration time could not be read from the token
     */
    public String getBearerToken(final String credentialsName) throws IOException {
        // Stores exist only for names registered in initialSetup, so an unknown name fails here
        // with IllegalArgumentException.
        ConnectionStore store = this.connectionStores.get(credentialsName);
        Assert.notNull(store, "Could not find EPostCredentials with name \"" + credentialsName + "\"");

        // Holds -1 until the first login and afterwards the token's "exp" value in seconds. For
        // example, exp 1000 gives 1,000,000 ms minus 300,000, so hasExpired reports true once the
        // clock passes 700,000 ms.
        long expirationTime = store.getExpirationTime();

        // If no expiration time is set, the token might not have been retrieved. If it was and it has expired,
        // we need to refresh it
        if (expirationTime == -1 || hasExpired(expirationTime)) {
            // Try-with-resources closes the template after each login. InOut makes sendBody return
            // the reply body, which the login route has already reduced to the token string.
            try (final ProducerTemplate camelTemplate = camelContext.createProducerTemplate()) {
                String token = String.valueOf(camelTemplate.sendBody(EPostLoginRoute.ROUTE_URI,
                                                                     ExchangePattern.InOut,
                                                                     store.getCredentials()));

                // Update in-memory token
                store.setToken(token);
                // Extract "exp" from JWT payload
                store.setExpirationTime(getExp(token));
            }
        }
        // The cached token is reused until hasExpired reports otherwise; the result reads "Bearer
        // " followed by the token.
        return TOKEN_PREFIX + store.getToken();
    }

    /**
     * Get the url to the e-post API "Letter"
     */
    public String getEPostApiSendUrl() {
        return getEPostUrl(SEND_CAMEL_URL);
    }

    /**
     * Get the url to the e-post API "Login"
     */
    public String getEPostApiLoginUrl() {
        return getEPostUrl(LOGIN_CAMEL_URL);
    }

    /**
     * Get an e-post url
     */
    protected String getEPostUrl(String stepUrl) {
        // Builds the step URL plus query options that tell Camel's HTTP endpoint to POST and to
        // use the registry bean epostHttpClient, referenced with the "#" prefix.
        final StringBuilder url = new StringBuilder();
        url.append(stepUrl);

        Map<String, String> queryOptions = new HashMap<>();
        queryOptions.put("httpMethod", HttpMethod.POST.toString());
        queryOptions.put("httpClient", "#epostHttpClient");

        RouteUtil.appendQueryOptions(queryOptions, url);
        return url.toString();
    }

    /**
     * Create a HttpClient that implements the specified proxy setting
     */
    @Bean("epostHttpClient")
    public HttpClient epostHttpClient() {
        HttpClientBuilder builder = HttpClients.custom();
        // The proxy is set only when the settings and both host and port are present; otherwise
        // the client is built without an explicit proxy.
        if (proxySettings != null && proxySettings.getProxyUrl() != null && proxySettings.getProxyPort() != null) {
            builder.setProxy(new HttpHost(proxySettings.getProxyUrl(), proxySettings.getProxyPort()));
        }
        return builder.build();
    }

    public int getCredentialsCount() {
        // Null credentials, meaning none were configured, count as 0, which keeps EPostLoginRoute
        // from defining its route.
        return credentials == null ? 0 : credentials.size();
    }

    private long getExp(String token) throws IOException {
        // A JWT has the form header.payload.signature, so index 1 is the payload; a token with no
        // dot throws ArrayIndexOutOfBoundsException here.
        String payload = token.split("\\.")[1];
        // JWT segments are base64url encoded
        String decodedPayload = new String(Base64.getUrlDecoder().decode(payload), StandardCharsets.UTF_8);
        // "exp" is read as seconds since the epoch, and malformed JSON surfaces as the IOException
        // that getBearerToken declares.
        return JsonMappers.STANDARD.readTree(decodedPayload).get("exp").longValue();
    }

    /**
     * Check if the token has been expired or is close to have been expired and must be refreshed
     */
    protected boolean hasExpired(long expirationTime) {
        // Remove 5 minutes to avoid timing problems and just refresh a bit earlier to be safe
        // Time of expiration is set in seconds resolution, so transcribe it to milliseconds
        // As exp has seconds resolution, we have to transform it to milliseconds
        return new Date().after(new Date(expirationTime * 1000L - 300_000));
    }

    /**
     * Sets up everything after construction of the bean
     *
     * @throws IllegalArgumentException if the names are not unique or credentials are incomplete
     */
    @PostConstruct
    public void initialSetup() {
        // Without configured credentials the map stays empty and mutable, and every getBearerToken
        // lookup fails.
        if (this.credentials != null) {
            for (EPostCredentials credentials : credentials) {
                // The uniqueness check runs before verifyCredentials, so a duplicate name is
                // reported even if the repeated entry is also incomplete. The loop variable
                // shadows the field of the same name.
                Assert.isNull(this.connectionStores.get(credentials.getName()), "The name of EPostCredentials has to be unique");
                verifyCredentials(credentials);
                this.connectionStores.put(credentials.getName(), new ConnectionStore(credentials));
            }
            // Wrapped after filling so that later code cannot add or remove stores; the
            // ConnectionStore objects inside stay mutable so their tokens can be updated.
            this.connectionStores = MapUtils.unmodifiableMap(this.connectionStores);
        }
    }

    /**
     * Verify that all set credentials have been set and are nonnull, non-empty.
     * Otherwise throw an exception
     *
     * @throws IllegalArgumentException if a required property is null or empty
     */
    @SuppressFBWarnings(value = {"CE_CLASS_ENVY"},
                        justification = "As this is the class, that actually uses the credentials and the EPostCredentials class is very 'stupid' model class, it makes more sense to have the validation check here")
    private void verifyCredentials(final EPostCredentials credentials) {
        // Spring's hasText rejects null, empty and whitespace-only values. The name is checked
        // first because the later messages embed it.
        Assert.hasText(credentials.getName(), "Property \"name\" is null or empty for EPost credentials");
        Assert.hasText(credentials.getVendorID(), "Property \"vendorID\" is null or empty for EPost credentials \"" + credentials.getName() + "\"");
        Assert.hasText(credentials.getEkp(), "Property \"ekp\" is null or empty for EPost credentials \"" + credentials.getName() + "\"");
        Assert.hasText(credentials.getSecret(), "Property \"secret\" is null or empty for EPost credentials \"" + credentials.getName() + "\"");
        Assert.hasText(credentials.getPassword(), "Property \"password\" is null or empty for EPost credentials \"" + credentials.getName() + "\"");
    }

    /**
     * Storage for the connection information storage
     */
    @FieldDefaults(level = AccessLevel.PRIVATE)
    @Data
    protected static class ConnectionStore {

        /**
         * The credentials that this token has been requested for
         */
        final EPostCredentials credentials;

        /**
         * The token for the api calls
         */
        String token;

        /**
         * The expiration time of the sent token
         */
        long expirationTime = -1;

    }
}
