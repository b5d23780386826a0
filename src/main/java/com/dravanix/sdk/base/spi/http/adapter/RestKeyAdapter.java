/*
 * Talks to the DRAVANIX REST key endpoints on behalf of the user in the UserContext. It looks up
 * another user's public key, uuid and address, loads pending and per-file access descriptors, the
 * encrypted private key and the SecuPass salt, and uploads encrypted access keys. Each public
 * method issues a GET or POST through RequestUtil, parses the body into JSON or a model, and turns
 * a missing or unreadable body into DRAVANIXConnectionException. Decryption goes to one
 * EncryptionFacadeV2, created on first use and kept afterwards. updateUuidAndAddressForUser is
 * meant to run before uploadAccessKey, which rejects a recipient without an address.
 */
package com.dravanix.sdk.base.spi.http.adapter;

import com.fasterxml.jackson.databind.JsonNode;
import com.dravanix.sdk.base.api.EncryptionFacadeV2;
import com.dravanix.sdk.base.api.crypto.util.CryptoUtil;
import com.dravanix.sdk.base.api.crypto.util.CryptoUtilV2;
import com.dravanix.sdk.base.api.exception.DRAVANIXConnectionException;
import com.dravanix.sdk.base.api.exception.DRAVANIXCryptoException;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.exception.DRAVANIXStateException;
import com.dravanix.sdk.base.model.DRAVANIXAccessDescriptor;
import com.dravanix.sdk.base.model.DRAVANIXAccessDescriptorWithEmail;
import com.dravanix.sdk.base.model.DRAVANIXUser;
import com.dravanix.sdk.base.model.UserContext;
import com.dravanix.sdk.base.model.client.ResponseWrapper;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.SecretKey;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import static com.dravanix.sdk.base.api.Constants.Crypto.V2.ALGORITHM_RSA;
import static com.dravanix.sdk.base.api.Constants.DravanixApi.DRAVANIX_KEY_GET_ACCESS_KEY;
import static com.dravanix.sdk.base.api.Constants.DravanixApi.DRAVANIX_KEY_GET_ACCESS_PENDING;
import static com.dravanix.sdk.base.api.Constants.DravanixApi.DRAVANIX_KEY_GET_KEY_PAIR;
import static com.dravanix.sdk.base.api.Constants.DravanixApi.DRAVANIX_KEY_GET_PRIVATE;
import static com.dravanix.sdk.base.api.Constants.DravanixApi.DRAVANIX_KEY_GET_PUBLIC_ADDRESS;
import static com.dravanix.sdk.base.api.Constants.DravanixApi.DRAVANIX_KEY_GET_PUBLIC_USERNAME;
import static com.dravanix.sdk.base.api.Constants.DravanixApi.DRAVANIX_KEY_GET_PUBLIC_UUID;
import static com.dravanix.sdk.base.api.Constants.DravanixApi.DRAVANIX_KEY_POST_ACCESS_KEY;
import static com.dravanix.sdk.base.api.exception.DRAVANIXConnectionException.ExceptionType.INVALID_RETURN_BODY;
import static com.dravanix.sdk.base.api.exception.DRAVANIXConnectionException.ExceptionType.NO_RETURN_BODY;
import static com.dravanix.sdk.base.api.exception.DRAVANIXCryptoException.ExceptionType.PEM_PARSING;
import static com.dravanix.sdk.base.api.exception.DRAVANIXStateException.ExceptionType.NO_USER_DATA;
import static com.dravanix.sdk.base.api.util.RequestUtil.executeGetReturnResponse;
import static com.dravanix.sdk.base.api.util.RequestUtil.executePostReturnResponse;
// Lombok's @UtilityClass members can only be statically imported with a star import under javac.
import static com.dravanix.sdk.base.spi.BaseSDKObjectMapper.*;

@Slf4j
@SuppressFBWarnings(
        value = {"FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", "DCN_NULLPOINTER_EXCEPTION"},
        justification = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY: At the moment, most of the logic is done in the Adapters, " +
                "which also means they have to have access to methods on the Facade. This could be refactored later." +
                "DCN_NULLPOINTER_EXCEPTION: We need to explicitly catch NPE here, as that can be thrown by the mapper"
)
@RequiredArgsConstructor
public class RestKeyAdapter {

