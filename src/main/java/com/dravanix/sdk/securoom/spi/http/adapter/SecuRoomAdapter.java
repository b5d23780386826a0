/*
 * Wraps the data-room GraphQL API for one UserContext. Most public methods build one generated
 * request, send it through GraphQLUtil with a projection and DRAVANIXSecuRoomException::new as the
 * error factory, and map the response with SecuRoomSDKObjectMapper. Two flows go further.
 * Assigning a role on an encrypted target walks its downloadable content tree and re-encrypts each
 * file key for every authorized user that has a public key. Releasing pending keys pages through
 * encrypted datarooms, their in-scope access roles and each role's missing keys, and re-encrypts
 * each key once. When the server rejects the scoped query, it falls back to dataroom-root roles.
 */
package com.dravanix.sdk.securoom.spi.http.adapter;

import static com.dravanix.sdk.base.api.util.GraphQLUtil.executeGraphQLRequest;
import static com.dravanix.sdk.base.api.util.GraphQLUtil.executeGraphQLRequestWithCustomTimeout;
import static com.dravanix.sdk.securoom.spi.SecuRoomSDKObjectMapper.mapApiReturnToAssignedAccessRoleForDataroomList;
import static com.dravanix.sdk.securoom.spi.SecuRoomSDKObjectMapper.mapApiReturnToAssignedAccessRoleForFolderList;
import static com.dravanix.sdk.securoom.spi.SecuRoomSDKObjectMapper.mapApiReturnToDataroom;
import static com.dravanix.sdk.securoom.spi.SecuRoomSDKObjectMapper.mapApiReturnToDataroomContent;
import static com.dravanix.sdk.securoom.spi.SecuRoomSDKObjectMapper.mapApiReturnToDeleteContentsPayload;
import static com.dravanix.sdk.securoom.spi.SecuRoomSDKObjectMapper.mapApiReturnToFileActivityList;
import static com.dravanix.sdk.securoom.spi.SecuRoomSDKObjectMapper.mapApiReturnToFileFromFile;
import static com.dravanix.sdk.securoom.spi.SecuRoomSDKObjectMapper.mapApiReturnToFolder;
import static com.dravanix.sdk.securoom.spi.SecuRoomSDKObjectMapper.mapApiReturnToParent;
import static com.dravanix.sdk.securoom.spi.graphql.ProjectionFactory.assignAccessRoleProjectionRoot;
import static com.dravanix.sdk.securoom.spi.graphql.ProjectionFactory.deleteContentsProjectionRoot;
import static com.dravanix.sdk.securoom.spi.graphql.ProjectionFactory.fileProjectionRoot;
import static com.dravanix.sdk.securoom.spi.graphql.ProjectionFactory.folderProjectionRoot;
import static com.dravanix.sdk.securoom.spi.graphql.ProjectionFactory.getFileActivitiesForDataroomProjectionRoot;
import static com.dravanix.sdk.securoom.spi.graphql.ProjectionFactory.listAccessRolesAssignedForDataroomProjectionRoot;
import static com.dravanix.sdk.securoom.spi.graphql.ProjectionFactory.listAccessRolesAssignedForFolderProjectionRoot;
import static com.dravanix.sdk.securoom.spi.graphql.ProjectionFactory.listContentFromDataroomOnWhichIHaveAccessProjectionRoot;
import static com.dravanix.sdk.securoom.spi.graphql.ProjectionFactory.parentProjectionRoot;
import static com.dravanix.sdk.securoom.spi.graphql.ProjectionFactory.revokeAccessForFolderPayloadProjectionRoot;
import static com.dravanix.sdk.securoom.spi.graphql.ProjectionFactory.revokeAllAccessesOfUserPayloadProjectionRoot;

import com.dravanix.camel.mapper.JsonMappers;
import com.dravanix.sdk.base.api.crypto.util.CryptoUtilV3;
import com.dravanix.sdk.base.api.crypto.util.V3CryptoConfiguration;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.exception.GenericDRAVANIXException;
import com.dravanix.sdk.base.api.util.RequestUtil;
import com.dravanix.sdk.base.model.UserContext;
import com.dravanix.sdk.graphql.generated.AssignAccessRoleV2MutationRequest;
import com.dravanix.sdk.graphql.generated.AssignedAccessRoleGQL;
import com.dravanix.sdk.graphql.generated.AssignedAccessRoleMissingUserFileEncryptedKeysParametrizedInput;
import com.dravanix.sdk.graphql.generated.AssignedAccessRoleProjection;
import com.dravanix.sdk.graphql.generated.AssignedAccessRoleQueryRequest;
import com.dravanix.sdk.graphql.generated.CreateDataroomMutationRequest;
import com.dravanix.sdk.graphql.generated.CreateFolderMutationRequest;
import com.dravanix.sdk.graphql.generated.DataroomGQL;
import com.dravanix.sdk.graphql.generated.DataroomPageGQL;
import com.dravanix.sdk.graphql.generated.DataroomProjection;
import com.dravanix.sdk.graphql.generated.DataroomSortGQL;
import com.dravanix.sdk.graphql.generated.DataroomSortPropertyGQL;
import com.dravanix.sdk.graphql.generated.DeleteContentsMutationRequest;
import com.dravanix.sdk.graphql.generated.DeleteContentsPayloadGQL;
import com.dravanix.sdk.graphql.generated.FileActivitiesForDataroomQueryRequest;
import com.dravanix.sdk.graphql.generated.FileStateGQL;
import com.dravanix.sdk.graphql.generated.FileV2QueryRequest;
import com.dravanix.sdk.graphql.generated.FolderGQL;
import com.dravanix.sdk.graphql.generated.FolderQueryRequest;
import com.dravanix.sdk.graphql.generated.InitializationVectorInputGQL;
import com.dravanix.sdk.graphql.generated.KeyPairGenerationAlgorithmProjection;
import com.dravanix.sdk.graphql.generated.ListAccessRolesAssignedForDataroomV2QueryRequest;
import com.dravanix.sdk.graphql.generated.ListAccessRolesAssignedForFolderV2QueryRequest;
import com.dravanix.sdk.graphql.generated.ListAccessRolesInScopeOfParentQueryRequest;
import com.dravanix.sdk.graphql.generated.ListContentFromDataroomOnWhichIHaveAccessV2QueryRequest;
import com.dravanix.sdk.graphql.generated.ListDataroomsOnWhichIHaveAccessQueryRequest;
import com.dravanix.sdk.graphql.generated.PageInputGQL;
import com.dravanix.sdk.graphql.generated.PaginatedFileActivitiesGQL;
import com.dravanix.sdk.graphql.generated.ParentGQL;
import com.dravanix.sdk.graphql.generated.ParentProjection;
import com.dravanix.sdk.graphql.generated.ParentQueryRequest;
import com.dravanix.sdk.graphql.generated.PublicKeyProjection;
import com.dravanix.sdk.graphql.generated.RevokeAccessForFolderInputGQL;
import com.dravanix.sdk.graphql.generated.RevokeAccessForFolderMutationRequest;
import com.dravanix.sdk.graphql.generated.RevokeAllAccessesOfUserInputGQL;
import com.dravanix.sdk.graphql.generated.RevokeAllAccessesOfUserMutationRequest;
import com.dravanix.sdk.graphql.generated.SecuPassProjection;
import com.dravanix.sdk.graphql.generated.SecutransferUserGQL;
import com.dravanix.sdk.graphql.generated.SecutransferUserProjection;
import com.dravanix.sdk.graphql.generated.SortDirectionGQL;
import com.dravanix.sdk.graphql.generated.UserFileEncryptedKeyConnectionProjection;
import com.dravanix.sdk.securoom.api.FileFactory;
import com.dravanix.sdk.securoom.api.exception.DRAVANIXNoAccessRoleAssignedException;
import com.dravanix.sdk.securoom.api.exception.DRAVANIXSecuRoomException;
import com.dravanix.sdk.securoom.model.accessrole.AccessRoleName;
import com.dravanix.sdk.securoom.model.file.DataroomFile;
import com.dravanix.sdk.securoom.model.file.DownloadFile;
import com.dravanix.sdk.securoom.model.graphql.UserFileEncryptedKey;
import com.dravanix.sdk.securoom.model.wrapper.DataroomContentWrapper;
import com.dravanix.sdk.securoom.spi.graphql.ProjectionFactory;
import com.netflix.graphql.dgs.client.GraphQLResponse;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.crypto.SecretKey;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.time.StopWatch;

