/*
 * Holds the REST endpoint paths that the delivery SDK sends requests to. Each path is built by
 * concatenating the str() values of shorter ApiEndpoint fragments (MAIL, UUID_STRING, COMMIT,
 * DOWNLOAD) behind the shared API_STRING prefix, so every path starts with "/api/2/mail". %s
 * placeholders take the mail uuid through compose. A fragment has to be declared above any
 * endpoint that reads it, because interface constants are initialized in textual order.
 */
package com.dravanix.sdk.delivery.api;

import com.dravanix.sdk.base.api.ApiEndpoint;
import com.dravanix.sdk.base.api.Constants;

public class DeliveryConstants extends Constants {

    /**
     * Extends DravanixApi, so the inherited folder endpoints (for example
     * DRAVANIX_FOLDER_GET_CHILDREN) are reachable through this interface as well.
     */
    public interface DravanixDeliveryRestApi extends DravanixApi {

        ApiEndpoint MAIL = new ApiEndpoint("/mail");
        ApiEndpoint UUID_STRING = new ApiEndpoint("/%s");
        ApiEndpoint COMMIT = new ApiEndpoint("/commit");
        ApiEndpoint DOWNLOAD = new ApiEndpoint("/download");
        /**
         * Concatenation gives "/mail/%s", so every endpoint built on this one expects the mail
         * uuid as its first format argument.
         */
        ApiEndpoint MAIL_BY_UUID = new ApiEndpoint(MAIL.str() + UUID_STRING.str());

        /**
         * POST creates (registers) a mail; the server answers with its uuid and folder uuid.
         */
        ApiEndpoint DRAVANIX_MAIL = new ApiEndpoint(API_STRING.str() + MAIL.str());
        /**
         * Get and delete use exactly the same path string, "/api/2/mail/%s".
         */
        ApiEndpoint DRAVANIX_MAIL_GET = new ApiEndpoint(API_STRING.str() + MAIL_BY_UUID.str());
        ApiEndpoint DRAVANIX_MAIL_DELETE = new ApiEndpoint(API_STRING.str() + MAIL_BY_UUID.str());
        ApiEndpoint DRAVANIX_MAIL_COMMIT = new ApiEndpoint(API_STRING.str() + MAIL_BY_UUID.str() + COMMIT.str());
        ApiEndpoint DRAVANIX_MAIL_INBOX = new ApiEndpoint(API_STRING.str() + MAIL.str() + "/inbox");
        ApiEndpoint DRAVANIX_MAIL_OUTBOX = new ApiEndpoint(API_STRING.str() + MAIL.str() + "/outbox");
        /**
         * Resolves to "/api/2/mail/%s/download/commit", with the mail uuid as the only argument.
         */
        ApiEndpoint DRAVANIX_MAIL_POST_DOWNLOAD_COMMIT = new ApiEndpoint(API_STRING.str() + MAIL_BY_UUID.str() + DOWNLOAD.str() + COMMIT.str());
        ApiEndpoint DRAVANIX_MAIL_GET_DOWNLOADS = new ApiEndpoint(API_STRING.str() + MAIL_BY_UUID.str() + "/downloads");
    }
}
