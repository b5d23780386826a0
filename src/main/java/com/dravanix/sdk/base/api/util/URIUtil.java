/*
 * Builds and checks URIs for SDK requests: it fills in a default port from the scheme, appends a
 * sub path to a base URI without losing the base path, formats URL templates with percent-encoded
 * parameters, and checks that a path is plain and origin-relative. composeUrlWithParameters and
 * requireOriginRelativePath guard the inputs that resolveUri does not check. They refuse
 * serialized-map parameters and paths with an authority, empty segments or dot segments. Port
 * failures are logged and the input is returned, rather than an exception being thrown.
 */
package com.dravanix.sdk.base.api.util;

import com.dravanix.sdk.base.api.Constants;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.ClassUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Utility class for handling URIs.
 * Use this instead of string concatenation whenever you are interacting with the URI class.
 */
@Slf4j
@UtilityClass
public final class URIUtil {

    /**
     * Matches a whole serialized map (e.g. `{id=...}`).
     */
    private static final Pattern SERIALIZED_MAP_VALUE = Pattern.compile("\\{.*=.*}", Pattern.DOTALL);

    /**
     * If the {@link URI} has no defined port, it will try to derive it from the protocol / scheme.
     * An http URI will get port 80, HTTPS 443 and others
     * according to the information provided by {@link java.net.URL#getDefaultPort()}
     *
     * @param uri uri that also contains a http or https scheme (e.g. https://localhost)
     * @return same uri or a clone with a changed port (e.g. https://localhost:443)
     */
    public static URI guessAndUpdatePortFromProtocol(URI uri) {
        // URI.getPort returns -1 when no port is given. An explicit port, even the default one, is
        // therefore kept, and null passes through.
        if (uri == null || uri.getPort() != -1) {
            // no need to guess the port
            return uri;
        }
        try {
            // build new URI with port
            int potentialPort = uri.toURL().getDefaultPort();
            URI authorityUri = new URI(uri.getScheme(), uri.getUserInfo(), uri.getHost(), potentialPort, null,
                    null, null);
            return new URI(authorityUri + StringUtils.defaultString(uri.getRawPath())
                    + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "")
                    + (uri.getRawFragment() != null ? "#" + uri.getRawFragment() : ""));
        } catch (IllegalArgumentException e) {
            // will not recover from that - ignoring input
            if ("URI is not absolute".equals(e.getMessage())) {
                log.error(
                        "No Scheme (e.g. http or https) was given in the url. Will still try to connect, which will " +
                                "probably fail");
            }
            return uri;
        } catch (URISyntaxException | MalformedURLException e) {
            // will not recover from that - ignoring input
            log.error("Could not convert URI to find default port, using original URI", e);
            return uri;
        }
    }

    /**
     * Resolves a relative path against the URI, taking a possibly given path of the URI into account.
     * <p>
     * {@link URI#resolve(String)} replaces the whole path of the base URI when the new path is absolute.
     * So resolving /api/storage/v1 against https://host/cdn would drop the path /cdn.
     * This method re-integrates the base path and only guarantees that sub paths are resolved correctly.
     * It does not protect against absolute parameters (path or query), use
     * {@link #composeUrlWithParameters(String, Object...)} and {@link #requireOriginRelativePath(String, String)} for that.
     *
     * @param baseUri base uri that may contain a path (e.g. https://host/cdn)
     * @param newPath relative path that should be added to the base uri (e.g. api/storage)
     * @return uri with the new path resolved on top of the possibly existing base path (e.g. https://host/cdn/api/storage)
     */
    public static URI resolveUri(URI baseUri, String newPath) {
        String basePathWithoutSlashes = StringUtils.strip(baseUri.getRawPath(), "/");
        String pathToAdd = StringUtils.isNotBlank(basePathWithoutSlashes) ?
                "/" + basePathWithoutSlashes : "";

        // Because the resolved string starts with a slash, resolve keeps the scheme and authority
        // but drops any query or fragment of the base URI.
        return baseUri.resolve(
                pathToAdd + "/" +
                        StringUtils.strip(newPath, "/")
        );
    }

    /**
     * Takes the given URL pattern and replaces the URL parameters with the given parameters URL encoded.
     * Beware that the given parameters will be URL encoded.
     *
     * @param urlPattern URL pattern to use for constructing the URL
     * @param parameters parameters that should be injected into the URL
     * @return URL with the provided parameters
     * @throws IllegalArgumentException if a parameter is a whole serialized map
     */
    public static String composeUrlWithParameters(String urlPattern, Object... parameters) {
        // With no parameters the pattern is returned without going through String.format, so
        // placeholders or %% in it stay as written.
        if (parameters == null || parameters.length <= 0) {
            // skip transformation if no parameters are present
            return urlPattern;
        }

        List<Object> urlEncodedParameters = new ArrayList<>();
        for (Object parameter : parameters) {
            // A null parameter stays null, and String.format renders it as "null" for %s.
            if (parameter == null) {
                urlEncodedParameters.add(null);
            } else if (ClassUtils.isPrimitiveOrWrapper(parameter.getClass())) {
                // primitive values and their wrappers are not encoded
                urlEncodedParameters.add(parameter);
            } else {
                // Any other object is turned into a string with toString, checked, then
                // form-encoded; e.g. "a b/c" becomes "a%20b%2Fc", so a slash in a parameter cannot
                // add path segments.
                String stringParameter = parameter.toString();
                assertScalarParameter(stringParameter);
                urlEncodedParameters.add(URLEncoder
                        .encode(stringParameter, Constants.Defaults.DEFAULT_CHARSET)
                        // URLEncoder translates spaces to +, paths need %20
                        .replace("+", "%20"));
            }
        }
        // Wrapper values such as Integer keep their type, so %d works for them, while encoded
        // values are strings that need %s. A placeholder with no matching parameter throws
        // MissingFormatArgumentException, and extra parameters are ignored.
        return String.format(urlPattern, urlEncodedParameters.toArray());
    }

    /**
     * URL parameters refer to exactly one value. A serialized map as parameter
     * (e.g. `{id=...}`) is refused.
     *
     * @param parameter to validate
     * @throws IllegalArgumentException if the parameter is a whole serialized map
     */
    private static void assertScalarParameter(String parameter) {
        // The value is stripped first and must be wrapped entirely in braces with an = inside, and
        // DOTALL lets it span lines. "{id=5}" is refused, while "id=5" and "{5}" pass.
        if (SERIALIZED_MAP_VALUE.matcher(parameter.strip()).matches()) {
            throw new IllegalArgumentException(
                    "Refusing to use a whole map value as a URL parameter: expected a single scalar value but got a serialized map. "
                            + "Check that the route configuration or template producing it resolves to a single field, not a whole object."
            );
        }
    }

    /**
     * Only origin relative paths of plain segments (ASCII letters or digits, dots, underscores and dashes,
     * with at least one letter or digit) are allowed, so absolute urls, urls with authority
     * or paths with relative segments (..) are refused.
     *
     * @param parameterName name of the validated parameter (for the error)
     * @param path path to validate
     * @return the validated origin relative path
     * @throws IllegalArgumentException if the path is not an origin relative path of plain segments
     */
    public static String requireOriginRelativePath(String parameterName, String path) {
        // Null or whitespace-only paths are refused before the structure check.
        if (path == null || path.isBlank()) {
            throw new IllegalArgumentException(parameterName + " must not be blank");
        }

        // must be origin relative (starts with single /) and must not contain authority or ports
        if (!path.startsWith("/") ||
                !hasOnlyPlainSegments(path.substring(1))) {
            throw new IllegalArgumentException(
                    parameterName + " must be an origin-relative path of plain segments " +
                            "(like /api/storage/v1/uploads/<id>), but was: " + path
            );
        }

        return path;
    }

    private static boolean hasOnlyPlainSegments(String pathWithoutInitialSlash) {
        // empty and dot segments (..) have no letter or digit and are refused
        return Arrays.stream(pathWithoutInitialSlash.split("/", -1))
                .allMatch(URIUtil::isPlainSegment);
    }

    private static boolean isPlainSegment(String segment) {
        // A segment passes only if it has at least one ASCII letter or digit and nothing except
        // letters, digits, '.', '_' and '-'. "v1.2" passes, while "..", "%40" and "a:b" fail.
        boolean hasLetterOrDigit = false;
        for (int i = 0; i < segment.length(); i++) {
            char character = segment.charAt(i);
            if (isAsciiLetterOrDigit(character)) {
                hasLetterOrDigit = true;
            } else if (character != '.' && character != '_' && character != '-') {
                return false;
            }
        }
        return hasLetterOrDigit;
    }

    private static boolean isAsciiLetterOrDigit(char character) {
        // The bound of 128 excludes non-ASCII letters such as 'ü', which Character.isLetterOrDigit
        // would accept.
        return character < 128 && Character.isLetterOrDigit(character);
    }

}
