/*
 * Single entry point that turns SDK calls into calls on four HTTP adapters, all created on first
 * use from the one UserContext the facade holds. Most methods are one-line delegations to the
 * general SecuRoomAdapter; deletion periods go to SecuRoomDeletionPeriodAdapter, downloads to
 * SecuRoomFileDownloadAdapter and uploads to SecuRoomFileUploadAdapter, which is built around the
 * same general adapter instance. Uploads that name a strategy first pass through a gatekeeper
 * queue, and its handle is closed once the upload returns or throws. DataroomFile values are
 * turned into DownloadFile values stamped with this facade's own user and URI before streaming.
 */
package com.dravanix.sdk.securoom.api;

import com.dravanix.sdk.base.api.SecuTransferFileUploadGatekeeper;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.exception.DRAVANIXInterruptException;
import com.dravanix.sdk.base.api.exception.GenericDRAVANIXException;
import com.dravanix.sdk.base.model.UserContext;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.base.spi.UserContextFactory;
import com.dravanix.sdk.graphql.generated.AssignedAccessRoleGQL;
import com.dravanix.sdk.graphql.generated.DataroomGQL;
import com.dravanix.sdk.graphql.generated.DeleteContentsPayloadGQL;
import com.dravanix.sdk.graphql.generated.FolderGQL;
import com.dravanix.sdk.graphql.generated.PageInputGQL;
import com.dravanix.sdk.graphql.generated.PaginatedFileActivitiesGQL;
import com.dravanix.sdk.securoom.api.exception.DRAVANIXSecuRoomException;
import com.dravanix.sdk.securoom.model.accessrole.AccessRoleName;
import com.dravanix.sdk.securoom.model.file.DataroomFile;
import com.dravanix.sdk.securoom.model.file.DownloadFile;
import com.dravanix.sdk.securoom.model.file.UploadFile;
import com.dravanix.sdk.securoom.model.file.UploadStrategy;
import com.dravanix.sdk.securoom.model.wrapper.DataroomContentWrapper;
import com.dravanix.sdk.securoom.spi.http.adapter.SecuRoomAdapter;
import com.dravanix.sdk.securoom.spi.http.adapter.SecuRoomDeletionPeriodAdapter;
import com.dravanix.sdk.securoom.spi.http.adapter.SecuRoomFileDownloadAdapter;
import com.dravanix.sdk.securoom.spi.http.adapter.SecuRoomFileUploadAdapter;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.InputStream;
import java.net.URI;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import lombok.NonNull;

/**
 * <p>Facade into SecuRoom
 *
 * <p>Use this class to do things in our SecuRoom.
 * See the different method for what the best use cases for this are.
 */
public class SecuRoomSdkFacade {

    /**
     * Fixed for the facade's lifetime; every adapter is constructed with this context, and
     * convertFileToDownloadFile copies its user and URI into each DownloadFile, so all work runs
     * as this one user against this one server.
     */
    private final UserContext userContext;

    /**
     * Obtained once in the constructor; only the two-argument uploadFile routes through it.
     */
    private final SecuTransferFileUploadGatekeeper uploadGatekeeper;

    /**
     * Null until getSecuRoomAdapter is first called; from then on the same instance serves every
     * general call and is also handed to the upload adapter.
     */
    private SecuRoomAdapter secuRoomAdapter;

    /**
     * Null until the first download, then reused for all later downloads.
     */
    private SecuRoomFileDownloadAdapter secuRoomFileDownloadAdapter;

    /**
     * Null until the first upload; it is built with the general adapter, so creating it also
     * creates that adapter if needed.
     */
    private SecuRoomFileUploadAdapter secuRoomFileUploadAdapter;

    /**
     * Null until the first deletion-period call, then reused.
     */
    private SecuRoomDeletionPeriodAdapter secuRoomDeletionPeriodAdapter;

