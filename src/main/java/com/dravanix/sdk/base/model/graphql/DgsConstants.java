/*
 * Collects the GraphQL schema names used by the model layer as string constants, one nested class
 * per schema type: TYPE_NAME holds the type's name and every other constant holds one field name
 * exactly as it is sent and received. Root operation types sit in QUERY, MUTATION and
 * SUBSCRIPTION, and the argument names of each root field sit one level deeper, in a class whose
 * name ends in INPUTARGUMENT. Output types and their matching input types, such as
 * FILEENCRYPTIONMETADATA and FILEENCRYPTIONMETADATAINPUT, are separate classes even when their
 * keys agree. Nothing here holds state or needs a call order.
 */
package com.dravanix.sdk.base.model.graphql;

/**
 * Each member is a public static final String set from a literal, so the Java compiler copies the
 * value into every class that reads it; after changing a value here, recompile all dependents or
 * they keep sending the old string. The nested classes are static and carry no instance state,
 * though each still has the implicit public constructor.
 */
public class DgsConstants {
    /**
     * Holds the same string as QUERY.TYPE_NAME; the two are independent literals, so editing one
     * leaves the other unchanged.
     */
    public static final String QUERY_TYPE = "Query";
    /**
     * GraphQL defines __typename as a meta-field that any object selection may request; its value
     * is a schema type name, which makes it the key whose value gets compared with the TYPE_NAME
     * constants below.
     */
    public static final String TYPE_NAME_KEY = "__typename";
    /**
     * Same string as SUBSCRIPTION.TYPE_NAME, kept as a separate literal.
     */
    public static final String SUBSCRIPTION_TYPE = "Subscription";

    /**
     * Unlike most classes here this one has two type names: TYPE_NAME ends in GQL and
     * TYPE_NAME_SHORT does not. String equality on a __typename value matches only one of them, so
     * a check must use the spelling the response actually carries.
     */
    public static class ASSIGNEDACCESSROLE {
        public static final String TYPE_NAME = "AssignedAccessRoleGQL";
        public static final String TYPE_NAME_SHORT = "AssignedAccessRole";
        public static final String ID = "id";
        public static final String ACCESS_ROLE_NAME = "accessRoleName";
        public static final String ASSIGNED_ON = "assignedOn";
        public static final String ASSIGNED_BY_SECUTRANSFER_USER_ID = "assignedBySecutransferUserId";
        public static final String FOR_DATAROOM = "forDataroom";
        public static final String FOR_FOLDER = "forFolder";
        public static final String IS_PENDING = "isPending";
        public static final String AUTHORIZED_USER = "authorizedUser";
        public static final String PENDING_USER_EMAIL = "pendingUserEmail";
        public static final String IS_USER_FILE_ENCRYPTED_KEY_MISSING = "isUserFileEncryptedKeyMissing";
    }

    public static class LICENSEDACTIONS {
        public static final String TYPE_NAME = "LicensedActions";
        public static final String ALLOWED_ACTIONS_FOR_WHICH_IAM_LICENSED = "allowedActionsForWhichIAmLicensed";
        public static final String ALLOWED_ACTIONS_FOR_WHICH_IAM_NOT_LICENSED = "allowedActionsForWhichIAmNotLicensed";
    }

    /**
     * Its only key, accessRoleName, is the same one used by ACCESSROLE and ASSIGNEDACCESSROLE;
     * each class keeps its own literal, so a rename must touch all three.
     */
    public static class AVAILABLEACCESSROLE {
        public static final String TYPE_NAME = "AvailableAccessRole";
        public static final String ACCESS_ROLE_NAME = "accessRoleName";
    }

    public static class ACTION {
        public static final String TYPE_NAME = "Action";
        public static final String ACTION_NAME = "actionName";
    }

    /**
     * One field listing revoked role assignments; by name it is the result of
     * MUTATION.REVOKE_ALL_ACCESSES_OF_USER, whose single argument is INPUT.
     */
    public static class REVOKEALLACCESSESOFUSERPAYLOAD {
        public static final String TYPE_NAME = "RevokeAllAccessesOfUserPayload";
        public static final String REVOKED_ASSIGNED_ACCESS_ROLES = "revokedAssignedAccessRoles";
    }

    /**
     * Again split into a GQL-suffixed TYPE_NAME and a bare TYPE_NAME_SHORT. Its ID, CREATED_AT,
     * NAME, ENCRYPTED and ACCESS_ROLES_ASSIGNED values are exactly the five keys of PARENT, and
     * FOLDER carries the same five.
     */
    public static class DATAROOM {
        public static final String TYPE_NAME = "DataroomGQL";
        public static final String TYPE_NAME_SHORT = "Dataroom";
        public static final String ID = "id";
        public static final String CREATED_AT = "createdAt";
        public static final String NAME = "name";
        /**
         * The value ends in V2 though the constant name does not, so any selection built from this
         * constant asks for accessRolesAssignedToMeV2; renaming the constant would not change what
         * is sent.
         */
        public static final String ACCESS_ROLES_ASSIGNED_TO_ME = "accessRolesAssignedToMeV2";
        /**
         * Same key as DATAROOMCONTENTITEM.ACTIONS_ALLOWED_BY_ACCESS_ROLES_ASSIGNED_TO_ME, so both
         * types answer to one selection string.
         */
        public static final String ACTIONS_ALLOWED_BY_ACCESS_ROLES_ASSIGNED_TO_ME = "actionsAllowedByAccessRolesAssignedToMe";
        public static final String ENCRYPTED = "encrypted";
        public static final String ACCESS_ROLES_ASSIGNED = "accessRolesAssigned";
    }