    // Text markers treated as absent values: a JSON field whose asText() equals one of these is
    // handled like a missing node.
    private static final String NULL = "null";
    private static final String UNDEFINED = "undefined";

    // Supplies the session for every request, and the logged-in user's identifier used in error
    // messages.
    private final UserContext userContext;

    // created lazily on first use and reused afterwards
    private EncryptionFacadeV2 encryptionFacadeV2Instance;

    // Picks the lookup endpoint from the first identifier present, in the order address, uuid,
    // username. For example, a user with both an address and a uuid is looked up by address only.
    // Throws DRAVANIXStateException when all three are null.
    protected String doCreateGetPublicKeyUriPath(DRAVANIXUser otherUser) throws DRAVANIXStateException {
        if ( otherUser.getAddress() != null ) {
            return DRAVANIX_KEY_GET_PUBLIC_ADDRESS.compose(otherUser.getAddress());
        } else if ( otherUser.getUuid() != null ) {
            return DRAVANIX_KEY_GET_PUBLIC_UUID.compose(otherUser.getUuid());
        } else if ( otherUser.getUsername() != null ) {
            return DRAVANIX_KEY_GET_PUBLIC_USERNAME.compose(otherUser.getUsername());
        } else {
            throw new DRAVANIXStateException(
                    NO_USER_DATA,
                    "No identifier was set on the user object. At least one of those is necessary: username, address, uuid"
            );
        }
    }

    // Reads publicKey.publicKey and publicKey.publicKeyHash from the lookup response. A missing,
    // null or undefined key only logs a warning and leaves the user unchanged. A present key must
    // parse as RSA PEM and must come with a hash; otherwise an exception is thrown before the user
    // is modified, so key and hash are always set together.
    private void doUpdatePublicKey(DRAVANIXUser otherUser, JsonNode jsonNode) throws DRAVANIXCryptoException, DRAVANIXConnectionException {
        // if there's a publicKey, set it
        final JsonNode pemPublicKeyNode = jsonNode.get("publicKey").get("publicKey");
        if ( pemPublicKeyNode == null || NULL.equals(pemPublicKeyNode.asText())
                || UNDEFINED.equals(pemPublicKeyNode.asText()) ) {
            // The user is named by identifier, falling back to uuid when the identifier is null.
            log.warn("User {} does not have a private key. Sending E2E data can be done, " +
                    "but has to be released later", (otherUser.getIdentifier() == null ? otherUser.getUuid() : otherUser.getIdentifier()));
        } else {
            final PublicKey publicKey;
            try {
                publicKey = getCryptoUtil().getPublicKeyFromPEMFormattedPublicKey(
                        pemPublicKeyNode.asText(),
                        ALGORITHM_RSA
                );
            } catch (IOException | NoSuchAlgorithmException | InvalidKeySpecException e) {
                // All three parsing failures are reported as one PEM_PARSING crypto exception that
                // carries the PEM text and the original cause.
                throw new DRAVANIXCryptoException(
                        PEM_PARSING,
                        "Could not generate publicKey from pem String: " + pemPublicKeyNode.asText(), e
                );
            }
            // only if this has been successful should we try to read and set the hash
            final JsonNode pemPublicKeyHashNode = jsonNode.get("publicKey").get("publicKeyHash");
            if ( pemPublicKeyHashNode == null || NULL.equals(pemPublicKeyHashNode.asText())
                    || UNDEFINED.equals(pemPublicKeyHashNode.asText()) ) {
                throw new DRAVANIXConnectionException(
                        INVALID_RETURN_BODY,
                        "No public key hash was found in the response from the dravanix server"
                );
            }
            otherUser.setPublicKey(publicKey, pemPublicKeyHashNode.asText());
        }
    }

    // Protected hook returning the shared CryptoUtil instance; a subclass can override it to
    // supply another implementation.
    protected CryptoUtil getCryptoUtil() {
        return CryptoUtil.getInstance();
    }

