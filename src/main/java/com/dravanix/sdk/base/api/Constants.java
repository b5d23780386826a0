/*
 * Collects shared constants as nested interfaces: charset and provider defaults, JSON keys for
 * REST payloads, HTTP status codes and header names, group names, REST and GraphQL endpoint
 * templates, and crypto parameters. Most REST endpoint templates are built by concatenating the
 * str() value of an earlier endpoint, so they inherit the /api/2 prefix. Callers fill each
 * template's %s and %d placeholders, in order, through ApiEndpoint.compose.
 */
package com.dravanix.sdk.base.api;

import com.dravanix.sdk.base.api.crypto.util.SupportedAlgorithms;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Fields declared in the nested interfaces are implicitly public, static and final, so every value
 * here is a compile-time or class-init constant reached as, for example,
 * Constants.HttpCode.HTTP_CODE_SUCCESS.
 */
public class Constants {

    /* Characters and encoding */
    public interface Charsets {
        Charset CHARSET_UTF8 = StandardCharsets.UTF_8;
    }

    public interface Defaults {
        Charset DEFAULT_CHARSET = Charsets.CHARSET_UTF8;
        /**
         * Holds only the provider's name; JCA lookups by this name succeed only once the
         * BouncyCastle provider has been registered with java.security.Security.
         */
        String CRYPTO_SECURITY_PROVIDER = BouncyCastleProvider.PROVIDER_NAME;
        String MD5_HASH_ALGORITHM = "MD5";
    }

    public interface DravanixRestApiJsonKeys {
        String ERROR = "error";

        /* PublicKeyContainer */
        String PUBLIC_KEY_JSON_OBJECT_NAME = "publicKey";
        /**
         * Same string as PUBLIC_KEY_JSON_OBJECT_NAME, so either constant reads the "publicKey"
         * key.
         */
        String PUBLIC_KEY_PUBLIC_KEY = "publicKey";
        String PUBLIC_KEY_PUBLIC_KEY_HASH = "publicKeyHash";
        String PUBLIC_KEY_USER_UUID = "userUuid";
        String PUBLIC_KEY_USER_EMAIL = "userEmail";

        String PRIVATE_KEY_JSON_OBJECT_NAME = "privateKey";
        /**
         * The JSON key is "encryptedPrivateKey", not "privateKey", which is the enclosing object
         * name.
         */
        String PRIVATE_KEY_PRIVATE_KEY = "encryptedPrivateKey";

        /* KeyPairContainer */
        String KEY_PAIR_JSON_OBJECT_NAME = "keyPair";
        String KEY_PAIR_SALT = "salt";

        String USER_JSON_OBJECT_NAME = "user";
        String USER_E2E_ENABLED = "e2eEnabled";
        String USER_SECUPASS_SALT = "secuPassGenerationSalt";

        String SERVER_VERSION = "version";

        /* AccessDescriptorList */
        String ACCESS_DESCRIPTOR_LIST_JSON_OBJECT_NAME = "accessDescriptors";

        String CONTENT_LENGTH = "contentLength";
    }

    public interface HttpCode {
        int HTTP_CODE_SUCCESS = 200;
        int HTTP_CODE_SUCCESS_NO_CONTENT = 204;
        int HTTP_CODE_UNAUTHORIZED = 401;
        int HTTP_INTERNAL_SERVER_ERROR = 500;
    }

    public interface HttpHeader {
        String AUTHORIZATION_HEADER = "Authorization";
        String ACCEPT_HEADER = "Accept";
        String CONTENT_TYPE_HEADER = "Content-Type";
        String USER_AGENT = "User-Agent";

        String AUTHORIZATION_ERRORS_HEADER = "Authorization-Errors";
        /**
         * Kept as a String rather than an int, so it is compared as text with the
         * Authorization-Errors header value.
         */
        String AUTHORIZATION_ERROR_CAPTCHA_REQUIRED = "2";
        String ANTI_CSRF_TOKEN_GET_HEADER = "anticsrfattr";
        String ANTI_CSRF_TOKEN_POST_HEADER = "anticsrfparam";
        String IMPERSONATE_EMAIL_HEADER = "X-DRAVANIX-Impersonate-Email";
        String IMPERSONATE_REASON_HEADER = "X-DRAVANIX-Impersonate-Reason";
        String TRACE_ID_HEADER = "X-DRAVANIX-Trace-Id";
        String UPLOAD_PERMIT_HEADER = "X-Upload-Permit";

        String CONTENT_DIGEST_HEADER = "Content-Digest";

        String APPLICATION_JSON = "application/json";
        String APPLICATION_GRAPHQL = "application/graphql";
        String APPLICATION_OCTET_STREAM = "application/octet-stream";
        String MULTIPART_FORM_DATA = "multipart/form-data";
        String TEXT_HTML = "text/html";
        String TEXT_PLAIN = "text/plain";