    /**
     * Both change events carry dataroom and changeReason; only ACCESSTODATAROOMCHANGED also has
     * dataroomId, so a handler shared by the two can rely on dataroom and changeReason alone.
     */
    public static class DATAROOMCHANGED {
        public static final String TYPE_NAME = "DataroomChanged";
        public static final String DATAROOM = "dataroom";
        public static final String CHANGE_REASON = "changeReason";
    }

    public static class ACCESSTODATAROOMCHANGED {
        public static final String TYPE_NAME = "AccessToDataroomChanged";
        public static final String DATAROOM_ID = "dataroomId";
        public static final String DATAROOM = "dataroom";
        public static final String CHANGE_REASON = "changeReason";
    }

    /**
     * Holds only item and depth; the key path that PAGINATEDDATAROOMCONTENT and SEARCHRESULTITEM
     * expose is declared separately in each of those classes.
     */
    public static class DATAROOMPATH {
        public static final String TYPE_NAME = "DataroomPath";
        public static final String ITEM = "item";
        public static final String DEPTH = "depth";
    }

    /**
     * Row type for listed content. Several keys differ from FILE for similar data: lastModified
     * here against fileSystemLastModified there, and fileState here against state there, so a
     * mapper shared by the two types cannot reuse one key set.
     */
    public static class DATAROOMCONTENTITEM {
        public static final String TYPE_NAME = "DataroomContentItem";
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String SHARER = "sharer";
        public static final String SIZE = "size";
        public static final String LAST_MODIFIED = "lastModified";
        public static final String PARENT_ID = "parentId";
        public static final String TYPE = "type";
        public static final String FILE_STATE = "fileState";
        public static final String REVIEW_RESULT = "reviewResult";
        public static final String ACTIONS_ALLOWED_BY_ACCESS_ROLES_ASSIGNED_TO_ME = "actionsAllowedByAccessRolesAssignedToMe";
        /**
         * Singular key; the registration mutations below take a plural argument,
         * userFileEncryptionKeys, under a different spelling.
         */
        public static final String USER_FILE_ENCRYPTED_KEY = "userFileEncryptedKey";
        public static final String FILE_INFORMATION = "fileInformation";
        public static final String ENCRYPTED = "encrypted";
        public static final String FILE_VERSION_INFORMATION = "fileVersionInformation";
        public static final String DELETION_DATE = "deletionDate";
    }

    /**
     * Keyed by fileId rather than id, with fullName, email and happenedAt beside the activityType.
     */
    public static class FILEACTIVITY {
        public static final String TYPE_NAME = "FileActivity";
        public static final String FILE_ID = "fileId";
        public static final String FULL_NAME = "fullName";
        public static final String EMAIL = "email";
        public static final String HAPPENED_AT = "happenedAt";
        public static final String ACTIVITY_TYPE = "activityType";
    }

    /**
     * Carries the five paging keys shared with PAGINATED and PAGINATEDSEARCHRESULT (items,
     * pageSize, page, hasBefore, hasAfter) plus path and actionsAllowedOnParent, which only this
     * variant has.
     */
    public static class PAGINATEDDATAROOMCONTENT {
        public static final String TYPE_NAME = "PaginatedDataroomContent";
        public static final String ITEMS = "items";
        public static final String PATH = "path";
        /**
         * Output page types use pageSize, while the page input types such as DATAROOMCONTENTPAGE
         * use size; sending pageSize in an input, or reading size from a result, names a field the
         * type does not define.
         */
        public static final String PAGE_SIZE = "pageSize";
        public static final String PAGE = "page";
        public static final String HAS_BEFORE = "hasBefore";
        public static final String HAS_AFTER = "hasAfter";
        public static final String ACTIONS_ALLOWED_ON_PARENT = "actionsAllowedOnParent";
    }

    /**
     * The added, removed and moved event types have identical keys, content and type, so among
     * these constants only TYPE_NAME, as returned in __typename, tells the three apart.
     */
    public static class DATAROOMCONTENTWASADDED {
        public static final String TYPE_NAME = "DataroomContentWasAdded";
        public static final String CONTENT = "content";
        public static final String TYPE = "type";
    }

    public static class DATAROOMCONTENTWASREMOVED {
        public static final String TYPE_NAME = "DataroomContentWasRemoved";
        public static final String CONTENT = "content";
        public static final String TYPE = "type";
    }

    public static class DATAROOMCONTENTWASMOVED {
        public static final String TYPE_NAME = "DataroomContentWasMoved";
        public static final String CONTENT = "content";
        public static final String TYPE = "type";
    }

    /**
     * intendedForSharingAt and sharedAt are separate keys, so selecting one does not return the
     * other; this type's state is spelled fileState on DATAROOMCONTENTITEM.
     */
    public static class FILE {
        public static final String TYPE_NAME = "File";
        public static final String ID = "id";
        public static final String INTENDED_FOR_SHARING_AT = "intendedForSharingAt";
        public static final String SHARED_AT = "sharedAt";
        public static final String NAME = "name";
        public static final String SIZE = "size";
        public static final String SHARER = "sharer";
        public static final String STATE = "state";
        public static final String PARENT_ID = "parentId";
        public static final String FILE_SYSTEM_LAST_MODIFIED = "fileSystemLastModified";
        public static final String FILE_INFORMATION = "fileInformation";
        public static final String ENCRYPTED = "encrypted";
    }

