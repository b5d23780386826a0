/*
 * Builds dravanix-securoom endpoint URIs from a property map and tells Camel which option names the
 * endpoint knows. buildUri fills the ':operation' placeholder of the syntax and appends the
 * remaining properties as query parameters.
 */
package com.dravanix.camel.component.securoom;

import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.camel.spi.EndpointUriFactory;
import org.apache.camel.support.component.EndpointUriFactorySupport;

public class SecuRoomEndpointUriFactory extends EndpointUriFactorySupport implements EndpointUriFactory {

    private static final String BASE = ":operation";
    private static final Set<String> PROPERTY_NAMES;
    private static final Set<String> SECRET_PROPERTY_NAMES;
    private static final Set<String> ENDPOINT_IDENTITY_PROPERTY_NAMES;
    private static final Map<String, String> MULTI_VALUE_PREFIXES;
    static {
        // Only the seven endpoint-level names are registered. Operation options read by the
        // component, such as fileName or delay, are not in this set.
        Set<String> props = new HashSet<>(7);
        props.add("bridgeErrorHandler");
        props.add("exceptionHandler");
        props.add("exchangePattern");
        props.add("lazyStartProducer");
        props.add("operation");
        props.add("serverUri");
        props.add("userIdentifier");
        PROPERTY_NAMES = Collections.unmodifiableSet(props);
        // No option is hidden as a secret, none takes multiple values and none counts toward the
        // endpoint's identity.
        SECRET_PROPERTY_NAMES = Collections.emptySet();
        MULTI_VALUE_PREFIXES = Collections.emptyMap();
        ENDPOINT_IDENTITY_PROPERTY_NAMES = Collections.emptySet();
    }

    @Override
    public boolean isEnabled(String scheme) {
        return "dravanix-securoom".equals(scheme);
    }

    @Override
    public String buildUri(String scheme, Map<String, Object> properties, boolean encode) throws URISyntaxException {
        String syntax = scheme + BASE;
        String uri = syntax;
        // Working on a copy leaves the caller's map intact while the path and query are built from
        // it. For example, operation=UPLOAD with serverUri=x yields
        // 'dravanix-securoom:UPLOAD?serverUri=x'.
        Map<String, Object> copy = new HashMap<>(properties);

        // The true argument marks operation as a required path parameter.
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

    /**
     * Returning false means the endpoint does not accept unknown properties leniently.
     */
    @Override
    public boolean isLenientProperties() {
        return false;
    }
}