        /**
         * OkHttp's MediaType.parse returns null for malformed input; these three are parsed once,
         * when the interface is initialized.
         */
        MediaType MEDIA_TYPE_JSON = MediaType.parse(APPLICATION_JSON);
        MediaType MEDIA_TYPE_OCTET_STREAM = MediaType.parse(APPLICATION_OCTET_STREAM);
        MediaType MEDIA_TYPE_MULTIPART_FORM_DATA = MediaType.parse(HttpHeader.MULTIPART_FORM_DATA);
    }

    public interface SecuTransfer {
        String GROUP_ROOT = "GROUP_ROOT";
        String GROUP_ADMIN = "GROUP_ADMIN";
        String GROUP_EMPLOYEE = "GROUP_EMPLOYEE";
        String GROUP_GUEST = "GROUP_GUEST";
    }

    public interface DravanixApi {
        int API_VERSION = 2;
        ApiEndpoint API_BASE = new ApiEndpoint("/api");
        /**
         * Fields initialize in textual order, so API_STRING becomes "/api/2" and AUTH_REQUEST
         * "/api/2/auth"; moving a line above the field it reads is a compile error.
         */
        ApiEndpoint API_STRING = new ApiEndpoint(API_BASE.str() + "/" + API_VERSION);
        ApiEndpoint AUTH_REQUEST = new ApiEndpoint(API_STRING.str() + "/auth");

        ApiEndpoint DRAVANIX_FILE_GET = new ApiEndpoint(API_STRING.str() + "/file/%s");
        /**
         * Yields "/api/2/file/%s/download/%d": the first compose argument fills %s, the second
         * fills %d.
         */
        ApiEndpoint DRAVANIX_SEGMENT_GET = new ApiEndpoint(API_STRING.str() + "/file/%s/download/%d");
        ApiEndpoint DRAVANIX_FILE_REGISTER = new ApiEndpoint(API_STRING.str() + "/folder/%s/file");
        ApiEndpoint DRAVANIX_FILE_COMMIT = new ApiEndpoint(API_STRING.str() + "/file/%s/upload/commit");
        ApiEndpoint DRAVANIX_FILE_SEGMENT_UPLOAD = new ApiEndpoint(API_STRING.str() + "/file/%s/upload/%d");
        ApiEndpoint DRAVANIX_FILE_SEGMENT_COMMIT = new ApiEndpoint(API_STRING.str() + "/file/%s/upload/%d/commit");

        ApiEndpoint DRAVANIX_KEY = new ApiEndpoint(API_STRING.str() + "/key");

        /**
         * Built on DRAVANIX_KEY, so this resolves to "/api/2/key/public/username/%s".
         */
        ApiEndpoint DRAVANIX_KEY_GET_PUBLIC_USERNAME = new ApiEndpoint(DRAVANIX_KEY.str() + "/public/username/%s");
        ApiEndpoint DRAVANIX_KEY_GET_PUBLIC_ADDRESS = new ApiEndpoint(DRAVANIX_KEY.str() + "/public/email/%s");
        ApiEndpoint DRAVANIX_KEY_GET_PUBLIC_UUID = new ApiEndpoint(DRAVANIX_KEY.str() + "/public/uuid/%s");
        ApiEndpoint DRAVANIX_KEY_GET_PRIVATE = new ApiEndpoint(DRAVANIX_KEY.str() + "/private");
        ApiEndpoint DRAVANIX_KEY_GET_KEY_PAIR = new ApiEndpoint(DRAVANIX_KEY.str() + "/keypair");
        ApiEndpoint DRAVANIX_KEY_GET_ACCESS_KEY = new ApiEndpoint(DRAVANIX_KEY.str() + "/access/%s");
        /**
         * The template already contains a query string, so the second argument lands in the email
         * query parameter.
         */
        ApiEndpoint DRAVANIX_KEY_POST_ACCESS_KEY = new ApiEndpoint(DRAVANIX_KEY.str() + "/access/%s?email=%s");
        ApiEndpoint DRAVANIX_KEY_GET_ACCESS_PENDING = new ApiEndpoint(DRAVANIX_KEY.str() + "/access/pending");

        /**
         * The onlyCompleteFiles=true query is fixed in the template and cannot be changed through
         * compose.
         */
        ApiEndpoint DRAVANIX_FOLDER_GET_CHILDREN = new ApiEndpoint(API_STRING.str() + "/folder/%s/children?onlyCompleteFiles=true");
        ApiEndpoint DRAVANIX_FOLDER_GET_MEMBERS = new ApiEndpoint(API_STRING.str() + "/folder/%s/member");
        ApiEndpoint DRAVANIX_GET_FOLDERS = new ApiEndpoint(API_STRING.str() + "/folder");
        /**
         * One template serves create, delete and get; only the HTTP method used with it tells
         * these apart.
         */
        ApiEndpoint DRAVANIX_CREATE_OR_DELETE_OR_GET_FOLDER = new ApiEndpoint(API_STRING.str() + "/folder/%s");
        /**
         * Same path as DRAVANIX_FILE_GET, "/api/2/file/%s".
         */
        ApiEndpoint DRAVANIX_DELETE_FILE = new ApiEndpoint(API_STRING.str() + "/file/%s");