    // Fills in the uuid only when it is missing, so an existing uuid is kept even if the server
    // returns a different one. When the uuid is missing, the response must carry
    // publicKey.userUuid, or a connection exception is raised.
    private void doUpdateUuid(DRAVANIXUser otherUser, JsonNode jsonNode) throws DRAVANIXConnectionException {
        // Ensure that the uuid is set correctly
        if ( otherUser.getUuid() == null ) {
            final JsonNode userUuidNode = jsonNode.get("publicKey").get("userUuid");
            if ( userUuidNode == null || NULL.equals(userUuidNode.asText()) || UNDEFINED.equals(userUuidNode.asText()) ) {
                throw new DRAVANIXConnectionException(
                        INVALID_RETURN_BODY,
                        "No user uuid was found in the response from the dravanix server"
                );
            } else {
                otherUser.setUuid(userUuidNode.asText());
            }
        }
    }

    // Copies publicKey.userEmail only when the response has a non-blank value and the user's
    // address is null or blank. Unlike the uuid, an absent email is ignored without error.
    private void doUpdateAddress(DRAVANIXUser otherUser, JsonNode jsonNode) {
        final JsonNode addressNode = jsonNode.get("publicKey").get("userEmail");
        if ( addressNode == null || NULL.equals(addressNode.asText()) || UNDEFINED.equals(addressNode.asText())
                || addressNode.asText().isBlank() ) {
            return;
        }
        // only set the email if no email has been set before
        if ( otherUser.getAddress() == null || otherUser.getAddress().isBlank() ) {
            otherUser.setAddress(addressNode.asText());
        }
    }

    // Returns each entry of the accessDescriptors array, mapped to an DRAVANIXAccessDescriptor in
    // server order. An empty array yields an immutable empty list rather than a new ArrayList.
    public List<DRAVANIXAccessDescriptor> findAllPendingAccessKeys() throws DRAVANIXException {
        final ResponseWrapper responseWrapper = executeGetReturnResponse(
                DRAVANIX_KEY_GET_ACCESS_PENDING.compose(),
                userContext
        );
        final JsonNode jsonNode;
        try {
            jsonNode = mapStringToJsonNode(responseWrapper.bodyString());
        } catch (IOException | NullPointerException e) {
            // An unreadable or absent body is reported as NO_RETURN_BODY, naming the logged-in
            // user.
            throw new DRAVANIXConnectionException(
                    DRAVANIXConnectionException.ExceptionType.NO_RETURN_BODY,
                    "Could not find pending access keys for user " + userContext.getUser().getIdentifier()
            );
        }

        final JsonNode accessDescriptorNode = jsonNode.get("accessDescriptors");
        // JsonNode.size() is 0 for an empty array and also for non-container nodes.
        if ( accessDescriptorNode.size() == 0 ) {
            return Collections.emptyList();
        }
        final List<DRAVANIXAccessDescriptor> pendingAccessKeys = new ArrayList<>();
        for (JsonNode singleAccessDescriptorNode : accessDescriptorNode ) {
            // Each element is serialised back to a string, because the mapper used here expects
            // one descriptor without an outer wrapper.
            final DRAVANIXAccessDescriptor dravanixAccessDescriptor = mapStringToDRAVANIXAccessDescriptorWithoutWrapper(
                    singleAccessDescriptorNode.toString()
            );
            pendingAccessKeys.add(dravanixAccessDescriptor);
        }
        return pendingAccessKeys;
    }

    // Protected hook returning the shared CryptoUtilV2 instance, for subclasses to override.
    protected CryptoUtilV2 getCryptoUtilV2() {
        return CryptoUtilV2.getInstance();
    }

    // The first call builds the facade from userContext; later calls return the same instance.
    EncryptionFacadeV2 getEncryptionFacade() {
        if ( encryptionFacadeV2Instance == null ) {
            encryptionFacadeV2Instance = new EncryptionFacadeV2(userContext);
        }
        return encryptionFacadeV2Instance;
    }

    // Works in two steps: fetch the encrypted descriptor for the accessible, then let the facade
    // decrypt its access key into a SecretKey. Failures in either step propagate unchanged.
    public SecretKey loadDecryptedAccessKeyForFile(String accessibleId) throws DRAVANIXException {
        final DRAVANIXAccessDescriptor accessDescriptor = loadEncryptedAccessKeyForFile(accessibleId);
        return getEncryptionFacade().decryptAccessKey(accessDescriptor.getAccessKey());
    }

