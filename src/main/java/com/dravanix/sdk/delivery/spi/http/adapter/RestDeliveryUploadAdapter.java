/*
 * Sends a delivery through the REST API and reads back who downloaded it. The upload runs as a
 * fixed sequence: gather and check the local files, optionally encrypt the message body in memory,
 * register the mail, grant recipients access to the message key, upload each file into the folder
 * the server returned, then commit. The facades for file, encryption and user operations are
 * created on demand from the one shared user context, so every request runs under the same user. A
 * separate read path fetches download timestamps and groups them per recipient address.
 */
package com.dravanix.sdk.delivery.spi.http.adapter;

import static com.dravanix.sdk.base.api.exception.DRAVANIXConnectionException.ExceptionType.NO_RETURN_BODY;
import static com.dravanix.sdk.base.api.exception.DRAVANIXStateException.ExceptionType.READ_DATA;
import static com.dravanix.sdk.base.api.exception.DRAVANIXStateException.ExceptionType.WRITE_DATA;
import static com.dravanix.sdk.delivery.api.DeliveryConstants.DravanixDeliveryRestApi.DRAVANIX_MAIL;
import static com.dravanix.sdk.delivery.api.DeliveryConstants.DravanixDeliveryRestApi.DRAVANIX_MAIL_COMMIT;
import static com.dravanix.sdk.delivery.api.DeliveryConstants.DravanixDeliveryRestApi.DRAVANIX_MAIL_GET_DOWNLOADS;

import com.fasterxml.jackson.databind.JsonNode;
import com.dravanix.sdk.base.api.Constants;
import com.dravanix.sdk.base.api.EncryptionFacadeV2;
import com.dravanix.sdk.base.api.UserFactoryFacade;
import com.dravanix.sdk.base.api.crypto.util.StreamFactory;
import com.dravanix.sdk.base.api.exception.DRAVANIXConnectionException;
import com.dravanix.sdk.base.api.exception.DRAVANIXCryptoException;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.exception.DRAVANIXStateException;
import com.dravanix.sdk.base.api.util.MapperUtil;
import com.dravanix.sdk.base.api.util.RequestUtil;
import com.dravanix.sdk.base.model.UserContext;
import com.dravanix.sdk.base.model.client.ResponseWrapper;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.delivery.api.DeliveryUtil;
import com.dravanix.sdk.delivery.api.Message;
import com.dravanix.sdk.delivery.model.DRAVANIXCommitDelivery;
import com.dravanix.sdk.delivery.model.DRAVANIXDelivery;
import com.dravanix.sdk.delivery.model.DRAVANIXMessage;
import com.dravanix.sdk.delivery.model.DRAVANIXUploadDelivery;
import com.dravanix.sdk.delivery.model.wrapper.MailCommitWrapper;
import com.dravanix.sdk.delivery.spi.DeliverySDKObjectMapper;
import com.dravanix.sdk.file.api.FileSdkFacade;
import com.dravanix.sdk.file.model.file.dto.IOUploadFileDTO;
import com.dravanix.sdk.file.model.file.dto.UploadFileDTO;
import com.dravanix.sdk.user.api.UserSdkFacade;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.crypto.SecretKey;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.RequiredArgsConstructor;

import org.bouncycastle.util.encoders.Base64;

/**
 * The required-args constructor takes only the user context and leaves the facades null, so the
 * lazy getters build them; the protected all-args constructor lets subclasses supply their own
 * facades.
 */
@RequiredArgsConstructor
@AllArgsConstructor(access = AccessLevel.PROTECTED)
@SuppressFBWarnings(value = "DCN_NULLPOINTER_EXCEPTION", justification = " We need to explicitly catch NPE here, as that can be thrown by the mapper")
public class RestDeliveryUploadAdapter {

    /**
     * Timeout used for the long running register and commit requests
     */
    public static final int REQUEST_TIMEOUT_FOR_VERY_LONG_RUNNING = 2147482;

    /**
     * Passed to every request and to each lazily created facade, so all calls run as the same
     * user.
     */
    private final UserContext userContext;

    /**
     * Null until first use; read it only through getFileSdkFacade.
     */
    private FileSdkFacade fileSdkFacade;

