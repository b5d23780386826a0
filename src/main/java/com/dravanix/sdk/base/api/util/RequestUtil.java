/*
 * Collects the HTTP steps shared by the SDK's okhttp calls. GET, POST, PUT and DELETE requests are
 * built and run through the UserContext; the result is either the raw Response wrapped in a
 * ResponseWrapper, or only the status code after the response has been closed. The wrapping
 * variants leave the response open for the caller, while the code-returning variants close it
 * themselves. Around these sit helpers that describe requests for logs without query strings or
 * @-bearing path segments, copy request bodies into byte arrays, stream bodies lazily from an
 * InputStream, and map non-200 responses to SDK exceptions.
 */
package com.dravanix.sdk.base.api.util;

import com.dravanix.camel.mapper.JsonMappers;
import com.dravanix.sdk.base.api.Constants;
import com.dravanix.sdk.base.api.ExceptionFactory;
import com.dravanix.sdk.base.api.exception.DRAVANIXConnectionException;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.exception.DRAVANIXInterruptException;
import com.dravanix.sdk.base.model.DRAVANIXError;
import com.dravanix.sdk.base.model.UserContext;
import com.dravanix.sdk.base.model.client.ResponseWrapper;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import lombok.NonNull;
import lombok.experimental.UtilityClass;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Utility class to help with common request task across the code base
 */
@UtilityClass
public final class RequestUtil {