    /**
     * Both FILE and DATAROOMCONTENTITEM expose it under the key fileInformation, with isChunked
     * and chunkSize as its two fields.
     */
    public static class FILEINFORMATION {
        public static final String TYPE_NAME = "FileInformation";
        public static final String IS_CHUNKED = "isChunked";
        public static final String CHUNK_SIZE = "chunkSize";
    }

    public static class DELETECONTENTSPAYLOAD {
        public static final String TYPE_NAME = "DeleteContentsPayload";
        public static final String SUCCESS = "success";
    }

    /**
     * Every field name carries the unit InBytes in the key itself.
     */
    public static class USERSTORAGEUSAGE {
        public static final String TYPE_NAME = "UserStorageUsage";
        public static final String MAX_AVAILABLE_STORAGE_IN_BYTES = "maxAvailableStorageInBytes";
        public static final String STORAGE_USED_IN_OTHER_PRODUCTS_IN_BYTES = "storageUsedInOtherProductsInBytes";
        public static final String STORAGE_USED_IN_SECU_ROOMS_IN_BYTES = "storageUsedInSecuRoomsInBytes";
        public static final String STORAGE_LEFT_FOR_USER_IN_BYTES = "storageLeftForUserInBytes";
    }

    /**
     * Another GQL-suffixed TYPE_NAME with a bare TYPE_NAME_SHORT. It points upward through two
     * keys, parentFolderId and dataroomId, whereas FILE and DATAROOMCONTENTITEM use a single
     * parentId.
     */
    public static class FOLDER {
        public static final String TYPE_NAME = "FolderGQL";
        public static final String TYPE_NAME_SHORT = "Folder";
        public static final String ID = "id";
        public static final String CREATED_AT = "createdAt";
        public static final String PARENT_FOLDER_ID = "parentFolderId";
        public static final String DATAROOM_ID = "dataroomId";
        public static final String NAME = "name";
        public static final String CREATED_BY_SECUTRANSFER_USER = "createdBySecutransferUser";
        public static final String FILE_SYSTEM_LAST_MODIFIED = "fileSystemLastModified";
        public static final String ACCESS_ROLES_ASSIGNED = "accessRolesAssigned";
        public static final String ENCRYPTED = "encrypted";
    }

    /**
     * Same five paging keys as PAGINATED, without the path and actionsAllowedOnParent that
     * PAGINATEDDATAROOMCONTENT adds.
     */
    public static class PAGINATEDSEARCHRESULT {
        public static final String TYPE_NAME = "PaginatedSearchResult";
        public static final String ITEMS = "items";
        public static final String PAGE_SIZE = "pageSize";
        public static final String PAGE = "page";
        public static final String HAS_BEFORE = "hasBefore";
        public static final String HAS_AFTER = "hasAfter";
    }

    /**
     * Repeats DATAROOMCONTENTITEM's id, name, sharer, size, lastModified and type keys and adds
     * path, so a search row reads with the content row's keys plus one.
     */
    public static class SEARCHRESULTITEM {
        public static final String TYPE_NAME = "SearchResultItem";
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String SHARER = "sharer";
        public static final String SIZE = "size";
        public static final String LAST_MODIFIED = "lastModified";
        public static final String TYPE = "type";
        public static final String PATH = "path";
    }

    /**
     * Both error catalogue types expose existingErrorCodes and a message-start key; only the
     * validation one adds existingConstraints. QUERY reaches them as existingValidationErrors and
     * existingDomainErrors.
     */
    public static class EXISTINGVALIDATIONERRORS {
        public static final String TYPE_NAME = "ExistingValidationErrors";
        public static final String VALIDATION_ERROR_MESSAGE_START = "validationErrorMessageStart";
        public static final String EXISTING_ERROR_CODES = "existingErrorCodes";
        public static final String EXISTING_CONSTRAINTS = "existingConstraints";
    }

    public static class EXISTINGDOMAINERRORS {
        public static final String TYPE_NAME = "ExistingDomainErrors";
        public static final String DOMAIN_ERROR_MESSAGE_START = "domainErrorMessageStart";
        public static final String EXISTING_ERROR_CODES = "existingErrorCodes";
    }

    /**
     * FILEENCRYPTIONMETADATAINPUT uses the same two keys, algorithmName and initializationVector,
     * so one set of values maps to both directions.
     */
    public static class FILEENCRYPTIONMETADATA {
        public static final String TYPE_NAME = "FileEncryptionMetaData";
        public static final String ALGORITHM_NAME = "algorithmName";
        public static final String INITIALIZATION_VECTOR = "initializationVector";
    }

    /**
     * The input side splits these keys: USERFILEENCRYPTIONKEYINPUT keeps userUUID and
     * fileEncryptedKey, while FILEENCRYPTIONKEYINPUT keeps fileId, fileEncryptedKey and
     * fileEncryptionMetaData.
     */
    public static class USERFILEENCRYPTEDKEY {
        public static final String TYPE_NAME = "UserFileEncryptedKey";
        /**
         * UUID is in capitals here, whereas DELIVERY and DELIVERYSHARE use lower-case uuid;
         * GraphQL names are case-sensitive.
         */
        public static final String USER_UUID = "userUUID";
        public static final String FILE_ID = "fileId";
        public static final String FILE_ENCRYPTED_KEY = "fileEncryptedKey";
        public static final String FILE_ENCRYPTION_META_DATA = "fileEncryptionMetaData";
    }

