/*
 * Builds "dravanix-user" endpoint URIs from an option map and tells Camel which option names the
 * endpoint knows. The static sets are fixed once at class load and are either unmodifiable or
 * empty, so callers cannot change them.
 */
package com.dravanix.camel.component;

import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.camel.spi.EndpointUriFactory;
import org.apache.camel.support.component.EndpointUriFactorySupport;

public class UserEndpointUriFactory extends EndpointUriFactorySupport implements EndpointUriFactory {

    private static final String BASE = ":operation";
    private static final Set<String> PROPERTY_NAMES;
    private static final Set<String> SECRET_PROPERTY_NAMES;
    private static final Set<String> ENDPOINT_IDENTITY_PROPERTY_NAMES;
    private static final Map<String, String> MULTI_VALUE_PREFIXES;
    static {
        // Seven names: the path parameter operation plus the six query options handled by
        // UserEndpointConfigurer.
        Set<String> props = new HashSet<>(7);
        props.add("bridgeErrorHandler");
        props.add("exceptionHandler");
        props.add("exchangePattern");
        props.add("lazyStartProducer");
        props.add("operation");
        props.add("serverUri");
        props.add("userIdentifier");
        PROPERTY_NAMES = Collections.unmodifiableSet(props);
        // Empty, so no option of this endpoint is declared secret.
        SECRET_PROPERTY_NAMES = Collections.emptySet();
        ENDPOINT_IDENTITY_PROPERTY_NAMES = Collections.emptySet();
        MULTI_VALUE_PREFIXES = Collections.emptyMap();
    }

 @Override
    public boolean isEnabled(String scheme) {
         return "dravanix-user".equals(scheme);
    }

    @Override
    public String buildUri(String scheme, Map<String, Object> properties, boolean encode) throws URISyntaxException {
        String syntax = scheme + BASE;
        String uri = syntax;

        // Copied because the build steps remove the keys they consume, which leaves the caller's
        // map untouched.
        Map<String, Object> copy = new HashMap<>(properties);

        // Replaces the "operation" placeholder in "dravanix-user:operation" with its value and, being
        // required, fails if it is absent. Example: {operation=release, userIdentifier=u1} gives
        // "dravanix-user:release?userIdentifier=u1" after the next line.
        uri = buildPathParameter(syntax, uri, "operation", null, true, copy);
        uri = buildQueryParameters(uri, copy, encode);
        return uri;
    }

    @Override
    public Set<String> propertyNames() {
        return PROPERTY_NAMES;
    }

    @Override
    public Set<String> secretPropertyNames() {
        return SECRET_PROPERTY_NAMES;
    }

    @Override
    public Set<String> endpointIdentityPropertyNames() {
        return ENDPOINT_IDENTITY_PROPERTY_NAMES;
    }

    @Override
    public Map<String, String> multiValuePrefixes() {
        return MULTI_VALUE_PREFIXES;
    }

    @Override
    public boolean isLenientProperties() {
        // Unknown parameters are not accepted on this endpoint's URIs.
        return false;
    }
}