    /**
     * Checks if the request has a body.
     * <p>
     * Checks if the body is != NULL and if the content length is > 0
     *
     * @param request http request to check
     * @return true if the {@link Request} has a body (not null and > 0)
     */
    @SuppressFBWarnings(value = "NP_NULL_ON_SOME_PATH_FROM_RETURN_VALUE", justification = "false positive")
    public static boolean hasRequestBody(@NonNull Request request) {
        // An IOException from contentLength, and the -1 that stands for an unknown length, both
        // count as no body. A streaming body of unknown length is therefore reported as absent.
        try {
            return request.body() != null && request.body().contentLength() > 0;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Description for the status line of the request that can be logged safely. Contains only the method and the path
     * (with credential-looking segments masked) - no query parameters, no credentials.
     *
     * @param request http request to describe
     * @return description to log for the request
     */
    public static String describeForLog(@NonNull Request request) {
        var url = request.url();
        return request.method() + " " + maskedPath(url);
    }

    /**
     * Path of the URL with path segments that look like credentials masked by "***".
     * Query parameters are omitted on purpose, they may transport credentials.
     *
     * @param url request URL to mask
     * @return masked URL description that is safe to log
     */
    public static String maskedPath(@NonNull HttpUrl url) {
        StringBuilder maskedPath = new StringBuilder();
        // encodedPathSegments keeps percent escapes, which is why the encoded form %40 is checked
        // alongside the literal @.
        for (String segment : url.encodedPathSegments()) {
            // segments containing an @ (plain or encoded) are masked
            boolean servesQueryParameter = segment.contains("@") || StringUtils.containsIgnoreCase(segment, "%40");
            maskedPath.append('/').append(servesQueryParameter ? "***" : segment);
        }
        return maskedPath.toString();
    }

    /**
     * Describes a content length for logging
     *
     * @param contentLength content length in bytes, negative if unknown
     * @return the length or "unknown", safe to log
     */
    public static String describeContentLength(long contentLength) {
        // Negative values, such as the -1 okhttp uses for an unknown length, become "unknown";
        // zero stays "0".
        return contentLength < 0 ? "unknown" : Long.toString(contentLength);
    }

    /**
     * Converts a byte array to a list of Byte objects.
     *
     * @param byteArr byte array
     * @return list of byte object
     */
    public static List<Byte> byteArrayToByteList(byte[] byteArr) {
        // ArrayUtils.toObject boxes each byte, and Arrays.asList returns a fixed-size list backed
        // by that boxed array, so adding to or removing from the result throws.
        return Arrays.asList(ArrayUtils.toObject(byteArr));
    }

    /**
     * Converts a list of Byte objects to a primitive byte array.
     *
     * @param byteList list of byte objects
     * @return primitive byte array
     */
    public static byte[] byteListToByteArray(Collection<Byte> byteList) {
        // A null element in the collection makes toPrimitive throw a NullPointerException.
        return ArrayUtils.toPrimitive(byteList.toArray(new Byte[] {}));
    }

    /**
     * Reads the body of the given request as a byte array
     *
     * @param request request to read the body from
     * @return body as byte array, empty array if the request has no body
     */
    @SuppressFBWarnings(value = "NP_NULL_ON_SOME_PATH_FROM_RETURN_VALUE", justification = "false positive")
    public static byte[] readRequestBody(@NonNull Request request) throws IOException {
        // A missing body, a zero length or an unknown length all give an empty array, so bodies
        // made by createStreamingRequestBody are read as empty here.
        if (!hasRequestBody(request)) {
            return new byte[] {};
        }
        // read from a copy of the request
        Request toSign = request.newBuilder().build();
        Buffer buffer = new Buffer();
        // The whole body is written into an in-memory buffer, and readByteArray then drains that
        // buffer into the returned array.
        toSign.body().writeTo(buffer);
        return buffer.readByteArray();
    }

    /**
     * Executes the given http get request returning the received {@link Response}.
     *
     * @param sourcePath the unique path for which to get the data
     * @param userContext context used to build and execute the request
     * @return received response (raw)
     * @throws DRAVANIXConnectionException thrown if we encounter a connection error while getting the data
     */
    public static ResponseWrapper executeGetReturnResponse(String sourcePath, UserContext userContext) throws DRAVANIXConnectionException, DRAVANIXInterruptException {
        // build request
        Request.Builder requestBuilder = userContext.createRequestBuilder(sourcePath);
        requestBuilder.get();
        // The response is not closed here; the wrapper passes it to the caller, who has to close
        // it.
        Response response = userContext.executeRequest(requestBuilder);

        return new ResponseWrapper(response);
    }

    /**
     * Executes the given http get request returning the received {@link Response}.
     *
     * @param sourcePath the unique path for which to get the data
     * @param initialHeaders headers that should be set for this request
     * @param userContext context used to build and execute the request
     * @return received response (raw)
     * @throws DRAVANIXConnectionException thrown if we encounter a connection error while getting the data
     */
    public static ResponseWrapper executeGetReturnResponse(String sourcePath, Map<String, String> initialHeaders, UserContext userContext) throws DRAVANIXConnectionException, DRAVANIXInterruptException {
        // build request
        Request.Builder requestBuilder = userContext.createRequestBuilder(sourcePath, initialHeaders);
        requestBuilder.get();
        Response response = userContext.executeRequest(requestBuilder);

        return new ResponseWrapper(response);
    }

    /**
     * Executes the given http post request returning the received {@link Response}.
     *
     * @param sourcePath the unique path which should receive the data
     * @param content body content of the request
     * @param userContext context used to build and execute the request
     * @return received response (raw)
     * @throws DRAVANIXConnectionException thrown if we encounter a connection error while posting the data
     */
    public static ResponseWrapper executePostReturnResponse(String sourcePath, String content, UserContext userContext) throws DRAVANIXConnectionException, DRAVANIXInterruptException {
        // Delegates with a null timeout, which selects the executeRequest overload without a
        // timeout below.
        return executePostReturnResponse(sourcePath, content, userContext, null);
    }

    /**
     * Executes the given http post request returning the received {@link Response}.
     *
     * @param sourcePath the unique path which should receive the data
     * @param content body content of the request
     * @param userContext context used to build and execute the request
     * @param customTimeout use a custom timeout instead of default
     * @return received response (raw)
     * @throws DRAVANIXConnectionException thrown if we encounter a connection error while posting the data
     */
    public static ResponseWrapper executePostReturnResponse(String sourcePath, String content, UserContext userContext, Integer customTimeout) throws DRAVANIXConnectionException, DRAVANIXInterruptException {
        // build request
        Request.Builder requestBuilder = userContext.createRequestBuilder(sourcePath);
        // The body is always sent as JSON, with the content string used unchanged.
        requestBuilder.post(RequestBody.create(Constants.HttpHeader.MEDIA_TYPE_JSON, content));
        // A non-null timeout selects the timeout overload of executeRequest; null uses the
        // overload without one.
        Response response = customTimeout != null ? userContext.executeRequest(requestBuilder, customTimeout) : userContext.executeRequest(requestBuilder);

        return new ResponseWrapper(response);
    }

    /**
     * Executes the given http delete request returning the received {@link Response}.
     *
     * @param sourcePath the unique path for which to delete the data
     * @param userContext context used to build and execute the request
     * @return received response (raw)
     * @throws DRAVANIXConnectionException thrown if we encounter a connection error while deleting the data
     */
    public static ResponseWrapper executeDeleteReturnResponse(String sourcePath, UserContext userContext) throws DRAVANIXConnectionException, DRAVANIXInterruptException {
        // build request
        Request.Builder requestBuilder = userContext.createRequestBuilder(sourcePath);
        requestBuilder.delete();
        Response response = userContext.executeRequest(requestBuilder);

        return new ResponseWrapper(response);
    }

    public static int executeDelete(String sourcePath, Map<String, String> initialHeaders, UserContext userContext) throws DRAVANIXConnectionException, DRAVANIXInterruptException {
        // build request
        Request.Builder requestBuilder = initialHeaders.isEmpty() ? userContext.createRequestBuilder(sourcePath) : userContext.createRequestBuilder(sourcePath, initialHeaders);
        requestBuilder.delete();
        Response response = userContext.executeRequest(requestBuilder);
        // close body if response is ignored
        if (response.body() != null) {
            // Closing releases the response body, and the status code stays readable afterwards,
            // so it can still be returned.
            response.close();
        }

        return response.code();
    }

    public static int executePost(String sourcePath, String content, Map<String, String> initialHeaders, UserContext userContext) throws DRAVANIXConnectionException, DRAVANIXInterruptException {
        // Chooses the builder the same way as executeDelete: the headers variant only when the map
        // is non-empty.
        Request.Builder requestBuilder = initialHeaders.isEmpty() ? userContext.createRequestBuilder(sourcePath) : userContext.createRequestBuilder(sourcePath, initialHeaders);
        requestBuilder.post(RequestBody.create(Constants.HttpHeader.MEDIA_TYPE_JSON, content));
        Response response = userContext.executeRequest(requestBuilder);
        // close body if response is ignored
        if (response.body() != null) {
            response.close();
        }

        return response.code();
    }

    /**
     * Create a {@link RequestBody} out of a {@link InputStream} in order to lazy load the data (so it doesn't need to be loaded into memory in advance)
     *
     * @param contentType content type of the body
     * @param data input stream to hold the data
     * @return {@link RequestBody} out of a {@link InputStream} in order to lazy load the data
     */
    public static RequestBody createStreamingRequestBody(final MediaType contentType, final InputStream data) {
        // contentLength is not overridden, so okhttp sees -1, an unknown length, and
        // hasRequestBody treats such a body as absent.
        return new RequestBody() {

            @Nullable
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public void writeTo(@NotNull BufferedSink sink) throws IOException {
                // the source (and with it the input stream) is closed after writing, the sink stays open
                try (Source source = Okio.source(data)) {
                    // The stream is consumed and closed on the first write, so this body can be
                    // written only once; a second writeTo would find the stream closed.
                    sink.writeAll(source);
                }
            }
        };
    }

    /**
     * Like executePost but without initial headers: the response body is closed and only the
     * status code is returned.
     */
    public static int executePut(String sourcePath, String content, UserContext userContext) throws DRAVANIXConnectionException, DRAVANIXInterruptException {
        // build request
        Request.Builder requestBuilder = userContext.createRequestBuilder(sourcePath);
        requestBuilder.put(RequestBody.create(Constants.HttpHeader.MEDIA_TYPE_JSON, content));
        Response response = userContext.executeRequest(requestBuilder);
        // close body when PUT request is ignored
        if (response.body() != null) {
            response.close();
        }

        return response.code();
    }

    /**
     * The PUT counterpart of executePostReturnResponse without a timeout; the response stays open
     * inside the wrapper.
     */
    public static ResponseWrapper executePutReturnResponse(String sourcePath, String content, UserContext userContext) throws DRAVANIXConnectionException, DRAVANIXInterruptException {
        // build request
        Request.Builder requestBuilder = userContext.createRequestBuilder(sourcePath);
        requestBuilder.put(RequestBody.create(Constants.HttpHeader.MEDIA_TYPE_JSON, content));
        Response response = userContext.executeRequest(requestBuilder);

        return new ResponseWrapper(response);
    }

    public static void checkRequestIsSuccessful(ResponseWrapper response) throws DRAVANIXException, IOException {
        // status code must be 200, otherwise raise a detailed error
        if (response.code() != Constants.HttpCode.HTTP_CODE_SUCCESS) {
            String contentType = response.bodyContentType();
            // Any status other than exactly 200, including 201 or 204, counts as failure. Only
            // JSON error bodies are parsed into an DRAVANIXError; a 404 with an HTML body, for
            // example, takes the status-code branch.
            if (contentType.contains("application/json")) {
                // read response body in order to re-map to the exception
                String responseBodyString = response.bodyString();
                // A body that is not valid for DRAVANIXError surfaces as an IOException from
                // readValue, since Jackson's processing exceptions extend it.
                DRAVANIXError apiError = JsonMappers.WRAP_UNWRAP_ROOT_VALUE.readValue(responseBodyString, DRAVANIXError.class);
                throw ExceptionFactory.findExceptionForDRAVANIXError(apiError);
            } else {
                // Non-JSON failures are mapped from the status code alone, with null as the second
                // argument.
                ExceptionFactory.findAndThrowExceptionForHTTPErrorCode(response.code(), null);
            }
        }
    }

}