    /**
     * Exposes both secuPass and secuPassV2, whose field names are listed in SECUPASS and
     * SECUPASSV2.
     */
    public static class SECUPASSX {
        public static final String TYPE_NAME = "SecuPassX";
        public static final String SECU_PASS = "secuPass";
        public static final String SECU_PASS_V2 = "secuPassV2";
    }

    /**
     * Version one carries id and keyPairGenerationAlgorithm; SECUPASSV2 has neither and adds
     * encryptedPrivateKeySalt, while userId, publicKey and encryptedPrivateKey keep the same keys
     * in both.
     */
    public static class SECUPASS {
        public static final String TYPE_NAME = "SecuPass";
        public static final String ID = "id";
        public static final String USER_ID = "userId";
        public static final String PUBLIC_KEY = "publicKey";
        public static final String ENCRYPTED_PRIVATE_KEY = "encryptedPrivateKey";
        public static final String KEY_PAIR_GENERATION_ALGORITHM = "keyPairGenerationAlgorithm";
    }

    public static class SECUPASSV2 {
        public static final String TYPE_NAME = "SecuPassV2";
        public static final String USER_ID = "userId";
        public static final String PUBLIC_KEY = "publicKey";
        public static final String ENCRYPTED_PRIVATE_KEY = "encryptedPrivateKey";
        /**
         * Output keys have no V2 suffix, but SECUPASSV2INPUT spells them publicKeyV2,
         * encryptedPrivateKeyV2 and encryptedPrivateKeyV2Salt, so values read under these keys
         * must be renamed before they go back in an input.
         */
        public static final String ENCRYPTED_PRIVATE_KEY_SALT = "encryptedPrivateKeySalt";
    }

    /**
     * Split in two: function carries name and hash, as in SYMMETRICKEYDERIVATIONFUNCTION, and
     * parameters carries salt and iterations, as in SYMMETRICKEYDERIVATIONPARAMETERS.
     */
    public static class SYMMETRICKEYDERIVATION {
        public static final String TYPE_NAME = "SymmetricKeyDerivation";
        public static final String FUNCTION = "function";
        public static final String PARAMETERS = "parameters";
    }

    public static class SYMMETRICKEYDERIVATIONFUNCTION {
        public static final String TYPE_NAME = "SymmetricKeyDerivationFunction";
        public static final String NAME = "name";
        public static final String HASH = "hash";
    }

    public static class SYMMETRICKEYDERIVATIONPARAMETERS {
        public static final String TYPE_NAME = "SymmetricKeyDerivationParameters";
        public static final String SALT = "salt";
        public static final String ITERATIONS = "iterations";
    }

    public static class PUBLICKEY {
        public static final String TYPE_NAME = "PublicKey";
        public static final String KEY = "key";
    }

    /**
     * encryptedKey sits beside encryption, whose keys in PRIVATEKEYENCRYPTION are algorithm,
     * parameters (format and initializationVector) and symmetricKeyDerivation.
     */
    public static class ENCRYPTEDPRIVATEKEY {
        public static final String TYPE_NAME = "EncryptedPrivateKey";
        public static final String ENCRYPTED_KEY = "encryptedKey";
        public static final String ENCRYPTION = "encryption";
    }

    public static class PRIVATEKEYENCRYPTION {
        public static final String TYPE_NAME = "PrivateKeyEncryption";
        public static final String ALGORITHM = "algorithm";
        public static final String PARAMETERS = "parameters";
        public static final String SYMMETRIC_KEY_DERIVATION = "symmetricKeyDerivation";
    }

    public static class PRIVATEKEYENCRYPTIONPARAMETERS {
        public static final String TYPE_NAME = "PrivateKeyEncryptionParameters";
        public static final String FORMAT = "format";
        public static final String INITIALIZATION_VECTOR = "initializationVector";
    }

    /**
     * KEYPAIRGENERATIONALGORITHMINPUT uses the same three keys, name, modulusLength and hash.
     */
    public static class KEYPAIRGENERATIONALGORITHM {
        public static final String TYPE_NAME = "KeyPairGenerationAlgorithm";
        public static final String NAME = "name";
        public static final String MODULUS_LENGTH = "modulusLength";
        public static final String HASH = "hash";
    }

    public static class SECUTRANSFERUSER {
        public static final String TYPE_NAME = "SecutransferUser";
        public static final String ID = "id";
        public static final String EMAIL = "email";
        public static final String FIRST_NAME = "firstName";
        public static final String LAST_NAME = "lastName";
        public static final String DISPLAY_NAME = "displayName";
        public static final String REGISTERED = "registered";
        public static final String IS_LICENSED_TO_CREATE_DATAROOMS = "isLicensedToCreateDatarooms";
        /**
         * The value spells Securooms with a lower-case r, while USERSTORAGEUSAGE spells SecuRooms
         * with a capital; copy each exactly as it stands.
         */
        public static final String IS_ALLOWED_TO_USE_ANY_LICENSED_SECUROOMS_FEATURE = "isAllowedToUseAnyLicensedSecuroomsFeature";
        public static final String STORAGE_USAGE = "storageUsage";
        public static final String SECU_PASS = "secuPass";
    }