/**
 * Every call is synchronous and goes out with the userContext. ReleaseProgress is the only mutable
 * per-run state. The Lombok protected all-args constructor takes all four collaborators directly,
 * while the public constructor builds them from the context.
 */
@Slf4j
@AllArgsConstructor(access = AccessLevel.PROTECTED)
@SuppressFBWarnings(value = "DCN_NULLPOINTER_EXCEPTION", justification = " We need to explicitly catch NPE here, as that can be thrown by the mapper")
public class SecuRoomAdapter {

    /**
     * File states, by enum name, that make a file downloadable. Only files are tested against this
     * set; folders always pass the downloadable filter.
     */
    protected static final Set<String> DOWNLOADABLE_FILE_STATES = Set.of(FileStateGQL.SHARED.name(), FileStateGQL.ACCESSIBLE.name());
    /**
     * Page size sent as first(...) in both missing-key projections. It bounds how many missing
     * keys one role returns per request.
     */
    private static final int MISSING_KEYS_PAGE_SIZE = 100;
    /**
     * Log cadence for released keys. A line is written when the running count modulo this is 1,
     * that is at 1, 101, 201 and so on.
     */
    private static final int RELEASE_LOG_BATCH_SIZE = 100;

    /**
     * Supplies identity and endpoint for every request, the user for download files, and the
     * identifier in release logs.
     */
    private final UserContext userContext;
    /**
     * Shared instance used to compute decrypted content lengths and to read a public key from a
     * user's getSecuPass() record.
     */
    private final CryptoUtilV3 cryptoUtilV3;
    /**
     * Does the key work: reads the current user's encrypted file key, decrypts it, re-encrypts it
     * for other users and uploads the results.
     */
    private final SecuRoomKeyAdapter secuRoomKeyAdapter;
    /**
     * Used only by revokeAllAccessesOfUser, to resolve an address to a user before revoking.
     */
    private final SecuRoomUserAdapter secuRoomUserAdapter;

    /**
     * Builds its own key and user adapters on the same context, so all three adapters act as the
     * same user.
     */
    public SecuRoomAdapter(UserContext userContext) {
        this.userContext = userContext;
        this.cryptoUtilV3 = CryptoUtilV3.getInstance();
        this.secuRoomKeyAdapter = new SecuRoomKeyAdapter(userContext);
        this.secuRoomUserAdapter = new SecuRoomUserAdapter(userContext);
    }

    /**
     * Sends the assign mutation, then reloads the target to see whether key work is needed. For
     * encrypted targets, every downloadable file below targetId gets its key re-encrypted for the
     * authorized users. targetId must parse as a UUID, or UUID.fromString throws before any
     * request.
     */
    public void assignAccessRole(AccessRoleName name, List<String> emails, String targetId) throws DRAVANIXException {
        AssignAccessRoleV2MutationRequest mutationRequest = AssignAccessRoleV2MutationRequest.builder()
                .setAccessRoleName(name.name())
                .setEmails(emails)
                .setForTargetId(UUID.fromString(targetId))
                .build();

        // The response is not read; only the side effect of the mutation matters here.
        executeGraphQLRequest(
                userContext,
                mutationRequest,
                assignAccessRoleProjectionRoot(),
                DRAVANIXSecuRoomException::new);

        // The parent is fetched after the mutation, so its role list is read once the new
        // assignment has been sent. Its encrypted flag decides whether anything below runs.
        ParentGQL parent = getParent(targetId);
        // Not chunked and with a null chunk size. This one configuration is reused for every file
        // in the subtree, whatever each file's own chunking.
        V3CryptoConfiguration cryptoConfiguration = new V3CryptoConfiguration(parent.getEncrypted(), false, null);

        // For unencrypted targets the method ends here, with only the mutation done.
        if (cryptoConfiguration.encrypted()) {
            // Starts from every role on the target, not only the emails just passed in. Users who
            // already had access are included in the re-encryption too.
            List<SecutransferUserGQL> authorizedUserGQLList = parent.getAccessRolesAssignedV2().stream()
                    .filter(assignedAccessRoleGQL -> {
                        final SecutransferUserGQL authorizedUser = assignedAccessRoleGQL.getAuthorizedUser();
                        // Skips pending invitations, which have no authorized user, and users
                        // without a public key. The log falls back to the pending email because
                        // there is no user object to read one from.
                        if (authorizedUser == null || authorizedUser.getSecuPass() == null || authorizedUser.getSecuPass().getPublicKey() == null) {
                            log.info("Can not encrypt files in dataroom/folder [{}] for user {} after inviting them, as they do not have SecuPass activated yet.", targetId, authorizedUser == null ? assignedAccessRoleGQL.getPendingUserEmail() : authorizedUser.getEmail());
                            return false;
                        } else {
                            return true;
                        }
                    })
                    .map(AssignedAccessRoleGQL::getAuthorizedUser)
                    .distinct()
                    .toList();
            List<SecuRoomFileUploadAdapter.UserWithFileEncryptionKey> targetUsers = secuRoomKeyAdapter.convertUsersToUserWithFileEncryptionKeys(authorizedUserGQLList).stream().toList();

            // Yields folders plus only SHARED or ACCESSIBLE files. The helper recurses into each
            // folder itself.
            final Set<DataroomContentWrapper> downloadableChildren = findDownloadableChildren(targetId);
            for (DataroomContentWrapper child : downloadableChildren) {
                downloadDecryptEncryptAndUploadFileAccessKeysForUsers(cryptoConfiguration, child, targetUsers);
            }
        }
    }