        /**
         * GraphQL and data-room templates are literal paths and do not carry the /api/2 prefix.
         */
        ApiEndpoint GRAPH_QL = new ApiEndpoint("/graphql");

        ApiEndpoint GRAPH_QL_FILE_UPLOAD = new ApiEndpoint("/datarooms/upload/file?fileId=%s");
        ApiEndpoint GRAPH_QL_FILE_DOWNLOAD = new ApiEndpoint("/datarooms/downloadfile?fileId=%s");
        ApiEndpoint GRAPH_QL_FILE_CHUNK_UPLOAD = new ApiEndpoint("/datarooms/upload/fileinchunks?fileId=%s&chunkOffset=%d");
        ApiEndpoint GRAPH_QL_FILE_CHUNK_DOWNLOAD = new ApiEndpoint("/datarooms/downloadfileinchunks?fileId=%s&chunkOffset=%d");

        /**
         * Resolves to the bare "/api" base.
         */
        ApiEndpoint DRAVANIX_SERVER_GET_INFO = new ApiEndpoint(API_BASE.str());

        /**
         * Segment uploads name the multipart part "files"; chunk uploads below use "file"; both
         * send the filename "blob".
         */
        String SEGMENT_MULTIPART_NAME = "files";
        String SEGMENT_MULTIPART_FILENAME = "blob";

        String CHUNK_MULTIPART_NAME = "file";
        String CHUNK_MULTIPART_FILENAME = "blob";

        String FOLDER_CHILDREN_JSON_OBJECT_NAME = "folderChildren";
        String FOLDER_CHILDREN_FOLDERS = "folders";
        String FOLDER_CHILDREN_FILES = "files";

        String FOLDER = "folder";

        String SHARES = "folderList";

        String FOLDER_MEMBERSHIPS = "folderMemberships";

    }

    public interface Crypto {
        int BIT_256 = 256;
        String BOUNCY_CASTLE_SECURITY_PROVIDER = BouncyCastleProvider.PROVIDER_NAME;

        interface V3 {
            /**
             * CHUNK_SIZE is 64 × 1024 × 1024 = 67,108,864 bytes, so one encrypted chunk is
             * 67,108,880 bytes.
             */
            int CHUNK_SIZE = 64 * 1024 * 1024; // actual encrypted chunk size = CHUNK_SIZE + CRYPTO_OVERHEAD_BYTES
            int CRYPTO_OVERHEAD_BYTES = 16;
        }

        interface V2 {
            SupportedAlgorithms.SupportedAsymmetricAlgorithm ALGORITHM_RSA = SupportedAlgorithms.SupportedAsymmetricAlgorithm.RSA;
            SupportedAlgorithms.SupportedAsymmetricCipher CIPHER_RSA_NO_MODE_WITH_PADDING = SupportedAlgorithms.SupportedAsymmetricCipher.RSA_NONE_PKCS1PADDING;

            SupportedAlgorithms.SupportedSymmetricAlgorithm ALGORITHM_AES = SupportedAlgorithms.SupportedSymmetricAlgorithm.AES;

            /**
             * The braces belong to the literal, so the full prefix is the 13-character string
             * "{SecuPass_v2}".
             */
            String ENCRYPTED_PRIVATE_KEY_PREFIX = "{SecuPass_v2}";

            /**
             * 256 bits, which is 32 bytes.
             */
            int ACCESSKEY_LENGTH = Crypto.BIT_256;

            /* Symmetric algorithms */
            int DATA_SYMMETRIC_BLOCK_SIZE = 16;
            int PRIVATE_KEY_SYMMETRIC_BLOCK_SIZE = 16;

            /**
             * 50 × 1024 × 1024 = 52,428,800 bytes.
             */
            int SEGMENT_BUFFER_SIZE = 50 * 1024 * 1024;

            /* Hashing algorithms */
            String FILE_TRANSFER_HASH_ALGORITHM = "MD5";
            /**
             * The "{MD5}" prefix names the same algorithm as FILE_TRANSFER_HASH_ALGORITHM;
             * changing one without the other makes the label and the hash disagree.
             */
            String DRAVANIX_FILE_TRANSFER_HASH_PREFIX = "{MD5}";

            interface SecuPass {
                /**
                 * PBKDF2 with HMAC-SHA1, run for the iteration count below and producing a 256-bit
                 * (32-byte) key.
                 */
                SupportedAlgorithms.SupportedPasswordGenerationAlgorithm SECUPASS_KEY_GENERATION_ALGORITHM = SupportedAlgorithms.SupportedPasswordGenerationAlgorithm.PBKDF2_WITH_HMAC_SHA1;
                /**
                 * The same inputs and iteration count give the same derived key; changing this
                 * value changes every key derived with it.
                 */
                int SECUPASS_KEY_GENERATION_ITERATIONS = 10000;
                int SECUPASS_KEY_LENGTH = Crypto.BIT_256;
            }
        }
    }
}
