/*
 * Gives one user's code a single entry point for sending, listing, fetching, deleting and
 * force-committing deliveries, and for reading download counts and timestamps. Every operation
 * hands off to one of four adapters, and all four are built from the same UserContext. Data passes
 * through DeliverySDKDTOMapper: DTOs become internal delivery models before an upload, and adapter
 * results become DTOs again before they are returned. The constructors build the UserContext
 * through UserContextFactory, either for the user directly or for a technical user acting as a
 * target user. sendDelivery checks the security level and password before any request is made.
 */
package com.dravanix.sdk.delivery.api;

import com.dravanix.sdk.base.api.exception.DRAVANIXConnectionException;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.exception.DRAVANIXInterruptException;
import com.dravanix.sdk.base.api.exception.GenericDRAVANIXException;
import com.dravanix.sdk.base.model.UserContext;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.base.spi.UserContextFactory;
import com.dravanix.sdk.delivery.api.exception.DRAVANIXDeliveryConstraintException;
import com.dravanix.sdk.delivery.api.exception.DRAVANIXDeliveryException;
import com.dravanix.sdk.delivery.model.DRAVANIXDownloadDelivery;
import com.dravanix.sdk.delivery.model.DRAVANIXUploadDelivery;
import com.dravanix.sdk.delivery.model.dto.DownloadDeliveryDTO;
import com.dravanix.sdk.delivery.model.dto.UploadDeliveryDTO;
import com.dravanix.sdk.delivery.spi.DeliverySDKDTOMapper;
import com.dravanix.sdk.delivery.spi.exception.DeliveryExceptionFactory;
import com.dravanix.sdk.delivery.spi.http.adapter.GraphQLDeliveryAdapter;
import com.dravanix.sdk.delivery.spi.http.adapter.RestDeliveryDeleteAdapter;
import com.dravanix.sdk.delivery.spi.http.adapter.RestDeliveryDownloadAdapter;
import com.dravanix.sdk.delivery.spi.http.adapter.RestDeliveryUploadAdapter;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.net.URI;
import java.util.List;
import java.util.Map;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

/**
 * SDK Facade to access the features provided by this SDK
 */
@Slf4j
@RequiredArgsConstructor
public class DeliverySdkFacade {
    static {
        // Loading the facade class also initializes DeliveryExceptionFactory, because
        // single-argument Class.forName runs that class's static initializer before any facade
        // call can raise an error.
        try {//NOPMD
            Class.forName(DeliveryExceptionFactory.class.getName());//NOPMD
        } catch (final ClassNotFoundException e) {
            // The failure is only logged, so the facade still loads and works, but error handling
            // may not behave as intended.
            log.error("Something went wrong initializing the sdk error handling. As a result it might not work correctly", e);//NOPMD
        }
    }

    /**
     * This is the only final field, so it is the single argument of the Lombok-generated
     * constructor that both public constructors delegate to; every adapter is built from it.
     */
    private final UserContext userContext;
    /**
     * Each of these four fields stays null until its protected getter first runs, which builds the
     * adapter and keeps it for every later call.
     */
    private RestDeliveryDeleteAdapter restDeliveryDeleteAdapter;
    private RestDeliveryDownloadAdapter restDeliveryDownloadAdapter;
    private RestDeliveryUploadAdapter restDeliveryUploadAdapter;
    private GraphQLDeliveryAdapter graphQLDeliveryAdapter;

    @SuppressFBWarnings("RCN_REDUNDANT_NULLCHECK_WOULD_HAVE_BEEN_A_NPE")//explanation: This check does not take into account, that this constructor is called by projects
                                                                        //having the sdk as a dependency at which point these null checks are very important
    public DeliverySdkFacade(@NonNull final UserDTO user, @NonNull final URI serverUri) {
        // The user context comes from the shared factory instance, and Lombok's generated checks
        // reject a null user or server URI.
        this(UserContextFactory.getInstance().getUserContextWithDTO(user, serverUri));
    }

    public DeliverySdkFacade(@NonNull final UserDTO techUser, @NonNull final URI serverUri, @NonNull final String targetUserEmail, final String impersonationKey, final String impersonationValue) {
        // The technical user acts for targetUserEmail. impersonationKey and impersonationValue are
        // not null-checked here and go to the factory as given.
        this(UserContextFactory.getInstance().getImpersonatingUserContextWithDTO(techUser, serverUri, targetUserEmail, impersonationKey, impersonationValue));
    }

