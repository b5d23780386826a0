/*
 * Loads deliveries over the REST API and prepares them for download. Inbox and outbox listings
 * share one path: a GET with showDownloaded and limit parameters returns a mailList array. Each
 * element is mapped to a delivery, its message is decrypted in place when flagged as encrypted,
 * and its folder children are fetched and turned into downloadable file objects through the file
 * facade. Fetching a single delivery and forcing a download commit are also here. The encryption
 * and file facades are created lazily from the same user context.
 */
package com.dravanix.sdk.delivery.spi.http.adapter;

import com.fasterxml.jackson.databind.JsonNode;
import com.dravanix.sdk.base.api.Constants;
import com.dravanix.sdk.base.api.EncryptionFacadeV2;
import com.dravanix.sdk.base.api.exception.DRAVANIXConnectionException;
import com.dravanix.sdk.base.api.exception.DRAVANIXCryptoException;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.exception.DRAVANIXInterruptException;
import com.dravanix.sdk.base.api.exception.GenericDRAVANIXException;
import com.dravanix.sdk.base.api.util.MapperUtil;
import com.dravanix.sdk.base.api.util.RequestUtil;
import com.dravanix.sdk.base.model.UserContext;
import com.dravanix.sdk.base.model.client.ResponseWrapper;
import com.dravanix.sdk.delivery.api.DeliveryConstants;
import com.dravanix.sdk.delivery.api.DeliveryUtil;
import com.dravanix.sdk.delivery.api.Message;
import com.dravanix.sdk.delivery.model.DRAVANIXDelivery;
import com.dravanix.sdk.delivery.model.DRAVANIXDownloadDelivery;
import com.dravanix.sdk.delivery.model.DRAVANIXMessage;
import com.dravanix.sdk.delivery.spi.DeliverySDKObjectMapper;
import com.dravanix.sdk.file.api.FileSdkFacade;
import com.dravanix.sdk.file.model.file.dto.DownloadFileDTO;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Spliterator;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.crypto.SecretKey;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import okhttp3.Request;
import okhttp3.Response;

import org.bouncycastle.util.encoders.Base64;

@Slf4j
@RequiredArgsConstructor
// Note: We need to explicitly catch NPE because that can be thrown by the mapper
@SuppressFBWarnings(value = "DCN_NULLPOINTER_EXCEPTION", justification = " We need to explicitly catch NPE here, as that can be thrown by the mapper")
public class RestDeliveryDownloadAdapter {

    /**
     * Sent as the limit whenever the caller passes null or a value of zero or less, so the listing
     * is effectively unbounded; the value is 2147483646.
     */
    protected static final int LOAD_DELIVERIES_DEFAULT_LIMIT = Integer.MAX_VALUE - 1;

    /**
     * Custom timeout used for the potentially slow request loading deliveries.
     */
    protected static final int SLOW_REQUEST_CUSTOM_TIMEOUT = 60 * 60 * 24;

    private final UserContext userContext;

    /**
     * Null until getEncryptionFacadeV2 first runs, so read it only through that getter.
     */
    private EncryptionFacadeV2 encryptionFacadeV2;

    /**
     * Null until getFileSdkFacade first runs, so read it only through that getter.
     */
    private FileSdkFacade fileSdkFacade;

    /**
     * The stored message is Base64 text; it is decoded, decrypted with the access key loaded for
     * the delivery uuid, read back as a string in the default charset, and written into a new body
     * that keeps the old body's uuid.
     */
    protected void doDecryptMessageAndUpdateDelivery(final DRAVANIXDelivery delivery) throws DRAVANIXException {
        // load decrypted access key
        final SecretKey secretKey = getEncryptionFacadeV2().loadDecryptedAccessKeyForFile(delivery.getUuid());
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final Message deliveryBody = delivery.getBody();
        // do the decryption
        getEncryptionFacadeV2().decryptWithAccessKey(secretKey, new ByteArrayInputStream(Base64.decode(deliveryBody.getMessage())),
                byteArrayOutputStream);
        // update object representing body
        final String defaultCharset = Constants.Defaults.DEFAULT_CHARSET.toString();
        String messageBody;
        try {
            messageBody = byteArrayOutputStream.toString(defaultCharset);
        } catch (UnsupportedEncodingException e) {
            // A charset the runtime does not support is reported as a decryption failure, so
            // callers see only DRAVANIX exceptions.
            throw new DRAVANIXCryptoException(DRAVANIXCryptoException.ExceptionType.DECRYPT_WITH_ACCESS_KEY, "Could not read decrypted data with charset: " + defaultCharset, e);
        }
        final DRAVANIXMessage body = new DRAVANIXMessage(messageBody, deliveryBody.getUuid());
        delivery.setBody(body);
    }