    /**
     * Creates a facade to the SecuRoom with a new {@link UserContext} created via {@link UserContextFactory#getUserContextWithDTO(UserDTO, URI)}
     *
     * @param user of the SecuTransfer system for which to create and query the user context
     * @param serverUri the server uri of the user with {@link UserDTO#getIdentityName()}
     */
    @SuppressFBWarnings(value = "RCN_REDUNDANT_NULLCHECK_WOULD_HAVE_BEEN_A_NPE", justification = "This check does not take into account, that this constructor is called by projects having the sdk as a dependency at which point these null checks are very important")
    public SecuRoomSdkFacade(@NonNull UserDTO user, @NonNull URI serverUri) {
        // Lombok checks both arguments for null; the context is built through the
        // UserContextFactory instance and then handed to the other constructor, so both paths set
        // up the facade the same way.
        this(UserContextFactory.getInstance().getUserContextWithDTO(user, serverUri));
    }

    /**
     * Creates a facade to the SecuRoom with a given {@link UserContext}
     *
     * @param userContext for the user of the SecuTransfer system for which new download or upload files can be created
     */
    public SecuRoomSdkFacade(@NonNull UserContext userContext) {
        // Adapters are not created here; each is built lazily by its getter, so an unused adapter
        // is never constructed.
        this.userContext = userContext;
        // Fetched via getInstance rather than passed in, so callers cannot supply their own
        // gatekeeper through this constructor.
        this.uploadGatekeeper = SecuTransferFileUploadGatekeeper.getInstance();
    }

    /**
     * Fetches the number of objects affected by a deletion period applied to a dataroom.
     * Returns 0 if the update had an affect on one object.
     * If the dataroom is directly managed by the security admin: If the folder was not deleted by the deletion date,
     * but by setting or editing a deletion period, the deletion date reflects the deletion date that would have been
     * if the deletion period was added by setting the deletion date of the file/folder correctly
     * (deletion date prior to editing the deletion period).
     *
     * @param dataroomId the id of the dataroom to which the deletion period should be applied
     * @param deletionPeriod the timespan in month before deleting objects in this dataroom
     * @return an Integer object representing the number of objects affected by the deletion period.
     * @throws DRAVANIXSecuRoomException if a deletion period by the user is not allowed
     */
    public Integer fetchNumberOfFilesAffectedByDeletionPeriod(UUID dataroomId,
                                                              int deletionPeriod) throws DRAVANIXSecuRoomException {
        // Passes the dataroom id and the period in months straight through; no range check on
        // deletionPeriod happens here, so validation and the permission error come from the
        // adapter.
        return getSecuRoomDeletionPeriodAdapter().fetchNumberOfFilesAffectedByDeletionPeriod(dataroomId, deletionPeriod);
    }

    /**
     * Releases all pending file encryption keys if the user is security admin. These must be released to be able to
     * download a file.
     *
     * @return all released keys
     * @throws DRAVANIXException if the user is not security admin or another error occurred communicating with the backend
     */
    public int releasePendingAccessKeys() throws DRAVANIXException {
        // Returns the count the adapter reports as an int; the security-admin requirement is
        // enforced behind the adapter, not in this method.
        return getSecuRoomAdapter().releasePendingFileEncryptionKeys();
    }

    /**
     * Assigns the access role to the listed user ids on the dataroom.
     *
     * @param accessRole the role to be assigned
     * @param userIds    user ids to which the role should be assigned
     * @param dataroomId id of the dataroom to which the roles should be assigned
     * @throws DRAVANIXException if a user id is not valid within your company or another error occurred
     *                        communicating with the backend
     */
    public void assignAccessRole(AccessRoleName accessRole, List<String> userIds,
                                 String dataroomId) throws DRAVANIXException {
        // The role, the user id list and the dataroom id are forwarded unchanged, so an invalid id
        // surfaces as the adapter's DRAVANIXException.
        getSecuRoomAdapter().assignAccessRole(accessRole, userIds, dataroomId);
    }