    /**
     * Each root field that takes arguments has a nested class named after the field in upper case
     * plus INPUTARGUMENT; fields with no such class, like currentlyAuthenticatedUser, have no
     * argument names here.
     */
    public static class QUERY {
        public static final String TYPE_NAME = "Query";
        public static final String LIST_AVAILABLE_ACCESS_ROLES = "listAvailableAccessRoles";
        public static final String LIST_ACCESS_ROLES_ASSIGNED_FOR_DATAROOM = "listAccessRolesAssignedForDataroom";
        public static final String LIST_ACCESS_ROLES_ASSIGNED_FOR_FOLDER = "listAccessRolesAssignedForFolder";
        public static final String LIST_ACCESS_ROLES_ASSIGNED_FOR_FILE = "listAccessRolesAssignedForFile";
        /**
         * IHAVE in the constant name is IHave in the value; read the value, not the name.
         */
        public static final String LIST_DATAROOMS_ON_WHICH_IHAVE_ACCESS = "listDataroomsOnWhichIHaveAccess";
        public static final String DATAROOM = "dataroom";
        public static final String LIST_CONTENT_FROM_DATAROOM_ON_WHICH_IHAVE_ACCESS = "listContentFromDataroomOnWhichIHaveAccess";
        public static final String FILE = "file";
        public static final String FOLDER = "folder";
        public static final String PARENT = "parent";
        public static final String EXISTING_VALIDATION_ERRORS = "existingValidationErrors";
        public static final String EXISTING_DOMAIN_ERRORS = "existingDomainErrors";
        public static final String SECU_PASS_OF_CURRENTLY_AUTHENTICATED_USER = "secuPassOfCurrentlyAuthenticatedUser";
        public static final String HAS_SECU_PASS_FOR_USER_WITH_EMAIL = "hasSecuPassForUserWithEmail";
        public static final String CURRENTLY_AUTHENTICATED_USER = "currentlyAuthenticatedUser";
        public static final String SECUTRANSFER_USER = "secutransferUser";
        public static final String DELIVERY_SHARES_IHAVE_SENT = "deliverySharesIHaveSent";
        public static final String LIST_FORWARDED_INBOXES = "listForwardedInboxes";
        public static final String FETCH_PIP_CONFIGURATION = "fetchPipConfiguration";

        public static class LISTACCESSROLESASSIGNEDFORDATAROOMINPUTARGUMENT {
            public static final String DATAROOM_ID = "dataroomId";
        }

        public static class LISTACCESSROLESASSIGNEDFORFOLDERINPUTARGUMENT {
            public static final String FOLDER_ID = "folderId";
        }

        public static class LISTACCESSROLESASSIGNEDFORFILEINPUTARGUMENT {
            public static final String FILE_ID = "fileId";
        }

        public static class LISTDATAROOMSONWHICHIHAVEACCESSINPUTARGUMENT {
            public static final String PAGE = "page";
        }

        /**
         * The dataroom field takes dataroomId, whereas file, folder and parent each take a plain
         * id; a request that passes id to dataroom names an argument these constants do not list.
         */
        public static class DATAROOMINPUTARGUMENT {
            public static final String DATAROOM_ID = "dataroomId";
        }

        /**
         * parentId, fileState, type and name sit beside page; the keys inside the page value are
         * those of DATAROOMCONTENTPAGE.
         */
        public static class LISTCONTENTFROMDATAROOMONWHICHIHAVEACCESSINPUTARGUMENT {
            public static final String PARENT_ID = "parentId";
            public static final String FILE_STATE = "fileState";
            public static final String TYPE = "type";
            public static final String PAGE = "page";
            public static final String NAME = "name";
        }

        public static class FILEINPUTARGUMENT {
            public static final String ID = "id";
        }

        public static class FOLDERINPUTARGUMENT {
            public static final String ID = "id";
        }

        public static class PARENTINPUTARGUMENT {
            public static final String ID = "id";
        }

        public static class HASSECUPASSFORUSERWITHEMAILINPUTARGUMENT {
            public static final String EMAIL = "email";
        }

        public static class SECUTRANSFERUSERINPUTARGUMENT {
            public static final String EMAIL = "email";
        }

        /**
         * Plural key; DELIVERYSHARE.UUID and DELIVERY.UUID use the singular uuid.
         */
        public static class DELIVERYSHARESIHAVESENTINPUTARGUMENT {
            public static final String UUIDS = "uuids";
        }
    }

    /**
     * Root mutation fields, with argument names nested the same way as under QUERY.
     */
    public static class MUTATION {
        public static final String TYPE_NAME = "Mutation";
        public static final String ASSIGN_ACCESS_ROLE = "assignAccessRole";
        public static final String CREATE_DATAROOM = "createDataroom";
        public static final String DELETE_DATAROOM_ON_WHICH_IHAVE_ACCESS = "deleteDataroomOnWhichIHaveAccess";
        public static final String REVOKE_ALL_ACCESSES_OF_USER = "revokeAllAccessesOfUser";
        public static final String RENAME_DATAROOM_ON_WHICH_IHAVE_ACCESS = "renameDataroomOnWhichIHaveAccess";
        public static final String SHARE_FILES_THROUGH_DATAROOM = "shareFilesThroughDataroom";
        public static final String DELETE_ALL_CONTENTS_FROM_PARENT = "deleteAllContentsFromParent";
        public static final String DELETE_CONTENTS = "deleteContents";
        public static final String MOVE_CONTENTS = "moveContents";
        public static final String MOVE_ALL_CONTENTS_FROM_PARENT = "moveAllContentsFromParent";
        /**
         * Only this value ends in V2, yet its argument class,
         * RENAMECONTENTONWHICHIHAVEACCESSINPUTARGUMENT, has no suffix.
         */
        public static final String RENAME_CONTENT_ON_WHICH_IHAVE_ACCESS_V2 = "renameContentOnWhichIHaveAccessV2";
        public static final String CREATE_FOLDER = "createFolder";
        public static final String REGISTER_USER_FILE_ENCRYPTION_KEYS = "registerUserFileEncryptionKeys";
        public static final String REGISTER_USER_FILE_ENCRYPTION_KEYS_FOR_USER = "registerUserFileEncryptionKeysForUser";
        public static final String REGISTER_SECU_PASS = "registerSecuPass";
        public static final String REGISTER_SECU_PASS_X = "registerSecuPassX";
        public static final String UPDATE_FORWARDED_INBOX = "updateForwardedInbox";