    /**
     * Null until first use; read it only through getEncryptionFacadeV2, which subclasses may
     * override.
     */
    private EncryptionFacadeV2 encryptionFacadeV2;

    /**
     * Null until first use; read it only through getUserSdkFacade.
     */
    private UserSdkFacade userSdkFacade;

    @SuppressFBWarnings(value = "OCP_OVERLY_CONCRETE_PARAMETER", justification = "We intentionally use UserDTO here, because its the model object, that we want to use")
    List<UserDTO> collectRecipients(final DRAVANIXUploadDelivery delivery) throws DRAVANIXException {
        // Order is To, then Cc, then Bcc, then the current user; duplicates are kept, so an
        // address in both To and Cc appears twice.
        final List<UserDTO> recipients = new ArrayList<>();
        recipients.addAll(delivery.getToRecipients().stream().map(UserFactoryFacade::createRecipient).toList());
        recipients.addAll(delivery.getCcRecipients().stream().map(UserFactoryFacade::createRecipient).toList());
        recipients.addAll(delivery.getBccRecipients().stream().map(UserFactoryFacade::createRecipient).toList());

        // Appends the current user's full record on every call, which adds a server lookup each
        // time this method runs.
        recipients.add(this.getUserSdkFacade().loadAllDataForCurrentUser());

        return recipients;
    }

    /**
     * Turns a read failure into READ_DATA, naming the delivery uuid so the failing delivery can be
     * identified.
     */
    private InputStream createInputStreamFromMessage(final Message msg, final String uuid) throws DRAVANIXStateException {
        try {
            return StreamFactory.createInputStream(msg);
        } catch (final IOException e) {
            final String message = "Could not read message for encryption on delivery with uuid: " + uuid;
            throw new DRAVANIXStateException(READ_DATA, message, e);
        }
    }

    /**
     * Finalises a registered mail and returns the delivery as the server reports it after the
     * commit, which no longer carries the local file list.
     */
    DRAVANIXUploadDelivery doCommitMail(final String uuid, final boolean sendNotification) throws DRAVANIXException {
        final String endpoint = DRAVANIX_MAIL_COMMIT.compose(uuid);
        // The commit body holds only the notification flag, wrapped twice for the expected JSON
        // shape.
        final String body = DeliverySDKObjectMapper.mapMailCommitWrapperToString(new MailCommitWrapper(new DRAVANIXCommitDelivery(sendNotification)));

        // Uses the very long timeout because the commit can take a long time on the server.
        final ResponseWrapper response = RequestUtil.executePostReturnResponse(endpoint, body, this.userContext, REQUEST_TIMEOUT_FOR_VERY_LONG_RUNNING);
        final String responseBody;
        // A missing body surfaces as NullPointerException from the response, so both it and
        // IOException become NO_RETURN_BODY.
        try {
            responseBody = response.bodyString();
        } catch (final IOException | NullPointerException e) {
            throw new DRAVANIXConnectionException(NO_RETURN_BODY, "Could not commit delivery with uuid: " + uuid);
        }

        return DeliverySDKObjectMapper.mapStringToDravanixUploadDelivery(responseBody);
    }

    /**
     * Creates the mail on the server from the JSON form of the delivery; the returned delivery
     * carries the server uuid and the folder uuid used for file uploads.
     */
    DRAVANIXUploadDelivery doRegisterMail(final JsonNode body) throws DRAVANIXException {
        final String endpoint = DRAVANIX_MAIL.compose();

        final String bodyString = body.toString();
        final ResponseWrapper response = RequestUtil.executePostReturnResponse(endpoint, bodyString, this.userContext, REQUEST_TIMEOUT_FOR_VERY_LONG_RUNNING);
        final String responseBody;
        try {
            responseBody = response.bodyString();
        } catch (final IOException | NullPointerException e) {
            // The full request body goes into the message, including the Base64 body if the
            // message was encrypted.
            throw new DRAVANIXConnectionException(NO_RETURN_BODY, "Could not register delivery: " + bodyString);
        }

        return DeliverySDKObjectMapper.mapStringToDravanixUploadDelivery(responseBody);
    }