    /**
     * Deletes a delivery from the DRAVANIX server.
     *
     * @param mailUuid
     *         the delivery to delete
     *
     * @throws DRAVANIXConnectionException
     *         if a network error occurs
     * @throws DRAVANIXInterruptException
     *         if the SDK was interrupted during deletion
     */
    public void deleteDelivery(@NonNull final String mailUuid) throws DRAVANIXConnectionException, DRAVANIXInterruptException {
        getRestDeliveryDeleteAdapter().deleteDelivery(mailUuid);
    }

    /**
     * Finds all deliveries sent to the user's account on the DRAVANIX server, that are ready for download.
     *
     * @param includeRead
     *         should deliveries already downloaded be included in the query result
     * @param limit
     *         the max amount of deliveries that should be returned
     *
     * @return a List of all deliveries for the user that are ready for download
     *
     * @throws DRAVANIXException
     *         if a network error occurs or the DRAVANIX server returned a bad response
     */
    public List<DownloadDeliveryDTO> findDownloadableReceivedDeliveries(final boolean includeRead, final int limit) throws DRAVANIXException {
        // includeRead and limit pass to the adapter unchanged; the facade does no limit checking
        // of its own.
        final List<DRAVANIXDownloadDelivery> deliveries = this.getRestDeliveryDownloadAdapter().downloadReceivedDeliveries(includeRead, limit);
        return DeliverySDKDTOMapper.INSTANCE.downloadDeliveriesToDownloadDeliveryDTOs(deliveries);
    }

    /**
     * Finds all deliveries sent by the user on the DRAVANIX server, that are ready for download.
     *
     * @param limit
     *         the max amount of deliveries that should be returned
     *
     * @return a List of all deliveries sent by the user that are ready for download
     *
     * @throws DRAVANIXException
     *         if a network error occurs or the DRAVANIX server returned a bad response
     */
    public List<DownloadDeliveryDTO> findDownloadableSentDeliveries(final int limit) throws DRAVANIXException {
        // Only the limit is passed, because this query has no read filter.
        final List<DRAVANIXDownloadDelivery> deliveries = this.getRestDeliveryDownloadAdapter().downloadSentDeliveries(limit);
        return DeliverySDKDTOMapper.INSTANCE.downloadDeliveriesToDownloadDeliveryDTOs(deliveries);
    }

    /**
     * Fetches a single delivery by its id.
     *
     * @param mailUuid
     *         the id of the delivery to download
     *
     * @return the delivery with its delivery data
     *
     * @throws DRAVANIXException
     *         a generic exception is thrown, if anything goes wrong during the request
     */
    public DownloadDeliveryDTO fetchDelivery(final String mailUuid) throws DRAVANIXException {
        // Unlike the delete and force-commit methods, mailUuid has no @NonNull here, so a null
        // value reaches the adapter unchecked.
        final DRAVANIXDownloadDelivery delivery = getRestDeliveryDownloadAdapter().fetchDelivery(mailUuid);
        return DeliverySDKDTOMapper.INSTANCE.deliveryToDeliveryDTO(delivery);
    }

    /**
     * Forces the SDK to commit the download of a delivery.
     *
     * @param mailUuid
     *         the id of the delivery to force commit
     *
     * @throws DRAVANIXConnectionException
     *         if a network error occurs
     * @throws DRAVANIXInterruptException
     *         if the execution was interrupted
     */
    public void forceCommitDeliveryDownload(@NonNull final String mailUuid) throws DRAVANIXConnectionException, DRAVANIXInterruptException {
        getRestDeliveryDownloadAdapter().forceCommitDeliveryDownload(mailUuid);
    }

    /**
     * Fetches download counts for the given mailIds
     *
     * @param mailIds
     *         to fetch the download count for
     *
     * @return a Map with all the count for each file per mail (mailId, fileId, count)
     *
     * @throws DRAVANIXDeliveryException
     *         if the graphql request contains errors
     * @throws GenericDRAVANIXException
     *         if anything goes wrong during the request
     */
    public Map<String, Map<String, Long>> getDownloadAmounts(final List<String> mailIds) throws DRAVANIXDeliveryException, GenericDRAVANIXException {
        // The adapter's nested map, keyed by mail id, then file id, then count, is returned
        // without mapping.
        return getGraphQLDeliveryAdapter().getDownloadAmounts(mailIds);
    }

    /**
     * Fetches download timestamps for a delivery
     *
     * @param mailUuId
     *         to fetch the download timestamps for
     *
     * @return a Map with all the downloads for each fileUuid with its corresponding download date
     *
     * @throws DRAVANIXException
     *         if anything goes wrong during the request
     */
    public Map<String, List<Long>> getDownloadTimestamps(final String mailUuId) throws DRAVANIXException {
        // Timestamps come from the upload adapter, not the download adapter, because they describe
        // downloads of a mail this user sent.
        return getRestDeliveryUploadAdapter().getDownloadedTimestampsForMail(mailUuId);
    }