        /**
         * One forTargetId for the target, a plural emails argument and a single accessRoleName.
         */
        public static class ASSIGNACCESSROLEINPUTARGUMENT {
            public static final String FOR_TARGET_ID = "forTargetId";
            public static final String EMAILS = "emails";
            public static final String ACCESS_ROLE_NAME = "accessRoleName";
        }

        /**
         * encrypted appears among the create arguments;
         * RENAMEDATAROOMONWHICHIHAVEACCESSINPUTARGUMENT has only dataroomId and newDataroomName.
         */
        public static class CREATEDATAROOMINPUTARGUMENT {
            public static final String NAME = "name";
            public static final String ENCRYPTED = "encrypted";
        }

        public static class DELETEDATAROOMONWHICHIHAVEACCESSINPUTARGUMENT {
            public static final String DATAROOM_ID = "dataroomId";
        }

        /**
         * Single argument named input; its inner keys are in REVOKEALLACCESSESOFUSERINPUT, which
         * offers both forUserId and forUserEmail beside forDataroomId.
         */
        public static class REVOKEALLACCESSESOFUSERINPUTARGUMENT {
            public static final String INPUT = "input";
        }

        public static class RENAMEDATAROOMONWHICHIHAVEACCESSINPUTARGUMENT {
            public static final String DATAROOM_ID = "dataroomId";
            public static final String NEW_DATAROOM_NAME = "newDataroomName";
        }

        /**
         * findUniqueFileNames travels with files and parentId; the keys of a file entry are those
         * in SHAREFILEINPUT.
         */
        public static class SHAREFILESTHROUGHDATAROOMINPUTARGUMENT {
            public static final String FILES = "files";
            public static final String PARENT_ID = "parentId";
            public static final String FIND_UNIQUE_FILE_NAMES = "findUniqueFileNames";
        }

        /**
         * Deletes under one parent except the listed ids; DELETECONTENTSINPUTARGUMENT is the other
         * form, naming only the ids to delete.
         */
        public static class DELETEALLCONTENTSFROMPARENTINPUTARGUMENT {
            public static final String PARENT_ID = "parentId";
            public static final String EXCEPT_CONTENT_IDS = "exceptContentIds";
        }

        public static class DELETECONTENTSINPUTARGUMENT {
            public static final String CONTENT_IDS = "contentIds";
        }

        public static class MOVECONTENTSINPUTARGUMENT {
            public static final String CONTENT_IDS = "contentIds";
            public static final String NEW_PARENT_ID = "newParentId";
        }

        /**
         * Uses oldParentId plus an exclusion list, where MOVECONTENTSINPUTARGUMENT takes
         * contentIds; both share newParentId.
         */
        public static class MOVEALLCONTENTSFROMPARENTINPUTARGUMENT {
            public static final String OLD_PARENT_ID = "oldParentId";
            public static final String EXCEPT_CONTENT_IDS = "exceptContentIds";
            public static final String NEW_PARENT_ID = "newParentId";
        }

        /**
         * Takes contentType in addition to the id and the new name.
         */
        public static class RENAMECONTENTONWHICHIHAVEACCESSINPUTARGUMENT {
            public static final String CONTENT_ID = "contentId";
            public static final String NEW_CONTENT_NAME = "newContentName";
            public static final String CONTENT_TYPE = "contentType";
        }

        public static class CREATEFOLDERINPUTARGUMENT {
            public static final String NAME = "name";
            public static final String PARENT_ID = "parentId";
        }

        /**
         * The file-centred form takes fileId and fileEncryptionMetaData beside
         * userFileEncryptionKeys; the user-centred form below takes userUUID instead and has no
         * metadata argument.
         */
        public static class REGISTERUSERFILEENCRYPTIONKEYSINPUTARGUMENT {
            public static final String FILE_ID = "fileId";
            public static final String USER_FILE_ENCRYPTION_KEYS = "userFileEncryptionKeys";
            public static final String FILE_ENCRYPTION_META_DATA = "fileEncryptionMetaData";
        }

        public static class REGISTERUSERFILEENCRYPTIONKEYSFORUSERINPUTARGUMENT {
            public static final String USER_UUID = "userUUID";
            public static final String USER_FILE_ENCRYPTION_KEYS = "userFileEncryptionKeys";
        }

        public static class REGISTERSECUPASSINPUTARGUMENT {
            public static final String SECU_PASS_INPUT = "secuPassInput";
        }

        /**
         * registerSecuPass takes secuPassInput only; registerSecuPassX takes it together with
         * secuPassV2Input, whose inner keys are in SECUPASSINPUT and SECUPASSV2INPUT.
         */
        public static class REGISTERSECUPASSXINPUTARGUMENT {
            public static final String SECU_PASS_INPUT = "secuPassInput";
            public static final String SECU_PASS_V2_INPUT = "secuPassV2Input";
        }

