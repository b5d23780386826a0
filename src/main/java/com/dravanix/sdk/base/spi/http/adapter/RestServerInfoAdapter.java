/*
 * Queries the DRAVANIX server-info endpoint with the user's session and returns the version field of
 * its JSON reply. Any failure while reading or parsing the body is reported as a single
 * NO_RETURN_BODY connection exception. This covers a missing body that surfaces as
 * NullPointerException and an DRAVANIXException raised by the mapper.
 */
package com.dravanix.sdk.base.spi.http.adapter;

import com.fasterxml.jackson.databind.JsonNode;
import com.dravanix.sdk.base.api.Constants;
import com.dravanix.sdk.base.api.exception.DRAVANIXConnectionException;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.exception.DRAVANIXInterruptException;
import com.dravanix.sdk.base.api.util.MapperUtil;
import com.dravanix.sdk.base.api.util.RequestUtil;
import com.dravanix.sdk.base.model.UserContext;
import com.dravanix.sdk.base.model.client.ResponseWrapper;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@AllArgsConstructor
public class RestServerInfoAdapter {

    private final UserContext userContext;

    @SuppressFBWarnings(
            value = "DCN_NULLPOINTER_EXCEPTION",
            justification = "We need to explicitly catch NPE here, as that can be thrown by the mapper"
    )
    public String getVersionOfCurrentDravanixServer() throws DRAVANIXConnectionException, DRAVANIXInterruptException {
        final String url = Constants.DravanixApi.DRAVANIX_SERVER_GET_INFO.compose();
        // Failures in the request itself propagate as the declared DRAVANIXConnectionException or
        // DRAVANIXInterruptException.
        final ResponseWrapper responseWrapper = RequestUtil.executeGetReturnResponse(url, userContext);

        final JsonNode jsonNode;
        try {
            jsonNode = MapperUtil.mapStringToJsonNode(responseWrapper.bodyString());
        } catch (IOException | NullPointerException | DRAVANIXException e) {
            throw new DRAVANIXConnectionException(
                    DRAVANIXConnectionException.ExceptionType.NO_RETURN_BODY,
                    "Could not load information about server."
            );
        }
        // textValue() returns null when the version field is present but is not a JSON string.
        return jsonNode.get("version").textValue();
    }
}