    /**
     * Converts all fields of a {@link DataroomFile} into a file of the type {@link DownloadFile}
     *
     * @param dataroomFile to be converted
     * @return a DownloadFile ready to be downloaded
     */
    public DownloadFile convertFileToDownloadFile(DataroomFile dataroomFile) {
        // Arguments are positional and must stay in the DownloadFile constructor's parameter
        // order, so adding or reordering a field there means updating this call; the last two come
        // from this facade's context, not from dataroomFile, so the download runs as this facade's
        // user. A null dataroomFile throws NullPointerException at the first getter.
        return new DownloadFile(
                dataroomFile.getId(),
                dataroomFile.getIntendedForSharingAt(),
                dataroomFile.getSharedAt(),
                dataroomFile.getName(),
                dataroomFile.getSize(),
                dataroomFile.getSharer(),
                dataroomFile.getFileState(),
                dataroomFile.getParentId(),
                dataroomFile.getParentName(),
                dataroomFile.getLastModified(),
                dataroomFile.getFileInformation(),
                dataroomFile.getEncrypted(),
                dataroomFile.getFileVersionInformation(),
                dataroomFile.getDeletionDate(),
                this.userContext.getUserDTO(),
                this.userContext.getUri());
    }

    /**
     * Creates a dataroom with the given name. A user can have only one dataroom with the same name.
     *
     * @param dataroomName the name of the dataroom
     * @param isDataroomEncrypted True if the dataroom should be end 2 end encrypted, false if not.
     *                            End 2 end encrypted datarooms are only visible for users after they
     *                            redeemed an invite via SecuTransfer.
     * @return representation of the dataroom if creation was successful
     * @throws DRAVANIXSecuRoomException if a dataroom with the name already exists or the user does not have
     *                                the permission to do so
     * @throws GenericDRAVANIXException if the response from the gateway had a null entity
     */
    public DataroomGQL createDataroom(
            String dataroomName, boolean isDataroomEncrypted)
            throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        // The encryption flag is passed as a primitive boolean, so callers cannot leave it unset;
        // name uniqueness is checked by the backend, not here.
        return getSecuRoomAdapter().createDataroom(dataroomName, isDataroomEncrypted);
    }

    /**
     * Creates a folder with the given name. The parentId can either be a dataroomId or a folderId if a subfolder
     * should be created.
     *
     * @param parentId the id of the parent: Either a dataroomId or a folderId
     * @param folderName the name of the folder that should be created
     * @return representation of the created folder if creation was successful
     * @throws DRAVANIXSecuRoomException if a folder with the name already exists or the user does not have
     *                                the permission to do so
     * @throws GenericDRAVANIXException if the server did not accept the input
     */
    public FolderGQL createFolder(String parentId, String folderName)
            throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        // parentId may be a dataroom id or a folder id; this method does not tell them apart and
        // leaves that to the adapter.
        return getSecuRoomAdapter().createFolder(folderName, parentId);
    }

    /**
     * Creates an {@link InputStream} for a file using a custom {@link DownloadFile} configuration
     *
     * @param file new instance of the class {@link DownloadFile}
     * @return an Input stream ready for downloads
     * @throws DRAVANIXException if the file could not be prepared for download
     */
    public InputStream createInputStreamForFile(DownloadFile file) throws DRAVANIXException {
        // Uses the lazily created download adapter; the DownloadFile must already carry the user
        // and URI to download with, for example from FileFactory.createDownloadFile or
        // convertFileToDownloadFile.
        return getSecuRoomFileDownloadAdapter().createInputStreamForFile(file);
    }

    /**
     * Creates an {@link InputStream} for a file using the converted representation of the given {@link DataroomFile}
     *
     * @param dataroomFile the data object containing the information of the file to be downloaded
     * @return an Input stream ready for downloads
     * @throws DRAVANIXException if the file could not be prepared for download
     */
    public InputStream createInputStreamForFile(DataroomFile dataroomFile) throws DRAVANIXException {
        // Converting first means the stream is opened as this facade's user, whatever user the
        // DataroomFile was fetched for, and both overloads share the same download adapter.
        return createInputStreamForFile(convertFileToDownloadFile(dataroomFile));
    }

    /**
     * Delete a file in a dataroom
     *
     * @param id of the file to be deleted
     * @throws DRAVANIXException if a file with the given id does not exist or is not accessible to the current user
     */
    public void deleteFile(String id) throws DRAVANIXException {
        // List.of rejects a null element with NullPointerException, so a null id fails before any
        // request; the payload returned by deleteFiles is dropped, so callers who need per-item
        // outcomes should call deleteFiles instead.
        deleteFiles(List.of(id));
    }

    /**
     * Delete a list of files in a dataroom without rollback if one deletion fails
     *
     * @param ids of files to be deleted
     * @return a response containing information about success or failure of file deletions
     * @throws DRAVANIXException if a file with the given id does not exist or is not accessible to the current user
     */
    public DeleteContentsPayloadGQL deleteFiles(List<String> ids) throws DRAVANIXException {
        // The list goes to the adapter as a single request; the returned payload reports success
        // or failure per id instead of rolling everything back.
        return getSecuRoomAdapter().deleteFiles(ids);
    }

    /**
     * Delete a folder in a dataroom
     *
     * @param id of the folder to be deleted
     * @throws DRAVANIXException if a folder with the given id does not exist or is not accessible to the current user
     */
    public void deleteFolder(String id) throws DRAVANIXException {
        // Same wrapping as deleteFile: a null id fails inside List.of, and the per-item payload
        // from deleteFolders is discarded.
        deleteFolders(List.of(id));
    }

    /**
     * Delete a list of folders in a dataroom without rollback if a deletion fails
     *
     * @param ids of folders to be deleted
     * @return a response containing information about success or failure of folder deletions
     * @throws DRAVANIXException if a folder with the given id does not exist or is not accessible to the current user
     */
    public DeleteContentsPayloadGQL deleteFolders(List<String> ids) throws DRAVANIXException {
        // Folders are deleted through a separate adapter call from files, so ids of the other kind
        // are not mixed into one request here.
        return getSecuRoomAdapter().deleteFolders(ids);
    }

    /**
     * Retrieve all children of a dataroom as a file {@link DownloadFile} process ready objects.
     *
     * <p>Dataroom files can only be downloaded by members of that dataroom.</p>
     *
     * @param dataroomId the id of the dataroom to download files from
     * @return list of {@link DataroomContentWrapper} containing all the children which a user can download
     * @throws DRAVANIXException if the children could not be retrieved
     */
    public Set<DataroomContentWrapper> findDownloadableChildren(String dataroomId)
            throws DRAVANIXException {
        // Dataroom-level variant; the folder overload below narrows the listing to one folder's
        // children.
        return getSecuRoomAdapter().findDownloadableChildren(dataroomId);
    }

    /**
     * Retrieve all children of a dataroom as a file {@link DownloadFile} process ready objects.
     *
     * <p>Dataroom files can only be downloaded by members of that dataroom.</p>
     *
     * @param dataroomId the id of the dataroom to download files from
     * @param folderId   the {@link UUID} of the folder to retrieve children from
     * @return list of {@link DataroomContentWrapper} containing all the children which a user can download
     * @throws DRAVANIXException if the children could not be retrieved
     */
    public Set<DataroomContentWrapper> findDownloadableChildren(String dataroomId, String folderId)
            throws DRAVANIXException {
        // Same filter as the one-argument overload, but scoped to the given folder inside the
        // dataroom.
        return getSecuRoomAdapter().findDownloadableChildren(dataroomId, folderId);
    }

    /**
     * Retrieve all children of a dataroom
     *
     * @param dataroomId the id of the dataroom to retrieve files from
     * @return list of {@link DataroomContentWrapper} containing all the children
     * @throws DRAVANIXException if the children could not be retrieved
     */
    public Set<DataroomContentWrapper> findAllChildren(String dataroomId) throws DRAVANIXException {
        // Unlike findDownloadableChildren, this listing is not limited to what the user can
        // download.
        return getSecuRoomAdapter().findAllChildren(dataroomId);
    }

    /**
     * Retrieve all children of a dataroom
     *
     * @param dataroomId the id of the dataroom to retrieve files from
     * @param folderId   the id of the folder to retrieve children from
     * @return list of {@link DataroomContentWrapper} containing all the children
     * @throws DRAVANIXException if the children could not be retrieved
     */
    public Set<DataroomContentWrapper> findAllChildren(String dataroomId, String folderId) throws DRAVANIXException {
        // Folder-scoped variant of the unfiltered listing; both ids are passed through unchanged.
        return getSecuRoomAdapter().findAllChildren(dataroomId, folderId);
    }

    /**
     * Fetches an assigned access role on a dataroom for a user.
     *
     * @param dataroomId the id of the dataroom to fetch the access role for.
     * @param userId the id of the user.
     * @return an instance of AssignedAccessRoleGQL containing the information of the assigned access role.
     * @throws DRAVANIXSecuRoomException if an error occurred.
     */
    public AssignedAccessRoleGQL getAccessRoleAssignedToUserForDataroom(String dataroomId,
                                                                        String userId)
                                                                        throws DRAVANIXSecuRoomException,
                                                                        GenericDRAVANIXException {
        // Dataroom-level lookup; the folder variant below calls a separate adapter method.
        return getSecuRoomAdapter().getAccessRoleAssignedToUserForDataroom(userId, dataroomId);
    }

    /**
     * Fetches an assigned access role on a folder for a user.
     *
     * @param folderId the id of the folder to fetch the access role for.
     * @param userId the id of the user.
     * @return an instance of AssignedAccessRoleGQL containing the information of the assigned access role.
     * @throws DRAVANIXSecuRoomException if an error occurred.
     */
    public AssignedAccessRoleGQL getAccessRoleAssignedToUserForFolder(String folderId, String userId)
                                                                      throws DRAVANIXSecuRoomException,
                                                                      GenericDRAVANIXException {
        // The adapter takes the user id first.
        return getSecuRoomAdapter().getAccessRoleAssignedToUserForFolder(userId, folderId);
    }

    /**
     * Fetches a paginated version of fileActivity objects in a dataroom.
     *
     * @param dataroomId the id of the dataroom to fetch the files from.
     * @param pageInput pageInput describing the limit, offset and cursor of the requested page.
     * @return a PaginatedFileActivitiesGQL object containing the requested FileActivities.
     * @throws DRAVANIXSecuRoomException if a user without sufficient rights tries to fetch the file activities.
     */
    public PaginatedFileActivitiesGQL getFileActivitiesForDataroom(String dataroomId, PageInputGQL pageInput)
                                                                              throws DRAVANIXSecuRoomException,
                                                                              GenericDRAVANIXException {
        // pageInput is passed untouched, so the limit, offset and cursor rules are those of the
        // adapter and the backend.
        return getSecuRoomAdapter().getFileActivitiesForDataroom(dataroomId, pageInput);
    }

    /**
     * Lazy getter shared by most facade methods and by getSecuRoomFileUploadAdapter; being
     * protected, a subclass can override it to supply a different adapter, and every delegating
     * method will then use it.
     */
    protected SecuRoomAdapter getSecuRoomAdapter() {
        if (this.secuRoomAdapter == null) {
            this.secuRoomAdapter = new SecuRoomAdapter(this.userContext);
        }
        return this.secuRoomAdapter;
    }

    /**
     * Same lazy pattern as above, used by both deletion-period methods so they share one adapter.
     */
    protected SecuRoomDeletionPeriodAdapter getSecuRoomDeletionPeriodAdapter() {
        if (this.secuRoomDeletionPeriodAdapter == null) {
            this.secuRoomDeletionPeriodAdapter = new SecuRoomDeletionPeriodAdapter(this.userContext);
        }
        return this.secuRoomDeletionPeriodAdapter;
    }

    /**
     * Lazy getter used by both createInputStreamForFile overloads.
     */
    protected SecuRoomFileDownloadAdapter getSecuRoomFileDownloadAdapter() {
        if (this.secuRoomFileDownloadAdapter == null) {
            this.secuRoomFileDownloadAdapter = new SecuRoomFileDownloadAdapter(this.userContext);
        }
        return this.secuRoomFileDownloadAdapter;
    }

    /**
     * Calls getSecuRoomAdapter rather than reading the field, so the general adapter is created
     * first if it does not exist yet and the upload adapter always shares that instance.
     */
    protected SecuRoomFileUploadAdapter getSecuRoomFileUploadAdapter() {
        if (this.secuRoomFileUploadAdapter == null) {
            this.secuRoomFileUploadAdapter = new SecuRoomFileUploadAdapter(this.userContext, getSecuRoomAdapter());
        }
        return this.secuRoomFileUploadAdapter;
    }

    /**
     * Get the users and their assigned access roles on a dataroom.
     *
     * @param dataroomId the id of the dataroom of which the assigned access roles will be listed.
     * @return list of AssignedAccessRoleGQL containing information about the users and their assigned access roles.
     */
    public List<AssignedAccessRoleGQL> listAccessRolesAssignedForDataroomV2(String dataroomId) throws DRAVANIXException {
        // The public V2 name maps to the adapter's getAccessRolesAssignedForDataroom; the list is
        // returned as the adapter builds it.
        return getSecuRoomAdapter().getAccessRolesAssignedForDataroom(dataroomId);
    }

    /**
     * Get the users and their assigned access roles on a folder.
     *
     * @param folderId the id of the folder of which the assigned access roles will be listed.
     * @return list of AssignedAccessRoleGQL containing information about the users and their assigned access roles.
     */
    public List<AssignedAccessRoleGQL> listAccessRolesAssignedForFolderV2(String folderId) throws DRAVANIXException {
        // Folder counterpart of the method above, mapped to getAccessRolesAssignedForFolder.
        return getSecuRoomAdapter().getAccessRolesAssignedForFolder(folderId);
    }

    /**
     * Removes the deletion period from a dataroom so that files can not be deleted anymore in this dataroom.
     * Returns false if the user is not allowed to remove the deletion period. Returns true if it was removed successfully.
     *
     * @param dataroomId the id of the dataroom to which the deletion period should be removed.
     * @return a Boolean object representing whether the deletion period was removed or not.
     */
    public Boolean removeDataroomDeletionPeriod(UUID dataroomId)
            throws DRAVANIXException {
        // Returns the adapter's Boolean unchanged; per the method doc, false means the user may
        // not remove the period.
        return getSecuRoomDeletionPeriodAdapter().remove(dataroomId);
    }

    /**
     * Revokes a given user's role on a given folder.
     *
     * @param folderId the id of the folder.
     * @param userId the id of the user of which the role will get removed.
     * @throws DRAVANIXException if the role was already removed or the id is not valid.
     */
    public void revokeAccessForFolder(String folderId, String userId) throws DRAVANIXException {
        // Parameter order here is folder id, then user id, the reverse of revokeAllAccessesOfUser
        // below, so callers must watch the argument order.
        getSecuRoomAdapter().revokeAccessForFolder(folderId, userId);
    }

    /**
     * Revokes the given user of all dataroom roles or fails if no dataroom role was previously assigned.
     *
     * @param userId    of the user for which the decryption key of the dataroom should be rewrapped
     * @param dataroomId id of the dataroom to which the access is revoked
     * @throws DRAVANIXException if the role was already removed or the id is not valid
     */
    public void revokeAllAccessesOfUser(String userId, String dataroomId) throws DRAVANIXException {
        // User id comes first and dataroom id second; both are forwarded in that order to the
        // adapter.
        getSecuRoomAdapter().revokeAllAccessesOfUser(userId, dataroomId);
    }

    /**
     * <p>Upload a file into SecuRoom system with the default strategy keep both. Two files can get the same name.
     * To rename/replace existing files or avoid duplicate files call {@link #uploadFile(UploadFile, UploadStrategy)} instead</p>
     *
     * <p>The given {@link UploadFile} uri should be the addres of a file system system of the user
     * via which it will be accessed during the process of uploading it to the securoom</p>
     * @param file the interface {@link UploadFile} representing a physical or virtual file ready for upload
     * @return an object representing an uploaded SecuRoom file, which is already persisted in a parent folder
     * @throws DRAVANIXException on any exception during the upload
     * @deprecated use {@link #uploadFile(UploadFile, UploadStrategy)} instead to have more control over conflict resolution
     */
    @Deprecated(since = "2.38")
    public DataroomFile uploadFile(UploadFile file) throws DRAVANIXException {
        // Always passes KEEP_BOTH, so same-named files coexist; unlike the two-argument overload,
        // this path calls the adapter directly and never enters the gatekeeper queue.
        return getSecuRoomFileUploadAdapter().uploadFile(file, UploadStrategy.KEEP_BOTH);
    }

    /**
     * <p>Upload a file into SecuRoom system</p>
     *
     * <p>The given {@link UploadFile} uri should be the addres of a file system system of the user
     * via which it will be accessed during the process of uploading it to the securoom</p>
     * @param file the interface {@link UploadFile} representing a physical or virtual file ready for upload
     * @param strategy to be used during uploading a file.
     *
     * @return an object representing an uploaded SecuRoom file, which is already persisted in a parent folder
     * @throws DRAVANIXException on any exception during the upload
     */
    public DataroomFile uploadFile(UploadFile file, UploadStrategy strategy) throws DRAVANIXException {
        // queueUpload receives the SECUROOM domain plus the file's name and size, so
        // file.getName() and file.getSize() are read before any upload call and a null file throws
        // NullPointerException here; the returned handle is closed by try-with-resources whether
        // the upload returns or throws.
        try (var ignored = this.uploadGatekeeper.queueUpload(SecuTransferFileUploadGatekeeper.SecuTransferDomain.SECUROOM, file.getName(), file.getSize())) {
            // Runs only after queueUpload has returned, so the upload starts once the gatekeeper
            // lets it through, with the handle still open for the whole upload.
            return getSecuRoomFileUploadAdapter().uploadFile(file, strategy);
        } catch (InterruptedException e) {
            // An interrupt while waiting in the queue becomes DRAVANIXInterruptException of type
            // UPLOAD_WAITING_IN_QUEUE, carrying only the original message; exceptions from the
            // upload itself are not caught here and pass through unchanged.
            throw new DRAVANIXInterruptException(DRAVANIXInterruptException.ExceptionType.UPLOAD_WAITING_IN_QUEUE, e.getMessage());
        }
    }

    /**
     * Apply a deletion period to a Dataroom dataroomId
     *
     * <p>If the dataroom is directly managed by the security admin: If the folder was not deleted by the deletion date,
     * but by setting or editing a deletion period, the deletion date reflects the deletion date that would have been
     * if the deletion period was added by setting the deletion date of the file/folder correctly
     * (deletion date prior to editing the deletion period).</p>
     *
     * @param dataroomId id of the dataroom to which the deletion period should be applied
     * @param deletionPeriod the timespan in month before deleting objects in this dataroom
     * @return a Boolean representing whether the deletion period was saved
     * @throws DRAVANIXException if the deletion period is disabled or if the user is not allowed to save the deletion period
     */
    public Boolean saveDataroomDeletionPeriod(UUID dataroomId, Integer deletionPeriod) throws DRAVANIXException {
        // Takes a boxed Integer, unlike the int in fetchNumberOfFilesAffectedByDeletionPeriod, and
        // passes it on without any check; calling that fetch method first shows how many objects
        // the same period would affect.
        return getSecuRoomDeletionPeriodAdapter().save(dataroomId, deletionPeriod);
    }

}