    /**
     * The encrypted flag is fixed at creation and passed through as given, including null.
     */
    public DataroomGQL createDataroom(String name, Boolean isEncrypted) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        final CreateDataroomMutationRequest request = CreateDataroomMutationRequest.builder()
                .setName(name)
                .setEncrypted(isEncrypted)
                .build();
        GraphQLResponse response = executeGraphQLRequest(
                userContext,
                request,
                ProjectionFactory.createDataroomProjectionRoot(),
                DRAVANIXSecuRoomException::new);
        return mapApiReturnToDataroom(response, request.getOperationName());
    }

    /**
     * parentId is sent as a plain string, unlike the UUID-parsed ids elsewhere. The result is
     * mapped as a folder.
     */
    public FolderGQL createFolder(String name, String parentId) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        CreateFolderMutationRequest request = CreateFolderMutationRequest.builder()
                .setName(name)
                .setParentId(parentId)
                .build();
        final GraphQLResponse response = executeGraphQLRequest(
                userContext,
                request,
                ProjectionFactory.createDataroomContentItemProjectionRoot(),
                DRAVANIXSecuRoomException::new);
        return mapApiReturnToFolder(response, request.getOperationName());
    }

    /**
     * Sends exactly the same deleteContents mutation as deleteFolders. The ids are not checked to
     * be files.
     */
    public DeleteContentsPayloadGQL deleteFiles(List<String> contentIds) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        return retrieveDeleteContentsPayload(contentIds);
    }

    /**
     * Identical to deleteFiles. The two names differ only for the caller.
     */
    public DeleteContentsPayloadGQL deleteFolders(List<String> contentIds) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        return retrieveDeleteContentsPayload(contentIds);
    }

    /**
     * Lists the children the current user can access under parentId, optionally filtered by name.
     * It then rewrites each file's size and parent name in place before returning the same set.
     * parentId must parse as a UUID.
     */
    protected Set<DataroomContentWrapper> doFindChildren(String parentId, String name) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        ListContentFromDataroomOnWhichIHaveAccessV2QueryRequest request = ListContentFromDataroomOnWhichIHaveAccessV2QueryRequest.builder()
                .setParentId(UUID.fromString(parentId))
                .setName(name)
                .build();
        // Uses a custom timeout value of 300 instead of the default used by every other request in
        // this class.
        final GraphQLResponse response = executeGraphQLRequestWithCustomTimeout(
                userContext,
                request,
                listContentFromDataroomOnWhichIHaveAccessProjectionRoot(),
                DRAVANIXSecuRoomException::new,
                300);
        final Set<DataroomContentWrapper> listContentFromDataroomOnWhichIHaveAccessV2QueryResponse = mapApiReturnToDataroomContent(response, request.getOperationName());

        // Folders pass through unchanged. Only file wrappers are modified.
        for (DataroomContentWrapper wrapper : listContentFromDataroomOnWhichIHaveAccessV2QueryResponse) {
            if (wrapper.isFile()) {
                final DataroomFile dataroomFile = wrapper.getFile();
                // Built from the file's own encrypted flag and chunk settings, so chunked and
                // unchunked files get different length calculations.
                V3CryptoConfiguration cryptoConfiguration = new V3CryptoConfiguration(
                        dataroomFile.getEncrypted(),
                        dataroomFile.getFileInformation().isChunked(),
                        dataroomFile.getFileInformation().chunkSize());
                // Replaces the stored size with the length computed for this file's encryption and
                // chunk settings. Callers therefore see the adjusted size, not the stored one.
                dataroomFile.setSize(cryptoUtilV3.calculateContentLength(cryptoConfiguration, dataroomFile.getSize()));
                // Costs one parent request per file. Ten files in the same folder mean ten
                // identical getParent calls.
                dataroomFile.setParentName(getParent(dataroomFile.getParentId()).getName());
            }
        }

        return listContentFromDataroomOnWhichIHaveAccessV2QueryResponse;
    }

    /**
     * Re-shares keys recursively. A file gets its key decrypted with the current user's key and
     * re-encrypted for targetUsers. Anything else is treated as a folder and its downloadable
     * children are handled the same way. Each folder level costs one listing request.
     */
    private void downloadDecryptEncryptAndUploadFileAccessKeysForUsers(V3CryptoConfiguration cryptoConfiguration, DataroomContentWrapper fileWrapper, List<SecuRoomFileUploadAdapter.UserWithFileEncryptionKey> targetUsers) throws DRAVANIXException {
        if (fileWrapper.isFile()) {
            // A fresh DownloadFile is built for the id and refreshed through
            // SecuRoomFileDownloadAdapter before its key is read.
            DownloadFile downloadFile = FileFactory.createDownloadFile(fileWrapper.getFile().getId(), userContext.getUserDTO(), userContext.getUri());
            SecuRoomFileDownloadAdapter.refreshDownloadFile(this, downloadFile);
            UserFileEncryptedKey userFileEncryptedKey = secuRoomKeyAdapter.getUserFileEncryptedKey(downloadFile);
            // Decrypted with the configuration derived from the assignment target, not from this
            // file.
            SecretKey decryptedFileCryptoKey = secuRoomKeyAdapter.decryptFileEncryptionKey(userFileEncryptedKey.getFileEncryptedKey(), cryptoConfiguration);
            // The return value is not captured. The upload below receives the same targetUsers
            // list.
            secuRoomKeyAdapter.encryptFileEncryptionKeyWithPublicKey(cryptoConfiguration, decryptedFileCryptoKey, targetUsers);
            // The initialization vectors are copied from the original key metadata, converted from
            // byte arrays to byte lists, with the third constructor argument left null. The same
            // vectors go to every target user.
            secuRoomKeyAdapter.uploadEncryptedFileEncryptionKeysForFileUpload(
                    cryptoConfiguration,
                    targetUsers,
                    downloadFile.getId(),
                    userFileEncryptedKey.getFileEncryptionMetaData()
                            .initializationVectors()
                            .stream()
                            .map(initializationVector -> new InitializationVectorInputGQL(
                                    initializationVector.offset(),
                                    RequestUtil.byteArrayToByteList(initializationVector.data()),
                                    null))
                            .toList()
            );
        } else {
            // The recursion only enters folders and downloadable files, since
            // findDownloadableChildren filters the rest.
            final Set<DataroomContentWrapper> downloadableChildren = findDownloadableChildren(fileWrapper.getId());
            for (DataroomContentWrapper child : downloadableChildren) {
                downloadDecryptEncryptAndUploadFileAccessKeysForUsers(cryptoConfiguration, child, targetUsers);
            }
        }
    }

    /**
     * Runs the release over every encrypted dataroom using the scoped role query. Only if the
     * server reports that query as undefined does the whole run switch to root roles. Any other
     * failure propagates unchanged.
     */
    private void releaseInScopeOfAllDatarooms(V3CryptoConfiguration configuration, ReleaseProgress progress)
            throws DRAVANIXException {
        try {
            // The full id list is paged in before the first release starts.
            for (String dataroomId : findEncryptedDataroomIds()) {
                releaseInScopeOfDataroom(dataroomId, configuration, progress);
            }
        } catch (DRAVANIXSecuRoomException e) {
            // Exceptions whose errors do not name the undefined field are rethrown as they are.
            if (!isListAccessRolesInScopeOfParentUnsupported(e)) {
                throw e;
            }
            log.warn("SecuPass: The SecuTransfer server does not support the listAccessRolesInScopeOfParent query yet "
                    + "(server older than 4.62). Falling back to releasing dataroom-root access roles only: recipients "
                    + "whose access is scoped to a sub-folder will NOT get their pending keys released until the server "
                    + "is updated.");
            // Reuses the same progress, so the returned count also includes anything released
            // before the failure. The fallback starts a new dedup set of its own.
            releaseViaRootRoles(configuration, progress);
        }
    }

    /**
     * Releases every candidate role in one dataroom. The dedup set is new for each dataroom, so a
     * user/file pair is released at most once per dataroom.
     */
    private void releaseInScopeOfDataroom(String dataroomId, V3CryptoConfiguration configuration, ReleaseProgress progress)
            throws DRAVANIXException {
        Set<String> releasedKeyRefs = new HashSet<>();
        ReleasePendingKeysDataroomsWithMissingKeysDataStructure accessRolesInScope =
                loadAccessRolesInScopeOfDataroom(dataroomId);

        for (ReleasePendingKeysDataroomsWithMissingKeysDataStructure.AccessRole role :
                accessRolesInScope.toReleaseCandidates()) {
            // Roles share releasedKeyRefs, so a key missing under two roles of the same user is
            // released only once.
            releaseMissingKeysOfAccessRole(role, configuration, progress, releasedKeyRefs);
        }
    }

    /**
     * Walks one role's missing keys page by page with a cursor and releases each edge. The first
     * request goes out with a null cursor.
     */
    private void releaseMissingKeysOfAccessRole(
            ReleasePendingKeysDataroomsWithMissingKeysDataStructure.AccessRole role,
            V3CryptoConfiguration configuration,
            ReleaseProgress progress,
            Set<String> releasedKeyRefs)
            throws DRAVANIXException {
        // Guards against a server that hands back an already-seen cursor, which would otherwise
        // loop forever.
        Set<String> visitedCursors = new HashSet<>();
        String currentCursor = null;
        boolean nextPage = true;
        while (nextPage) {
            ReleasePendingKeysMissingKeysPageDataStructure page = loadMissingKeysPage(role.id(), currentCursor);
            String nextCursor = page.endCursor();
            // The loop continues only if the server reports more, the page had edges, the cursor
            // is non-null and the cursor is new. Example: page one returns 100 edges and cursor
            // c1, so c1 is added and the loop continues. If page two returns c1 again, add fails
            // and the loop stops after page two's edges.
            nextPage = page.hasNextPage()
                    && !page.edges().isEmpty()
                    && nextCursor != null
                    && visitedCursors.add(nextCursor);
            currentCursor = nextCursor;
            // The edges are processed even on the last page, because the loop condition was
            // settled before this.
            for (ReleasePendingKeysDataroomsWithMissingKeysDataStructure.Edge edge : page.edges()) {
                releaseKeyOfEdge(role, edge, configuration, progress, releasedKeyRefs);
            }
        }
    }

    /**
     * Fallback release using one flat list of root-role candidates across all datarooms. A single
     * dedup set covers the whole fallback run.
     */
    private void releaseViaRootRoles(V3CryptoConfiguration configuration, ReleaseProgress progress) throws DRAVANIXException {
        final Set<String> releasedKeyRefs = new HashSet<>();
        for (ReleasePendingKeysDataroomsWithMissingKeysDataStructure.AccessRole role : findAccessRolesToReleaseViaRootRoles()) {
            // Only the first edge of each candidate's missing-key list is handed on.
            releaseKeyOfEdge(role, role.missingUserFileEncryptedKeys().edges().get(0), configuration, progress, releasedKeyRefs);
        }
    }

    /**
     * Releases one edge at most once per dedup set and counts it. Edges with no node, user or file
     * id are skipped silently and are not counted.
     */
    private void releaseKeyOfEdge(
            ReleasePendingKeysDataroomsWithMissingKeysDataStructure.AccessRole role,
            ReleasePendingKeysDataroomsWithMissingKeysDataStructure.Edge edge,
            V3CryptoConfiguration configuration,
            ReleaseProgress progress,
            Set<String> releasedKeyRefs)
            throws DRAVANIXException {
        final ReleasePendingKeysDataroomsWithMissingKeysDataStructure.Node node =
                edge == null ? null : edge.node();
        if (node == null || node.userUUID() == null || node.fileId() == null) {
            return;
        }
        // The dedup key is user and file joined by a slash, for example u1/f9. The same file for
        // another user is a distinct key.
        String fileKeyRef = node.userUUID() + "/" + node.fileId();
        if (releasedKeyRefs.add(fileKeyRef)) {
            releaseKey(role.authorizedUser(), node, configuration);
            progress.countReleased();
            // With RELEASE_LOG_BATCH_SIZE 100, the 1st, 101st and 201st releases are logged; the
            // 2nd through 100th are not.
            if (progress.released() % RELEASE_LOG_BATCH_SIZE == 1) {
                log.info("SecuPass: Released {} keys with user {}", progress.released(), userContext.getUser().getIdentifier());
            }
        }
    }

    /**
     * Re-encrypts one pending key for targetUser and uploads it as a share-file key. Both the
     * encrypted key and its metadata come from the node. targetUser must carry the getSecuPass()
     * data from which its public key is read.
     */
    void releaseKey(
            SecutransferUserGQL targetUser,
            ReleasePendingKeysDataroomsWithMissingKeysDataStructure.Node node,
            V3CryptoConfiguration configuration)
            throws DRAVANIXException {
        UserFileEncryptedKey userFileEncryptedKey = UserFileEncryptedKey.from(node);
        // Pairs the target's id with its public key, read from the getSecuPass() data fetched in
        // the role projections.
        SecuRoomFileUploadAdapter.UserWithFileEncryptionKey targetUserWithKey =
                new SecuRoomFileUploadAdapter.UserWithFileEncryptionKey(
                        targetUser.getId(), cryptoUtilV3.findPublicKeyFromSecuPass(targetUser.getSecuPass()));
        SecretKey decryptedFileCryptoKey =
                secuRoomKeyAdapter.decryptFileEncryptionKey(userFileEncryptedKey.getFileEncryptedKey(), configuration);
        secuRoomKeyAdapter.encryptFileEncryptionKeyWithPublicKey(
                configuration, decryptedFileCryptoKey, List.of(targetUserWithKey));
        // Uploads for a single user through the share-file path, with the node's initialization
        // vectors converted to byte lists.
        secuRoomKeyAdapter.uploadEncryptedFileEncryptionKeysForShareFile(
                configuration,
                targetUserWithKey,
                userFileEncryptedKey.getFileId(),
                userFileEncryptedKey.getFileEncryptionMetaData()
                        .initializationVectors()
                        .stream()
                        .map(initializationVector -> new InitializationVectorInputGQL(
                                initializationVector.offset(),
                                RequestUtil.byteArrayToByteList(initializationVector.data()),
                                null))
                        .toList());
    }

    /**
     * True only if the error list exists and some non-null message contains both FieldUndefined
     * and the query name. A null error list yields false, so the caller rethrows.
     */
    static boolean isListAccessRolesInScopeOfParentUnsupported(DRAVANIXSecuRoomException exception) {
        return exception.getErrors() != null
                && exception.getErrors().stream()
                        .filter(Objects::nonNull)
                        .anyMatch(error -> error.contains("FieldUndefined")
                                && error.contains("listAccessRolesInScopeOfParent"));
    }

    @SuppressFBWarnings(value = {"PCAIL_POSSIBLE_CONSTANT_ALLOCATION_IN_LOOP", "BED_BOGUS_EXCEPTION_DECLARATION"},
            justification = "PCAIL is a false positive; DRAVANIXSecuRoomException is thrown via the constructor reference passed to executeGraphQLRequest")
    List<ReleasePendingKeysDataroomsWithMissingKeysDataStructure.AccessRole> findAccessRolesToReleaseViaRootRoles() throws DRAVANIXSecuRoomException {
        final List<ReleasePendingKeysDataroomsWithMissingKeysDataStructure.AccessRole> result = new ArrayList<>();
        // Pages are sorted by id ascending, so consecutive page indexes do not overlap. The loop
        // continues while a page comes back full.
        int pageSize = 300;
        int dataroomPage = 0;
        int dataroomsOnPage = pageSize;
        // Example: 650 datarooms give pages of 300, 300 and 50, so the loop stops after the third
        // page. With exactly 600, a third request returns 0.
        while (dataroomsOnPage == pageSize) {
            final DataroomSortGQL sort = new DataroomSortGQL();
            final DataroomPageGQL page = new DataroomPageGQL();

            sort.setSortBy(DataroomSortPropertyGQL.ID);
            sort.setDirection(SortDirectionGQL.ASC);

            page.setPage(dataroomPage);
            page.setSize(pageSize);
            page.setSort(sort);

            // The stopwatch times only the GraphQL call, not the mapping that follows.
            StopWatch stopWatch = StopWatch.createStarted();
            final ListDataroomsOnWhichIHaveAccessQueryRequest queryRequest = ListDataroomsOnWhichIHaveAccessQueryRequest.builder()
                    .setPage(page)
                    .build();
            final GraphQLResponse response = executeGraphQLRequest(
                    userContext,
                    queryRequest,
                    new DataroomProjection()
                            .encrypted()
                            .accessRolesAssignedV2(
                                    new AssignedAccessRoleProjection()
                                            .authorizedUser(
                                                    new SecutransferUserProjection()
                                                            .id()
                                                            .secuPass(
                                                                    new SecuPassProjection()
                                                                            .publicKey(new PublicKeyProjection().all$())
                                                                            .keyPairGenerationAlgorithm(new KeyPairGenerationAlgorithmProjection().all$())
                                                            )
                                            )
                                            .missingUserFileEncryptedKeys(
                                                    new AssignedAccessRoleMissingUserFileEncryptedKeysParametrizedInput().first(MISSING_KEYS_PAGE_SIZE),
                                                    new UserFileEncryptedKeyConnectionProjection().all$()
                                            )
                            ),
                    DRAVANIXSecuRoomException::new);
            warnWhenCloseToTheTimeout(stopWatch);
            ReleasePendingKeysLegacyDataroomsDataStructure pageResponse = (ReleasePendingKeysLegacyDataroomsDataStructure) JsonMappers.STANDARD
                    .convertValue(response.getData(), ReleasePendingKeysLegacyDataroomsDataStructure.class);
            // The count returned for this page decides whether another page is requested.
            dataroomsOnPage = pageResponse.allDataroomsCount();
            result.addAll(pageResponse.toFilteredFlatStructure());
            dataroomPage++;
        }
        return result;
    }

    @SuppressFBWarnings(value = {"PCAIL_POSSIBLE_CONSTANT_ALLOCATION_IN_LOOP", "BED_BOGUS_EXCEPTION_DECLARATION"},
            justification = "PCAIL is a false positive; DRAVANIXSecuRoomException is thrown via the constructor reference passed to executeGraphQLRequest")
    List<String> findEncryptedDataroomIds() throws DRAVANIXSecuRoomException {
        final List<String> result = new ArrayList<>();
        int pageSize = 300;
        int page = 0;
        int currentSize = pageSize;

        while (currentSize == pageSize) {
            final DataroomSortGQL sort = new DataroomSortGQL();
            final DataroomPageGQL dataroomPage = new DataroomPageGQL();

            sort.setSortBy(DataroomSortPropertyGQL.ID);
            sort.setDirection(SortDirectionGQL.ASC);

            dataroomPage.setPage(page);
            dataroomPage.setSize(pageSize);
            dataroomPage.setSort(sort);

            final ListDataroomsOnWhichIHaveAccessQueryRequest queryRequest = ListDataroomsOnWhichIHaveAccessQueryRequest.builder()
                    .setPage(dataroomPage)
                    .build();
            final GraphQLResponse response = executeGraphQLRequest(
                    userContext,
                    queryRequest,
                    new DataroomProjection()
                            .id()
                            .encrypted(),
                    DRAVANIXSecuRoomException::new);
            final DataroomEncryptionInfoDataStructure pageResponse = (DataroomEncryptionInfoDataStructure) JsonMappers.STANDARD
                    .convertValue(response.getData(), DataroomEncryptionInfoDataStructure.class);
            // A page of 300 with no encrypted rooms still continues, because the total count is
            // what matters.
            currentSize = pageResponse.dataroomCount();
            result.addAll(pageResponse.encryptedDataroomIds());
            page++;
        }
        return result;
    }

    @SuppressFBWarnings(value = "BED_BOGUS_EXCEPTION_DECLARATION",
            justification = "DRAVANIXSecuRoomException is thrown via the constructor reference passed to executeGraphQLRequest")
    ReleasePendingKeysDataroomsWithMissingKeysDataStructure loadAccessRolesInScopeOfDataroom(String dataroomId)
            throws DRAVANIXSecuRoomException {
        final ListAccessRolesInScopeOfParentQueryRequest request = ListAccessRolesInScopeOfParentQueryRequest.builder()
                .setId(UUID.fromString(dataroomId))
                .build();
        StopWatch stopWatch = StopWatch.createStarted();
        final GraphQLResponse response = executeGraphQLRequest(
                userContext,
                request,
                accessRolesInScopeOfDataroomProjection(),
                DRAVANIXSecuRoomException::new);
        warnWhenCloseToTheTimeout(stopWatch);
        return (ReleasePendingKeysDataroomsWithMissingKeysDataStructure) JsonMappers.STANDARD
                .convertValue(response.getData(), ReleasePendingKeysDataroomsWithMissingKeysDataStructure.class);
    }

    /**
     * Requests only whether a role is missing keys, plus the user's id and public key data. The
     * keys themselves are paged separately through loadMissingKeysPage.
     */
    static AssignedAccessRoleProjection accessRolesInScopeOfDataroomProjection() {
        return new AssignedAccessRoleProjection()
                .id()
                .isUserFileEncryptedKeyMissing()
                .authorizedUser(
                        new SecutransferUserProjection()
                                .id()
                                .secuPass(
                                        new SecuPassProjection()
                                                .publicKey(new PublicKeyProjection().all$())
                                                .keyPairGenerationAlgorithm(new KeyPairGenerationAlgorithmProjection().all$())
                                )
                );
    }

    @SuppressFBWarnings(value = "BED_BOGUS_EXCEPTION_DECLARATION",
            justification = "DRAVANIXSecuRoomException is thrown via the constructor reference passed to executeGraphQLRequest")
    ReleasePendingKeysMissingKeysPageDataStructure loadMissingKeysPage(String roleId, String afterCursor)
            throws DRAVANIXSecuRoomException {
        final AssignedAccessRoleQueryRequest request = AssignedAccessRoleQueryRequest.builder()
                .setId(UUID.fromString(roleId))
                .build();
        StopWatch stopWatch = StopWatch.createStarted();
        final GraphQLResponse response = executeGraphQLRequest(
                userContext,
                request,
                missingKeysPageProjection(afterCursor),
                DRAVANIXSecuRoomException::new);
        warnWhenCloseToTheTimeout(stopWatch);
        return (ReleasePendingKeysMissingKeysPageDataStructure) JsonMappers.STANDARD
                .convertValue(response.getData(), ReleasePendingKeysMissingKeysPageDataStructure.class);
    }

    /**
     * Page size and cursor are fixed into the projection, so every page needs a new projection.
     */
    static AssignedAccessRoleProjection missingKeysPageProjection(String afterCursor) {
        return new AssignedAccessRoleProjection()
                .id()
                .missingUserFileEncryptedKeys(
                        new AssignedAccessRoleMissingUserFileEncryptedKeysParametrizedInput()
                                .first(MISSING_KEYS_PAGE_SIZE)
                                .after(afterCursor),
                        new UserFileEncryptedKeyConnectionProjection().all$());
    }

    /**
     * Logs a warning when a request came within 10 seconds of the 60-second timeout. It does not
     * fail or retry.
     */
    private void warnWhenCloseToTheTimeout(StopWatch stopWatch) {
        long elapsedSeconds = stopWatch.getTime(TimeUnit.SECONDS);
        // 60 seconds is the request timeout; warn when less than 10 seconds were left
        if (60L - elapsedSeconds < 10L) {
            // Example: 51 elapsed seconds leave 9, so it warns; 50 leave exactly 10, so it does
            // not. getTime(TimeUnit.SECONDS) truncates, so 50.9 seconds counts as 50.
            log.warn("Request took {} seconds, which is close to the timeout of {} seconds. This means that future SecuPass release requests might fail due to timeout. Please report this to the DRAVANIX development Team.", elapsedSeconds, 60);
        }
    }

    /**
     * Passes a null name. All children come back with sizes and parent names rewritten by
     * doFindChildren.
     */
    public Set<DataroomContentWrapper> findAllChildren(String parentId) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        return findAllChildren(parentId, null);
    }

    public Set<DataroomContentWrapper> findAllChildren(String parentId, String name) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        return doFindChildren(parentId, name);
    }

    public Set<DataroomContentWrapper> findDownloadableChildren(String parentId) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        return findDownloadableChildren(parentId, null);
    }

    /**
     * Folders are always kept so callers can recurse into them. Files are kept only in SHARED or
     * ACCESSIBLE state. The result is a new set with no defined order.
     */
    public Set<DataroomContentWrapper> findDownloadableChildren(String parentId, String name) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        return doFindChildren(parentId, name).stream()
                .filter(wrapper -> !wrapper.isFile() || DOWNLOADABLE_FILE_STATES.contains(wrapper.getFile().getFileState()))
                .collect(Collectors.toSet());
    }

    /**
     * Throws DRAVANIXSecuRoomException with the message "File not found" when the file is not among
     * its parent's children.
     */
    public DataroomFile findFileInParent(DataroomFile file) throws DRAVANIXException {
        return findFileInParentOrEmpty(file).orElseThrow(() -> new DRAVANIXSecuRoomException(List.of("File not found")));
    }

    /**
     * Lists every child of the file's parent regardless of state and matches by id. The result is
     * empty if no file has that id. The returned file is the freshly listed one, not the argument.
     */
    Optional<DataroomFile> findFileInParentOrEmpty(DataroomFile file) throws DRAVANIXException {
        return findAllChildren(file.getParentId()).stream()
                .filter(DataroomContentWrapper::isFile)
                .filter(wrapper -> wrapper.getFile().getId().equals(file.getId()))
                .findFirst()
                .map(DataroomContentWrapper::getFile);
    }

    /**
     * dataroomId must parse as a UUID. The list includes pending invitations, whose authorized
     * user is null.
     */
    public List<AssignedAccessRoleGQL> getAccessRolesAssignedForDataroom(String dataroomId) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        final ListAccessRolesAssignedForDataroomV2QueryRequest request = ListAccessRolesAssignedForDataroomV2QueryRequest.builder()
                .setDataroomId(UUID.fromString(dataroomId))
                .build();
        final GraphQLResponse response = executeGraphQLRequest(
                userContext,
                request,
                listAccessRolesAssignedForDataroomProjectionRoot(),
                DRAVANIXSecuRoomException::new);
        return mapApiReturnToAssignedAccessRoleForDataroomList(response);
    }

    public List<AssignedAccessRoleGQL> getAccessRolesAssignedForFolder(String folderId) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        final ListAccessRolesAssignedForFolderV2QueryRequest request = ListAccessRolesAssignedForFolderV2QueryRequest.builder()
                .setFolderId(UUID.fromString(folderId))
                .build();
        final GraphQLResponse response = executeGraphQLRequest(
                userContext,
                request,
                listAccessRolesAssignedForFolderProjectionRoot(),
                DRAVANIXSecuRoomException::new);
        return mapApiReturnToAssignedAccessRoleForFolderList(response);
    }

    /**
     * Pending invitations are skipped. If the user holds several roles, any one of them may be
     * returned. DRAVANIXNoAccessRoleAssignedException is thrown when the user holds none.
     */
    public AssignedAccessRoleGQL getAccessRoleAssignedToUserForDataroom(String userId, String dataroomId) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        final ListAccessRolesAssignedForDataroomV2QueryRequest request = ListAccessRolesAssignedForDataroomV2QueryRequest.builder()
                .setDataroomId(UUID.fromString(dataroomId))
                .build();
        final GraphQLResponse response = executeGraphQLRequest(
                userContext,
                request,
                listAccessRolesAssignedForDataroomProjectionRoot(),
                DRAVANIXSecuRoomException::new);

        return mapApiReturnToAssignedAccessRoleForDataroomList(response).stream()
                .filter(assignedAccessRoleGQL -> assignedAccessRoleGQL.getAuthorizedUser() != null && userId.equals(assignedAccessRoleGQL.getAuthorizedUser().getId()))
                .findAny()
                .orElseThrow(() -> new DRAVANIXNoAccessRoleAssignedException(dataroomId, userId));
    }

    /**
     * The folder counterpart of the dataroom lookup, with the same skipping of pending roles and
     * the same exception when nothing matches.
     */
    public AssignedAccessRoleGQL getAccessRoleAssignedToUserForFolder(String userId, String folderId) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        final ListAccessRolesAssignedForFolderV2QueryRequest request = ListAccessRolesAssignedForFolderV2QueryRequest.builder()
                .setFolderId(UUID.fromString(folderId))
                .build();
        final GraphQLResponse response = executeGraphQLRequest(
                userContext,
                request,
                listAccessRolesAssignedForFolderProjectionRoot(),
                DRAVANIXSecuRoomException::new);

        return mapApiReturnToAssignedAccessRoleForFolderList(response).stream()
                .filter(assignedAccessRoleGQL -> assignedAccessRoleGQL.getAuthorizedUser() != null && userId.equals(assignedAccessRoleGQL.getAuthorizedUser().getId()))
                .findAny()
                .orElseThrow(() -> new DRAVANIXNoAccessRoleAssignedException(folderId, userId));
    }

    /**
     * fileId must parse as a UUID. The file is mapped without the size and parent-name rewriting
     * that listings get.
     */
    public DataroomFile getFile(String fileId) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        FileV2QueryRequest request = FileV2QueryRequest.builder()
                .setId(UUID.fromString(fileId))
                .build();
        GraphQLResponse response = executeGraphQLRequest(
                userContext,
        request,
                fileProjectionRoot(),
        DRAVANIXSecuRoomException::new);
        return mapApiReturnToFileFromFile(response, request.getOperationName());
    }

    /**
     * The id is sent as a string without UUID parsing. revokeAccessForFolder uses this to find the
     * folder's dataroom.
     */
    public FolderGQL getFolder(String folderId) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        FolderQueryRequest request = FolderQueryRequest.builder()
                .setId(folderId)
                .build();
        final GraphQLResponse response = executeGraphQLRequest(
                userContext,
                request,
                folderProjectionRoot(),
                DRAVANIXSecuRoomException::new);
        return mapApiReturnToFolder(response, request.getOperationName());
    }

    public PaginatedFileActivitiesGQL getFileActivitiesForDataroom(String dataroomId, PageInputGQL page) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        FileActivitiesForDataroomQueryRequest request = FileActivitiesForDataroomQueryRequest.builder()
                .setDataroomId(UUID.fromString(dataroomId))
                .setPage(page)
                .build();
        final GraphQLResponse response = executeGraphQLRequest(
                userContext,
                request,
                getFileActivitiesForDataroomProjectionRoot(),
                DRAVANIXSecuRoomException::new);
        return mapApiReturnToFileActivityList(response, request.getOperationName());
    }

    /**
     * Uses the default parent projection. assignAccessRole relies on it including the encrypted
     * flag and assigned roles.
     */
    public ParentGQL getParent(String parentId) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        return getParent(parentId, parentProjectionRoot());
    }

    @SuppressFBWarnings(value = "BED_BOGUS_EXCEPTION_DECLARATION", justification = " I suspect it doesn't recognize that DRAVANIXSecuRoomException can be thrown")
    private ParentGQL getParent(String parentId, ParentProjection projection) throws GenericDRAVANIXException, DRAVANIXSecuRoomException {
        ParentQueryRequest request = ParentQueryRequest.builder()
                .setId(parentId)
                .build();
        final GraphQLResponse response = executeGraphQLRequest(
                userContext,
        request,
                projection,
                DRAVANIXSecuRoomException::new);
        return mapApiReturnToParent(response, request.getOperationName());
    }

    /**
     * Entry point for the key release. It returns how many keys were released in this run,
     * counting each user/file pair once per dedup set.
     */
    public int releasePendingFileEncryptionKeys() throws DRAVANIXException {
        // Encrypted, not chunked and with no chunk size. The same configuration applies to every
        // released key.
        final V3CryptoConfiguration cryptoConfiguration = new V3CryptoConfiguration(true, false, null);
        ReleaseProgress progress = new ReleaseProgress();
        releaseInScopeOfAllDatarooms(cryptoConfiguration, progress);
        return progress.released();
    }

    /** Counts the keys released during one release run, for logging and as its result. */
    static final class ReleaseProgress {
        /**
         * Mutated only through countReleased, by the release path of a single call.
         */
        private int released;

        /**
         * Private, but still reachable from the enclosing adapter. Nothing synchronizes it, so one
         * instance serves one run.
         */
        private void countReleased() {
            this.released++;
        }

        int released() {
            return released;
        }
    }

    /**
     * Shared by deleteFiles and deleteFolders. The whole list goes out in one mutation, and the
     * payload is mapped back from its response.
     */
    private DeleteContentsPayloadGQL retrieveDeleteContentsPayload(List<String> contentIds) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        final DeleteContentsMutationRequest mutationRequest = DeleteContentsMutationRequest.builder()
                .setContentIds(contentIds)
                .build();
        final GraphQLResponse response = executeGraphQLRequest(
                userContext,
                mutationRequest,
                deleteContentsProjectionRoot(),
                DRAVANIXSecuRoomException::new);
        return mapApiReturnToDeleteContentsPayload(response, mutationRequest.getOperationName());
    }

    /**
     * Resolves the address to a user, then sends two revoke mutations for the dataroom. The first
     * is keyed by the user's stored email only, the second by id and email together. The stored
     * email, not the given address, is what gets sent.
     */
    public void revokeAllAccessesOfUser(String userAddress, String dataroomId) throws DRAVANIXException {
        SecutransferUserGQL targetUser = secuRoomUserAdapter.getSecutransferUserByAddress(userAddress);
        revokeAccess(RevokeAllAccessesOfUserInputGQL.builder()
                .setForDataroomId(dataroomId)
                .setForUserEmail(targetUser.getEmail())
                .build());
        revokeAccess(RevokeAllAccessesOfUserInputGQL.builder()
                .setForDataroomId(dataroomId)
                .setForUserId(targetUser.getId())
                .setForUserEmail(targetUser.getEmail())
                .build());
    }

    /**
     * Costs one extra request to find the folder's dataroom. The given address is sent as the
     * email unchanged. Both ids must parse as UUIDs.
     */
    public void revokeAccessForFolder(String userAddress, String folderId) throws DRAVANIXException {
        String dataroomId = getFolder(folderId).getDataroomId();
        revokeAccess(RevokeAccessForFolderInputGQL.builder()
                .setForDataroomId(UUID.fromString(dataroomId))
                .setForUserEmail(userAddress)
                .setForFolderId(UUID.fromString(folderId))
                .build());
    }

    @SuppressFBWarnings(value = "BED_BOGUS_EXCEPTION_DECLARATION",
            justification = "DRAVANIXSecuRoomException is thrown via the constructor reference")
    private void revokeAccess(RevokeAllAccessesOfUserInputGQL input) throws DRAVANIXSecuRoomException {
        final RevokeAllAccessesOfUserMutationRequest queryRequest = RevokeAllAccessesOfUserMutationRequest.builder()
                .setInput(input)
                .build();
        executeGraphQLRequest(userContext, queryRequest, revokeAllAccessesOfUserPayloadProjectionRoot(), DRAVANIXSecuRoomException::new);
    }

    @SuppressFBWarnings(value = "BED_BOGUS_EXCEPTION_DECLARATION",
            justification = "DRAVANIXSecuRoomException is thrown via the constructor reference")
    private void revokeAccess(RevokeAccessForFolderInputGQL input) throws DRAVANIXSecuRoomException {
        final RevokeAccessForFolderMutationRequest queryRequest = RevokeAccessForFolderMutationRequest.builder()
                .setInput(input)
                .build();
        executeGraphQLRequest(userContext, queryRequest, revokeAccessForFolderPayloadProjectionRoot(), DRAVANIXSecuRoomException::new);
    }

}