    /**
     * These getters are protected, and every public method goes through them instead of the
     * fields, so a subclass can override one to supply another adapter.
     */
    protected GraphQLDeliveryAdapter getGraphQLDeliveryAdapter() {
        if (this.graphQLDeliveryAdapter == null) {
            this.graphQLDeliveryAdapter = new GraphQLDeliveryAdapter(this.userContext);
        }

        return this.graphQLDeliveryAdapter;
    }

    protected RestDeliveryDeleteAdapter getRestDeliveryDeleteAdapter() {
        if (this.restDeliveryDeleteAdapter == null) {
            this.restDeliveryDeleteAdapter = new RestDeliveryDeleteAdapter(this.userContext);
        }

        return this.restDeliveryDeleteAdapter;
    }

    protected RestDeliveryDownloadAdapter getRestDeliveryDownloadAdapter() {
        if (this.restDeliveryDownloadAdapter == null) {
            this.restDeliveryDownloadAdapter = new RestDeliveryDownloadAdapter(this.userContext);
        }

        return this.restDeliveryDownloadAdapter;
    }

    protected RestDeliveryUploadAdapter getRestDeliveryUploadAdapter() {
        if (restDeliveryUploadAdapter == null) {
            restDeliveryUploadAdapter = new RestDeliveryUploadAdapter(userContext);
        }

        return restDeliveryUploadAdapter;
    }

    /**
     * Send the given delivery via the delivery SDK. Please set a security level. Additionally set the files and a password if needed.
     *
     * @param uploadDelivery
     *         the delivery to send
     *
     * @return the SentDelivery DTO
     *
     * @throws DRAVANIXException
     *         Exceptions thrown if the delivery did not meet the requirements
     */
    public UploadDeliveryDTO sendDelivery(@NonNull final UploadDeliveryDTO uploadDelivery) throws DRAVANIXException {
        // This overload always passes false for the notify flag.
        return this.sendDelivery(uploadDelivery, false);
    }

    /**
     * Send the given delivery via the delivery SDK. Please set a security level. Additionally set the files and a password if needed.
     *
     * @param uploadDelivery
     *         the delivery to send
     * @param notifyRecipients
     *         flag passed on to the upload of the delivery
     *
     * @return the SentDelivery DTO
     *
     * @throws DRAVANIXException
     *         Exceptions thrown if the delivery did not meet the requirements
     */
    public UploadDeliveryDTO sendDelivery(@NonNull final UploadDeliveryDTO uploadDelivery, final boolean notifyRecipients) throws DRAVANIXException {
        // The DTO is mapped to the internal model first, so the checks below and the upload all
        // act on the model.
        final DRAVANIXUploadDelivery delivery = DeliverySDKDTOMapper.INSTANCE.deliveryDTOToDelivery(uploadDelivery);

        // Setting a blank password to null means a password of "  " counts as no password in the
        // check below and in the upload.
        if (StringUtils.isBlank(delivery.getPassword())) { //a blank password is treated as no password
            delivery.setPassword(null);
        }

        // Example traces: level null always throws SECURITY_LEVEL_NOT_SET. Level 0 with "secret"
        // passes. Level 20 with "secret" throws PASSWORD_WITH_INVALID_SECURITY_LEVEL. Level 20
        // with "  " passes, because that password was already nulled.
        final Integer securityLevel = delivery.getSecurityLevel();
        if (securityLevel == null) {
            throw new DRAVANIXDeliveryConstraintException(DRAVANIXDeliveryConstraintException.ExceptionType.SECURITY_LEVEL_NOT_SET, "The security level of the delivery has not been set. Please set a security level for the delivery.");
        } else if (securityLevel != 0 && StringUtils.isNotBlank(delivery.getPassword())) {
            throw new DRAVANIXDeliveryConstraintException(DRAVANIXDeliveryConstraintException.ExceptionType.PASSWORD_WITH_INVALID_SECURITY_LEVEL, "Password protection is currently only supported for security level 1. Please set the security level to 1 or remove the password. Security level: " + DeliveryAssembler.getSecurityLevel(securityLevel));
        }

        // Both checks have passed before this call, so a delivery that breaks a constraint never
        // reaches the server; the sent result is mapped back to a DTO.
        final DRAVANIXUploadDelivery sentDelivery = this.getRestDeliveryUploadAdapter().sendDelivery(delivery, notifyRecipients);
        return DeliverySDKDTOMapper.INSTANCE.deliveryToDeliveryDTO(sentDelivery);
    }
}