    /**
     * Must run before registration so the server only ever receives ciphertext; the returned key
     * is the only handle for granting access later.
     */
    SecretKey encryptMessage(final DRAVANIXDelivery delivery) throws DRAVANIXCryptoException, DRAVANIXStateException {
        // Get the body from the delivery and encrypt it
        final Message msg = delivery.getBody();
        // Write the encrypted message into memory
        try (final ByteArrayOutputStream msgStream = new ByteArrayOutputStream()) {
            // The message is streamed from its source and the ciphertext is buffered wholly in
            // memory, so memory use grows with message size.
            final InputStream stream = this.createInputStreamFromMessage(msg, delivery.getUuid());
            // A fresh random key is made per message; it is returned instead of stored on the
            // delivery.
            final SecretKey msgAccessKey = this.getEncryptionFacadeV2().encryptWithRandomAccessKey(stream, msgStream);

            // Base64 makes the binary ciphertext fit in the JSON string field of the message.
            final byte[] base64Message = Base64.encode(msgStream.toByteArray());
            final String encryptedMessageBase64 = new String(base64Message, Constants.Defaults.DEFAULT_CHARSET);

            // The body is replaced in place, keeping the original message uuid so later access
            // grants refer to the same message.
            delivery.setBody(new DRAVANIXMessage(encryptedMessageBase64, msg.getUuid()));
            return msgAccessKey;
        } catch (final IOException e) {
            throw new DRAVANIXStateException(WRITE_DATA, "Could not write encrypted data of message to memory for delivery with uuid: " + delivery.getUuid(), e);
        }

    }

    /**
     * Returns recipient address mapped to all download timestamps; a recipient with no downloads
     * in the response has no key.
     */
    public Map<String, List<Long>> getDownloadedTimestampsForMail(final String mailUuid) throws DRAVANIXException {
        final String endpoint = DRAVANIX_MAIL_GET_DOWNLOADS.compose(mailUuid);

        final ResponseWrapper response = RequestUtil.executeGetReturnResponse(endpoint, this.userContext);
        final String responseBody;
        try {
            responseBody = response.bodyString();
        } catch (final IOException e) {
            // Unlike the register and commit paths, only IOException is caught here.
            final String message = "Could not fetch downloaded timestamps for delivery with uuid \"" + mailUuid + "\"";
            throw new DRAVANIXConnectionException(NO_RETURN_BODY, message);
        }

        final JsonNode bodyNode = MapperUtil.mapStringToJsonNode(responseBody);
        final JsonNode errorNode = bodyNode.get("error");
        // An error node whose text is empty or the literal "null" (as a JSON null reads) is
        // treated as no error.
        if (errorNode != null && !"".equals(errorNode.asText()) && !"null".equals(errorNode.asText())) {
            MapperUtil.mapJsonNodeToDRAVANIXErrorAndThrow(errorNode);
        }

        final Map<String, List<Long>> result = new HashMap<>();
        // Entries for the same address are merged: two entries for one address with [1, 2] and [3]
        // yield [1, 2, 3].
        for (final JsonNode downloadNode : bodyNode.get("downloads")) {
            final String recipientAddress = downloadNode.get("recipientAddress").asText();
            // Jackson reads small numbers as Integer, so every element is widened to Long here.
            final List<Long> timestamps = MapperUtil.mapJsonNodeToList(downloadNode.get("downloadTimestamps")).stream()
                    .map(timestamp -> ((Number) timestamp).longValue()).collect(Collectors.toCollection(ArrayList::new));
            // Appending mutates the list returned by the mapper for the first entry of that
            // address.
            final List<Long> existingTimestamps = result.get(recipientAddress);
            if (existingTimestamps != null) {
                existingTimestamps.addAll(timestamps);
            } else {
                result.put(recipientAddress, timestamps);
            }
        }
        return result;
    }

    /**
     * Lazy creation; later calls reuse the first instance built from the user context.
     */
    protected EncryptionFacadeV2 getEncryptionFacadeV2() {
        if (this.encryptionFacadeV2 == null) {
            this.encryptionFacadeV2 = new EncryptionFacadeV2(this.userContext);
        }
        return this.encryptionFacadeV2;
    }

    private FileSdkFacade getFileSdkFacade() {
        if (this.fileSdkFacade == null) {
            this.fileSdkFacade = new FileSdkFacade(this.userContext);
        }
        return this.fileSdkFacade;
    }

