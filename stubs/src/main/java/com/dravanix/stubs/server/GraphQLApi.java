/*
 * Stand-in for the product server, for tests and tries (not shipped): the GraphQL side of the
 * server stand-in (POST /graphql). graphql-java parses and runs the operations against the SDL
 * below, which is written for exactly the operations and selection sets the SDK sends (SecuPass,
 * SecuRoom, delivery shares, forwarded inboxes). Type names carry no GQL suffix, so the SDK's
 * __typename resolution finds its <name>GQL classes. Results are built as maps from the
 * ServerState (through Rooms); errors come back as GraphQL errors with HTTP 200.
 */
package com.dravanix.stubs.server;

import com.dravanix.stubs.server.ServerState.Activity;
import com.dravanix.stubs.server.ServerState.Dataroom;
import com.dravanix.stubs.server.ServerState.Iv;
import com.dravanix.stubs.server.ServerState.Mail;
import com.dravanix.stubs.server.ServerState.Recipient;
import com.dravanix.stubs.server.ServerState.Role;
import com.dravanix.stubs.server.ServerState.RoomFile;
import com.dravanix.stubs.server.ServerState.RoomFolder;
import com.dravanix.stubs.server.ServerState.Upload;
import com.dravanix.stubs.server.ServerState.User;
import com.fasterxml.jackson.databind.JsonNode;

