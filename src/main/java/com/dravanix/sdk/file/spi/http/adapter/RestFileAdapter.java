/*
 * Deletes a file on the DRAVANIX backend by its uuid. It sends a single DELETE request built from the
 * stored user context and has no other behaviour.
 */
package com.dravanix.sdk.file.spi.http.adapter;

import com.dravanix.sdk.base.api.Constants;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.util.RequestUtil;
import com.dravanix.sdk.base.model.UserContext;

import java.util.Collections;

import lombok.RequiredArgsConstructor;

/**
 * Adapter that contains functions that do not fit into any upload or download directive.
 */
@RequiredArgsConstructor
public class RestFileAdapter {
    private final UserContext userContext;

    /**
     * Deletes a file from the backend of the DRAVANIX.
     *
     * @param uuid uuid of the file to delete
     * @throws DRAVANIXException upon any error during the request.
     */
    public void deleteFile(String uuid) throws DRAVANIXException {
        // Composes the delete URL from the uuid and passes an empty map, so nothing is added
        // beyond what RequestUtil and the user context supply.
        RequestUtil.executeDelete(Constants.DravanixApi.DRAVANIX_DELETE_FILE.compose(uuid), Collections.emptyMap(), userContext);
    }
}