    /**
     * Makes one listing request, then one folder-children request per delivery plus one
     * file-facade load per file, so cost grows with the number of deliveries and files.
     */
    protected List<DRAVANIXDownloadDelivery> doDownloadDeliveries(final String requestUri, final Boolean showDownloaded, final Integer limit)
            throws DRAVANIXException {
        final Map<String, String> queryParams = new HashMap<>();
        if (showDownloaded != null) {
            queryParams.put("showDownloaded", showDownloaded.toString());
        }
        // With limit null, 0 or -3 the parameter becomes "2147483646"; with limit 5 it becomes
        // "5".
        queryParams.put("limit", (limit == null || limit <= 0) ? String.valueOf(LOAD_DELIVERIES_DEFAULT_LIMIT) : limit.toString());

        final Request.Builder requestBuilder = userContext.createRequestBuilder(requestUri, queryParams);
        requestBuilder.get();
        final Response response = userContext.executeRequest(requestBuilder, SLOW_REQUEST_CUSTOM_TIMEOUT);

        final String json;
        try {
            json = new ResponseWrapper(response).bodyString();
        } catch (final IOException | NullPointerException e) {
            throw new DRAVANIXConnectionException(DRAVANIXConnectionException.ExceptionType.NO_RETURN_BODY, "Could not load downloadable deliveries for user: "
                    + userContext.getUser().getIdentifier());
        }

        final JsonNode root = MapperUtil.mapStringToJsonNode(json);

        final JsonNode arrayNode = root.get("mailList");

        // Presized to the length of the mailList array.
        final List<DRAVANIXDownloadDelivery> deliveries = new ArrayList<>(arrayNode.size());
        for (final JsonNode jsonNode : arrayNode) {
            final var jsonString = jsonNode.toString();
            // Each element is serialized back to JSON and mapped with the no-wrapper variant,
            // unlike fetchDelivery, which maps a whole response.
            final DRAVANIXDownloadDelivery delivery = DeliverySDKObjectMapper.mapStringToDravanixDownloadDeliveryNoWrapper(jsonString);
            if (DeliveryUtil.isMessageEncrypted(delivery)) {
                // The body is decrypted before the files are attached, and the same object is
                // changed in place.
                doDecryptMessageAndUpdateDelivery(delivery);
            }
            doUpdateWithFiles(delivery);
            deliveries.add(delivery);
        }

        return deliveries;
    }

    /**
     * Reads the children of the delivery's folder. Subfolders are only logged and skipped, and
     * each file uuid is loaded as a downloadable file, using the encrypted variant when the
     * delivery marks its files as encrypted.
     */
    protected List<DownloadFileDTO> doFetchFiles(final DRAVANIXDownloadDelivery d) throws DRAVANIXException {
        final ResponseWrapper response = RequestUtil.executeGetReturnResponse(
                DeliveryConstants.DravanixDeliveryRestApi.DRAVANIX_FOLDER_GET_CHILDREN.compose(d.getFolderUuid()),
                userContext);
        final String json;
        try {
            json = response.bodyString();
        } catch (IOException | NullPointerException e) {
            throw new DRAVANIXConnectionException(DRAVANIXConnectionException.ExceptionType.NO_RETURN_BODY, "Could not fetch files for delivery with uuid: " + d.getUuid());
        }

        final JsonNode root = MapperUtil.mapStringToJsonNode(json);

        final JsonNode folderChildren = root.get("folderChildren");
        final Iterator<JsonNode> folderIterator = folderChildren.get("folders").iterator();
        while (folderIterator.hasNext()) {
            final JsonNode folderJsonNode = folderIterator.next();
            log.warn("Found folder with uuid {} and name {} as child of delivery {}. "
                    + "Download of folders is currently not supported, thus it will be skipped", folderJsonNode.get("uuid"),
                    folderJsonNode.get("name"), d.getUuid());
        }
        final Spliterator<JsonNode> splitIterator = folderChildren.get("files").spliterator();
        // Worked out once per delivery and applied to every file in it.
        final boolean deliveryHasEncryptedFiles = DeliveryUtil.areFilesEncrypted(d);
        try {
            // A sequential stream, so files load one after another and keep the server's order.
            return StreamSupport.stream(splitIterator, false)
                    // map necessary info to downloadFile
                    .map(file -> {
                        try {
                            final var fileUuid = file.get("uuid").asText();
                            return getDownloadFile(fileUuid, deliveryHasEncryptedFiles);
                        } catch (Exception ex) {
                            // Checked exceptions cannot leave the lambda, so they are wrapped here
                            // and unwrapped to an DRAVANIX exception by the catch below.
                            throw new RuntimeException(ex);
                        }
                    }).collect(Collectors.toList());
        } catch (final RuntimeException e) {
            // Any runtime failure while loading files, including the wrappers above, reaches the
            // caller as GenericDRAVANIXException with the original as cause.
            throw new GenericDRAVANIXException("Something went wrong downloading the files", e);
        }
    }