import graphql.ExecutionInput;
import graphql.ExecutionResult;
import graphql.GraphQL;
import graphql.GraphQLContext;
import graphql.execution.CoercedVariables;
import graphql.language.IntValue;
import graphql.language.StringValue;
import graphql.language.Value;
import graphql.schema.Coercing;
import graphql.schema.CoercingParseLiteralException;
import graphql.schema.CoercingParseValueException;
import graphql.schema.CoercingSerializeException;
import graphql.schema.DataFetchingEnvironment;
import graphql.schema.GraphQLScalarType;
import graphql.schema.TypeResolver;
import graphql.schema.idl.RuntimeWiring;
import graphql.schema.idl.SchemaGenerator;
import graphql.schema.idl.SchemaParser;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class GraphQLApi {

    static final String SDL = """
            scalar Long

            type Query {
              secuPassOfCurrentlyAuthenticatedUser: SecuPass
              parent(id: ID!): Parent
              folder(id: ID!): Folder
              fileV2(id: ID!): File
              listContentFromDataroomOnWhichIHaveAccessV2(parentId: ID!, name: String, fileStates: [FileState!], type: DataroomContentType, page: DataroomContentPage): PaginatedDataroomContent
              listAccessRolesAssignedForDataroomV2(dataroomId: ID!): [AssignedAccessRole!]!
              listAccessRolesAssignedForFolderV2(folderId: ID!): [AssignedAccessRole!]!
              listAccessRolesInScopeOfParent(id: ID!): [AssignedAccessRole!]!
              assignedAccessRole(id: ID!): AssignedAccessRole
              listDataroomsOnWhichIHaveAccess(page: DataroomPage): [Dataroom!]!
              secutransferUser(email: String!): SecutransferUser
              fileActivitiesForDataroom(dataroomId: ID!, page: PageInput): PaginatedFileActivities
              numberOfFilesDirectlyAffectedByDeletionPeriod(dataroomId: ID!, deletionPeriod: Int!): Int
              deliverySharesIHaveSent(uuids: [String]): [DeliveryShare!]!
              listForwardedInboxes: [ForwardedInboxes!]!
            }

            type Mutation {
              createDataroom(name: String!, encrypted: Boolean): Dataroom
              createFolder(name: String!, parentId: ID!): DataroomContentItem
              deleteContents(contentIds: [ID!]!): DeleteContentsPayload
              assignAccessRoleV2(accessRoleName: String!, emails: [String!]!, forTargetId: ID!): [AssignedAccessRole!]!
              revokeAllAccessesOfUser(input: RevokeAllAccessesOfUserInput!): RevokeAllAccessesOfUserPayload
              revokeAccessForFolder(input: RevokeAccessForFolderInput!): RevokeAccessForFolderPayload
              saveDeletionPeriod(dataroomId: ID!, deletionPeriod: Int!): Boolean
              removeDeletionPeriod(dataroomId: ID!): Boolean
              registerFileV2(input: RegisterFileInput!): RegisterFileV2Output
              registerFile(input: RegisterFileInput!): RegisterFileOutput
              shareFiles(parentId: ID!, findUniqueFileNames: Boolean, files: [ShareFileInput!]!): [DataroomContentItem!]!
              registerFileEncryptionMetaData(fileId: ID!, fileEncryptionMetaData: FileEncryptionMetaDataInput!): FileEncryptionMetaData
              registerUserFileEncryptionKeysOnly(fileId: ID!, userFileEncryptionKeys: [UserFileEncryptionKeyInput!]!): [SecuPassPublicKeyInformation!]!
              registerUserFileEncryptionKeys(fileId: ID!, userFileEncryptionKeys: [UserFileEncryptionKeyInput!]!, fileEncryptionMetaData: FileEncryptionMetaDataInput): [UserFileEncryptedKey!]!
              registerUserFileEncryptionKeysForUser(userUUID: ID!, userFileEncryptionKeys: [FileEncryptionKeyInput!]!): [UserFileEncryptedKey!]!
              updateForwardedInbox(updateForwardedInboxInput: [UpdateForwardedInboxInput!]!): Boolean
            }

            interface Parent {
              id: ID!
              name: String
              createdAt: Long
              encrypted: Boolean!
              accessRolesAssignedV2: [AssignedAccessRole!]!
            }

            interface Pageable {
              id: ID
            }

            interface DataroomPathItem {
              id: ID!
            }

            interface Paginated {
              pageSize: Int!
              page: Int!
              hasBefore: Boolean!
              hasAfter: Boolean!
            }

            interface AccessRole {
              accessRoleName: String!
            }

            type Dataroom implements Parent & DataroomPathItem {
              id: ID!
              createdAt: Long
              name: String
              createdBy: SecutransferUserDisplayName
              accessRolesAssignedToMeV2: [AssignedAccessRole!]!
              actionsAllowedByAccessRolesAssignedToMe: LicensedActions
              encrypted: Boolean!
              deletionPeriod: Int
              accessRolesAssignedV2: [AssignedAccessRole!]!
            }

            type Folder implements Parent {
              id: ID!
              createdAt: Long
              parentFolderId: ID
              dataroomId: ID
              name: String
              createdBySecutransferUser: String
              fileSystemLastModified: Long
              accessRolesAssignedV2: [AssignedAccessRole!]!
              encrypted: Boolean!
            }

            type DataroomContentItem implements Pageable & DataroomPathItem {
              id: ID!
              name: String
              sharer: String
              sharerDisplayName: SecutransferUserDisplayName
              size: Long
              lastModified: Long
              accessibleSince: Long
              parentId: ID
              type: DataroomContentType
              fileState: FileState
              reviewResult: String
              actionsAllowedByAccessRolesAssignedToMe: LicensedActions
              userFileEncryptedKey: UserFileEncryptedKey
              fileInformation: FileInformation
              encrypted: Boolean
              activities: [FileActivity!]
              fileVersionInformation: FileVersionInformation
              deletionDate: Long
            }

            type File {
              id: ID!
              intendedForSharingAt: Long
              uploadedAt: Long
              sharedAt: Long
              madeAccessibleAt: Long
              name: String
              size: Long
              sharer: String
              state: FileState
              parentId: ID
              fileSystemLastModified: Long
              fileInformation: FileInformation
              encrypted: Boolean
            }

            type AssignedAccessRole implements AccessRole {
              id: ID!
              accessRoleName: String!
              assignedOn: Long
              assignedBySecutransferUserId: String
              forDataroom: ID
              forFolder: ID
              isPending: Boolean!
              authorizedUser: SecutransferUser
              pendingUserEmail: String
              isUserFileEncryptedKeyMissing: Boolean!
              missingUserFileEncryptedKeys(first: Int, after: String): UserFileEncryptedKeyConnection
            }

            type SecutransferUser {
              id: ID!
              email: String
              firstName: String
              lastName: String
              displayName: String
              registered: Boolean!
              secuPass: SecuPass
            }

            type SecutransferUserDisplayName {
              id: ID!
              displayName: String
            }

            type SecuPass {
              id: ID!
              userId: String
              publicKey: PublicKey
              encryptedPrivateKey: EncryptedPrivateKey
              keyPairGenerationAlgorithm: KeyPairGenerationAlgorithm
            }

            type SecuPassPublicKeyInformation {
              id: ID!
              userId: String
              publicKey: PublicKey
              keyPairGenerationAlgorithm: KeyPairGenerationAlgorithm
            }

            type PublicKey {
              key: [Int!]!
            }

            type EncryptedPrivateKey {
              encryptedKey: [Int!]!
              encryption: PrivateKeyEncryption!
            }

            type PrivateKeyEncryption {
              algorithm: PrivateKeyEncryptionAlgorithm!
              parameters: PrivateKeyEncryptionParameters!
              symmetricKeyDerivation: SymmetricKeyDerivation!
            }

            type PrivateKeyEncryptionParameters {
              format: PrivateKeyWrappingFormat!
              initializationVector: [Int!]!
            }

            type SymmetricKeyDerivation {
              function: SymmetricKeyDerivationFunction!
              parameters: SymmetricKeyDerivationParameters!
            }

            type SymmetricKeyDerivationFunction {
              name: SymmetricKeyDerivationFunctionName!
              hash: SymmetricKeyDerivationFunctionHash!
            }

            type SymmetricKeyDerivationParameters {
              salt: [Int!]!
              iterations: Int!
            }

            type KeyPairGenerationAlgorithm {
              name: String!
              modulusLength: Int!
              hash: String!
            }

            type LicensedActions {
              allowedActionsForWhichIAmLicensed: [Action!]!
              allowedActionsForWhichIAmNotLicensed: [Action!]!
            }

            type Action {
              actionName: String!
            }

            type UserFileEncryptedKey {
              userUUID: ID!
              fileId: ID!
              fileEncryptedKey: [Int!]!
              fileEncryptionMetaData: FileEncryptionMetaData
            }

            type FileEncryptionMetaData {
              algorithmName: FileEncryptionAlgorithmName!
              initializationVectors: [InitializationVector!]!
            }

            type InitializationVector {
              chunkOffset: Long!
              iV: [Int!]!
            }

            type FileInformation {
              isChunked: Boolean!
              chunkSize: Int
            }

            type FileActivity {
              fileId: ID
              fullName: String
              email: String
              happenedAt: Long
              activityType: FileActivityType
              dataroomId: ID
              fileVersion: Long
              activityValue: String
              previousValue: String
              path: String
            }

            type FileVersionInformation {
              fileVersionSetId: ID
              fileVersion: Long
            }

            type RegisterFileOutput {
              fileId: ID!
              encrypted: Boolean!
              encryptionAlgorithm: FileEncryptionAlgorithmName
              chunked: Boolean!
              chunkSize: Long
              fileVersionInformation: FileVersionInformation
            }

            type RegisterFileV2Output {
              fileId: ID!
              uploadPermit: String
              partSize: Long
              encryption: RegisterFileV2Encryption
              uploadPartUrl: String
              completeUploadUrl: String
              abortUrl: String
              fileVersionInformation: FileVersionInformation
            }

            type RegisterFileV2Encryption {
              algorithm: FileEncryptionAlgorithmName!
              chunkSize: Long!
            }

            type PaginatedDataroomContent implements Paginated {
              items: [Pageable!]!
              path: [DataroomPath!]!
              pageSize: Int!
              page: Int!
              hasBefore: Boolean!
              hasAfter: Boolean!
              actionsAllowedOnParent: LicensedActions
            }

            type DataroomPath {
              item: DataroomPathItem!
              depth: Int!
            }

            type PaginatedFileActivities implements Paginated {
              items: [FileActivity!]!
              pageSize: Int!
              page: Int!
              hasBefore: Boolean!
              hasAfter: Boolean!
            }

            type DeleteContentsPayload {
              success: Boolean!
            }

            type RevokeAllAccessesOfUserPayload {
              revokedAssignedAccessRoles: [AssignedAccessRole!]!
            }

            type RevokeAccessForFolderPayload {
              revokedAssignedAccessRoles: [AssignedAccessRole!]!
            }

            type DeliveryShare {
              uuid: String!
              deliveries: [Delivery!]!
            }

            type Delivery {
              uuid: String!
              amountOfDownloads: Long!
              recipientEmail: String!
            }

            type ForwardedInboxes {
              inboxOwnerAddress: String!
            }

            type UserFileEncryptedKeyConnection {
              edges: [UserFileEncryptedKeyEdge!]!
              pageInfo: PageInfo!
            }

            type UserFileEncryptedKeyEdge {
              cursor: String!
              node: UserFileEncryptedKey!
            }

            type PageInfo {
              hasPreviousPage: Boolean!
              hasNextPage: Boolean!
              startCursor: String
              endCursor: String
            }

            input RegisterFileInput {
              parentId: ID!
              name: String!
              contentSize: Long
              fileSystemLastModified: Long
              uploadStrategy: UploadStrategy
              uploadSource: UploadSource
            }

            input ShareFileInput {
              name: String!
              size: Long
              fileSystemLastModified: Long
              uploadStrategy: UploadStrategy
            }

            input FileEncryptionMetaDataInput {
              algorithmName: FileEncryptionAlgorithmName!
              initializationVectors: [InitializationVectorInput!]!
            }

            input InitializationVectorInput {
              chunkOffset: Long!
              iV: [Int!]!
            }

            input UserFileEncryptionKeyInput {
              userUUID: ID!
              fileEncryptedKey: [Int!]!
            }

            input FileEncryptionKeyInput {
              fileId: ID!
              fileEncryptedKey: [Int!]!
              fileEncryptionMetaData: FileEncryptionMetaDataInput
            }

            input RevokeAllAccessesOfUserInput {
              forDataroomId: ID!
              forUserId: ID
              forUserEmail: String
            }

            input RevokeAccessForFolderInput {
              forDataroomId: ID!
              forUserId: ID
              forUserEmail: String
              forFolderId: ID!
            }

            input UpdateForwardedInboxInput {
              forInboxOwnerAddress: String!
              updateAction: InboxOwnerUpdateAction!
            }

            input DataroomPage {
              page: Int!
              size: Int!
              sort: DataroomSort
            }

            input DataroomSort {
              direction: SortDirection
              sortBy: DataroomSortProperty
            }

            input DataroomContentPage {
              page: Int!
              size: Int!
              sort: DataroomContentSort
            }

            input DataroomContentSort {
              direction: SortDirection
              sortBy: DataroomContentSortProperty
            }

            input PageInput {
              page: Int!
              size: Int!
              sort: SortInput
            }

            input SortInput {
              direction: SortDirection
            }

            enum SortDirection { ASC DESC }
            enum DataroomSortProperty { ID CREATED_AT NAME }
            enum DataroomContentSortProperty { ID SHARED_AT NAME SIZE SHARER STATUS LAST_MODIFIED ACCESSIBLE_SINCE }
            enum DataroomContentType { FILE FOLDER }
            enum FileState { INTENDED_FOR_SHARING UPLOADED SHARED ACCESSIBLE }
            enum FileActivityType { UPLOAD DOWNLOAD VERSION_DOWNLOAD VIEW EDIT DELETE ITEM_RESTORED CLASSIFICATION_SET CLASSIFICATION_CHANGED CLASSIFICATION_DELETED STATUS_SET STATUS_CHANGED }
            enum FileEncryptionAlgorithmName { AES_GCM }
            enum PrivateKeyEncryptionAlgorithm { AES_GCM }
            enum PrivateKeyWrappingFormat { PKCS8 }
            enum SymmetricKeyDerivationFunctionName { PBKDF2 }
            enum SymmetricKeyDerivationFunctionHash { SHA_512 }
            enum UploadStrategy { VERSIONING KEEP_BOTH }
            enum UploadSource { UPLOAD PREVIEW_EDIT }
            enum InboxOwnerUpdateAction { ADD REMOVE }
            """;

    private static final String KIND = "__kind";
    private static final String ROLE_ID = "__roleId";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final ServerState state;
    private final Rooms rooms;
    private final GraphQL graphQL;

    GraphQLApi(ServerState state) {
        this.state = state;
        this.rooms = new Rooms(state);
        TypeResolver byKind = env -> env.getSchema().getObjectType((String) ((Map<?, ?>) env.getObject()).get(KIND));
        RuntimeWiring wiring = RuntimeWiring.newRuntimeWiring()
                .scalar(LONG)
                .type("Query", b -> b
                        .dataFetcher("secuPassOfCurrentlyAuthenticatedUser", env -> secuPass(me(env), true))
                        .dataFetcher("parent", this::parent)
                        .dataFetcher("folder", this::folder)
                        .dataFetcher("fileV2", this::fileV2)
                        .dataFetcher("listContentFromDataroomOnWhichIHaveAccessV2", this::listContent)
                        .dataFetcher("listAccessRolesAssignedForDataroomV2", this::rolesForDataroom)
                        .dataFetcher("listAccessRolesAssignedForFolderV2", this::rolesForFolder)
                        .dataFetcher("listAccessRolesInScopeOfParent", this::rolesInScope)
                        .dataFetcher("assignedAccessRole", this::assignedAccessRole)
                        .dataFetcher("listDataroomsOnWhichIHaveAccess", this::listDatarooms)
                        .dataFetcher("secutransferUser", env -> {
                            User user = state.userByEmail(env.getArgument("email"));
                            return user == null ? null : userRef(user, me(env));
                        })
                        .dataFetcher("fileActivitiesForDataroom", this::fileActivities)
                        .dataFetcher("numberOfFilesDirectlyAffectedByDeletionPeriod", this::filesAffectedByDeletionPeriod)
                        .dataFetcher("deliverySharesIHaveSent", this::deliveryShares)
                        .dataFetcher("listForwardedInboxes", env -> me(env).forwardedInboxes.stream()
                                .map(address -> Map.of("inboxOwnerAddress", address)).toList()))
                .type("Mutation", b -> b
                        .dataFetcher("createDataroom", this::createDataroom)
                        .dataFetcher("createFolder", this::createFolder)
                        .dataFetcher("deleteContents", env -> {
                            rooms.delete(me(env), env.getArgument("contentIds"));
                            return Map.of("success", true);
                        })
                        .dataFetcher("assignAccessRoleV2", this::assignAccessRole)
                        .dataFetcher("revokeAllAccessesOfUser", env -> revoke(env, false))
                        .dataFetcher("revokeAccessForFolder", env -> revoke(env, true))
                        .dataFetcher("saveDeletionPeriod", this::saveDeletionPeriod)
                        .dataFetcher("removeDeletionPeriod", env -> {
                            String dataroomId = env.getArgument("dataroomId");
                            rooms.require(me(env), dataroomId, Rooms.MANAGE, "change the deletion period");
                            rooms.dataroom(dataroomId).deletionPeriod = null;
                            return true;
                        })
                        .dataFetcher("registerFileV2", this::registerFileV2)
                        .dataFetcher("registerFile", this::registerFile)
                        .dataFetcher("shareFiles", this::shareFiles)
                        .dataFetcher("registerFileEncryptionMetaData", this::registerMetaData)
                        .dataFetcher("registerUserFileEncryptionKeysOnly", this::registerKeysOnly)
                        .dataFetcher("registerUserFileEncryptionKeys", this::registerKeys)
                        .dataFetcher("registerUserFileEncryptionKeysForUser", this::registerKeysForUser)
                        .dataFetcher("updateForwardedInbox", this::updateForwardedInbox))
                .type("AssignedAccessRole", b -> b.dataFetcher("missingUserFileEncryptedKeys", this::missingKeys))
                .type("Parent", b -> b.typeResolver(byKind))
                .type("Pageable", b -> b.typeResolver(byKind))
                .type("DataroomPathItem", b -> b.typeResolver(byKind))
                .type("Paginated", b -> b.typeResolver(byKind))
                .type("AccessRole", b -> b.typeResolver(byKind))
                .build();
        this.graphQL = GraphQL.newGraphQL(new SchemaGenerator().makeExecutableSchema(new SchemaParser().parse(SDL), wiring)).build();
    }

    /** Runs one request {"query","variables","operationName"} for the user; the answer is {data, errors}. */
    JsonNode execute(JsonNode request, User user) {
        Map<String, Object> variables = request.hasNonNull("variables")
                ? Http.JSON.convertValue(request.get("variables"), Map.class) : Map.of();
        ExecutionInput.Builder input = ExecutionInput.newExecutionInput()
                .query(request.path("query").asText(""))
                .variables(variables)
                .graphQLContext(Map.of("user", user));
        if (request.hasNonNull("operationName")) {
            input.operationName(request.get("operationName").asText());
        }
        ExecutionResult result;
        synchronized (state) {
            result = graphQL.execute(input.build());
        }
        return Http.JSON.valueToTree(result.toSpecification());
    }

    private static User me(DataFetchingEnvironment env) {
        return env.getGraphQlContext().get("user");
    }

    // ----------------------------------------------------------------------------------------
    // Queries
    // ----------------------------------------------------------------------------------------

    private Object parent(DataFetchingEnvironment env) {
        String id = env.getArgument("id");
        rooms.require(me(env), id, Rooms.LIST, "see");
        return state.datarooms.containsKey(id) ? dataroomJson(rooms.dataroom(id), me(env), true) : folderJson(rooms.folder(id), me(env));
    }

    private Object folder(DataFetchingEnvironment env) {
        RoomFolder folder = rooms.folder(env.getArgument("id"));
        rooms.require(me(env), folder.id, Rooms.LIST, "see");
        return folderJson(folder, me(env));
    }

    private Object fileV2(DataFetchingEnvironment env) {
        RoomFile file = rooms.file(env.getArgument("id"));
        rooms.require(me(env), file.parentId, Rooms.LIST, "see");
        return fileJson(file);
    }

    private Object listContent(DataFetchingEnvironment env) {
        User me = me(env);
        String parentId = env.getArgument("parentId");
        Role role = rooms.require(me, parentId, Rooms.LIST, "list contents");
        String name = env.getArgument("name");
        String type = env.getArgument("type");
        List<String> fileStates = env.getArgument("fileStates");
        List<Map<String, Object>> items = new ArrayList<>();
        if (type == null || "FOLDER".equals(type)) {
            rooms.childFolders(parentId).stream().filter(f -> name == null || name.equals(f.name))
                    .sorted(Comparator.comparing(f -> f.name)).forEach(f -> items.add(folderItem(f, me)));
        }
        if (type == null || "FILE".equals(type)) {
            rooms.childFiles(parentId).stream().filter(f -> name == null || name.equals(f.name))
                    .filter(f -> fileStates == null || fileStates.contains(f.state))
                    .sorted(Comparator.comparing(f -> f.name)).forEach(f -> items.add(fileItem(f, me)));
        }
        Map<String, Object> page = env.getArgument("page");
        Map<String, Object> result = paginate("PaginatedDataroomContent", items, page);
        List<Map<String, Object>> path = new ArrayList<>();
        List<String> chain = rooms.ancestry(parentId);
        for (int depth = 0; depth < chain.size(); depth++) {
            String id = chain.get(chain.size() - 1 - depth);
            Map<String, Object> item = depth == 0 ? dataroomJson(rooms.dataroom(id), me, false) : folderItem(rooms.folder(id), me);
            path.add(map("item", item, "depth", depth));
        }
        result.put("path", path);
        result.put("actionsAllowedOnParent", licensed(role));
        return result;
    }

    private Object rolesForDataroom(DataFetchingEnvironment env) {
        String dataroomId = env.getArgument("dataroomId");
        rooms.dataroom(dataroomId);
        rooms.require(me(env), dataroomId, Rooms.LIST, "see access roles");
        return rooms.rolesOn(dataroomId).stream().map(r -> roleJson(r, me(env))).toList();
    }

    private Object rolesForFolder(DataFetchingEnvironment env) {
        String folderId = rooms.folder(env.getArgument("folderId")).id;
        rooms.require(me(env), folderId, Rooms.LIST, "see access roles");
        return rooms.effectiveRoles(folderId).stream().map(r -> roleJson(r, me(env))).toList();
    }

    /** Every assignment within a dataroom or folder (with the ones inherited from above a folder). */
    private Object rolesInScope(DataFetchingEnvironment env) {
        String id = env.getArgument("id");
        User me = me(env);
        rooms.require(me, id, Rooms.LIST, "see access roles");
        Set<Role> scope = new LinkedHashSet<>();
        if (state.datarooms.containsKey(id)) {
            scope.addAll(rooms.rolesInDataroom(id));
        } else {
            scope.addAll(rooms.effectiveRoles(id));
            state.roles.stream().filter(r -> r.folderId != null && rooms.isInSubtree(r.folderId, id)).forEach(scope::add);
        }
        return scope.stream().map(r -> roleJson(r, me)).toList();
    }

    private Object assignedAccessRole(DataFetchingEnvironment env) {
        String id = env.getArgument("id");
        Role role = state.roles.stream().filter(r -> r.id.equals(id)).findFirst().orElse(null);
        if (role == null) {
            return null;
        }
        if (!rooms.hasAccessToDataroom(me(env), role.dataroomId)) {
            throw new IllegalStateException("Access denied to the access role " + id);
        }
        return roleJson(role, me(env));
    }

    private Object listDatarooms(DataFetchingEnvironment env) {
        User me = me(env);
        Map<String, Object> page = env.getArgument("page");
        Map<String, Object> sort = page == null ? null : (Map<String, Object>) page.get("sort");
        String sortBy = sort == null || sort.get("sortBy") == null ? "ID" : (String) sort.get("sortBy");
        Comparator<Dataroom> comparator = switch (sortBy) {
            case "NAME" -> Comparator.comparing(d -> d.name);
            case "CREATED_AT" -> Comparator.comparingLong(d -> d.createdAt);
            default -> Comparator.comparing(d -> d.id);
        };
        if (sort != null && "DESC".equals(sort.get("direction"))) {
            comparator = comparator.reversed();
        }
        List<Dataroom> datarooms = state.datarooms.values().stream()
                .filter(d -> rooms.hasAccessToDataroom(me, d.id)).sorted(comparator).toList();
        return slice(datarooms, page).stream().map(d -> dataroomJson(d, me, true)).toList();
    }

    private Object fileActivities(DataFetchingEnvironment env) {
        String dataroomId = env.getArgument("dataroomId");
        rooms.dataroom(dataroomId);
        if (!rooms.hasAccessToDataroom(me(env), dataroomId)) {
            throw new IllegalStateException("Access denied to the dataroom " + dataroomId);
        }
        Map<String, Object> page = env.getArgument("page");
        Map<String, Object> sort = page == null ? null : (Map<String, Object>) page.get("sort");
        Comparator<Activity> comparator = Comparator.comparingLong(a -> a.happenedAt);
        if (sort == null || !"ASC".equals(sort.get("direction"))) {
            comparator = comparator.reversed();
        }
        List<Map<String, Object>> items = state.activities.stream().filter(a -> dataroomId.equals(a.dataroomId))
                .sorted(comparator).map(GraphQLApi::activityJson).toList();
        return paginate("PaginatedFileActivities", items, page);
    }

    private Object filesAffectedByDeletionPeriod(DataFetchingEnvironment env) {
        String dataroomId = env.getArgument("dataroomId");
        int days = env.getArgument("deletionPeriod");
        rooms.require(me(env), dataroomId, Rooms.MANAGE, "check the deletion period");
        long limit = System.currentTimeMillis() - days * DAY_MILLIS;
        return (int) state.roomFiles.values().stream()
                .filter(f -> dataroomId.equals(f.dataroomId) && !f.superseded)
                .filter(f -> (f.uploadedAt != null ? f.uploadedAt : f.intendedForSharingAt) < limit)
                .count();
    }

    private Object deliveryShares(DataFetchingEnvironment env) {
        User me = me(env);
        List<String> uuids = env.getArgument("uuids");
        List<Map<String, Object>> shares = new ArrayList<>();
        for (Mail mail : state.mails.values()) {
            if (!mail.committed || !mail.senderUuid.equals(me.uuid) || (uuids != null && !uuids.contains(mail.uuid))) {
                continue;
            }
            List<Map<String, Object>> deliveries = new ArrayList<>();
            for (Recipient recipient : mail.recipients.values()) {
                deliveries.add(map("uuid", recipient.deliveryUuid, "amountOfDownloads", (long) recipient.downloads.size(),
                        "recipientEmail", recipient.email));
            }
            shares.add(map("uuid", mail.uuid, "deliveries", deliveries));
        }
        return shares;
    }

    // ----------------------------------------------------------------------------------------
    // Mutations
    // ----------------------------------------------------------------------------------------

    private Object createDataroom(DataFetchingEnvironment env) {
        User me = me(env);
        String name = env.getArgument("name");
        if (name == null || name.isBlank()) {
            throw new IllegalArgumentException("The dataroom name must not be blank");
        }
        Dataroom dataroom = new Dataroom();
        dataroom.name = name;
        dataroom.createdBy = me.uuid;
        dataroom.encrypted = Boolean.TRUE.equals(env.getArgument("encrypted"));
        state.datarooms.put(dataroom.id, dataroom);
        Role owner = new Role();
        owner.name = "OWNER";
        owner.userUuid = me.uuid;
        owner.dataroomId = dataroom.id;
        owner.assignedBy = me.uuid;
        state.roles.add(owner);
        return dataroomJson(dataroom, me, true);
    }

    private Object createFolder(DataFetchingEnvironment env) {
        User me = me(env);
        String parentId = env.getArgument("parentId");
        String name = env.getArgument("name");
        rooms.require(me, parentId, Rooms.WRITE, "create folders");
        if (name == null || name.isBlank()) {
            throw new IllegalArgumentException("The folder name must not be blank");
        }
        if (rooms.nameTaken(parentId, name)) {
            throw new IllegalArgumentException("There is already an item named " + name + " in " + parentId);
        }
        RoomFolder folder = new RoomFolder();
        folder.name = name;
        folder.parentId = parentId;
        folder.dataroomId = rooms.dataroomIdOf(parentId);
        folder.createdBy = me.uuid;
        state.roomFolders.put(folder.id, folder);
        return folderItem(folder, me);
    }

    private Object assignAccessRole(DataFetchingEnvironment env) {
        User me = me(env);
        String target = env.getArgument("forTargetId");
        String roleName = env.getArgument("accessRoleName");
        String name = "ADMINISTRATOR".equals(roleName) ? "OWNER" : roleName == null ? null : roleName.toUpperCase(Locale.ROOT);
        if (!Rooms.ROLE_NAMES.contains(name)) {
            throw new IllegalArgumentException("Unknown access role " + roleName + ", known are " + Rooms.ROLE_NAMES);
        }
        rooms.require(me, target, Rooms.MANAGE, "assign access roles");
        List<String> emails = env.getArgument("emails");
        List<Map<String, Object>> assigned = new ArrayList<>();
        for (String email : emails) {
            User user = state.userByEmail(email);
            Role role = rooms.rolesOn(target).stream()
                    .filter(r -> user != null ? user.uuid.equals(r.userUuid) : email.equalsIgnoreCase(r.pendingEmail))
                    .findFirst().orElse(null);
            if (role == null) {
                role = new Role();
                role.dataroomId = rooms.dataroomIdOf(target);
                role.folderId = state.roomFolders.containsKey(target) ? target : null;
                role.userUuid = user == null ? null : user.uuid;
                role.pendingEmail = user == null ? email.trim() : null;
                state.roles.add(role);
            }
            role.name = name;
            role.assignedBy = me.uuid;
            role.assignedOn = System.currentTimeMillis();
            assigned.add(roleJson(role, me));
        }
        return assigned;
    }

    private Object revoke(DataFetchingEnvironment env, boolean folderOnly) {
        User me = me(env);
        Map<String, Object> input = env.getArgument("input");
        String dataroomId = (String) input.get("forDataroomId");
        String folderId = (String) input.get("forFolderId");
        String userId = (String) input.get("forUserId");
        String email = (String) input.get("forUserEmail");
        rooms.dataroom(dataroomId);
        if (folderOnly) {
            RoomFolder folder = rooms.folder(folderId);
            if (!dataroomId.equals(folder.dataroomId)) {
                throw new IllegalArgumentException("The folder " + folderId + " is not in the dataroom " + dataroomId);
            }
        }
        rooms.require(me, folderOnly ? folderId : dataroomId, Rooms.MANAGE, "revoke access roles");
        if (userId == null && email == null) {
            throw new IllegalArgumentException("Either forUserId or forUserEmail is required");
        }
        User byEmail = state.userByEmail(email);
        List<Role> revoked = state.roles.stream()
                .filter(r -> dataroomId.equals(r.dataroomId))
                .filter(r -> !folderOnly || folderId.equals(r.folderId))
                .filter(r -> userId != null && userId.equals(r.userUuid)
                        || email != null && (byEmail != null && byEmail.uuid.equals(r.userUuid) || email.equalsIgnoreCase(r.pendingEmail)))
                .toList();
        List<Map<String, Object>> result = revoked.stream().map(r -> roleJson(r, me)).toList();
        state.roles.removeAll(revoked);
        return map("revokedAssignedAccessRoles", result);
    }

    private Object saveDeletionPeriod(DataFetchingEnvironment env) {
        String dataroomId = env.getArgument("dataroomId");
        int days = env.getArgument("deletionPeriod");
        rooms.require(me(env), dataroomId, Rooms.MANAGE, "change the deletion period");
        if (days <= 0) {
            throw new IllegalArgumentException("The deletion period must be a positive number of days");
        }
        rooms.dataroom(dataroomId).deletionPeriod = days;
        return true;
    }

    private RoomFile register(DataFetchingEnvironment env) {
        Map<String, Object> input = env.getArgument("input");
        return rooms.registerFile(me(env), (String) input.get("parentId"), (String) input.get("name"),
                (Long) input.get("contentSize"), (Long) input.get("fileSystemLastModified"), (String) input.get("uploadStrategy"));
    }

    private Object registerFileV2(DataFetchingEnvironment env) {
        RoomFile file = register(env);
        Upload upload = new Upload();
        upload.fileId = file.id;
        upload.totalSize = file.encrypted ? ServerState.encryptedSize(file.contentSize) : file.contentSize;
        state.uploads.put(file.id, upload);
        String base = RestApi.UPLOADS + file.id;
        return map("fileId", file.id, "uploadPermit", upload.permit, "partSize", upload.partSize,
                "encryption", file.encrypted ? map("algorithm", "AES_GCM", "chunkSize", (long) ServerState.CHUNK_SIZE) : null,
                "uploadPartUrl", base + "/parts", "completeUploadUrl", base + "/complete", "abortUrl", base,
                "fileVersionInformation", versionJson(file));
    }

    private Object registerFile(DataFetchingEnvironment env) {
        RoomFile file = register(env);
        return map("fileId", file.id, "encrypted", file.encrypted, "encryptionAlgorithm", file.encrypted ? "AES_GCM" : null,
                "chunked", file.encrypted, "chunkSize", file.encrypted ? (long) ServerState.CHUNK_SIZE : null,
                "fileVersionInformation", versionJson(file));
    }

    private Object shareFiles(DataFetchingEnvironment env) {
        User me = me(env);
        String parentId = env.getArgument("parentId");
        boolean unique = Boolean.TRUE.equals(env.getArgument("findUniqueFileNames"));
        List<Map<String, Object>> files = env.getArgument("files");
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> input : files) {
            Long size = (Long) input.get("size");
            boolean encrypted = rooms.dataroom(rooms.dataroomIdOf(parentId)).encrypted;
            // the given size is the transfer size; encrypted chunks carry a 16 byte tag each
            Long contentSize = size == null || !encrypted ? size
                    : size - ServerState.GCM_TAG_BYTES * Math.max(1, (size + ServerState.CHUNK_SIZE - 1) / ServerState.CHUNK_SIZE);
            String strategy = unique ? "KEEP_BOTH" : (String) input.get("uploadStrategy");
            RoomFile file = rooms.registerFile(me, parentId, (String) input.get("name"), contentSize,
                    (Long) input.get("fileSystemLastModified"), strategy);
            result.add(fileItem(file, me));
        }
        return result;
    }

    private RoomFile ownRegisteredFile(DataFetchingEnvironment env) {
        RoomFile file = rooms.file(env.getArgument("fileId"));
        if (!file.sharer.equals(me(env).uuid)) {
            throw new IllegalStateException("Only the sharer may register the encryption of file " + file.id);
        }
        return file;
    }

    private Object registerMetaData(DataFetchingEnvironment env) {
        RoomFile file = ownRegisteredFile(env);
        if (!file.encrypted) {
            throw new IllegalArgumentException("The file " + file.id + " is not encrypted");
        }
        setMetaData(file, env.getArgument("fileEncryptionMetaData"));
        if ("INTENDED_FOR_SHARING".equals(file.state) && (file.content != null || !file.chunks.isEmpty())) {
            rooms.contentUploaded(file);
        }
        return metaJson(file);
    }

    private static void setMetaData(RoomFile file, Map<String, Object> input) {
        file.algorithm = (String) input.get("algorithmName");
        List<Iv> ivs = new ArrayList<>();
        for (Map<String, Object> iv : (List<Map<String, Object>>) input.get("initializationVectors")) {
            Iv vector = new Iv();
            vector.chunkOffset = ((Number) iv.get("chunkOffset")).longValue();
            vector.iv = bytes((List<Object>) iv.get("iV"));
            ivs.add(vector);
        }
        ivs.sort(Comparator.comparingLong(iv -> iv.chunkOffset));
        file.ivs = ivs;
    }

    /** Stores a user's key of a file; the caller needs access, the user needs access and a SecuPass. */
    private void storeKey(User me, RoomFile file, String userId, List<Object> key) {
        rooms.require(me, file.parentId, Rooms.LIST, "register file keys");
        User user = state.users.get(userId);
        if (user == null || !user.hasV3() || !rooms.usersWithAccess(file).contains(user)) {
            throw new IllegalArgumentException("The user " + userId + " has no SecuPass or no access to the file " + file.id);
        }
        file.keys.put(userId, bytes(key));
    }

    private Object registerKeysOnly(DataFetchingEnvironment env) {
        User me = me(env);
        RoomFile file = rooms.file(env.getArgument("fileId"));
        List<Map<String, Object>> keys = env.getArgument("userFileEncryptionKeys");
        for (Map<String, Object> key : keys) {
            storeKey(me, file, (String) key.get("userUUID"), (List<Object>) key.get("fileEncryptedKey"));
        }
        rooms.checkAccessible(file);
        return rooms.usersMissingKey(file).stream()
                .map(u -> map("id", u.secuPassId, "userId", u.uuid, "publicKey", map("key", ints(u.v3PublicKey)),
                        "keyPairGenerationAlgorithm", keyPairAlgorithm()))
                .toList();
    }

    private Object registerKeys(DataFetchingEnvironment env) {
        User me = me(env);
        RoomFile file = rooms.file(env.getArgument("fileId"));
        Map<String, Object> metaData = env.getArgument("fileEncryptionMetaData");
        if (metaData != null && file.ivs == null) {
            setMetaData(file, metaData);
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> key : (List<Map<String, Object>>) env.getArgument("userFileEncryptionKeys")) {
            String userId = (String) key.get("userUUID");
            storeKey(me, file, userId, (List<Object>) key.get("fileEncryptedKey"));
            result.add(userKeyJson(file, userId));
        }
        rooms.checkAccessible(file);
        return result;
    }

    private Object registerKeysForUser(DataFetchingEnvironment env) {
        User me = me(env);
        String userId = env.getArgument("userUUID");
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> key : (List<Map<String, Object>>) env.getArgument("userFileEncryptionKeys")) {
            RoomFile file = rooms.file((String) key.get("fileId"));
            Map<String, Object> metaData = (Map<String, Object>) key.get("fileEncryptionMetaData");
            if (metaData != null && file.ivs == null) {
                setMetaData(file, metaData);
            }
            storeKey(me, file, userId, (List<Object>) key.get("fileEncryptedKey"));
            rooms.checkAccessible(file);
            result.add(userKeyJson(file, userId));
        }
        return result;
    }

    private Object updateForwardedInbox(DataFetchingEnvironment env) {
        User me = me(env);
        for (Map<String, Object> update : (List<Map<String, Object>>) env.getArgument("updateForwardedInboxInput")) {
            String address = ServerState.normalize((String) update.get("forInboxOwnerAddress"));
            if ("ADD".equals(update.get("updateAction"))) {
                me.forwardedInboxes.add(address);
            } else {
                me.forwardedInboxes.remove(address);
            }
        }
        return true;
    }

    // ----------------------------------------------------------------------------------------
    // Missing file keys of an access role (for the SecuPass release)
    // ----------------------------------------------------------------------------------------

    /** Encrypted files within the role's scope that the role's user can read but has no key for. */
    private List<RoomFile> filesMissingKey(Role role) {
        User user = role.userUuid == null ? null : state.users.get(role.userUuid);
        if (user == null || !user.hasV3()) {
            return List.of();
        }
        String scope = role.folderId != null ? role.folderId : role.dataroomId;
        return state.roomFiles.values().stream()
                .filter(f -> f.encrypted && !f.superseded && ("ACCESSIBLE".equals(f.state) || "UPLOADED".equals(f.state)))
                .filter(f -> role.dataroomId.equals(f.dataroomId) && rooms.isInSubtree(f.parentId, scope))
                .filter(f -> !f.keys.containsKey(user.uuid) && rooms.usersWithAccess(f).contains(user))
                .toList();
    }

    private Object missingKeys(DataFetchingEnvironment env) {
        User me = me(env);
        Map<String, Object> source = env.getSource();
        Role role = state.roles.stream().filter(r -> r.id.equals(source.get(ROLE_ID))).findFirst().orElse(null);
        List<RoomFile> files = role == null ? List.of()
                : filesMissingKey(role).stream().filter(f -> f.keys.containsKey(me.uuid) && f.ivs != null).toList();
        Integer first = env.getArgument("first");
        String after = env.getArgument("after");
        int start = 0;
        if (after != null) {
            try {
                start = Integer.parseInt(new String(Base64.getDecoder().decode(after))) + 1;
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("Invalid cursor " + after);
            }
        }
        int end = first == null ? files.size() : Math.min(files.size(), start + Math.max(0, first));
        List<Map<String, Object>> edges = new ArrayList<>();
        for (int i = start; i < end; i++) {
            RoomFile file = files.get(i);
            Map<String, Object> node = map("userUUID", role.userUuid, "fileId", file.id,
                    "fileEncryptedKey", ints(file.keys.get(me.uuid)), "fileEncryptionMetaData", metaJson(file));
            edges.add(map("cursor", Base64.getEncoder().encodeToString(String.valueOf(i).getBytes()), "node", node));
        }
        Map<String, Object> pageInfo = map("hasPreviousPage", start > 0, "hasNextPage", end < files.size(),
                "startCursor", edges.isEmpty() ? null : edges.get(0).get("cursor"),
                "endCursor", edges.isEmpty() ? null : edges.get(edges.size() - 1).get("cursor"));
        return map("edges", edges, "pageInfo", pageInfo);
    }

    // ----------------------------------------------------------------------------------------
    // Result maps
    // ----------------------------------------------------------------------------------------

    private Map<String, Object> dataroomJson(Dataroom dataroom, User me, boolean full) {
        Map<String, Object> node = map(KIND, "Dataroom", "id", dataroom.id, "createdAt", dataroom.createdAt,
                "name", dataroom.name, "encrypted", dataroom.encrypted, "deletionPeriod", dataroom.deletionPeriod);
        if (full) {
            User creator = state.users.get(dataroom.createdBy);
            node.put("createdBy", creator == null ? null : displayName(creator));
            node.put("accessRolesAssignedToMeV2", rooms.rolesInDataroom(dataroom.id).stream()
                    .filter(r -> me.uuid.equals(r.userUuid)).map(r -> roleJson(r, me)).toList());
            node.put("actionsAllowedByAccessRolesAssignedToMe", licensed(rooms.effectiveRole(me, dataroom.id)));
            node.put("accessRolesAssignedV2", rooms.rolesOn(dataroom.id).stream().map(r -> roleJson(r, me)).toList());
        }
        return node;
    }

    private Map<String, Object> folderJson(RoomFolder folder, User me) {
        return map(KIND, "Folder", "id", folder.id, "createdAt", folder.createdAt,
                "parentFolderId", state.roomFolders.containsKey(folder.parentId) ? folder.parentId : null,
                "dataroomId", folder.dataroomId, "name", folder.name, "createdBySecutransferUser", folder.createdBy,
                "fileSystemLastModified", folder.createdAt,
                "accessRolesAssignedV2", rooms.effectiveRoles(folder.id).stream().map(r -> roleJson(r, me)).toList(),
                "encrypted", rooms.dataroom(folder.dataroomId).encrypted);
    }

    private Map<String, Object> folderItem(RoomFolder folder, User me) {
        User creator = state.users.get(folder.createdBy);
        return map(KIND, "DataroomContentItem", "id", folder.id, "name", folder.name, "sharer", folder.createdBy,
                "sharerDisplayName", creator == null ? null : displayName(creator), "size", null,
                "lastModified", folder.createdAt, "accessibleSince", folder.createdAt, "parentId", folder.parentId,
                "type", "FOLDER", "fileState", null, "reviewResult", null,
                "actionsAllowedByAccessRolesAssignedToMe", licensed(rooms.effectiveRole(me, folder.id)),
                "userFileEncryptedKey", null, "fileInformation", null,
                "encrypted", rooms.dataroom(folder.dataroomId).encrypted, "activities", List.of(),
                "fileVersionInformation", null, "deletionDate", null);
    }

    private Map<String, Object> fileItem(RoomFile file, User me) {
        User sharer = state.users.get(file.sharer);
        Integer period = rooms.dataroom(file.dataroomId).deletionPeriod;
        Long deletionDate = period == null || file.uploadedAt == null ? null : file.uploadedAt + period * DAY_MILLIS;
        return map(KIND, "DataroomContentItem", "id", file.id, "name", file.name, "sharer", file.sharer,
                "sharerDisplayName", sharer == null ? null : displayName(sharer), "size", file.storedSize(),
                "lastModified", file.fileSystemLastModified, "accessibleSince", file.madeAccessibleAt,
                "parentId", file.parentId, "type", "FILE", "fileState", file.state, "reviewResult", null,
                "actionsAllowedByAccessRolesAssignedToMe", licensed(rooms.effectiveRole(me, file.parentId)),
                "userFileEncryptedKey", file.keys.containsKey(me.uuid) ? userKeyJson(file, me.uuid) : null,
                "fileInformation", fileInformation(file), "encrypted", file.encrypted,
                "activities", state.activities.stream().filter(a -> file.id.equals(a.fileId)).map(GraphQLApi::activityJson).toList(),
                "fileVersionInformation", versionJson(file), "deletionDate", deletionDate);
    }

    private static Map<String, Object> fileJson(RoomFile file) {
        return map("id", file.id, "intendedForSharingAt", file.intendedForSharingAt, "uploadedAt", file.uploadedAt,
                "sharedAt", file.madeAccessibleAt, "madeAccessibleAt", file.madeAccessibleAt, "name", file.name,
                "size", file.storedSize(), "sharer", file.sharer, "state", file.state, "parentId", file.parentId,
                "fileSystemLastModified", file.fileSystemLastModified, "fileInformation", fileInformation(file),
                "encrypted", file.encrypted);
    }

    private static Map<String, Object> fileInformation(RoomFile file) {
        return map("isChunked", file.encrypted, "chunkSize", file.encrypted ? ServerState.CHUNK_SIZE : null);
    }

    private static Map<String, Object> versionJson(RoomFile file) {
        return map("fileVersionSetId", file.versionSetId, "fileVersion", file.version);
    }

    private static Map<String, Object> metaJson(RoomFile file) {
        if (file.ivs == null) {
            return null;
        }
        return map("algorithmName", file.algorithm == null ? "AES_GCM" : file.algorithm, "initializationVectors",
                file.ivs.stream().map(iv -> map("chunkOffset", iv.chunkOffset, "iV", ints(iv.iv))).toList());
    }

    private static Map<String, Object> userKeyJson(RoomFile file, String userId) {
        return map("userUUID", userId, "fileId", file.id, "fileEncryptedKey", ints(file.keys.get(userId)),
                "fileEncryptionMetaData", metaJson(file));
    }

    private static Map<String, Object> activityJson(Activity activity) {
        return map("fileId", activity.fileId, "fullName", activity.fullName, "email", activity.email,
                "happenedAt", activity.happenedAt, "activityType", activity.type, "dataroomId", activity.dataroomId,
                "fileVersion", activity.fileVersion, "activityValue", activity.value, "previousValue", null,
                "path", activity.path);
    }

    private Map<String, Object> roleJson(Role role, User me) {
        User user = role.userUuid == null ? null : state.users.get(role.userUuid);
        return map(KIND, "AssignedAccessRole", ROLE_ID, role.id, "id", role.id, "accessRoleName", role.name,
                "assignedOn", role.assignedOn, "assignedBySecutransferUserId", role.assignedBy,
                "forDataroom", role.dataroomId, "forFolder", role.folderId, "isPending", user == null,
                "authorizedUser", user == null ? null : userRef(user, me),
                "pendingUserEmail", role.pendingEmail, "isUserFileEncryptedKeyMissing", !filesMissingKey(role).isEmpty());
    }

    private static Map<String, Object> userRef(User user, User me) {
        return map("id", user.uuid, "email", user.email, "firstName", user.firstName, "lastName", user.lastName,
                "displayName", user.fullName(), "registered", !user.isGuest(), "secuPass", secuPass(user, user == me));
    }

    private static Map<String, Object> displayName(User user) {
        return map("id", user.uuid, "displayName", user.fullName());
    }

    /** The user's V3 SecuPass; the encrypted private key is only handed to its owner. */
    private static Map<String, Object> secuPass(User user, boolean own) {
        if (!user.hasV3()) {
            return null;
        }
        Map<String, Object> encryptedPrivateKey = !own ? null : map(
                "encryptedKey", ints(user.v3EncryptedPrivateKey),
                "encryption", map(
                        "algorithm", "AES_GCM",
                        "parameters", map("format", "PKCS8", "initializationVector", ints(user.v3Iv)),
                        "symmetricKeyDerivation", map(
                                "function", map("name", "PBKDF2", "hash", "SHA_512"),
                                "parameters", map("salt", ints(user.v3Salt), "iterations", ServerState.V3_ITERATIONS))));
        return map("id", user.secuPassId, "userId", user.uuid, "publicKey", map("key", ints(user.v3PublicKey)),
                "encryptedPrivateKey", encryptedPrivateKey, "keyPairGenerationAlgorithm", keyPairAlgorithm());
    }

    private static Map<String, Object> keyPairAlgorithm() {
        return map("name", "RSA-OAEP", "modulusLength", ServerState.RSA_BITS, "hash", "SHA-512");
    }

    private static Map<String, Object> licensed(Role role) {
        return map("allowedActionsForWhichIAmLicensed", Rooms.actions(role).stream().map(a -> map("actionName", a)).toList(),
                "allowedActionsForWhichIAmNotLicensed", List.of());
    }

    // ----------------------------------------------------------------------------------------
    // Helpers
    // ----------------------------------------------------------------------------------------

    private static Map<String, Object> paginate(String kind, List<Map<String, Object>> items, Map<String, Object> page) {
        int pageNumber = page == null ? 0 : (Integer) page.get("page");
        int size = page == null ? Math.max(1, items.size()) : Math.max(1, (Integer) page.get("size"));
        List<Map<String, Object>> slice = slice(items, page);
        return map(KIND, kind, "items", slice, "pageSize", size, "page", pageNumber,
                "hasBefore", pageNumber > 0 && !items.isEmpty(), "hasAfter", (long) (pageNumber + 1) * size < items.size());
    }

    private static <T> List<T> slice(List<T> items, Map<String, Object> page) {
        if (page == null) {
            return items;
        }
        int pageNumber = Math.max(0, (Integer) page.get("page"));
        int size = Math.max(1, (Integer) page.get("size"));
        long from = (long) pageNumber * size;
        if (from >= items.size()) {
            return List.of();
        }
        return items.subList((int) from, (int) Math.min(items.size(), from + size));
    }

    /** A map that keeps its order and allows null values. */
    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** Bytes as a list of signed ints, the way GraphQL carries byte lists. */
    private static List<Integer> ints(byte[] bytes) {
        List<Integer> ints = new ArrayList<>(bytes.length);
        for (byte b : bytes) {
            ints.add((int) b);
        }
        return ints;
    }

    private static byte[] bytes(Collection<?> ints) {
        byte[] bytes = new byte[ints.size()];
        int i = 0;
        for (Object value : ints) {
            bytes[i++] = ((Number) value).byteValue();
        }
        return bytes;
    }

    private static Long toLong(Object value, Function<String, RuntimeException> failure) {
        if (value instanceof Number number) {
            return number.longValue();
        }
        if (value instanceof String text) {
            try {
                return Long.parseLong(text);
            } catch (NumberFormatException e) {
                throw failure.apply("Not a Long: " + text);
            }
        }
        throw failure.apply("Not a Long: " + value);
    }

    /** 64-bit integers (timestamps, sizes, offsets), written as GraphQL Int literals. */
    static final GraphQLScalarType LONG = GraphQLScalarType.newScalar()
            .name("Long")
            .description("A 64-bit signed integer")
            .coercing(new Coercing<Long, Long>() {
                @Override
                public Long serialize(Object value, GraphQLContext context, Locale locale) {
                    return toLong(value, CoercingSerializeException::new);
                }

                @Override
                public Long parseValue(Object input, GraphQLContext context, Locale locale) {
                    return toLong(input, CoercingParseValueException::new);
                }

                @Override
                public Long parseLiteral(Value<?> input, CoercedVariables variables, GraphQLContext context, Locale locale) {
                    if (input instanceof IntValue intValue) {
                        return intValue.getValue().longValueExact();
                    }
                    if (input instanceof StringValue stringValue) {
                        return toLong(stringValue.getValue(), CoercingParseLiteralException::new);
                    }
                    throw new CoercingParseLiteralException("Not a Long: " + input);
                }

                @Override
                public Value<?> valueToLiteral(Object input, GraphQLContext context, Locale locale) {
                    return new IntValue(BigInteger.valueOf(toLong(input, CoercingSerializeException::new)));
                }
            })
            .build();
}