        public static class UPDATEFORWARDEDINBOXINPUTARGUMENT {
            public static final String UPDATE_FORWARDED_INBOX_INPUT = "updateForwardedInboxInput";
        }
    }

    /**
     * The event payload keys for these two root fields are in DATAROOMCHANGED and
     * ACCESSTODATAROOMCHANGED.
     */
    public static class SUBSCRIPTION {
        public static final String TYPE_NAME = "Subscription";
        public static final String DATAROOM_FOR_WHICH_MY_ACCESS_HAS_CHANGED = "dataroomForWhichMyAccessHasChanged";
        public static final String DATAROOM_CHANGED = "dataroomChanged";

    }

    /**
     * A share has a uuid and deliveries; each DELIVERY has its own uuid, amountOfDownloads and
     * recipientEmail.
     */
    public static class DELIVERYSHARE {
        public static final String TYPE_NAME = "DeliveryShare";
        public static final String UUID = "uuid";
        public static final String DELIVERIES = "deliveries";
    }

    public static class DELIVERY {
        public static final String TYPE_NAME = "Delivery";
        public static final String UUID = "uuid";
        public static final String AMOUNT_OF_DOWNLOADS = "amountOfDownloads";
        public static final String RECIPIENT_EMAIL = "recipientEmail";
    }

    /**
     * The input twin UPDATEFORWARDEDINBOXINPUT names this address forInboxOwnerAddress, with a for
     * prefix.
     */
    public static class FORWARDEDINBOXES {
        public static final String TYPE_NAME = "ForwardedInboxes";
        public static final String INBOX_OWNER_ADDRESS = "inboxOwnerAddress";
    }

    /**
     * groupProperties is the one key here that holds structured entries, read with GROUPPROPERTY's
     * name and value keys.
     */
    public static class PIPCONFIGURATIONCONTENT {
        public static final String TYPE_NAME = "PipConfigurationContent";
        public static final String AMPLITUDE_ENVIRONMENT = "amplitudeEnvironment";
        public static final String AMPLITUDE_API_KEY = "amplitudeApiKey";
        public static final String AMPLITUDE_URL = "amplitudeUrl";
        public static final String PIP_ENABLED = "pipEnabled";
        public static final String GROUP_PROPERTIES = "groupProperties";
    }

    public static class GROUPPROPERTY {
        public static final String TYPE_NAME = "GroupProperty";
        public static final String NAME = "name";
        public static final String VALUE = "value";
    }

    public static class REVOKEALLACCESSESOFUSERINPUT {
        public static final String TYPE_NAME = "RevokeAllAccessesOfUserInput";
        public static final String FOR_DATAROOM_ID = "forDataroomId";
        public static final String FOR_USER_ID = "forUserId";
        public static final String FOR_USER_EMAIL = "forUserEmail";
    }

    /**
     * The same page, size and sort keys recur in DATAROOMCONTENTPAGE, FILEPAGE and
     * SEARCHRESULTPAGE, and every sort type has direction and sortBy, so the four pairs differ
     * only in TYPE_NAME.
     */
    public static class DATAROOMPAGE {
        public static final String TYPE_NAME = "DataroomPage";
        public static final String PAGE = "page";
        public static final String SIZE = "size";
        public static final String SORT = "sort";
    }

    public static class DATAROOMSORT {
        public static final String TYPE_NAME = "DataroomSort";
        public static final String DIRECTION = "direction";
        public static final String SORT_BY = "sortBy";
    }

    public static class DATAROOMCONTENTPAGE {
        public static final String TYPE_NAME = "DataroomContentPage";
        public static final String PAGE = "page";
        public static final String SIZE = "size";
        public static final String SORT = "sort";
    }

    public static class DATAROOMCONTENTSORT {
        public static final String TYPE_NAME = "DataroomContentSort";
        public static final String DIRECTION = "direction";
        public static final String SORT_BY = "sortBy";
    }

    public static class FILEPAGE {
        public static final String TYPE_NAME = "FilePage";
        public static final String PAGE = "page";
        public static final String SIZE = "size";
        public static final String SORT = "sort";
    }

    public static class FILESORT {
        public static final String TYPE_NAME = "FileSort";
        public static final String DIRECTION = "direction";
        public static final String SORT_BY = "sortBy";
    }

    /**
     * Uses fileSystemLastModified like FILE and FOLDER, not the lastModified key of
     * DATAROOMCONTENTITEM.
     */
    public static class SHAREFILEINPUT {
        public static final String TYPE_NAME = "ShareFileInput";
        public static final String NAME = "name";
        public static final String SIZE = "size";
        public static final String FILE_SYSTEM_LAST_MODIFIED = "fileSystemLastModified";
    }

    public static class SEARCHRESULTPAGE {
        public static final String TYPE_NAME = "SearchResultPage";
        public static final String PAGE = "page";
        public static final String SIZE = "size";
        public static final String SORT = "sort";
    }

    public static class SEARCHRESULTSORT {
        public static final String TYPE_NAME = "SearchResultSort";
        public static final String DIRECTION = "direction";
        public static final String SORT_BY = "sortBy";
    }

    public static class FILEENCRYPTIONMETADATAINPUT {
        public static final String TYPE_NAME = "FileEncryptionMetaDataInput";
        public static final String ALGORITHM_NAME = "algorithmName";
        public static final String INITIALIZATION_VECTOR = "initializationVector";
    }