    /**
     * Returns the mapped delivery as-is; unlike the listing path it neither decrypts the message
     * nor attaches files.
     */
    public DRAVANIXDownloadDelivery fetchDelivery(final String uuid) throws DRAVANIXException {
        final ResponseWrapper response = RequestUtil.executeGetReturnResponse(
                DeliveryConstants.DravanixDeliveryRestApi.DRAVANIX_MAIL_GET.compose(uuid), userContext);
        final String json;
        try {
            json = response.bodyString();
        } catch (IOException | NullPointerException e) {
            throw new DRAVANIXConnectionException(DRAVANIXConnectionException.ExceptionType.NO_RETURN_BODY, "Could not load delivery with uuid: " + uuid);
        }
        return DeliverySDKObjectMapper.mapStringToDravanixDownloadDelivery(json);
    }

    /**
     * Replaces the delivery's file list with the freshly fetched one.
     */
    protected void doUpdateWithFiles(final DRAVANIXDownloadDelivery delivery) throws DRAVANIXException {
        final List<DownloadFileDTO> contentFiles = doFetchFiles(delivery);
        delivery.setFiles(contentFiles);
    }

    /**
     * Loads deliveries that have been received by this user.
     * <p>
     * Files of {@link DRAVANIXDownloadDelivery delivery} are directly returned as {@link DownloadFileDTO file}.
     *
     * @param showDownloaded Indicates if previously downloaded deliveries should be added to the returned list.
     * <p>
     * <b>null</b>: the parameter is not sent to the server.
     * @param limit Limits the number of deliveries to return.
     * <p>
     * <b>{@code null} or {@code <= 0}</b>: the default limit {@link #LOAD_DELIVERIES_DEFAULT_LIMIT} is used.
     * <p>
     * <b>{@code >= 1}</b>: until {@code limit} deliveries are loaded
     * @throws DRAVANIXConnectionException There was a problem with the connection
     */
    public List<DRAVANIXDownloadDelivery> downloadReceivedDeliveries(final Boolean showDownloaded, final Integer limit)
            throws DRAVANIXException {
        // Received deliveries come from the inbox path.
        return doDownloadDeliveries(DeliveryConstants.DravanixDeliveryRestApi.DRAVANIX_MAIL_INBOX.compose(), showDownloaded, limit);
    }

    /**
     * Load deliveries that has been sent by this user.
     * <p>
     * Files of {@link DRAVANIXDownloadDelivery delivery} are directly returned as {@link DownloadFileDTO file}.
     *
     * @param limit Limits the number of deliveries to return.
     * <p>
     * <b>{@code null} or {@code <= 0}</b>: the default limit {@link #LOAD_DELIVERIES_DEFAULT_LIMIT} is used.
     * <p>
     * <b>{@code >= 1}</b>: until {@code limit} deliveries are loaded
     * @throws DRAVANIXConnectionException There was a problem with the connection
     */
    public List<DRAVANIXDownloadDelivery> downloadSentDeliveries(final Integer limit) throws DRAVANIXException {
        // Passing null for showDownloaded keeps that parameter out of the outbox request.
        return doDownloadDeliveries(DeliveryConstants.DravanixDeliveryRestApi.DRAVANIX_MAIL_OUTBOX.compose(), null, limit);
    }

    /**
     * Forces commit of a given delivery's download
     */
    public void forceCommitDeliveryDownload(final String deliveryUuid) throws DRAVANIXConnectionException, DRAVANIXInterruptException {
        // Posts an empty JSON object with no extra map entries; only the path carries the delivery
        // uuid.
        RequestUtil.executePost(DeliveryConstants.DravanixDeliveryRestApi.DRAVANIX_MAIL_POST_DOWNLOAD_COMMIT.compose(deliveryUuid), "{}",
                Collections.emptyMap(), userContext);
    }

    /**
     * The encrypted flag picks the facade method; both take the same file uuid.
     */
    private DownloadFileDTO getDownloadFile(final String uuid, final boolean encrypted) throws DRAVANIXException {
        return encrypted
                ? getFileSdkFacade().loadDownloadableDRAVANIXFileEncrypted(uuid)
                : getFileSdkFacade().loadDownloadableDRAVANIXFile(uuid);
    }

    /**
     * Created on first call from the user context and reused after that.
     */
    protected EncryptionFacadeV2 getEncryptionFacadeV2() {
        // lazy load encryptionFacadeV2
        if (this.encryptionFacadeV2 == null) {
            this.encryptionFacadeV2 = new EncryptionFacadeV2(userContext);
        }
        return encryptionFacadeV2;
    }

    /**
     * Created on first call from the user context and reused after that.
     */
    protected FileSdkFacade getFileSdkFacade() {
        // lazy load fileSdkFacade
        if (this.fileSdkFacade == null) {
            this.fileSdkFacade = new FileSdkFacade(userContext);
        }
        return fileSdkFacade;
    }
}