    // Derives the SecuPass key from the password, then has the facade load and decrypt the private
    // key with it. Both steps use the one cached facade.
    public PrivateKey loadDecryptedPrivateKey(String secuPassPassword) throws DRAVANIXException {
        final EncryptionFacadeV2 encryptionFacade = getEncryptionFacade();
        final SecretKey secuPassKey = encryptionFacade.generateSecuPassKeyFromSecuPassPassword(secuPassPassword);
        return encryptionFacade.loadAndDecryptPrivateKey(secuPassKey);
    }

    // Guarantees a non-null access key on the returned descriptor. A body that maps without one is
    // rejected with INVALID_RETURN_BODY, and the raw body is included in the message.
    public DRAVANIXAccessDescriptor loadEncryptedAccessKeyForFile(String accessibleId) throws DRAVANIXException {
        final ResponseWrapper responseWrapper = executeGetReturnResponse(
                DRAVANIX_KEY_GET_ACCESS_KEY.compose(accessibleId),
                userContext
        );
        final String returnBody;
        try {
            returnBody = responseWrapper.bodyString();
        } catch (IOException | NullPointerException e) {
            throw new DRAVANIXConnectionException(
                    DRAVANIXConnectionException.ExceptionType.NO_RETURN_BODY,
                    "Could not find access key from dravanix server for file \"" + accessibleId + "\" and user \"" + userContext.getUser().getIdentifier() + "\""
            );
        }
        // Exceptions from the mapper are not caught here and propagate as thrown.
        final DRAVANIXAccessDescriptor accessDescriptor = mapStringToDRAVANIXAccessDescriptor(returnBody);
        if ( accessDescriptor.getAccessKey() == null ) {
            throw new DRAVANIXConnectionException(
                    DRAVANIXConnectionException.ExceptionType.INVALID_RETURN_BODY,
                    "Could not find access key from dravanix server for file \"" + accessibleId + "\"" +
                            " and user \"" + userContext.getUser().getIdentifier() +
                            "\" in server response: " + returnBody
            );
        }
        return accessDescriptor;
    }

    // Returns the encryptedPrivateKey text from the privateKey object as the server stores it,
    // without decrypting it. A missing privateKey object or field gives INVALID_RETURN_BODY.
    public String loadPrivateKey() throws DRAVANIXException {
        final ResponseWrapper responseWrapper = executeGetReturnResponse(DRAVANIX_KEY_GET_PRIVATE.compose(), userContext);
        final String returnBody;
        try {
            returnBody = responseWrapper.bodyString();
        } catch (IOException | NullPointerException e) {
            throw new DRAVANIXConnectionException(
                    DRAVANIXConnectionException.ExceptionType.NO_RETURN_BODY,
                    "Could not find private key from dravanix server for user: " + userContext.getUser().getIdentifier()
            );
        }
        final JsonNode jsonNode = mapStringToJsonNode(returnBody);
        final JsonNode keyPairNode = jsonNode.get("privateKey");
        if ( keyPairNode == null || keyPairNode.get("encryptedPrivateKey") == null ) {
            throw new DRAVANIXConnectionException(
                    DRAVANIXConnectionException.ExceptionType.INVALID_RETURN_BODY,
                    "Could not find private key from dravanix server for user: " + userContext.getUser().getIdentifier() +
                            " in server response: " + returnBody
            );
        } else {
            // textValue() yields null when the field is not a JSON string, for example a number or
            // JSON null, so the caller can still receive null.
            return keyPairNode.get("encryptedPrivateKey").textValue();
        }
    }

    // Reads keyPair.salt from the key-pair endpoint. The whole read sits in one try, so a missing
    // body or a missing keyPair object (surfacing as NullPointerException) is reported as
    // NO_RETURN_BODY. A null or undefined salt is reported as INVALID_RETURN_BODY instead.
    public String loadSecuPassGenerationSalt() throws DRAVANIXException {
        final ResponseWrapper responseWrapper = executeGetReturnResponse(
                DRAVANIX_KEY_GET_KEY_PAIR.compose(),
                userContext
        );
        try {
            final String bodyString = responseWrapper.bodyString();
            final JsonNode jsonNode = mapStringToJsonNode(bodyString);
            final JsonNode keyPairNode = jsonNode.get("keyPair");
            final JsonNode saltNode = keyPairNode.get("salt");
            if ( saltNode == null || NULL.equals(saltNode.asText()) || UNDEFINED.equals(saltNode.asText()) ) {
                throw new DRAVANIXConnectionException(
                        DRAVANIXConnectionException.ExceptionType.INVALID_RETURN_BODY,
                        "No salt was found in the response from the dravanix server"
                );
            }
            return saltNode.asText();
        } catch (IOException | NullPointerException e) {
            final DRAVANIXUser loggedInUser = userContext.getUser();
            throw new DRAVANIXConnectionException(
                    NO_RETURN_BODY,
                    "Api call to retrieve key pair of logged in user \"" + loggedInUser.getIdentifier() + "\"" +
                            " (uuid: [" + loggedInUser.getUuid() + "]) did not complete successfully"
            );
        }
    }