    public static class USERFILEENCRYPTIONKEYINPUT {
        public static final String TYPE_NAME = "UserFileEncryptionKeyInput";
        public static final String USER_UUID = "userUUID";
        public static final String FILE_ENCRYPTED_KEY = "fileEncryptedKey";
    }

    public static class FILEENCRYPTIONKEYINPUT {
        public static final String TYPE_NAME = "FileEncryptionKeyInput";
        public static final String FILE_ID = "fileId";
        public static final String FILE_ENCRYPTED_KEY = "fileEncryptedKey";
        public static final String FILE_ENCRYPTION_META_DATA = "fileEncryptionMetaData";
    }

    public static class SECUPASSINPUT {
        public static final String TYPE_NAME = "SecuPassInput";
        public static final String PUBLIC_KEY = "publicKey";
        public static final String ENCRYPTED_PRIVATE_KEY = "encryptedPrivateKey";
        public static final String KEY_PAIR_GENERATION_ALGORITHM = "keyPairGenerationAlgorithm";
    }

    public static class SECUPASSV2INPUT {
        public static final String TYPE_NAME = "SecuPassV2Input";
        public static final String PUBLIC_KEY_V2 = "publicKeyV2";
        public static final String ENCRYPTED_PRIVATE_KEY_V2 = "encryptedPrivateKeyV2";
        public static final String ENCRYPTED_PRIVATE_KEY_V2_SALT = "encryptedPrivateKeyV2Salt";
    }

    /**
     * Input twins of the key derivation types, each key the same as on the output side: function
     * with name and hash, parameters with salt and iterations.
     */
    public static class SYMMETRICKEYDERIVATIONINPUT {
        public static final String TYPE_NAME = "SymmetricKeyDerivationInput";
        public static final String FUNCTION = "function";
        public static final String PARAMETERS = "parameters";
    }

    public static class SYMMETRICKEYDERIVATIONFUNCTIONINPUT {
        public static final String TYPE_NAME = "SymmetricKeyDerivationFunctionInput";
        public static final String NAME = "name";
        public static final String HASH = "hash";
    }

    public static class SYMMETRICKEYDERIVATIONPARAMETERSINPUT {
        public static final String TYPE_NAME = "SymmetricKeyDerivationParametersInput";
        public static final String SALT = "salt";
        public static final String ITERATIONS = "iterations";
    }

    public static class PUBLICKEYINPUT {
        public static final String TYPE_NAME = "PublicKeyInput";
        public static final String KEY = "key";
    }

    /**
     * algorithm, parameters and symmetricKeyDerivation mirror PRIVATEKEYENCRYPTION;
     * ENCRYPTEDPRIVATEKEYINPUT holds this under encryption beside encryptedKey.
     */
    public static class PRIVATEKEYENCRYPTIONINPUT {
        public static final String TYPE_NAME = "PrivateKeyEncryptionInput";
        public static final String ALGORITHM = "algorithm";
        public static final String PARAMETERS = "parameters";
        public static final String SYMMETRIC_KEY_DERIVATION = "symmetricKeyDerivation";
    }

    public static class PRIVATEKEYENCRYPTIONPARAMETERSINPUT {
        public static final String TYPE_NAME = "PrivateKeyEncryptionParametersInput";
        public static final String FORMAT = "format";
        public static final String INITIALIZATION_VECTOR = "initializationVector";
    }

    public static class ENCRYPTEDPRIVATEKEYINPUT {
        public static final String TYPE_NAME = "EncryptedPrivateKeyInput";
        public static final String ENCRYPTED_KEY = "encryptedKey";
        public static final String ENCRYPTION = "encryption";
    }

    public static class KEYPAIRGENERATIONALGORITHMINPUT {
        public static final String TYPE_NAME = "KeyPairGenerationAlgorithmInput";
        public static final String NAME = "name";
        public static final String MODULUS_LENGTH = "modulusLength";
        public static final String HASH = "hash";
    }

    /**
     * Pairs forInboxOwnerAddress with updateAction and is passed through
     * UPDATEFORWARDEDINBOXINPUTARGUMENT.UPDATE_FORWARDED_INBOX_INPUT.
     */
    public static class UPDATEFORWARDEDINBOXINPUT {
        public static final String TYPE_NAME = "UpdateForwardedInboxInput";
        public static final String FOR_INBOX_OWNER_ADDRESS = "forInboxOwnerAddress";
        public static final String UPDATE_ACTION = "updateAction";
    }

    public static class ACCESSROLE {
        public static final String TYPE_NAME = "AccessRole";
        public static final String ACCESS_ROLE_NAME = "accessRoleName";
    }

    /**
     * Items plus pageSize, page, hasBefore and hasAfter, which PAGINATEDDATAROOMCONTENT and
     * PAGINATEDSEARCHRESULT both repeat under the same keys.
     */
    public static class PAGINATED {
        public static final String TYPE_NAME = "Paginated";
        public static final String ITEMS = "items";
        public static final String PAGE_SIZE = "pageSize";
        public static final String PAGE = "page";
        public static final String HAS_BEFORE = "hasBefore";
        public static final String HAS_AFTER = "hasAfter";
    }

    /**
     * All five keys exist in both DATAROOM and FOLDER, so a selection limited to them works
     * whichever of the two comes back; any other key, such as parentFolderId, needs the specific
     * type.
     */
    public static class PARENT {
        public static final String TYPE_NAME = "Parent";
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String CREATED_AT = "createdAt";
        public static final String ENCRYPTED = "encrypted";
        public static final String ACCESS_ROLES_ASSIGNED = "accessRolesAssigned";
    }
}