    private UserSdkFacade getUserSdkFacade() {
        if (this.userSdkFacade == null) {
            this.userSdkFacade = new UserSdkFacade(this.userContext);
        }
        return this.userSdkFacade;
    }

    /**
     * Grants the key to every recipient plus the current user; needs the registered delivery whose
     * body is the encrypted message.
     */
    void grantAccessToMessage(final DRAVANIXUploadDelivery delivery, final SecretKey messageAccessKey) throws DRAVANIXException {
        final List<UserDTO> recipients = this.collectRecipients(delivery);
        this.getEncryptionFacadeV2().grantAccess(messageAccessKey, delivery.getBody(), recipients);

    }

    /**
     * If any step fails after registration, the mail stays registered but uncommitted, and an
     * exception propagates.
     */
    public DRAVANIXUploadDelivery sendDelivery(final DRAVANIXUploadDelivery delivery, final boolean sendNotification) throws DRAVANIXException {
        // First collect the files
        final List<UploadFileDTO<?>> files = this.collectUploadFiles(delivery);

        // Validate the files
        this.validateIOFiles(files);

        // Encrypt the message
        SecretKey messageAccessKey = null;
        // The encryption decision is read from the caller's delivery, both here and for the grant
        // step, so both steps use the same flag.
        if (DeliveryUtil.isMessageEncrypted(delivery)) {
            messageAccessKey = this.encryptMessage(delivery);
        }

        final JsonNode deliveryDTO = DeliverySDKObjectMapper.mapDravanixDeliveryToJsonNode(delivery);
        // From here on the server's delivery object is used; the caller's object still holds the
        // encrypted body.
        DRAVANIXUploadDelivery uploadDelivery = this.doRegisterMail(deliveryDTO);

        // Set the local files on the registered delivery
        uploadDelivery.setFiles(files);

        // mail got created at server side, hence grantAccess at this point
        if (DeliveryUtil.isMessageEncrypted(delivery)) {
            // Granting needs the registered delivery, since its body is the one the server now
            // knows.
            this.grantAccessToMessage(uploadDelivery, messageAccessKey);
        }

        // Upload the files
        final String folderUuid = uploadDelivery.getFolderUuid();
        for (final UploadFileDTO<?> file : files) {
            // The encryption flag comes from the registered delivery, so the server's settings
            // decide whether files are encrypted.
            file.setEncrypted(DeliveryUtil.areFilesEncrypted(uploadDelivery));
            // Recipients are collected again for each file, repeating the current-user lookup per
            // upload.
            this.getFileSdkFacade().uploadFile(file, folderUuid, this.collectRecipients(uploadDelivery));
        }

        // Commit the mail and return the delivery
        uploadDelivery = this.doCommitMail(uploadDelivery.getUuid(), sendNotification);

        // Restores the local files, because the commit response builds a new delivery without
        // them.
        uploadDelivery.setFiles(files);
        return uploadDelivery;
    }

    /**
     * A null list gives a new empty list; otherwise the delivery's own list is returned without
     * copying.
     */
    private List<UploadFileDTO<?>> collectUploadFiles(final DRAVANIXUploadDelivery delivery) {
        if (delivery.getFiles() == null) {
            return new ArrayList<>();
        }
        return delivery.getFiles();
    }

    private void validateIOFiles(final List<UploadFileDTO<?>> files) throws DRAVANIXStateException {
        for (final UploadFileDTO<?> file : files) {
            // Only file-backed uploads are checked; other upload kinds pass through unvalidated.
            if (file instanceof IOUploadFileDTO fileIO) {

                if (fileIO.getFile() == null) {
                    final String message = "Could not read file '" + fileIO.getName() + "' because it is null";
                    throw new DRAVANIXStateException(READ_DATA, message);
                }

                final File javaFile = fileIO.getFile();
                // Checks existence only, so a directory or an unreadable file passes and fails
                // later during upload.
                if (!javaFile.exists()) {
                    final String message = "Could not read file '" + fileIO.getName() + "' at path '" + javaFile.getAbsolutePath() + "' because it does not exist";
                    throw new DRAVANIXStateException(READ_DATA, message);
                }
            }
        }
    }

}