    // Runs the lookup request and applies only its public-key part; uuid and address are left as
    // they are.
    public void updatePublicKeyForUser(DRAVANIXUser otherUser) throws DRAVANIXException {
        final JsonNode jsonNode = fetchPublicKeyEndpoint(otherUser);
        doUpdatePublicKey(otherUser, jsonNode);
    }

    // Runs the lookup request again instead of reusing one from updatePublicKeyForUser. The uuid
    // is applied first, so a missing userUuid field aborts before the address is copied.
    public void updateUuidAndAddressForUser(DRAVANIXUser otherUser) throws DRAVANIXException {
        final JsonNode jsonNode = fetchPublicKeyEndpoint(otherUser);
        doUpdateUuid(otherUser, jsonNode);
        doUpdateAddress(otherUser, jsonNode);
    }

    // Shared GET for both update methods: builds the URI from the user's identifiers and parses
    // the body. A missing or unreadable body becomes NO_RETURN_BODY.
    private JsonNode fetchPublicKeyEndpoint(DRAVANIXUser otherUser) throws DRAVANIXException {
        final String url = doCreateGetPublicKeyUriPath(otherUser);
        final ResponseWrapper statusLine = executeGetReturnResponse(url, userContext);
        try {
            return mapStringToJsonNode(statusLine.bodyString());
        } catch (IOException | NullPointerException e) {
            throw new DRAVANIXConnectionException(
                    NO_RETURN_BODY,
                    "Api call to retrieve publicKey of user " + "\"" + otherUser.getIdentifier() + "\"" +
                            " (uuid: [" + otherUser.getUuid() + "]) did not complete successfully"
            );
        }
    }

    // Posts one encrypted access key for the accessible to the recipient, addressed by email,
    // together with the recipient's public key hash as set by updatePublicKeyForUser.
    public void uploadAccessKey(String encryptAccessKey, String accessibleId, DRAVANIXUser otherUser) throws DRAVANIXException {
        final String otherUsersAddress = otherUser.getAddress();
        if ( otherUsersAddress == null || otherUsersAddress.isBlank() ) {
            throw new DRAVANIXStateException(
                    NO_USER_DATA,
                    "No address is set on the recipient user object, but it is required to upload the accessKey" +
                            " for accessible " + accessibleId + ". The address is normally populated by" +
                            " updateUuidAndAddressForUser before this call."
            );
        }
        // The address appears both in the URI and in the request body.
        final String url = DRAVANIX_KEY_POST_ACCESS_KEY.compose(accessibleId, otherUsersAddress);
        DRAVANIXAccessDescriptorWithEmail dravaNixAccessDescriptorWithEmail = new DRAVANIXAccessDescriptorWithEmail(
                null, otherUsersAddress, encryptAccessKey, otherUser.getPublicKeyHash(), accessibleId);
        final String body = mapDRAVANIXAccessDescriptorWithEmailToString(dravaNixAccessDescriptorWithEmail);

        final ResponseWrapper statusLine = executePostReturnResponse(url, body, userContext);
        final String jsonString;
        try {
            jsonString = statusLine.bodyString();
        } catch (IOException | NullPointerException e) {
            throw new DRAVANIXConnectionException(
                    NO_RETURN_BODY,
                    "Api call to post accessDescriptor for user " + otherUsersAddress + " and accessible " + accessibleId + " did not complete successfully"
            );
        }
        // The parsed node is discarded; the call is kept only for whatever the mapper raises on a
        // body it cannot parse.
        mapStringToJsonNode(jsonString);
    }
}
